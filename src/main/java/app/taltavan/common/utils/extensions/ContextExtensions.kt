/*
 * Context helpers: a connectivity check through the deprecated NetworkInfo API, which the
 * suppression silences, and the short toast that Helper.noNetworkToast uses.
 */
package app.taltavan.common.utils.extensions

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

@Suppress("DEPRECATION")
fun Context.isConnected(): Boolean =
    (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

fun Context.toast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
