/*
 * Streams one file per intent from its url into filesDir and reports percentages by broadcast.
 * IntentService queues intents and handles them one at a time on a single worker thread, so
 * several taps download one after another.
 */
package com.alvara.service

import android.app.IntentService
import android.content.Intent
import android.util.Log
import java.io.File
import java.io.IOException
import java.net.URL

/**
 * Fetches the file at "url" into the app's storage under "fileName" on its worker thread, and
 * broadcasts "message_progress" with a ProgressDownload as the bytes arrive, then 100 once the file
 * is whole. It stops itself when the work is done; a failed download broadcasts no 100.
 */
class DownloadService : IntentService("DownloadService") {

    override fun onHandleIntent(intent: Intent?) {
        // An intent without a fileName is dropped without any broadcast.
        val fileName = intent?.getStringExtra("fileName") ?: return
        try {
            val connection = URL(intent.getStringExtra("url")).openConnection()
            // contentLengthLong is -1 when the server sends no length. Then done < length never
            // holds, and only the final 100 is sent.
            val length = connection.contentLengthLong
            connection.getInputStream().use { input ->
                File(filesDir, fileName).outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var done = 0L
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        done += count
                        // Example: length 2000 and done 500 give 500*100/2000 = 25. The product is
                        // computed in Long, so large files do not overflow. The check keeps the
                        // loop from sending 100, so 100 is sent once.
                        if (done < length) progress(fileName, (done * 100 / length).toInt())
                    }
                }
            }
            // Sent after both streams are closed, so a listener that gets 100 finds the whole file
            // on disk.
            progress(fileName, 100)
        } catch (e: IOException) {
            // A failed download leaves the file's row as it was; a later tap tries again.
            Log.e("DownloadService", "download of $fileName failed", e)
        }
    }

    private fun progress(fileName: String, progress: Int) {
        sendBroadcast(Intent("message_progress").putExtra("item", ProgressDownload(fileName, progress)))
    }
}
