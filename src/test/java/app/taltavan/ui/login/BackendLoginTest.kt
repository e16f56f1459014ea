/*
 * Drives LoginActivity's fast and Google login against an in-process LoginBackend on loopback,
 * then checks what a finished login leaves behind: the started screen, the SharedPref entries, and
 * the Adjust and TikTok records. setUp runs before any activity opens, since it points BASE_URL at
 * the backend, switches device and Google login on, fixes the device id and gives the push service
 * its token. Each code the backend issues is collected in pushes, tagged with the token it was
 * sent to. The test then hands the code to the push service with Host.push, which completes the
 * login, and tearDown stops the server after each test.
 */
package app.taltavan.ui.login

import android.view.View
import app.taltavan.App
import app.taltavan.Host
import app.taltavan.R
import app.taltavan.common.utils.sharedpref.SharedPref
import app.taltavan.service.FirebaseNotificationService
import app.taltavan.ui.SplashActivity
import backend.LoginBackend
import com.adjust.sdk.Adjust
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.CommonStatusCodes
import com.tiktok.TikTokBusinessSdk
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Fast and Google login against the backend stand-in, with the test playing the push service and the sign-in app. */
@RunWith(RobolectricTestRunner::class)
class BackendLoginTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    private val backend = LoginBackend()
    /**
     * The backend calls pushService from its HTTP handler thread while the test thread reads this
     * list, so every access to it is synchronized on the list.
     */
    private val pushes = ArrayList<Map<String, String>>()
    private lateinit var push: FirebaseNotificationService

    @Before
    fun setUp() {
        // Replaces the default, which holds pushes for GET /push, so each push is seen at once;
        // data + ("to" to gcmId) builds a new map such as {requestId, gcmCode, to=token-1}.
        backend.pushService = { gcmId, data -> synchronized(pushes) { pushes.add(data + ("to" to gcmId)) } }
        backend.start()
        // Both Adjust ids are stored up front so that fastLoginByPushCode can see the login clear
        // them to empty strings.
        Host.store(app, mapOf("BASE_URL" to backend.url, "DEVICE_LOGIN" to "true", "GOOGLE_LOGIN" to "true",
            "ADJUST_ADID" to "adid-1", "ADJUST_ADVERTISEMENT_ID" to "ad-1"))
        Host.setDeviceId(app, "device-1")
        push = Host.pushService()
        // Stores token-1 as the push token, the value that POST /login/code must carry as gcmId,
        // or the backend refuses with 400.
        push.onNewToken("token-1")
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Every screen here starts with the terms box ticked, the state that LoginActivityTest shows
     * the OTP button needs before it goes any further.
     */
    private fun open(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        .apply { binding.termsCheckbox.isChecked = true }

    private fun fastLogin(a: LoginActivity) {
        a.binding.fastLoginBtn.performClick()
        // requestId is filled from the answer to POST /login/code, and the backend pushes before
        // it answers, so once this wait succeeds the code push has already been made.
        assertTrue(Host.idleUntil { a.requestId.isNotEmpty() })
    }

    private fun assertLoggedIn(a: LoginActivity, detailsAvailable: Boolean) {
        // A finished login closes this screen and starts SplashActivity; the stored ACCOUNT_ID
        // must then appear in LOGIN_RESPONSE as "id":<n>, for example "id":1 for the backend's
        // first account.
        assertTrue(Host.idleUntil { a.isFinishing })
        assertEquals(SplashActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val accountId = SharedPref.getString(app, "ACCOUNT_ID")!!
        assertEquals("USER", SharedPref.getString(app, "USER_ROLE"))
        assertTrue(SharedPref.getString(app, "AUTH_TOKEN")!!.isNotEmpty())
        assertTrue(SharedPref.getString(app, "LOGIN_RESPONSE")!!.contains("\"id\":$accountId"))
        // The backend answers isEmpty true for accounts created without a name: fast login creates
        // them nameless and Google login gives them the token's name, so only Google logins expect
        // details to be available.
        assertEquals(detailsAvailable, SharedPref.getBoolean(app, "USER_DETAILS_AVAILABLE"))
        assertEquals(accountId, TikTokBusinessSdk.externalId)
    }

    @Test
    fun fastLoginByPushCode() {
        val a = open()
        fastLogin(a)
        // single() fails the test if the click made no code request or made several.
        val code = synchronized(pushes) { pushes.single() }
        assertEquals("token-1", code["to"]) // the token that onNewToken stored is the gcmId sent
        // Delivers the backend's own requestId and code to the push service, as the push would
        // arrive from Firebase.
        Host.push(push, code)
        assertLoggedIn(a, detailsAvailable = false)
        // The backend marks the first login of an identity as newUser, and the last Adjust event
        // is then expected to be new_user.
        assertEquals("new_user", Adjust.trackedEvents.last().eventToken)
        assertEquals("", SharedPref.getString(app, "ADJUST_ADID"))
        assertEquals("", SharedPref.getString(app, "ADJUST_ADVERTISEMENT_ID"))
    }

    @Test
    fun fastLoginWhenThePushArrivesBeforeTheRequestId() {
        // Pushes straight into the app from inside POST /login/code, so the code arrives before
        // the HTTP answer that carries requestId; the login must still complete in that order.
        backend.pushService = { _, data -> Host.push(push, data) }
        val a = open()
        a.binding.fastLoginBtn.performClick()
        assertLoggedIn(a, detailsAvailable = false)
    }

    @Test
    fun wrongCodeShowsTheServersReason() {
        val a = open()
        fastLogin(a)
        // A code that does not match makes POST /v1/login/device refuse with 400 and the reason
        // Invalid login code, which the screen shows after "Error: ". The stored code is kept on a
        // mismatch.
        Host.push(push, mapOf("requestId" to a.requestId, "gcmCode" to "wrong"))
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == "Error: Invalid login code" })
        assertFalse(a.isFinishing)
        assertEquals(View.GONE, a.binding.fastLoginProgress.visibility)
        // Lets a full second pass before the retry, the same gap that LoginActivityTest's click
        // helper leaves for the repeat guard.
        Host.idleUntil(1000)
        a.binding.fastLoginBtn.performClick() // trying again asks for a new code
        // A second code request means a second push, so the list reaches 2, and the button turning
        // clickable again shows that the request has ended.
        assertTrue(Host.idleUntil { synchronized(pushes) { pushes.size == 2 } && a.binding.fastLoginBtn.isClickable })
    }

    @Test
    fun googleLogin() {
        val a = open()
        a.binding.googleLoginBtn.performClick()
        // Answers the sign-in request that the click started, as the sign-in app would, with
        // account g-1 named Asha.
        Host.answerGoogleSignIn(a, "g-1", "Asha")
        assertLoggedIn(a, detailsAvailable = true)
    }

    @Test
    fun cancelledGoogleSignInIsSilentAndOtherFailuresToast() {
        val a = open()
        a.binding.googleLoginBtn.performClick()
        // A cancelled sign-in must leave no toast and keep the button enabled, while
        // INTERNAL_ERROR is shown by its status name.
        Host.answerGoogleSignIn(a, "", "", status = GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
        assertNull(ShadowToast.getLatestToast())
        assertTrue(a.binding.googleLoginBtn.isEnabled)
        a.binding.googleLoginBtn.performClick()
        Host.answerGoogleSignIn(a, "", "", status = CommonStatusCodes.INTERNAL_ERROR)
        assertEquals("INTERNAL_ERROR", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bannedAccountSignsOut() {
        // Account ids count up from 1 as accounts are created (accounts.size + 1), so the first
        // Google login in a fresh backend gets id 1 and is refused with 403.
        backend.ban(1)
        // An old token is stored so that the test can see the refusal remove it.
        SharedPref.setString(app, "AUTH_TOKEN", "old")
        val a = open()
        a.binding.googleLoginBtn.performClick()
        Host.answerGoogleSignIn(a, "g-1", "Asha")
        assertTrue(Host.idleUntil { a.isFinishing })
        // A blocked account is sent back to LoginActivity, not on to SplashActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertNull(SharedPref.getString(app, "AUTH_TOKEN"))
    }

    @Test
    fun unreachableBackendShowsNoNetwork() {
        // Stopping the server before any request makes the call fail to connect instead of getting
        // an HTTP answer.
        backend.stop()
        val a = open()
        a.binding.fastLoginBtn.performClick()
        assertTrue(Host.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.not_connected) })
        // The latest dialog is the wait dialog that the click opened, and it must be closed again
        // after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the wait dialog is gone
    }
}
