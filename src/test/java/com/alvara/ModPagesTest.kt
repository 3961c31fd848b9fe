/*
 * Drives ModActivity for mod 1 through its three pages: description, files and done. It covers
 * downloads, progress broadcasts, install dialogs with ads under com or ru, the image pages and
 * the rate prompt. Helpers open the activity at a page and wait for its fragment or rows, and
 * downloadStarted takes the DownloadService intent from the started services.
 */
package com.alvara

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alvara.adapters.DownloadAdapter
import com.alvara.model.Mod
import com.alvara.service.DownloadService
import com.alvara.service.ProgressDownload
import com.alvara.ui.mods.ModActivity
import com.alvara.ui.mods.ModFragment1
import com.alvara.ui.mods.ModFragment2
import com.alvara.ui.mods.ModFragment3
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ModPagesTest : CatalogTest() {

    private lateinit var controller: ActivityController<ModActivity>
    /**
     * Read through the controller each time, because recreate puts in a new activity instance.
     */
    private val activity get() = controller.get()

    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.container)

    private fun modPage() {
        val intent = Intent(app, ModActivity::class.java).putExtra("mod", Mod("1", "Stone Castle"))
        controller = Robolectric.buildActivity(ModActivity::class.java, intent).setup()
        // ModFragment1 appears only after the full mod arrives, so this wait covers the fetch.
        waitFor { shown() is ModFragment1 }
    }

    private fun filesPage(): RecyclerView {
        modPage()
        // Sets the page directly, skipping what the Next button would do.
        activity.setModFragment(ModFragment2())
        // The list exists only once the fragment's view is built and bound, so a missing view
        // counts as 0 and the wait goes on.
        waitFor { (activity.findViewById<RecyclerView>(R.id.recyclerDownloads)?.childCount ?: 0) > 0 }
        return activity.findViewById(R.id.recyclerDownloads)
    }

    private fun donePage() {
        modPage()
        activity.setModFragment(ModFragment3())
        waitFor { shown() is ModFragment3 }
    }

    /** The download service's intent among the services started so far (analytics starts its own). */
    private fun downloadStarted() = generateSequence { shadowOf(app).nextStartedService }
        .firstOrNull { it.component == ComponentName(app, DownloadService::class.java) }

    /**
     * Only a dialog that is showing counts; a dismissed latest dialog gives null.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().takeIf { it?.isShowing == true }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun modPageShowsTheModAndNextOpensItsFiles() {
        modPage()
        assertEquals("Stone Castle", text(R.id.itemTitle))
        assertEquals("A castle of grey stone, with towers and a bridge.", text(R.id.itemDescription).trim())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.viewPager).adapter?.itemCount)
        activity.findViewById<View>(R.id.buttonNext).performClick()
        waitFor { shown() is ModFragment2 }
    }

    @Test
    fun comReachesTheFilesThroughTheInstallDialog() {
        App.isAdd = true
        App.isCom = true
        modPage()
        activity.findViewById<View>(R.id.buttonNext).performClick()
        waitFor { dialog() != null }
        // The page stays on the first one until Install is tapped.
        assertTrue(shown() is ModFragment1)
        dialog()!!.findViewById<View>(R.id.buttonInstall).performClick()
        waitFor { shown() is ModFragment2 }
    }

    @Test
    fun ruDownloadsThroughTheInstallDialogOnceTheRewardedAdFails() {
        App.isAdd = true
        App.isRu = true
        // Row 1 is mod 1's second file, which the dialog titles "Castle at night".
        filesPage().getChildAt(1).performClick()
        waitFor { dialog() != null }
        assertEquals("Castle at night", dialog()!!.findViewById<TextView>(R.id.itemTitle).text.toString())
        // No download starts before Install, even though the rewarded ad has already failed.
        assertNull(downloadStarted())
        dialog()!!.findViewById<View>(R.id.buttonInstall).performClick()
        var download: Intent? = null
        // downloadStarted removes the services it reads, so each round looks only at new starts.
        waitFor { download = downloadStarted(); download != null }
        assertEquals("castle-night.pack", download!!.getStringExtra("fileName"))
    }

    @Test
    fun downloadFetchesTheFileMarksItsRowAndOpensTheDonePage() {
        val files = filesPage()
        files.getChildAt(0).performClick()
        // A started service is only recorded, so the test builds it from the recorded intent and
        // startCommand hands that intent to it.
        Robolectric.buildService(DownloadService::class.java, downloadStarted()!!).create().startCommand(0, 1)
        // The service's broadcast of 100 should mark the row and move to the done page.
        waitFor { shown() is ModFragment3 }
        val stored = File(app.filesDir, "castle.pack").readBytes()
        // The stored file must match the served file byte for byte.
        assertArrayEquals(File("stubs/catalog/data/files/castle.pack").readBytes(), stored)
        // The adapter's own Download object carries the flag.
        assertTrue((files.adapter as DownloadAdapter).list[0].download)
    }

    @Test
    fun progressAfterTheFilesPageHasGoneChangesNothing() {
        filesPage()
        activity.setModFragment(ModFragment3())
        waitFor { shown() is ModFragment3 }
        // A broadcast of 100 for a file on a page that is gone must not switch pages or reach the
        // old page's receiver.
        app.sendBroadcast(Intent("message_progress").putExtra("item", ProgressDownload("castle.pack", 100)))
        waitFor { true }
        assertTrue(shown() is ModFragment3)
    }

    @Test
    fun progressBelowAHundredShowsTheIndicatorAndATapOnADownloadedRowOpensTheDonePage() {
        val files = filesPage()
        // 40 is below 100, so the indicator shows and no row is marked.
        app.sendBroadcast(Intent("message_progress").putExtra("item", ProgressDownload("castle.pack", 40)))
        waitFor { activity.findViewById<View>(R.id.progress).visibility == View.VISIBLE }
        val list = (files.adapter as DownloadAdapter).list
        assertFalse(list[0].download)
        // The flag is set without a rebind. DownloadAdapter reads it when the row is tapped, so
        // the tap still goes to onDone.
        list[1].download = true
        files.getChildAt(1).performClick()
        waitFor { shown() is ModFragment3 }
    }

    @Test
    fun donePageShowsAPagePerImageAndNextClosesTheModPage() {
        donePage()
        assertEquals("Stone Castle", text(R.id.itemTitle))
        // One page per image; mod 1 has two.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.viewPager).adapter?.count)
        activity.findViewById<View>(R.id.buttonNext).performClick()
        // Next on the done page finishes the activity.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun turningTheDonePageLeavesNoImagePageBehind() {
        donePage()
        // The new activity's onCreate fetches again and replaces the container with ModFragment1.
        controller.recreate()
        waitFor { shown() is ModFragment1 }
        // Only the first page may remain: no restored ModFragment3 and none of its image
        // fragments.
        assertEquals(listOf(shown()), activity.supportFragmentManager.fragments)
    }

    private fun rate(stars: Float) {
        donePage()
        // The done page opens the rate prompt when it appears; the !! fails the test if it did
        // not.
        val rateDialog = dialog()!!
        rateDialog.findViewById<RatingBar>(R.id.rating_bar).rating = stars
        // The rating set above decides what rateNo does: 5 stars open the store and 2 only close
        // the prompt.
        rateDialog.findViewById<View>(R.id.rateNo).performClick()
        assertFalse(rateDialog.isShowing)
        // Visiting the done page again shows whether the prompt comes back.
        activity.setModFragment(ModFragment3())
        waitFor { shown() is ModFragment3 }
    }

    @Test
    fun fourStarsOrMoreOpenTheStorePageAndTheRatePromptStopsShowing() {
        rate(5f)
        // A market: URI with the app's package id opens its store page.
        assertEquals(Uri.parse("market://details?id=com.alvara"), shadowOf(app).nextStartedActivity.data)
        // After a high rating the prompt stays away on the next visit.
        assertNull(dialog())
    }

    @Test
    fun fewerStarsOnlyCloseTheRatePromptUntilNextTime() {
        rate(2f)
        val again = dialog()
        // A low rating starts nothing, and the prompt shows again.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(again != null)
    }
}
