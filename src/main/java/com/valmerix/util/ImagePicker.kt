/*
 * Starts the system's content picker for any image type. When the activity forwards the result, it
 * copies the chosen content into the cache directory and reports either the File or the error
 * message; the request code ties the two calls together.
 */
package com.valmerix.util

import android.app.Activity
import android.content.Intent
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Asks the system for an image and hands the callback a copy of it in the app's cache. The
 * activity passes its onActivityResult on to this.
 */
class ImagePicker(private val activity: Activity, private val callback: ImagePickerCallback) {

    interface ImagePickerCallback {
        fun onImagesPicked(imagesFiles: ArrayList<File>?)
        fun onError(message: String?)
    }

    fun pick() {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // A result for another request, a cancelled pick or a result without a URI is ignored, and
        // no callback runs.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || uri == null) return
        try {
            // The copy is named after the URI's last segment, so a picked "my photo.jpg" is saved
            // as "my photo.jpg" in cacheDir, and a later pick with the same name overwrites it.
            val file = File(activity.cacheDir, uri.lastPathSegment ?: "image")
            val input = activity.contentResolver.openInputStream(uri) ?: throw FileNotFoundException("$uri has no data")
            // use closes both streams even when copying fails. A missing source raises
            // FileNotFoundException, which is an IOException, so it reaches onError.
            input.use { file.outputStream().use(it::copyTo) }
            callback.onImagesPicked(arrayListOf(file))
        } catch (e: IOException) {
            callback.onError(e.message)
        }
    }

    companion object {
        const val REQUEST_CODE = 7301
    }
}
