/*
 * Base for the Robolectric tests. Before each test it resets App's static flags and starts a
 * CatalogServer on the port of base_url, serving stubs/catalog/data, and after each test it stops
 * the server. first and waitFor turn LiveData and worker-thread results into plain returns by
 * pumping the main looper.
 */
package com.alvara

import android.os.Looper
import androidx.lifecycle.LiveData
import catalog.CatalogServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.time.Duration

/** Runs the app with the catalog stand-in from stubs/ on the port that the app's base_url names. */
@RunWith(RobolectricTestRunner::class)
abstract class CatalogTest {

    val app: App get() = RuntimeEnvironment.getApplication() as App
    lateinit var server: CatalogServer

    @Before
    fun startServer() {
        // These flags are static on App; without this reset, a value set in one test would carry
        // over to the next.
        App.isAdd = false
        App.isRu = false
        App.isCom = false
        App.isEs = false
        App.isDe = false
        // The port comes from the app's own base_url, so the app's requests reach this server
        // unchanged.
        server = CatalogServer(URL(app.getString(R.string.base_url)).port, File("stubs/catalog/data"), "")
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** The first value that live posts, with null as a value of its own. */
    fun <T> first(live: LiveData<T>): T? {
        var posted = false
        var value: T? = null
        // observeForever needs no lifecycle owner, and the observer stays registered after first
        // returns.
        live.observeForever {
            posted = true
            value = it
        }
        // posted tells "no value yet" apart from a posted null.
        waitFor { posted }
        return value
    }

    /** Runs the main looper, frames included, until done() holds, while worker threads do their part. */
    fun waitFor(done: () -> Boolean) {
        // Up to 500 rounds of 20 ms of looper time and 10 ms of real sleep, about 5 s of real
        // waiting, before the test fails.
        repeat(500) {
            // idleFor moves the paused main looper's clock forward and runs what falls due: posted
            // values, delayed runnables, frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            // Real time for worker threads, which the looper clock does not move.
            Thread.sleep(10)
        }
        fail("timed out")
    }
}
