/*
 * Runs splashActivity against the catalog server with different redirect locations. It checks
 * which flags App ends with and when the main screen starts: ru waits seven seconds for a native
 * ad, com opens after the interstitial answers, any other location turns ads off, and Back cancels
 * the ru fallback.
 */
package com.alvara

import android.content.ComponentName
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class SplashTest : CatalogTest() {

    private fun startsMain(activity: splashActivity) =
        shadowOf(app).nextStartedActivity?.component == ComponentName(app, MainActivity::class.java) && activity.isFinishing

    @Test
    fun ruWaitsSevenSecondsForTheNativeAdThenOpensTheMainScreen() {
        // location is the redirect that the splash's traffic check reads from the server.
        server.location = "https://www.google.ru/?q=mods"
        val activity = Robolectric.buildActivity(splashActivity::class.java).setup().get()
        waitFor { App.isRu }
        assertTrue(App.isAdd)
        assertNull(shadowOf(app).peekNextStartedActivity())
        // The native ad never loads here, so only the seven-second fallback can start the main
        // screen; idling that long runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertTrue(startsMain(activity))
    }

    @Test
    fun backOnTheRuSplashBeforeTheNativeAdCancelsTheFallback() {
        server.location = "https://www.google.ru/"
        val splash = Robolectric.buildActivity(splashActivity::class.java).setup()
        waitFor { App.isRu }
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        // Idling the full seven seconds after destroy shows that no delayed start remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun comOpensTheMainScreenOnceTheInterstitialAnswers() {
        server.location = "https://www.google.com/"
        val activity = Robolectric.buildActivity(splashActivity::class.java).setup().get()
        waitFor { startsMain(activity) }
        assertTrue(App.isCom && App.isAdd)
    }

    @Test
    fun anyOtherLocationTurnsAdsOff() {
        server.location = "https://example.org/"
        // Set beforehand, so the test shows the splash turns ads off rather than just leaving them
        // off.
        App.isAdd = true
        val activity = Robolectric.buildActivity(splashActivity::class.java).setup().get()
        waitFor { startsMain(activity) }
        assertFalse(App.isAdd || App.isRu || App.isCom || App.isEs || App.isDe)
    }
}
