/*
 * Scrapes a channel's video page with Jsoup and stores the videos as Videos rows in Realm. Links
 * with titles, thumbnails and lengths come from three separate CSS selections and are joined by
 * index, so entry i of each list must describe the same video. All rows of one refresh get the
 * same timestamp. The function blocks on the network and opens and closes its own Realm, and the
 * shown callers run it on a worker thread.
 */
package com.dalrevia.youtubegameindia.fragment

import com.dalrevia.youtubegameindia.Videos
import io.realm.Realm
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

public fun insertRefreshVideos(url: String, channel: String) {
    val doc: Document
    try {
        // On any fetch error the exception is printed and nothing is written.
        doc = Jsoup.connect(url).get()
    } catch (e: Exception) {
        System.out.println(e)
        return
    }

    val vLinks = doc.select("a.yt-uix-tile-link")
    val thumbnails = doc.select("span.yt-thumb-default img")
    val videoTime = doc.select("span.video-time span")

    val links = ArrayList<String>()
    val titles = ArrayList<String>()
    val images = ArrayList<String>()
    val videoLengths = ArrayList<String>()
    val date = Date()


    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    simpleDateFormat.timeZone = TimeZone.getDefault()



    for (res in vLinks) {
        links.add(res.attr("href"))
        titles.add(res.attr("title"))
    }

    for (img in thumbnails) {
        // A thumbnail with an empty data-thumb attribute falls back to its src.
        var thumbUrl = img.attr("data-thumb")
        if (thumbUrl.length < 1) {
            thumbUrl = img.attr("src")
        }
        images.add(thumbUrl)
    }
    for (len in videoTime) {
        videoLengths.add(len.text())
    }





    val realm = Realm.getDefaultInstance()

    realm.beginTransaction()
    // This is the last index: with no links it is -1, and 0..-1 runs no iterations.
    val size = links.size - 1

    // Any failure (e.g. an already stored video) ends the insertion; what was added so far is still committed
    try {
        for (i in 0..size) {
            // Only short links, i.e. plain "/watch?v=<id>" video links, are stored
            if (links[i].length < 21){
            val videos = realm.createObject(Videos::class.java, links[i])
                videos.title = titles[i]
                videos.channel = channel
                videos.img = images[i]
                videos.date = date.time
                videos.time = videoLengths[i]
           }
        }
    }catch(e:Exception){}
System.out.println(simpleDateFormat.format(date))
    realm.commitTransaction()
    System.out.println("refresh    done :    "+channel+"    "+simpleDateFormat.format(date))
    // This instance was opened in this function on the calling thread and is closed on that same
    // thread.
    realm.close()
}
