package com.dalrevia.youtubegameindia

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Shows the watch page of the video whose stored link ("/watch?v=<id>") comes in the "id" extra.
 */
class VideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        // Links stay in this view instead of opening a browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(getString(R.string.video_base_url) + intent.getStringExtra("id"))
    }
}
