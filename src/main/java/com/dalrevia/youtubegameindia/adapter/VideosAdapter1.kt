/*
 * Lists video records, one item_1 row each, reusing recycled rows through a holder stored in the
 * row's tag. getView fills the row from the record and sets two handlers. Tapping the row starts
 * VideoActivity with the record's id as the "id" extra. The add button copies the record into a
 * new BookMarkVideos object inside a write transaction on the default Realm. The copied fields are
 * the ones SavedVideosAdapter later shows.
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

class VideosAdapter1(realmResult: OrderedRealmCollection<Videos>) : RealmBaseAdapter<Videos>(realmResult) {
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: ViewHolder1

        // New rows store their holder in the tag and recycled ones read it back, so every row
        // reaching the cast must have been built here.
        if (convertView == null) {
            itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_1, parent, false)
            holder = ViewHolder1(itemView)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = itemView.tag as ViewHolder1
        }
        // Pattern yields year-month-day plus 24-hour time with seconds, all zero-padded.
        val formatTanggal = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        if (adapterData != null) {
            val item = adapterData!![position]
            holder.titleTextView.text = item.title
            holder.channelTextView.text = item.channel
            // A null or empty URL loads nothing: a recycled row's pending load and old picture are
            // dropped, and a gray background shows instead.
            if (item.img != null && "" != item.img){
                Picasso.get().load(item.img).into(holder.imageView)
            }else{
                Picasso.get().cancelRequest(holder.imageView)
                holder.imageView.setImageDrawable(null)
                holder.imageView.setBackgroundColor(Color.GRAY)
            }
            holder.timeTextView.text = item.time
            holder.dateTextView.text = formatTanggal.format(item.date)
            // Handlers are replaced on each bind, so a recycled row acts on the item it now shows.
            itemView.setOnClickListener( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Log.d(TAG, "item.title>" + item.title)
                    val intent = Intent(parent?.context, VideoActivity::class.java)
                    intent.putExtra("id", item.id)
                    parent?.context?.startActivity(intent)
                }

            })
            holder.btnAdd.setOnClickListener( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Each tap opens a Realm reference of its own, released in the finally block.
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    try{
                        Log.d(TAG, "item.title>" + item.title)
                        // The id goes in as the primary key. If a BookMarkVideos with that key
                        // already exists, createObject throws, the catch reports "Already in
                        // Bookmarks!" and the existing bookmark keeps its fields.
                        val model = realm.createObject(BookMarkVideos::class.java, item.id)
                        model.title = item.title
                        model.channel = item.channel
                        model.img = item.img
                        model.date = item.date
                        model.time = item.time
                        Toast.makeText(itemView.context, "Add in Bookmarks", Toast.LENGTH_SHORT).show()
                    }catch(e:Exception){
                        Toast.makeText(itemView.context, "Already in Bookmarks!", Toast.LENGTH_SHORT).show()
                    }finally {
                        // Committed whether or not the copy succeeded; when createObject threw,
                        // there is nothing new to commit.
                        realm.commitTransaction()
                        realm.close()
                    }

                }

            })
        }

        return itemView
    }

    /**
     * Defers to RealmBaseAdapter's own id for the position.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }


}
