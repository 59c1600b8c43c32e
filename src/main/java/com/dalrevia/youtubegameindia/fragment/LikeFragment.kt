/*
 * Lists every bookmarked video in Realm, newest date first, through a saved-videos adapter. The
 * Realm instance it opens when constructed backs those results and is closed in onDestroy.
 */
package com.dalrevia.youtubegameindia.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.dalrevia.youtubegameindia.BookMarkVideos
import com.dalrevia.youtubegameindia.R
import com.dalrevia.youtubegameindia.adapter.SavedVideosAdapter
import io.realm.Realm
import io.realm.Sort

class LikeFragment : Fragment() {
    val realm: Realm = Realm.getDefaultInstance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.content_like, container, false)
        val listView = view.findViewById<ListView>(R.id.listView)

        // No filter is applied here, so every BookMarkVideos row is shown, and an empty table
        // gives an empty list.
        val savedVideos = realm.where(BookMarkVideos::class.java).findAll().sort("date", Sort.DESCENDING)
        val adapter = SavedVideosAdapter(savedVideos)
        listView.adapter = adapter
        System.out.println("LikeFragment")
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }
}
