/*
 * Opens one mod. The list passes a short Mod as an extra, and onCreate shows progress and fetches
 * the full mod through ModViewModel. When it arrives, onCreate sets the title and puts
 * ModFragment1 in the container. Fragments then change pages with setModFragment and hand a file
 * to DownloadService with startDownload, by its position in the mod's downloads.
 */
package com.alvara.ui.mods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alvara.ModViewModel
import com.alvara.R
import com.alvara.model.Mod
import com.alvara.service.DownloadService
import com.alvara.viewModelFactory

/** A mod's pages: it fetches the full mod, then shows ModFragment1. */
class ModActivity : AppCompatActivity() {

    companion object {
        fun showActivity(activity: Activity, mod: Mod) {
            // Mod is Serializable, so the whole object travels in the "mod" extra.
            activity.startActivity(Intent(activity, ModActivity::class.java).putExtra("mod", mod))
        }
    }

    /**
     * Created lazily on first access in onCreate, through the factory below, and kept across
     * recreation by the activity's ViewModelStore.
     */
    val viewModel by viewModels<ModViewModel>()

    /** The fragments take this activity's ModViewModel, so they share its local mod. */
    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory =
        viewModelFactory { ModViewModel(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mod)
        showProgress()
        // Runs on every onCreate, recreation included, so a recreated activity fetches again and
        // returns to ModFragment1. observe delivers only while the activity is started and drops
        // the observer on destroy.
        viewModel.getMod(intent.getSerializableExtra("mod") as Mod).observe(this) { mod ->
            hideProgress()
            findViewById<TextView>(R.id.itemTitle).text = mod.title
            setModFragment(ModFragment1())
        }
    }

    fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }

    fun setModFragment(fragment: Fragment) {
        // replace removes whatever the container held, and nothing goes on the back stack, so Back
        // leaves the activity instead of returning to an earlier page. The commit runs
        // asynchronously, on the main looper.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    fun startDownload(mod: Mod, position: Int) {
        // position indexes downloads in the order DownloadAdapter lists them; if downloads is
        // null, !! throws.
        val download = mod.downloads!![position]
        // Only url and fileName reach the service, and its progress broadcasts name the file by
        // fileName.
        startService(
            Intent(this, DownloadService::class.java)
                .putExtra("url", download.url)
                .putExtra("fileName", download.fileName),
        )
    }
}
