/*
 * Shows the stored videos of a second channel, newest first, in the same layout as the first
 * fragment, with pull-to-refresh. Its Realm is opened at construction, backs the query and is
 * closed in onDestroy; refresh fetches on another thread while a timer ends the spinner.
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
import io.realm.kotlin.where

class Fragment2 : Fragment() {
    val realm = Realm.getDefaultInstance()
    lateinit var refreshLayout: SwipeRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.content_1, container, false)
        val listView = view.findViewById<ListView>(R.id.listView)
        // Filters on the channel field equal to the channel2 string and orders by date descending;
        // the results are tied to this fragment's Realm.
        val videos = realm.where<Videos>().equalTo("channel",getString(R.string.channel2)).findAll().sort("date",Sort.DESCENDING)
        val videosAdapter = VideosAdapter1(videos)
        listView.adapter = videosAdapter

        println("LikeFragment")

        refreshLayout = view.findViewById(R.id.swipe)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                Thread(Runnable {
                    // Resource strings are read on the worker thread, so the fragment must be
                    // attached when it runs.
                    insertRefreshVideos(getString(R.string.url2),getString(R.string.channel2))
                }).start()
                // After a fixed 2000 ms the spinner is cleared regardless of fetch progress; the
                // toast only appears if a context still exists.
                Handler().postDelayed({
                    refreshLayout.isRefreshing = false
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
