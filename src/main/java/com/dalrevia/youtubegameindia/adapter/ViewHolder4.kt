package com.dalrevia.youtubegameindia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalrevia.youtubegameindia.R

/**
 * The non-null casts require every id below in the row layout with the matching widget type.
 */
class ViewHolder4(view: View) {
    val titleTextView: TextView = view.findViewById<View>(R.id.tag_unhandled_key_event_manager) as TextView
    val channelTextView: TextView = view.findViewById<View>(R.id.tag_unhandled_key_listeners) as TextView
    val imageView: ImageView = view.findViewById<View>(R.id.icon_uri) as ImageView
    val timeTextView: TextView = view.findViewById<View>(R.id.text2) as TextView
    val dateTextView: TextView = view.findViewById<View>(R.id.terrain) as TextView
    val btnAdd: ImageView = view.findViewById<View>(R.id.btnAdd) as ImageView

}
