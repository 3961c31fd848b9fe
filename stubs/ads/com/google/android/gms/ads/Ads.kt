// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): the classes and members that
// the app calls, no more. No ad is ever available: every load reports failure on the main thread,
// as the real SDK does without a network.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd

internal const val ERROR_CODE_NO_FILL = 3

internal fun onMainThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClicked() {}
}

class LoadAdError(val code: Int)

open class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: com.google.android.gms.ads.rewarded.RewardItem)
}

class AdLoader private constructor(private val adListener: AdListener?) {
    fun loadAd(request: AdRequest) {
        // Always reports no fill; the real AdLoader requests a native ad and can deliver it to the
        // native ad listener, which this stub's builder drops.
        onMainThread { adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL) }
    }

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null
        fun forUnifiedNativeAd(listener: UnifiedNativeAd.OnUnifiedNativeAdLoadedListener) = this
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(adListener)
    }
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set
    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        onMainThread {
            isLoading = false
            adListener?.onAdFailedToLoad(ERROR_CODE_NO_FILL)
        }
    }

    /**
     * Does nothing here; the real InterstitialAd.show displays a loaded ad full screen.
     */
    fun show() {}
}

/** A banner's place in a layout; with no ad it stays empty and takes no room. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(0, 0)
}
