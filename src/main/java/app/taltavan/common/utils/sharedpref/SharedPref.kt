/*
 * Every key lives in one private file named app_prefs, fetched from the Context on each call.
 * Setters use apply, which updates memory at once and writes to disk later, so a following get
 * already sees the value.
 */
package app.taltavan.common.utils.sharedpref

import android.content.Context
import android.content.SharedPreferences

/** The app's stored settings and session. */
object SharedPref {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String, default: Boolean = false) = prefs(context).getBoolean(key, default)

    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    fun setString(context: Context, key: String, value: String?) = prefs(context).edit().putString(key, value).apply()

    fun setBoolean(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()
}
