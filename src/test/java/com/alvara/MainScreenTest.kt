/*
 * Drives MainActivity against the catalog server. The list shows the catalog's three mods,
 * favourite toggles reach the database, a tap opens ModActivity with the mod, and with ads and ru
 * on, a dialog comes first. Helpers build the screen and wait for rows, read favourites through a
 * new MainViewModel, and take the Mod from the next started activity.
 */
package com.alvara

import android.content.ComponentName
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alvara.model.Mod
import com.alvara.ui.mods.ModActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : CatalogTest() {

    private lateinit var activity: MainActivity

    private fun mainScreen(): RecyclerView {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Rows appear only after the worker thread's fetch posts, so the helper waits for them.
        waitFor { list.childCount > 0 }
        return list
    }

    /**
     * A new view model reads the database again, so this sees what the toggles stored, not the
     * adapter's flags held in memory.
     */
    private fun favourites() = first(MainViewModel(app).mods)!!.filter { it.fav }.map { it.id }

    /**
     * nextStartedActivity removes the intent it returns; an activity other than ModActivity gives
     * null.
     */
    private fun opened() = shadowOf(app).nextStartedActivity?.takeIf {
        it.component == ComponentName(app, ModActivity::class.java)
    }?.getSerializableExtra("mod") as Mod?

    @Test
    fun mainScreenShowsTheCatalogsMods() {
        val list = mainScreen()
        val titles = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.itemTitle).text }
        assertEquals(listOf("Stone Castle", "Forest Animals", "Sky Islands"), titles.map(CharSequence::toString))
        // The screen's own progressBar must be hidden once the list has loaded.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBar).visibility)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("1_list", false))
    }

    @Test
    fun aListArrivingAfterTheScreenClosedIsDropped() {
        // The whole lifecycle runs before the screen's fetch can post, so that result reaches a
        // destroyed screen; the test passes if nothing throws.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        // A later load has come in by now; the closed screen's load came in before it.
        favourites()
    }

    @Test
    fun favouriteToggleStoresTheModAndUncheckingDeletesIt() {
        // Row 1 is the catalog's second mod, id 2.
        val toggle = mainScreen().getChildAt(1).findViewById<CheckBox>(R.id.checkFav)
        toggle.performClick()
        // The first click stores id 2, and the second click unchecks the box and deletes it.
        assertEquals(listOf("2"), favourites())
        toggle.performClick()
        assertEquals(emptyList<String>(), favourites())
    }

    @Test
    fun tapOnAModOpensItsPage() {
        // Row 2 is the third mod, id 3.
        mainScreen().getChildAt(2).performClick()
        assertEquals("3", opened()?.id)
    }

    @Test
    fun ruOpensTheModThroughTheDownloadDialog() {
        App.isAdd = true
        App.isRu = true
        mainScreen().getChildAt(0).performClick()
        // The dialog shows only after main-looper work, so the test waits for it.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // peek leaves the queue as it is, so opened() below still finds the start that comes after
        // Install.
        assertNull(shadowOf(app).peekNextStartedActivity())
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.buttonInstall).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("1", opened()?.id)
    }
}
