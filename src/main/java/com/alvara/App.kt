/*
 * Holds process-wide ad and analytics state in a companion object and sets it up when the
 * application starts. onCreate activates AppMetrica, restores two persisted counters from the
 * default shared preferences and creates the interstitial, so preferences must be assigned before
 * setOpenCount or setNatCount run. The isAdd flag, set elsewhere, gates every ad request: with it
 * off, loadNative posts null, loadInter posts false and showInter returns false. Ad results reach
 * callers through MutableLiveData via postValue, so observers receive them on the main thread.
 */
package com.alvara

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class App : Application() {

    companion object {
        /**
         * Master ad switch; while it is false, loadNative posts null and loadInter posts false
         * without any request being made.
         */
        var isAdd = false
        /**
         * Region flags are set from the checked location in splashActivity; in the shown code only
         * isRu is read, to choose the native-ad path.
         */
        var isRu = false
        var isCom = false
        var isEs = false
        var isDe = false

        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var preferences: SharedPreferences
        /**
         * Created by initInter; while it is null, showInter returns false and loadInter posts no
         * value at all.
         */
        var interstitialAd: InterstitialAd? = null
        /**
         * Running totals are mirrored to preferences under "open_count" and "nativeCount" and
         * restored in onCreate.
         */
        private var openCount = 0
        private var nativeCount = 0

        /**
         * Returns a LiveData that receives the ad for the nativ10 unit, or null when ads are off
         * or loading fails. The inner LiveData is observed forever and each value it posts is
         * relayed, so the caller observes only the returned one.
         */
        fun loadNative(
            context: Context,
            text_click: String,
            text_show: String

        ): MutableLiveData<UnifiedNativeAd> {

            val action = MutableLiveData<UnifiedNativeAd>()
            if (isAdd) {
                loadNativeAd(
                    context, R.string.nativ10,
                    text_click,
                    text_show
                )
                    .observeForever {
                        action.postValue(it)
                    }
            } else {
                // Posting null lets callers treat ads being off the same way as a failed load.
                action.postValue(null)
            }

            return action
        }

        /**
         * Builds one AdLoader for the unit id read from resId and sends a single request.
         * text_show is reported when an ad arrives and text_click when it is clicked. A failure
         * reports the unit id and posts null.
         */
        private fun loadNativeAd(
            context: Context,
            resId: Int,
            text_click: String,
            text_show: String
        ): MutableLiveData<UnifiedNativeAd> {
            val action = MutableLiveData<UnifiedNativeAd>()

            val adLoader =
                AdLoader.Builder(context, context.resources.getString(resId)).apply {
                    forUnifiedNativeAd { unifiedNativeAd ->
                        YandexMetrica.reportEvent(text_show)
                        action.postValue(unifiedNativeAd)
                    }
                    withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(errorCode: Int) {
                            YandexMetrica.reportEvent("errorNat ${context.resources.getString(resId)}")

                            action.postValue(null)
                        }
                        override fun onAdClicked() {
                            super.onAdClicked()
                            YandexMetrica.reportEvent(text_click)
                        }

                        override fun onAdOpened() {
                            super.onAdOpened()
                        }
                        override fun onAdLoaded() {
                            super.onAdLoaded()
                        }
                    })


                    withNativeAdOptions(NativeAdOptions.Builder().build())
                }.build()

            adLoader.loadAd(AdRequest.Builder().build())
            return action
        }


        /**
         * Shows the interstitial only when ads are on and one is already loaded, returning true
         * only then. If it exists but is neither loaded nor loading, a new load starts and false
         * is returned, so a later call can succeed; the empty observer ignores that load's result.
         */
        fun showInter(): Boolean {
            if (isAdd) {
                val interstitialAd = interstitialAd
                if (interstitialAd != null)
                    if (interstitialAd.isLoaded) {
                        interstitialAd.show()
                        return true
                    } else {
                        if (!interstitialAd.isLoading) {
                            loadInter().observeForever { }
                            return false
                        } else {
                            return false
                        }
                    }
                else {
                    return false
                }
            } else {
                return false
            }
        }

        /**
         * Must run before loadInter or showInter can act; onCreate calls it with the application.
         */
        fun initInter(context: Context) {
            interstitialAd = InterstitialAd(context).apply {
                adUnitId = context.getString(R.string.inter_1)
            }
        }

        /**
         * Each call replaces the interstitial's listener, so only the LiveData from the latest
         * call gets the result: true on load, false on failure, and false at once when ads are
         * off.
         */
        fun loadInter(): MutableLiveData<Boolean?> {
            val interstitialAdLiveData = MutableLiveData<Boolean?>()

            if (isAdd) {
                interstitialAd?.apply {
                    adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            interstitialAdLiveData.postValue(true)
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            interstitialAdLiveData.postValue(false)
                        }
                    }
                    loadAd(AdRequest.Builder().build())
                }
            } else {
                interstitialAdLiveData.postValue(false)
            }
            return interstitialAdLiveData
        }


        /**
         * Adds count to the open counter and persists the new total with apply(), which writes
         * asynchronously.
         */
        fun setOpenCount(count: Int) {
            openCount += count
            preferences.edit().putInt("open_count", openCount).apply()
            if (openCount == 1) {
            } else if (openCount == 3) {
            }
        }

        /**
         * Accumulates and persists the native counter the same way. An event named "nat" plus the
         * total is reported only at totals 1, 2 and 3. For example, adding 1 to a stored 2 reports
         * "nat3"; higher totals report nothing.
         */
        fun setNatCount(count: Int) {
            nativeCount += count
            preferences.edit().putInt("nativeCount", nativeCount).apply()
            when (nativeCount) {
                1 -> {
                    YandexMetrica.reportEvent("nat$nativeCount")
                }

                2 -> {
                    YandexMetrica.reportEvent("nat$nativeCount")
                }

                3 -> {
                    YandexMetrica.reportEvent("nat$nativeCount")
                }
            }
        }
    }


    override fun onCreate() {
        super.onCreate()

        // Builds the AppMetrica config from the key resource; activation has to precede the
        // reportEvent calls made by the companion.
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex)).build()
        // Initializing the AppMetrica SDK.
        YandexMetrica.activate(applicationContext, config)
        // Automatic tracking of user activity.
        YandexMetrica.enableActivityAutoTracking(this)

        // Restoring the counters here makes later increments continue from the saved totals
        // instead of from zero.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        openCount = preferences.getInt("open_count", 0)
        nativeCount = preferences.getInt("nativeCount", 0)

        initInter(this)
    }
}
