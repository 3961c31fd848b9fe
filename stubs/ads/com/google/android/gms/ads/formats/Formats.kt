// Stand-in for the Google Mobile Ads SDK's native ad formats: called members only.
package com.google.android.gms.ads.formats

abstract class UnifiedNativeAd {
    abstract val headline: String?

    fun interface OnUnifiedNativeAdLoadedListener {
        fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd)
    }
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
