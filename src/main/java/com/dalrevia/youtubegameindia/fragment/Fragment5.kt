/*
 * Lists the stored Videos records whose channel field equals the channel5 string resource, ordered
 * descending by date, in a ListView backed by VideosAdapter1. A Realm opened with the fragment
 * provides the query and is closed in onDestroy. On a pull-down, insertRefreshVideos runs on a
 * fresh thread with the url5 and channel5 resources. Two seconds after the gesture, the main
 * thread clears the refresh indicator and shows a short toast if the fragment still has a context.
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

class Fragment5 : Fragment() {
    lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Created on the thread that constructs the fragment; the query in onCreateView uses it on
     * that same thread.
     */
    val realm = Realm.getDefaultInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.content_1, container, false)
        val listView = view.findViewById<ListView>(R.id.listView)
        val allVideos = realm.where(Videos::class.java).equalTo("channel", getString(R.string.channel5)).findAll().sort("date", Sort.DESCENDING)
        val videosAdapter = VideosAdapter1(allVideos)
        listView.adapter = videosAdapter
        System.out.println("LikeFragment")
        refreshLayout = view.findViewById(R.id.swipe)
        refreshLayout.setOnRefreshListener(
                object : SwipeRefreshLayout.OnRefreshListener {
                    override fun onRefresh() {
                        // Fetch in the background; the spinner is hidden after a fixed delay
                        Thread(Runnable {
                            insertRefreshVideos(getString(R.string.url5), getString(R.string.channel5))
                        }).start()
                        Handler().postDelayed({
                            refreshLayout.setRefreshing(false)
                            // Skipped when context is null, that is, after the fragment has been
                            // detached during the delay.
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
