/*
 * Works like Fragment7 but for the channel8 and url8 resources. It lists that channel's Realm
 * videos by date, newest first, and a pull to refresh starts a scraping thread. The Realm instance
 * lives from construction until onDestroy, as long as the results the adapter holds.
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

class Fragment8 : Fragment() {
    lateinit var refreshLayout: SwipeRefreshLayout
    val realm: Realm = Realm.getDefaultInstance()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.content_1, container, false)
        val listView = view.findViewById<ListView>(R.id.listView)
        // The same channel8 string tags the rows that insertRefreshVideos writes below, so those
        // rows match this filter.
        val videos = realm.where(Videos::class.java).equalTo("channel", getString(R.string.channel8)).findAll().sort("date", Sort.DESCENDING)
        val adapter = VideosAdapter1(videos)
        listView.adapter = adapter
        System.out.println("LikeFragment")
        refreshLayout = view.findViewById(R.id.swipe)
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Network work stays off the main thread; this thread is not joined or tracked
                // afterwards.
                Thread(Runnable {
                    insertRefreshVideos(getString(R.string.url8), getString(R.string.channel8))
                }).start()
                // A timer ends the refresh: after 2000 ms the spinner is hidden and, if a context
                // is still attached, the toast is shown.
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
