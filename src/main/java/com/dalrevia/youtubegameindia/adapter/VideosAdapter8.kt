/*
 * Fills list rows from a Realm collection of Videos, inflating item_1 only when no row can be
 * recycled and keeping each row's holder in its tag. Each bind writes text, image and a formatted
 * date into the holder's views. It then wires a row click that starts VideoActivity with the
 * item's id, and an add button that stores a BookMarkVideos copy under that id in one Realm
 * transaction.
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

class VideosAdapter8(realmResult: OrderedRealmCollection<Videos>):
    RealmBaseAdapter<Videos>(realmResult) {

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder8
        val rowView: View

        // Without a recyclable view, inflate a new row unattached to parent and save its holder in
        // the tag for reuse.
        if (convertView == null) {
            rowView = LayoutInflater.from(parent?.context).
            inflate(R.layout.item_1, parent, false)
            holder = ViewHolder8(rowView)
            rowView.tag = holder

        } else {
            rowView = convertView
            // A recycled row already carries the holder made when it was inflated; the cast
            // expects a row produced by this adapter.
            holder = rowView.tag as ViewHolder8
        }

        // Created per bind; the output is year-month-day followed by hours, minutes and seconds on
        // a 24-hour clock.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // A null adapterData skips all binding, leaving the row as it was.
        adapterData?.let { itemList ->
            val item = itemList[position]

            holder.titleTextView?.text = item.title
            holder.channelTextView?.text = item.channel
            // An empty string counts as no image: a recycled row's pending load and old picture are
            // dropped, giving a gray background.
            if (item.img != null && item.img != "") {
                holder.imageView?.let { Picasso.get().load(item.img).into(it) }
            } else {
                holder.imageView?.let { Picasso.get().cancelRequest(it) }
                holder.imageView?.setImageDrawable(null)
                holder.imageView?.setBackgroundColor(Color.GRAY)
            }
            holder.timeTextView?.text = item.time
            holder.dateTextView?.text = sdf.format(item.date)

            // Setting the handlers anew on each bind ties a reused row to the item now shown; the
            // extra key "id" carries the entry's id.
            rowView.setOnClickListener {
                Log.d(TAG, "item.title>" + item.title)
                val intent = Intent(parent?.context, VideoActivity::class.java)
                intent.putExtra("id", item.id)
                parent?.context?.startActivity(intent)
            }

            holder.btnAdd?.setOnClickListener {
                // Each click gets a separate default Realm instance.
                val realm = Realm.getDefaultInstance()
                realm.beginTransaction()
                try {
                    Log.d(TAG, "item.title>" + item.title)
                    // Creating a record whose primary key already exists throws, so a repeat
                    // bookmark ends in the catch.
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
                    // Committing in finally ends the open transaction on both success and failure
                    // before the close.
                    realm.commitTransaction()
                    realm.close()
                }
            }
        }
        return rowView
    }
}
