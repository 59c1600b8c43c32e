/*
 * Looks up a row's six child views once so an adapter can reuse them; each lookup has a non-null
 * type, so construction fails unless the layout holds every id as the declared widget.
 */
package com.dalrevia.youtubegameindia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalrevia.youtubegameindia.R

class ViewHolder3(view: View) {
    val titleTextView: TextView = view.findViewById(R.id.tag_unhandled_key_event_manager)
    val channelTextView: TextView = view.findViewById(R.id.tag_unhandled_key_listeners)
    val imageView: ImageView = view.findViewById(R.id.icon_uri)
    val timeTextView: TextView = view.findViewById(R.id.text2)
    val dateTextView: TextView = view.findViewById(R.id.terrain)
    val btnAdd: ImageView = view.findViewById(R.id.btnAdd)

}
