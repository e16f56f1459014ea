/*
 * Stateless helpers called directly by screens. The session they end lives only in SharedPref, so
 * signOut clears those keys and restarts the login task.
 */
package app.taltavan.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import app.taltavan.R
import app.taltavan.common.utils.extensions.toast
import app.taltavan.common.utils.sharedpref.SharedPref
import timber.log.Timber
import java.io.IOException

object Helper {

    /** Forgets the stored session and opens [loginActivity] as a new task. */
    fun signOut(context: Context, loginActivity: Class<*>) {
        // A null value makes SharedPreferences remove the key, so each entry is deleted rather
        // than stored as empty.
        for (key in listOf("ACCOUNT_ID", "AUTH_TOKEN", "USER_ROLE", "LOGIN_RESPONSE")) SharedPref.setString(context, key, null)
        // CLEAR_TASK with NEW_TASK drops the whole old task, so Back cannot reach a signed-in
        // screen; NEW_TASK also lets a non-activity context start it.
        context.startActivity(Intent(context, loginActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        (context as? Activity)?.finish()
    }

    /** A failed call: no connection for I/O errors, otherwise an unknown error. */
    fun noNetworkToast(context: Context, t: Throwable) {
        Timber.e(t)
        context.toast(context.getString(if (t is IOException) R.string.not_connected else R.string.error_unknown))
    }

    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun hideSoftKeyboard(activity: Activity) {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        val view = activity.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isValidPhoneNumber(phoneNumber: String): Boolean = Patterns.PHONE.matcher(phoneNumber).matches()
}
