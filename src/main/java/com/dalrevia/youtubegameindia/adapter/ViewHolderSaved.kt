/*
 * Finds five child views and a delete button in a row once, at construction, and keeps them for
 * reuse.
 */
package com.dalrevia.youtubegameindia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalrevia.youtubegameindia.R

class ViewHolderSaved(view: View) {
    /**
     * Any id absent from the given view makes construction throw, as the fields are non-null.
     */
    val titleTextView: TextView = view.findViewById(R.id.text1)
    val channelTextView: TextView = view.findViewById(R.id.text2)
    val imageView: ImageView = view.findViewById(R.id.image1)
    val timeTextView: TextView = view.findViewById(R.id.textTime)
    val dateTextView: TextView = view.findViewById(R.id.textDate)
    val btnDel: ImageView = view.findViewById(R.id.btnDel)
}
