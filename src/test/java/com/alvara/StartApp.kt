/*
 * Starts the app as a user would, splash first. It builds MainActivity from the intent the splash
 * started, waits for rows and prints their titles. It relies on CatalogTest's server and wait
 * helpers, so it runs only under Robolectric.
 */
package com.alvara

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app's start, run by the README's start command (not by the test run): with the catalog
 * stand-in serving, Android's host here (Robolectric) launches splashActivity, follows it to the
 * main screen and prints the mods that the list shows. -Dlocation sets the traffic check's
 * redirect (none by default, which turns ads off).
 */
class StartApp : CatalogTest() {

    @Test
    fun start() {
        server.location = System.getProperty("location", "")
        Robolectric.buildActivity(splashActivity::class.java).setup()
        var main: Intent? = null
        waitFor {
            // Read on every round because nextStartedActivity removes what it returns.
            main = shadowOf(app).nextStartedActivity
            main?.component?.className == MainActivity::class.java.name
        }
        // Robolectric only records the started intent, so the main activity is built from it here.
        val list = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
            .findViewById<RecyclerView>(R.id.recyclerView)
        // The rows come from the worker thread's fetch, so the test waits for them before
        // printing.
        waitFor { list.childCount > 0 }
        println("Mods on the main screen:")
        for (i in 0 until list.childCount) {
            println("  " + list.getChildAt(i).findViewById<TextView>(R.id.itemTitle).text)
        }
    }
}
