/*
 * Turns each Videos record of a Realm collection into a row inflated from R.layout.item_1, and
 * caches a holder in the view's tag so recycled rows are reused. getView fills in the title,
 * channel, thumbnail, time and a formatted date. It then wires two actions: a row tap starts
 * VideoActivity with the video's id, and the add button writes a BookMarkVideos copy keyed by the
 * same id in a single Realm write transaction.
 */
package com.dalrevia.youtubegameindia.adapter

import android.annotation.SuppressLint
import android.content.ContentValues.TAG
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.dalrevia.youtubegameindia.BookMarkVideos
import com.dalrevia.youtubegameindia.R
import com.dalrevia.youtubegameindia.VideoActivity
import com.dalrevia.youtubegameindia.Videos
import com.squareup.picasso.Picasso
import io.realm.OrderedRealmCollection
import io.realm.Realm
import io.realm.RealmBaseAdapter
import java.text.SimpleDateFormat

class VideosAdapter5 (realmResult: OrderedRealmCollection<Videos>) :
    RealmBaseAdapter<Videos>(realmResult) {

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The shadowing var lets the method put a newly inflated row in place of a missing
        // recycled one.
        var convertView = convertView
        var holder: ViewHolder5

        if (convertView == null) {
            convertView = LayoutInflater.from(parent?.context).inflate(
                R.layout.item_1,
                parent, false
            )
            holder = ViewHolder5(convertView)
            convertView.tag = holder
        } else {
            // The cast depends on every recycled row having come from this method, which always
            // tags it with a ViewHolder5.
            holder = convertView.tag as ViewHolder5
        }
        // HH counts hours from 0 to 23, so 3:05:09 in the afternoon prints as 15:05:09 after the
        // date part; the default locale and time zone are used.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // With null adapterData the row is left as it is, so a recycled view still shows the
        // record it last held.
        if (adapterData != null) {
            val videos = adapterData!![position]
            holder.titleTextView.text = videos.title
            holder.channelTextView.text = videos.channel
            // A null or empty img gets a gray background instead, because Picasso rejects an empty
            // path; a recycled row's pending load and old picture are dropped.
            if (videos.img == null || videos.img == "") {
                Picasso.get().cancelRequest(holder.imageView)
                holder.imageView.setImageDrawable(null)
                holder.imageView.setBackgroundColor(Color.GRAY)
            } else {

                // set image URL
                Picasso.get().load(videos.img).into(holder.imageView)
            }
            holder.timeTextView.text = videos.time
            holder.dateTextView.text = formatter.format(videos.date)

            // Both listeners are reassigned on each bind, so a recycled row always acts on the
            // record at its current position.
            convertView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Log.d(TAG, "item.title>" + videos.title)
                    val intent = Intent(parent?.context, VideoActivity::class.java)
                    intent.putExtra("id", videos.id)
                    parent?.context?.startActivity(intent)
                }
            })

            holder.btnAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val realm: Realm = Realm.getDefaultInstance()
                    realm.beginTransaction()

                    try {
                        Log.d(TAG, "item.title>" + videos.title)

                        // Because the bookmark's primary key is the video's id, a repeated add
                        // finds the key already taken, createObject throws, and the user sees
                        // "Already in Bookmarks!".
                        val bookmark = realm.createObject(
                            BookMarkVideos::class.java,
                            videos.id
                        )
                        bookmark.title = videos.title
                        bookmark.channel = videos.channel
                        bookmark.img = videos.img
                        bookmark.date = videos.date
                        bookmark.time = videos.time

                        Toast.makeText(
                            convertView!!.context, "Add in Bookmarks",
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        Toast.makeText(
                            convertView!!.context, "Already in Bookmarks!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } finally {
                        // The commit runs whether the copy succeeded or was caught, and close
                        // matches the getDefaultInstance opened in this handler.
                        realm.commitTransaction()
                        realm.close()
                    }
                }
            })
        }

        return convertView!!
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

}
