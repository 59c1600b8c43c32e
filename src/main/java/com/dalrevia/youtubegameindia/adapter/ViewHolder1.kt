package com.dalrevia.youtubegameindia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalrevia.youtubegameindia.R

/**
 * Every lookup has a non-null type, so the row layout must hold each id with this widget type.
 */
class ViewHolder1(view: View) {
    val titleTextView: TextView = view.findViewById(R.id.text1)
    val channelTextView: TextView = view.findViewById(R.id.text2)
    val imageView: ImageView = view.findViewById(R.id.image1)
    val timeTextView: TextView = view.findViewById(R.id.textTime)
    val dateTextView: TextView = view.findViewById(R.id.textDate)
    val btnAdd: ImageView = view.findViewById(R.id.btnAdd)

}
