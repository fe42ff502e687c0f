/*
 * Builds, shows and returns a one-button alert dialog. With cancelable false, the back key and
 * touches outside leave it open, so the button is the only way to close it.
 */
package com.valmerix.commondialog

import android.app.AlertDialog
import android.content.Context

/**
 * A message with one button, which hands the listener the button's `which`.
 */
class CommonDialog(private val context: Context) {

    fun show(title: String?, message: String?, buttonText: String?, cancelable: Boolean, listener: (Int) -> Unit): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(buttonText) { _, which -> listener(which) }
            .show()
}
