/*
 * Binds each Videos entry of a Realm collection to a list row inflated from item_1, and reuses
 * rows through a holder kept in the view's tag. Each bind fills the title, channel, image, time
 * and formatted date. It then attaches two click handlers that capture that row's item: the row
 * opens VideoActivity with the video's id, and the add button copies the entry into a
 * BookMarkVideos record keyed by the same id, inside a Realm transaction.
 */
package com.dalrevia.youtubegameindia.adapter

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

class VideosAdapter7(realmResult: OrderedRealmCollection<Videos>):
    RealmBaseAdapter<Videos>(realmResult) {

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder7
        val rowView: View

        // A null convertView means there is no row to recycle, so inflate item_1 without attaching
        // it and store the holder in the tag, so later binds skip the view lookups.
        if (convertView == null) {
            rowView = LayoutInflater.from(parent?.context).
                inflate(R.layout.item_1, parent, false)
            holder = ViewHolder7(rowView)
            rowView.tag = holder

        } else {
            rowView = convertView
            // The holder comes from the tag set when this row was first inflated; the cast assumes
            // the row came from this adapter.
            holder = rowView.tag as ViewHolder7
        }

        // A new formatter is built on every call; it prints the year, month and day, then 24-hour
        // time, in the default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // With no adapter data, the row is returned unfilled and without click handlers.
        adapterData?.let { itemList ->
            val item = itemList[position]

            holder.titleTextView?.text = item.title
            holder.channelTextView?.text = item.channel
            // Null and empty image paths both load nothing: a recycled row's pending load and old
            // picture are dropped, and a gray background shows.
            if (item.img != null && item.img != "") {
                holder.imageView?.let { Picasso.get().load(item.img).into(it) }
            } else {
                holder.imageView?.let { Picasso.get().cancelRequest(it) }
                holder.imageView?.setImageDrawable(null)
                holder.imageView?.setBackgroundColor(Color.GRAY)
            }
            holder.timeTextView?.text = item.time
            holder.dateTextView?.text = sdf.format(item.date)

            // Listeners are replaced on every bind, so a recycled row acts on its current item and
            // not on the one it showed before.
            rowView.setOnClickListener {
                Log.d(TAG, "item.title>" + item.title)
                val intent = Intent(parent?.context, VideoActivity::class.java)
                intent.putExtra("id", item.id)
                parent?.context?.startActivity(intent)
            }

            holder.btnAdd?.setOnClickListener {
                // Each tap opens its own default Realm instance, which the finally block closes.
                val realm = Realm.getDefaultInstance()
                realm.beginTransaction()
                try {
                    Log.d(TAG, "item.title>" + item.title)
                    // The primary key is item.id, so a second add of the same video throws here
                    // and jumps to the catch.
                    val bookmark = realm.createObject(BookMarkVideos::class.java, item.id)
                    bookmark.title = item.title
                    bookmark.channel = item.channel
                    bookmark.img = item.img
                    bookmark.date = item.date
                    bookmark.time = item.time
                    Toast.makeText(rowView.context, "Add in Bookmarks", Toast.LENGTH_SHORT).show()
                } catch (exception: Exception) {
                    // the primary key already exists
                    Toast.makeText(rowView.context, "Already in Bookmarks!", Toast.LENGTH_SHORT).show()
                } finally {
                    // The commit runs on both paths, so the transaction begun above is ended
                    // before the instance is closed.
                    realm.commitTransaction()
                    realm.close()
                }
            }
        }
        return rowView
    }
}
