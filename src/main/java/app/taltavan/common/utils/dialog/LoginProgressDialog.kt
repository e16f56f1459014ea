/*
 * Wraps one non-cancelable spinner dialog, created with the wrapper; the isShowing checks make a
 * repeated show or dismiss do nothing.
 */
package app.taltavan.common.utils.dialog

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import app.taltavan.R

/** Shown while a fast login waits for its code. */
class LoginProgressDialog(context: Context) {
    private val dialog = Dialog(context).apply {
        setTitle(R.string.fast_login_progress)
        setContentView(ProgressBar(context))
        // Back and outside taps cannot close it; only dismiss does.
        setCancelable(false)
    }

    fun showProgressFastLogin() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
