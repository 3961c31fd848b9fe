/*
 * A TextView that fills a native ad slot: setNativeAd copies only the ad's headline into its text
 * and leaves the rest of the ad unused.
 */
package com.alvara.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAd

/** The place of a native ad in a layout: it shows the ad's headline. */
class TemplateView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setNativeAd(ad: UnifiedNativeAd) {
        text = ad.headline
    }
}
