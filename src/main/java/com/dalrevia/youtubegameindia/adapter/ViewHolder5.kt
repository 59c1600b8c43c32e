package com.dalrevia.youtubegameindia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalrevia.youtubegameindia.R

/**
 * Construction fails unless the layout has each id below as the widget type it is declared as.
 */
class ViewHolder5(view: View) {
    val titleTextView: TextView = view.findViewById(R.id.tag_unhandled_key_event_manager)
    val channelTextView: TextView = view.findViewById(R.id.tag_unhandled_key_listeners)
    val imageView: ImageView = view.findViewById(R.id.icon_uri)
    val timeTextView: TextView = view.findViewById(R.id.text2)
    val dateTextView: TextView = view.findViewById(R.id.terrain)
    val btnAdd: ImageView = view.findViewById(R.id.btnAdd)

}
