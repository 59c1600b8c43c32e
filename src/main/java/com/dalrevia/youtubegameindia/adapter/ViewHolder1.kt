package com.dalrevia.youtubegameindia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dalrevia.youtubegameindia.R

/**
 * Every lookup is cast to a non-null type, so the row layout must hold each id with this widget
 * type.
 */
class ViewHolder1(view: View) {
    val titleTextView: TextView = view.findViewById<View>(R.id.text1) as TextView
    val channelTextView: TextView = view.findViewById<View>(R.id.text2) as TextView
    val imageView: ImageView = view.findViewById<View>(R.id.image1) as ImageView
    val timeTextView: TextView = view.findViewById<View>(R.id.textTime) as TextView
    val dateTextView: TextView = view.findViewById<View>(R.id.textDate) as TextView
    val btnAdd: ImageView = view.findViewById<View>(R.id.btnAdd) as ImageView

}
