/*
 * Supplies the device-side fakes that Start calls between steps. Everything it writes goes through
 * the stores the app itself reads: SharedPref, the secure settings and Room's database file. The
 * app code therefore runs unchanged, and the push and sign-in helpers enter through the same
 * points Android would use, onMessageReceived and the activity result.
 */
package app.taltavan

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.provider.Settings
import app.taltavan.common.utils.sharedpref.SharedPref
import app.taltavan.service.FirebaseNotificationService
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Status
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Base64

/**
 * The device's side under Robolectric, for the start and the tests: what the rest of the app would have stored,
 * the push service, and the Play Services app that answers a Google sign-in.
 */
object Host {
    /** A one-pixel PNG as a data URL, which Glide loads without a network. */
    private const val FLAG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="

    /** Runs the main looper, letting [ms] of device time pass, until [done] or 10 s. */
    fun idleUntil(ms: Long = 0, done: () -> Boolean = { true }): Boolean {
        // A wall-clock deadline, independent of the paused device clock that idleFor advances.
        val end = System.currentTimeMillis() + 10_000
        do {
            // idleFor moves Robolectric's paused main-looper clock forward by ms and runs every
            // task due by then; with ms 0 it runs only what is already due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))
            if (done()) return true
            // Gives work on other threads, such as network replies, time to post to the main
            // looper before the next pass.
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        // false tells the caller that done never held within the ten wall-clock seconds.
        return false
    }

    /** Settings as the app stores them: "true"/"false" as booleans, anything else as a string. */
    fun store(context: Context, settings: Map<String, String>) {
        for ((key, value) in settings) {
            // Only the exact lowercase words count as booleans: "true" is stored with setBoolean,
            // but "TRUE" or "1" stays a string.
            if (value == "true" || value == "false") SharedPref.setBoolean(context, key, value.toBoolean())
            else SharedPref.setString(context, key, value)
        }
    }

    /** The device's ANDROID_ID, which a real device always has. */
    fun setDeviceId(context: Context, id: String) = Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)

    /** A country row, as the app's country download would have stored it. */
    fun addCountry(app: App, code2Digit: String, dialingCode: String, max: Int?, min: Int?, name: String) {
        // Column names match CountryModel's property names, which Room uses as column names by
        // default.
        val row = ContentValues().apply {
            put("code2Digit", code2Digit); put("name", name); put("dialingCode", dialingCode)
            // A null Integer is stored as SQL NULL, which Room reads back as a missing length
            // bound.
            put("maxMobileNumberLength", max); put("minMobileNumberLength", min)
            put("flagUrl", FLAG)
        }
        // Inserting through Room's open helper bypasses the DAO. CONFLICT_REPLACE lets a second
        // row with the same code2Digit, the primary key, replace the first.
        app.localDB.openHelper.writableDatabase.insert("country", SQLiteDatabase.CONFLICT_REPLACE, row)
    }

    /**
     * Each call creates and starts a fresh service. onMessageReceived reaches App only through
     * application, so any instance delivers to the same bus.
     */
    fun pushService(): FirebaseNotificationService = Robolectric.setupService(FirebaseNotificationService::class.java)

    /**
     * Builds a data-only message, so the map arrives as message.data, where onMessageReceived
     * looks up requestId and gcmCode.
     */
    fun push(service: FirebaseNotificationService, data: Map<String, String>) =
        service.onMessageReceived(RemoteMessage.Builder("backend@fcm.googleapis.com").setData(data).build())

    /**
     * Answers the sign-in intent that [activity] started as the Play Services app does: with an account holding an
     * ID token for [subject], kept where GoogleSignIn.getLastSignedInAccount finds it; or, with [status], the failure.
     */
    fun answerGoogleSignIn(activity: Activity, subject: String, name: String, status: Int? = null) {
        // With no pending request for a result there is nothing to answer; taking it here also
        // keeps the same request from being answered twice.
        val started = shadowOf(activity).nextStartedActivityForResult ?: return
        val result = Intent()
        if (status != null) {
            // The failure branch sends only a status, with no account.
            result.putExtra("googleSignInStatus", Status(status))
        } else {
            val claims = """{"sub":"$subject","name":"$name","email":"$subject@example.com"}"""
            // The middle part carries the claims in unpadded URL-safe Base64, the encoding JWT
            // payloads use; the outer parts are fixed.
            val idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray()) + ".sig"
            val account = GoogleSignInAccount.zaa(subject, idToken, "$subject@example.com", name, name, "",
                null, Long.MAX_VALUE / 1000, subject, emptySet())
            // Stored as the sign-in activity inside the app does: in Storage and in the sign-in manager's cache.
            zbn.zbc(activity).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account)
            result.putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        }
        // Both branches deliver RESULT_OK to the activity; success or failure is told only by the
        // status extra.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
    }
}
