/*
 * Reads catalog JSON through plain URL reads and parses it with Gson. Every call goes through
 * request, which returns an empty MutableLiveData at once and posts the result from a new thread,
 * so observers get it on the main thread later.
 */
package com.alvara.rest

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.alvara.R
import com.alvara.model.Mod
import com.google.gson.Gson
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

/** The catalog server's client; its base address is the string resource base_url. */
class RestProvider(context: Context) {

    /**
     * The context is read once, in the constructor, for this string and is not kept.
     */
    private val baseUrl = context.getString(R.string.base_url)
    private val gson = Gson()

    /** The catalog's mods, or an empty list when the request fails. */
    fun getMods(): MutableLiveData<List<Mod>> = request(emptyList()) {
        // Paths are appended with no separator, so base_url must end in a slash.
        gson.fromJson(URL(baseUrl + "mods").readText(), Array<Mod>::class.java).toList()
    }

    /** The full mod, with its text, images and downloads, or null when the request fails. */
    fun getMod(mod: Mod): MutableLiveData<Mod?> = request(null) {
        // readText on an HTTP error status throws an IOException (FileNotFoundException for 404),
        // so an unknown mod posts the null fallback.
        gson.fromJson(URL(baseUrl + "mods/" + mod.id).readText(), Mod::class.java)
    }

    /** Runs the request on a worker thread and posts its result, or the fallback when it fails. */
    fun <T> request(fallback: T, call: () -> T): MutableLiveData<T> {
        val action = MutableLiveData<T>()
        // Each call gets its own thread, and nothing stops that thread when observers go away.
        thread {
            action.postValue(
                try {
                    call()
                } catch (e: IOException) {
                    fallback
                },
            )
        }
        // Returned before the thread has posted, so observers see nothing until the result
        // arrives.
        return action
    }
}
