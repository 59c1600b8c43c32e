/*
 * Hosts the main screen: a tabbed pager, a banner ad, an interstitial ad shown on back press, and
 * a floating button that expands into three action buttons. It also schedules a recurring
 * background job. On the first launch it fetches eight channel pages in background threads and
 * stores the parsed video entries in Realm. The "Pref" shared preferences hold the isFirstRun and
 * alarm flags, which onCreate and onClick read and write. A back press shows the interstitial when
 * it has loaded, and OnBackPressedAdListener finishes the activity once the ad is closed.
 */
package com.dalrevia.youtubegameindia

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.TabLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast

import com.dalrevia.youtubegameindia.adapter.TabPagerAdapter
import com.firebase.jobdispatcher.Constraint
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import com.firebase.jobdispatcher.GooglePlayDriver
import com.firebase.jobdispatcher.Lifetime
import com.firebase.jobdispatcher.RetryStrategy
import com.firebase.jobdispatcher.Trigger
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds

import io.realm.Realm

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

import kotlinx.android.synthetic.main.activity_main.*

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class MainActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Tracks whether the three secondary buttons and their labels are shown; anim() flips this
     * flag and the clickable state of fab1 to fab3 together.
     */
    var isFabOpen = false


    lateinit var fab: FloatingActionButton
    lateinit var fab1: FloatingActionButton
    lateinit var fab2: FloatingActionButton
    lateinit var fab3: FloatingActionButton
    lateinit var fab_open: Animation
    lateinit var fab_close: Animation
    lateinit var txt1: TextView
    lateinit var txt2: TextView
    lateinit var txt3: TextView

    lateinit var mAdView: AdView
    lateinit var mInterstitialAd: InterstitialAd


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Replaces the thread policy with one that permits everything, so main-thread work that
        // StrictMode would otherwise flag is allowed.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
        }


        MobileAds.initialize(this, getString(R.string.banner_ad_unit_id))//광고 초기화
        mAdView = findViewById(R.id.adView)//광고 받아올 layout 설정
        val adRequest = AdRequest.Builder().build()//광고 받아오기
        mAdView.loadAd(adRequest)
        // Shown on a back press; the activity finishes once it is closed.
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.adUnitId = getString(R.string.interstitial_ad_unit_id)
        mInterstitialAd.adListener = OnBackPressedAdListener(this)
        mInterstitialAd.loadAd(AdRequest.Builder().build())

        // Runs before the views are wired; any scraping threads it starts run independently of the
        // UI setup that follows.
        checkFirstRun()//первый запуск приложения

        fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)
        fab = findViewById(R.id.fab)
        fab1 = findViewById(R.id.fab1)
        fab2 = findViewById(R.id.fab2)
        fab3 = findViewById(R.id.fab3)
        txt1 = findViewById(R.id.txt1)
        txt2 = findViewById(R.id.txt2)
        txt3 = findViewById(R.id.txt3)

        // A missing "alarm" key counts as on, matching the default used in onClick.
        val pref = getSharedPreferences("Pref", Context.MODE_PRIVATE)
        if (pref.getBoolean("alarm", true)) {
            fab1.setImageResource(R.drawable.ic_notifications_active_black_24dp)//알람 켜져 있으면 아이콘 변경
        } else {
            fab1.setImageResource(R.drawable.ic_notifications_off_black_24dp)
        }

        fab.setOnClickListener(this)
        fab1.setOnClickListener(this)
        fab2.setOnClickListener(this)
        fab3.setOnClickListener(this)


        // cancelAll runs first, so each launch clears the app's scheduled jobs before scheduling
        // this one again.
        val dispatcher = FirebaseJobDispatcher(GooglePlayDriver(this))
        dispatcher.cancelAll()//기존 예약 작업 모두 취소

        // The execution window runs from 30 * 60 - 10 = 1790 to 30 * 60 = 1800 seconds, so the
        // recurring job runs roughly every 30 minutes, and only when some network is available.
        val myJob = dispatcher.newJobBuilder()
                .setService(BackgrService::class.java)//사용할 서비스
                .setTag("food_tag1")//서비스를 구별하는 고유한 태그
                .setConstraints(Constraint.ON_ANY_NETWORK)//네트워크 제한(모바일네트워크, 와이파이, 둘다)
                .setLifetime(Lifetime.FOREVER)//작업 유지 기간
                .setRecurring(true)//예약을 반복할건지(true면 OtherTriggers기능 작동)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)//다시 시작하는 전략 설정
                .setTrigger(Trigger.executionWindow(30 * 60 - 10, 30 * 60))//반복할때만 사용하는 기능, 트리거간차이(short=시작시간, long=끝나는 시간)
                .setReplaceCurrent(false)//이미 예약된 같은 태그를 가진 작업이 있을때 기존 job을 대체하는지 or 기존 job을 계속 재가동하는지.
                .build()

        // mustSchedule throws if scheduling fails instead of returning a result code.
        dispatcher.mustSchedule(myJob)//예약

        // The "tabId" extra selects the starting page and is 0 when absent.
        viewInit(intent.getIntExtra("tabId", 0))//tab viewPager 설정
    }


    /**
     * Builds a fresh adapter on each call, so a call from onResume rebuilds the pages and selects
     * tab before the TabLayout is linked to the pager.
     */
    fun viewInit(tab: Int) {
        val pagerAdapter = TabPagerAdapter(supportFragmentManager)
        pagerContainer.adapter = pagerAdapter

        val tabs: TabLayout = findViewById(R.id.tabs)

        pagerContainer.currentItem = tab
        tabs.setupWithViewPager(pagerContainer)
    }


    /**
     * The flag is written as false right after the threads start, not after they finish, so a
     * failed fetch is not repeated on a later launch.
     */
    fun checkFirstRun() {
        val pref = getSharedPreferences("Pref", Context.MODE_PRIVATE)
        val isFirstRun = pref.getBoolean("isFirstRun", true)
        if (isFirstRun) {
            println("FirstRun!")

            // Starts eight independent threads, one per channel; each opens its own Realm instance
            // and transaction inside insertFirstVideos.
            Thread(Runnable { this.insertFirstVideos(getString(R.string.urll), getString(R.string.channel1)) }).start()
            Thread(Runnable { this.insertFirstVideos(getString(R.string.url2), getString(R.string.channel2)) }).start()
            Thread(Runnable { this.insertFirstVideos(getString(R.string.url3), getString(R.string.channel3)) }).start()
            Thread(Runnable { this.insertFirstVideos(getString(R.string.url4), getString(R.string.channel4)) }).start()
            Thread(Runnable { this.insertFirstVideos(getString(R.string.url5), getString(R.string.channel5)) }).start()
            Thread(Runnable { this.insertFirstVideos(getString(R.string.url6), getString(R.string.channel6)) }).start()
            Thread(Runnable { this.insertFirstVideos(getString(R.string.url7), getString(R.string.channel7)) }).start()
            Thread(Runnable { this.insertFirstVideos(getString(R.string.url8), getString(R.string.channel8)) }).start()
        }
        pref.edit().putBoolean("isFirstRun", false).apply()

    }

    /**
     * Downloads the page at url, pulls lists of links, titles, thumbnails and durations out of it,
     * and stores one Videos row per accepted link, tagged with channel. A failed download only
     * prints the exception and stores nothing.
     */
    private fun insertFirstVideos(url: String, channel: String) {
        val doc: Document
        try {
            doc = Jsoup.connect(url).get()
        } catch (e: Exception) {
            println(e)
            return
        }

        // The three selections are matched by position: entry i of links, thumbnail and durations
        // is taken to describe the same video.
        val links = doc.select("a.yt-uix-tile-link")
        val thumbnail = doc.select("span.yt-thumb-default img")
        val durations = doc.select("span.video-time span")

        val linkList = ArrayList<String>()
        val titleList = ArrayList<String>()
        val pic = ArrayList<String>()
        val time = ArrayList<String>()

        // One timestamp is shared by every row from this page; sdf is used only for the log lines.
        val d = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getDefault()

        for (link in links) {
            linkList.add(link.attr("href"))
            titleList.add(link.attr("title"))//여기서 링크와 타이틀을 arrayList에 추가
        }

        for (it in thumbnail) {
            var thumbUrl = it.attr("data-thumb")
            // For example, an img whose data-thumb is empty falls back to its src attribute.
            if (thumbUrl.length < 1) {//data-thumb가 비어 있으면 src 사용
                thumbUrl = it.attr("src")
            }
            pic.add(thumbUrl)
        }

        for (it in durations) {
            time.add(it.text())
        }

        // Realm.getDefaultInstance is tied to the calling thread, so this instance is opened, used
        // and closed on the same worker thread.
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()

        for (i in linkList.indices) {
            try {
                // Only hrefs shorter than 21 characters are stored; a 25-character href is
                // skipped.
                if (linkList[i].length < 21) {//링크가 이 길이 이상이면 저장하지 않는다
                    // The link is the primary key, so creating a second row with the same key
                    // throws; the catch below drops that entry and the loop continues with the
                    // next link.
                    val videos = realm.createObject(Videos::class.java, linkList[i])
                    videos.title = titleList[i]
                    videos.channel = channel
                    videos.img = pic[i]
                    videos.date = d.time
                    videos.time = time[i]
                }
            } catch (e: Exception) {// 键 重复
            }

        }
        println(sdf.format(d))
        // All rows from this page are committed in a single transaction.
        realm.commitTransaction()
        println("first    done :    " + channel + "    " + sdf.format(d))
        realm.close()

    }

    override fun onResume() {
        super.onResume()

        // Reads the same intent extra that onCreate already used; a nonzero value is reset to 0,
        // so later resumes keep the page the user is on.
        val tabId = intent.getIntExtra("tabId", 0)

        if (tabId != 0) {
            intent.putExtra("tabId", 0)
            viewInit(tabId)
        }
    }

    override fun onBackPressed() {
        // When the interstitial has loaded, the ad consumes the back press and
        // OnBackPressedAdListener finishes the activity when the ad closes; otherwise the default
        // back handling applies.
        if (mInterstitialAd.isLoaded) mInterstitialAd.show() else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Reads the alarm flag fresh on each click, so fab1 toggles between the stored state and its
     * opposite.
     */
    override fun onClick(v: View) {
        val pref = getSharedPreferences("Pref", Context.MODE_PRIVATE)
        val alarm = pref.getBoolean("alarm", true)

        when (v.id) {
            R.id.fab -> anim()

            // Flips the stored flag and the icon to the opposite state, then anim() collapses the
            // menu.
            R.id.fab1 -> if (alarm) {
                pref.edit().putBoolean("alarm", false).apply()
                fab1.setImageResource(R.drawable.ic_notifications_off_black_24dp)

                Toast.makeText(this, "Alarm Off", Toast.LENGTH_SHORT).show()
                anim()
            } else {
                pref.edit().putBoolean("alarm", true).apply()
                fab1.setImageResource(R.drawable.ic_notifications_active_black_24dp)

                Toast.makeText(this, "Alarm On", Toast.LENGTH_SHORT).show()
                anim()
            }

            R.id.fab2 -> {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                // The shared text is a store listing link built from packageName.
                intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName)
                startActivity(Intent.createChooser(intent, "Share Thie App"))
                anim()
            }

            R.id.fab3 -> {
                val intent1 = Intent(Intent.ACTION_VIEW)
                // The market scheme asks an installed store app to open this package's page.
                intent1.data = Uri.parse("market://details?id=" + packageName)
                startActivity(intent1)
                anim()
            }
        }
    }

    /**
     * Starts the same open or close animation on all six views, but only the three buttons change
     * clickability, so the labels never become clickable.
     */
    fun anim() {
        if (isFabOpen) {
            fab1.startAnimation(fab_close)
            fab2.startAnimation(fab_close)
            fab3.startAnimation(fab_close)
            txt1.startAnimation(fab_close)
            txt2.startAnimation(fab_close)
            txt3.startAnimation(fab_close)
            fab1.isClickable = false
            fab2.isClickable = false
            fab3.isClickable = false
            isFabOpen = false
        } else {
            fab1.startAnimation(fab_open)
            fab2.startAnimation(fab_open)
            fab3.startAnimation(fab_open)
            txt1.startAnimation(fab_open)
            txt2.startAnimation(fab_open)
            txt3.startAnimation(fab_open)
            fab1.isClickable = true
            fab2.isClickable = true
            fab3.isClickable = true
            isFabOpen = true
        }
    }

}
