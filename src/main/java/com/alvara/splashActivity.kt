/*
 * A splash screen asks the view model to check a configured URL, derives the ad flags from the
 * returned location and then moves on to MainActivity. When the location contains the Russian
 * Google address, it waits up to seven seconds for a native ad, shows it with a Next button, or
 * moves on when the timer fires. Any other outcome waits for the interstitial load result. Each
 * exit starts MainActivity, attempts an interstitial and finishes this activity. The isDestroyed
 * checks ignore callbacks from the forever-registered observers that arrive after the activity is
 * gone.
 */
package com.alvara

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.alvara.ads.TemplateView
import com.yandex.metrica.YandexMetrica

class splashActivity : AppCompatActivity() {

    val viewModel by lazy {
        ViewModelProviders.of(this,viewModelFactory {  MainViewModel(this)}).get(MainViewModel::class.java)
    }

    /**
     * The Handler is created on the main thread, so runnable runs there; runnable is the timeout
     * exit.
     */
    val handler = Handler()
    val runnable = Runnable {
        startActivity(Intent(this, MainActivity::class.java))
        App.showInter()
        finish()
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        viewModel.checkTds(getString(R.string.tds_url)).observeForever { location->

            if (isDestroyed) return@observeForever

            YandexMetrica.reportEvent("0_splash")
            Log.e("tr", "location $location")
            // isAdd is turned on first and switched back off only when none of the four addresses
            // match.
            App.isAdd = true
            if (location.contains("https://www.google.ru/")) {
                App.isRu = true
            } else if (location.contains("https://www.google.com/")) {
                App.isCom = true
            } else if (location.contains("https://www.google.es/")) {
                App.isEs = true
            } else if (location.contains("https://www.google.de/")) {
                App.isDe = true
            } else {
                App.isAdd = false
            }
            if (App.isRu) {
                // This seven-second fallback is cancelled if a native ad arrives first.
                handler.postDelayed(runnable, 7000)

                App.loadNative(
                    this,
                   "click_splash",
                    "show_splash"
                )
                    .observeForever { unifiedNativeAd ->

                        if (isDestroyed) return@observeForever

                        if (unifiedNativeAd != null) {
                            findViewById<TemplateView>(R.id.nativeAd).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.layoutLoading).visibility =
                                View.GONE
                            // Cancelling the timer keeps the ad on screen until the user taps
                            // Next.
                            handler.removeCallbacks(runnable)

                            findViewById<TemplateView>(R.id.nativeAd)?.setNativeAd(
                                unifiedNativeAd
                            )
                            findViewById<TextView>(R.id.buttonNext).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.buttonNext).setOnClickListener {
                                startActivity(Intent(this, MainActivity::class.java))
                                App.showInter()
                                finish()
                            }
                        }

                    }
            } else {
                // Leaves only after the interstitial load reports true or false. With ads off,
                // loadInter posts false immediately, so the screen leaves at once.
                App.loadInter().observeForever {
                    if (isDestroyed) return@observeForever
                    startActivity(Intent(this, MainActivity::class.java))
                    App.showInter()
                    finish()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the callback stops the timeout from starting MainActivity after this screen is
        // destroyed.
        handler.removeCallbacks(runnable)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
