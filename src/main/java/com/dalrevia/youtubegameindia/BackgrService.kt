/*
 * Runs as a scheduled job that scrapes eight channel pages with Jsoup, stores the video entries it
 * finds in Realm and posts one notification per channel. onStartJob sets a shared counter to eight
 * and starts one thread per channel. Each thread runs insertVideos, which parses links, thumbnails
 * and durations into parallel lists, writes Videos rows in one transaction and may call
 * showNotification. Each thread counts down on a failed fetch or after its commit, and the thread
 * that reaches zero calls jobFinished.
 */
package com.dalrevia.youtubegameindia

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder

import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService

import io.realm.Realm
import io.realm.kotlin.createObject

import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class BackgrService : JobService() {

    /** Channels of the current run still fetching; the last one to end finishes the job. */
    private val channelsLeft = AtomicInteger()

    /**
     * Each of the eight channels is fetched on its own thread; the number passed becomes both the
     * notification id and, minus one, the tab index. True: the work goes on after this returns.
     */
    override fun onStartJob(job: JobParameters): Boolean {
        // The counter is set before any thread starts so a fast thread cannot reach zero early.
        // The eight must match the number of threads started below.
        channelsLeft.set(8)

        Thread {
            insertVideos(job, getString(R.string.urll), getString(R.string.channel1),1)
        }.start()
        Thread {
            insertVideos(job, getString(R.string.url2), getString(R.string.channel2),2)
        }.start()
        Thread {
            insertVideos(job, getString(R.string.url3), getString(R.string.channel3),3)
        }.start()
        Thread {
            insertVideos(job, getString(R.string.url4), getString(R.string.channel4),4)
        }.start()
        Thread {
            insertVideos(job, getString(R.string.url5), getString(R.string.channel5),5)
        }.start()
        Thread {
            insertVideos(job, getString(R.string.url6), getString(R.string.channel6),6)
        }.start()
        Thread {
            insertVideos(job, getString(R.string.url7), getString(R.string.channel7),7)
        }.start()
        Thread {
            insertVideos(job, getString(R.string.url8), getString(R.string.channel8),8)
        }.start()

        return true
    }

    override fun onStopJob(job: JobParameters): Boolean {

        // False asks the dispatcher not to retry a run that is stopped early. Threads still
        // running are not interrupted here.
        return false
    }

    private fun insertVideos(job: JobParameters, url:String, channelName:String, channelNum:Int){
        val pref=getSharedPreferences("Pref", MODE_PRIVATE)
        // Notifications are on when the "alarm" key was never written.
        val showNoti=pref.getBoolean("alarm",true)

        val doc: Document
        try {
            doc = Jsoup.connect(url).get()

        } catch (e: Exception) {
            // A failed fetch still counts down, because otherwise the last thread would never call
            // jobFinished.
            if (channelsLeft.decrementAndGet() == 0) jobFinished(job, false)
            return
        }

        val links = doc.select("a.yt-uix-tile-link")
        val images = doc.select("span.yt-thumb-default img") //imgSrc
        val durations = doc.select("span.video-time span")

        val resultUrl = ArrayList<String>()
        val resultTitle = ArrayList<String>()
        val resultImg = ArrayList<String>()
        val resultTime = ArrayList<String>()
        val result = ArrayList<String>()
        val savedDate=java.util.Date()


        val tf= SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        tf.timeZone=TimeZone.getDefault()

        for (link in links) {
            resultUrl.add(link.attr("href"))
            resultTitle.add(link.attr("title"))

        }

        for (img in images) {
            // A non-empty data-thumb is preferred, and src is used only when it is empty.
            if (img.attr("data-thumb").length >=1)
                resultImg.add(img.attr("data-thumb"))
            else
                resultImg.add(img.attr("src"))
        }

        for (time in durations) {
            resultTime.add(time.text())
        }

        val realm= Realm.getDefaultInstance()
        // All rows for this channel go into one transaction, which is committed below even if the
        // loop stops early.
        realm.beginTransaction()

        try {
            for (j in 0..resultUrl.size-1) {

                // Only hrefs shorter than 21 characters become rows, keyed by the href: a
                // 20-character href is stored and a 21-character one is skipped. A duplicate key
                // makes createObject throw, and the empty catch ends the loop; rows created before
                // that point stay in the transaction.
                if (resultUrl[j].length < 21) {
                    realm.createObject<Videos>(resultUrl[j]).apply {
                        title = resultTitle[j]
                        channel = channelName
                        img = resultImg[j]
                        date = savedDate.time
                        time = resultTime[j]
                    }
                }
                // Titles are collected whether or not a row was created, so the notification shows
                // resultTitle[0].
                result.add(resultTitle[j])
            }
        } catch (e: Exception) { }


        // The formatter is used only for these log lines and does not affect the stored date,
        // which is epoch milliseconds.
        println(tf.format(savedDate))
        realm.commitTransaction()
        println("first    done :    ${channelName}    ${tf.format(savedDate)}")
        realm.close()
        if (result.size>0 && showNoti)
            showNotification(result.get(0), channelName,channelNum)
        // The last channel thread to end finishes this run; the recurring job keeps its schedule.
        if (channelsLeft.decrementAndGet() == 0) jobFinished(job, false)
    }

    fun showNotification(title:String, name:String, id:Int){
        val mBuilder = NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(name)
                .setContentText(title)
                .setAutoCancel(true)
                .setTicker("새 영상 업로드")
        val intent= Intent(this, MainActivity::class.java)
        // Tabs are zero-based, so channel 3 opens tab 2.
        intent.putExtra("tabId",id-1)
        val stackBuilder= TaskStackBuilder.create(this)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)
        // Using the channel number as the request code gives each channel its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of one that already exists.
        val pendingIntent=stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT)
        mBuilder.setContentIntent(pendingIntent)
        val objNoti=getSystemService(NOTIFICATION_SERVICE) as NotificationManager // 시스템 서비스로서 NotificationManager를 받음

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            val notificationChannel =
                    NotificationChannel("YOUR_CHANNEL_ID", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT)
            objNoti.createNotificationChannel(notificationChannel)
            // ChannelId of the NotificationCompat Builder
            mBuilder.setChannelId("YOUR_CHANNEL_ID")
        }
        // Each channel uses the same id on every run, so a new notification replaces that
        // channel's previous one.
        objNoti.notify(id, mBuilder.build()) // 해당 ID로서 NOTIFICATION을 등록
    }



    fun doJob(parameters: JobParameters){
        try{

            System.out.println()

            // True asks the dispatcher to reschedule this job.
            jobFinished(parameters, true)
        }catch(e: Exception){}
    }
}
