/*
 * Sets the main screen's layout and switches its progress view on and off; hideProgress uses GONE
 * rather than INVISIBLE, so the hidden indicator takes no room in the layout.
 */
package com.alvara

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** The main screen: its layout holds ModsFragment. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    fun showProgress() {
        findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    fun hideProgress() {
        findViewById<View>(R.id.progress).visibility = View.GONE
    }
}
