/*
 * Shows stored bookmark records in a list, one item_savedvideo row per record, reusing recycled
 * rows through a holder kept in the row's tag. getView copies the record's fields into the row and
 * sets two handlers. Tapping the row starts VideoActivity with the record's id as the "id" extra.
 * The delete button removes the bookmarks with that id inside a write transaction on the default
 * Realm. RealmBaseAdapter listens to its live results, so a deletion refreshes the list with no
 * further call here.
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
import com.squareup.picasso.Picasso
import io.realm.Realm
import io.realm.RealmBaseAdapter
import io.realm.RealmResults
import java.text.SimpleDateFormat

class SavedVideosAdapter(realmResult: RealmResults<BookMarkVideos>) : RealmBaseAdapter<BookMarkVideos>(realmResult) {
    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val holder: ViewHolderSaved

        // A fresh row gets its holder stored in the tag and a recycled row gets it back from
        // there, so the cast holds only for rows first built by this branch.
        if (convertView == null) {
            itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_savedvideo, parent, false)
            holder = ViewHolderSaved(itemView)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = itemView.tag as ViewHolderSaved
        }

        // Renders the stored date as year-month-day with a 24-hour clock and seconds, each field
        // zero-padded.
        val formatTanggal = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // With no data the row is returned unbound, still showing whatever a recycled view held.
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
            // Both handlers are set again on every bind, replacing the ones a recycled row carried
            // for an earlier item.
            itemView.setOnClickListener( object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Log.d(TAG, "item.title>" + item.title)
                    val intent = Intent(parent?.context, VideoActivity::class.java)
                    intent.putExtra("id", item.id)
                    parent?.context?.startActivity(intent)
                }
            })
            holder.btnDel.setOnClickListener( object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Every click opens its own Realm reference, which the finally block closes
                    // again.
                    val realm = Realm.getDefaultInstance()
                    realm.beginTransaction()
                    try{
                        Log.d(TAG, "item.title>" + item.title)
                        val results = realm
                            .where(BookMarkVideos::class.java)
                            .equalTo("id", item.id)
                            .findAll()
                        // Deletes every match; when no bookmark has this id the result is empty
                        // and nothing is removed.
                        results.deleteAllFromRealm()
                        Toast.makeText(itemView.context, "Delete in Bookmarks", Toast.LENGTH_SHORT).show()
                    }catch(e:Exception){
                        Toast.makeText(itemView.context, "Ooops may be already done!", Toast.LENGTH_SHORT).show()
                    }finally {
                        // Commits in every case, then releases the reference opened above.
                        realm.commitTransaction()
                        realm.close()
                    }
                }
            })
        }

        return itemView
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }
}
