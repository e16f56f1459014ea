/*
 * Connects Firebase Cloud Messaging to the login flow. The push token is kept in SharedPref under
 * one key, written both when fetched on demand and when Firebase issues a new one. getToken reads
 * it back as the gcmId the backend pushes to. A data message holding both requestId and gcmCode
 * becomes a LoginCodeReceivedEvent on App's RxBus; a message missing either key is dropped.
 */
package app.taltavan.service

import android.content.Context
import app.taltavan.App
import app.taltavan.common.utils.sharedpref.SharedPref
import app.taltavan.data.model.LoginCodeReceivedEvent
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

class FirebaseNotificationService : FirebaseMessagingService() {

    companion object {
        private const val TOKEN = "FCM_TOKEN"

        /** The stored push token, the gcmId that the backend pushes to; empty until one is known. */
        fun getToken(context: Context): String = SharedPref.getString(context, TOKEN) ?: ""

        fun fetchFCMToken(context: Context) {
            // The application context is captured so that the completion listener, which runs
            // later, holds no activity.
            val appContext = context.applicationContext
            FirebaseMessaging.getInstance().token.addOnCompleteListener {
                if (it.isSuccessful) SharedPref.setString(appContext, TOKEN, it.result) else Timber.e(it.exception)
            }
        }
    }

    override fun onNewToken(token: String) = SharedPref.setString(this, TOKEN, token)

    /** A fast-login code push carries requestId and gcmCode. */
    override fun onMessageReceived(message: RemoteMessage) {
        val requestId = message.data["requestId"] ?: return
        val gcmCode = message.data["gcmCode"] ?: return
        (application as App).rxBus.send(LoginCodeReceivedEvent(requestId, gcmCode))
    }
}
