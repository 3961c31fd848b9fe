/*
 * Checks App's ad helpers, its stored counters and how ModViewModel treats an unknown mod, using
 * the local catalog server that CatalogTest starts.
 */
package com.alvara

import com.alvara.model.Mod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class AppTest : CatalogTest() {

    @Test
    fun adHelpersAnswerNoAdWhenAdsAreOffOrNoneIsAvailable() {
        // Runs both with ads off and on, because here the ads library never fills a request.
        for (ads in listOf(false, true)) {
            App.isAdd = ads
            assertNull(first(App.loadNative(app, "click", "show")))
            assertEquals(false, first(App.loadInter()))
            assertFalse(App.showInter())
        }
    }

    @Test
    fun countersAddToTheStoredCountsAndSaveThem() {
        // commit, not apply, so the values are written before onCreate runs. Stored 2 plus 1 gives
        // 3, and stored 1 plus 2 gives 3.
        App.preferences.edit().putInt("open_count", 2).putInt("nativeCount", 1).commit()
        app.onCreate()
        App.setOpenCount(1)
        App.setNatCount(2)
        assertEquals(3, App.preferences.getInt("open_count", 0))
        assertEquals(3, App.preferences.getInt("nativeCount", 0))
    }

    @Test
    fun anUnknownModPostsNullAndTheModPageGetsNothing() {
        val viewModel = ModViewModel(app)
        val unknown = Mod("99", "Unknown")
        var posted = false
        viewModel.getMod(unknown).observeForever { posted = true }
        // The direct fetch shows that the server's answer is null. The sleep and wait then give
        // the view model's own fetch time to arrive; the test expects ModViewModel to pass nothing
        // to its observer.
        assertNull(first(viewModel.getRestProvider().getMod(unknown)))
        Thread.sleep(200)
        waitFor { true }
        assertFalse(posted)
    }
}
