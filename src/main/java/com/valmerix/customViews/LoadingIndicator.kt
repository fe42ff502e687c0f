/*
 * Keeps at most one loading dialog on screen: show closes any earlier dialog before opening its
 * own, and dismiss closes the dialog and forgets it, so extra dismiss calls do nothing.
 */
package com.valmerix.customViews

import android.app.ProgressDialog
import android.content.Context

/**
 * The one loading dialog that a long request shows.
 */
@Suppress("DEPRECATION")
object LoadingIndicator {
    private var dialog: ProgressDialog? = null

    fun show(context: Context) {
        dismiss()
        dialog = ProgressDialog.show(context, null, "Loading…")
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
