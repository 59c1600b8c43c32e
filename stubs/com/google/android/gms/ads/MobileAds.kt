/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service: plain, it shows no ads. */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, applicationCode: String) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

/** An empty banner that takes no room. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(0, 0)
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    /** No ad is shown: the listener hears at once that it was closed. */
    fun show() {
        adListener?.onAdClosed()
    }
}
