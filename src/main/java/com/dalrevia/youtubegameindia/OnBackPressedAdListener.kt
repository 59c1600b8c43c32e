/*
 * Finishes the MainActivity it holds once the back-press interstitial ad closes.
 */
package com.dalrevia.youtubegameindia

import com.google.android.gms.ads.AdListener

class OnBackPressedAdListener(private val activity: MainActivity) : AdListener() {
    override fun onAdClosed() {
        this.activity.finish()
    }
}
