/*
 * Supplies the main screen's data: the server's mod list, with each mod's fav flag set from the
 * local favourites table, and a redirect check. Both come back as LiveData that
 * RestProvider.request fills from a worker thread.
 */
package com.alvara

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.alvara.db.DbProvider
import com.alvara.model.Mod
import java.net.HttpURLConnection
import java.net.URL

class MainViewModel(context: Context) : BaseViewModel(context) {

    val dbProvider = DbProvider(context)

    /** Each read loads the list again; the mods that the database holds come marked as favourites. */
    val mods: LiveData<List<Mod>>
        get() = Transformations.map(getRestProvider().getMods()) { list ->
            val favIds = dbProvider.favIds()
            // onEach changes the fetched mods in place and returns the same list, so the flags
            // travel on the objects the observer receives.
            list.onEach { it.fav = it.id in favIds }
        }

    /** Posts where url redirects to, or "" when it does not redirect or the request fails. */
    fun checkTds(url: String): MutableLiveData<String> = getRestProvider().request("") {
        // A malformed url throws MalformedURLException, which is an IOException, so it also posts
        // the fallback.
        val connection = URL(url).openConnection() as HttpURLConnection
        // With redirects off, the Location header is read as the server sent it instead of being
        // followed.
        connection.instanceFollowRedirects = false
        connection.getHeaderField("Location").orEmpty().also { connection.disconnect() }
    }
}
