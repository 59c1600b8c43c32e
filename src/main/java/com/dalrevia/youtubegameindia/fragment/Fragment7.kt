/*
 * Shows one channel's stored videos, newest first, and lets the user pull to refresh them. The
 * list reads live Realm results, so rows that a refresh adds can appear without a new query. The
 * Realm instance opened when the fragment is built backs those results and is closed in onDestroy.
 */
package com.dalrevia.youtubegameindia.fragment

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast
import com.dalrevia.youtubegameindia.R
import com.dalrevia.youtubegameindia.Videos
import com.dalrevia.youtubegameindia.adapter.VideosAdapter1
import io.realm.Realm
import io.realm.Sort

class Fragment7 : Fragment() {
    lateinit var refreshLayout: SwipeRefreshLayout
    val realm: Realm = Realm.getDefaultInstance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.content_1, container, false)
        val listView = view.findViewById<ListView>(R.id.listView)
        // The channel string filters this query and also tags the rows that a refresh writes, so
        // both uses must name the same resource.
        val videos = realm.where(Videos::class.java).equalTo("channel", getString(R.string.channel7)).findAll().sort("date", Sort.DESCENDING)
        val adapter = VideosAdapter1(videos)
        listView.adapter = adapter
        refreshLayout = view.findViewById(R.id.swipe)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The scrape blocks on the network, so it runs on its own thread.
                Thread(Runnable {
                    insertRefreshVideos(getString(R.string.url7), getString(R.string.channel7))
                }).start()
                // The spinner stops after a fixed 2000 ms, not when the thread ends; the toast is
                // skipped if the fragment has no context by then.
                Handler().postDelayed(Runnable {
                    refreshLayout.setRefreshing(false)
                    context?.let { Toast.makeText(it, "Videos Updated", Toast.LENGTH_SHORT).show() }
                }, 2000)
            }
        })


        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }
}
