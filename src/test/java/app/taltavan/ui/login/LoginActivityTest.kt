/*
 * Checks LoginActivity on its own, with no backend. It covers how stored settings choose the
 * visible login methods, how the country picker and the number's length limit behave, and which
 * screen each login button opens with which extras. open stores the given settings through Host
 * before it builds the activity, and each test then works on the binding and reads the started
 * intent back through opened. App.countryList is shared beyond one screen, so the @After step
 * empties it. click spaces clicks a second apart and waits after each one, since the screen's
 * repeat guard drops faster clicks.
 */
package app.taltavan.ui.login

import android.content.Context
import android.net.ConnectivityManager
import android.text.InputFilter
import android.view.View
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import app.taltavan.App
import app.taltavan.Host
import app.taltavan.R
import app.taltavan.data.model.CountryModel
import app.taltavan.ui.bottomsheet.CountrySelectionBottomSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    /**
     * One test may open several screens, and each one is built after the settings passed to it are
     * stored.
     */
    private fun open(vararg settings: Pair<String, String>): LoginActivity {
        Host.store(app, mapOf(*settings))
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * countryList lives on App, not on a screen, so countries left by one test would otherwise
     * show up in the next.
     */
    @After
    fun forgetCountries() = App.countryList.clear()

    /**
     * The number field is expected to carry exactly one filter, a LengthFilter; single() fails if
     * there is none or more than one.
     */
    private fun LoginActivity.maxLength() = (binding.customerId.filters.single() as InputFilter.LengthFilter).max

    private fun LoginActivity.type(number: String) {
        // Ticks the terms first, as the OTP buttons refuse to go on without it.
        binding.termsCheckbox.isChecked = true
        binding.customerId.setText(number)
    }

    /** Clicks [view] a second after the last click, so the repeat guard lets it through, and lets the 300 ms delay pass. */
    private fun click(view: View) {
        Host.idleUntil(1000)
        view.performClick()
        Host.idleUntil(400)
    }

    /**
     * Flattens the next started intent into its short class name under "screen" plus every extra,
     * so one assertEquals covers them all; reading it takes the intent off Robolectric's queue,
     * and !! fails when nothing was started or the intent has no extras.
     */
    private fun LoginActivity.opened(): Map<String, Any?> {
        val intent = shadowOf(this).nextStartedActivity
        return mapOf("screen" to intent.component!!.shortClassName) + intent.extras!!.keySet().associateWith { intent.extras!!.get(it) }
    }

    /**
     * Dial code +44; picking it is expected to set the number limit to 10.
     */
    private val gb = CountryModel("GB", "United Kingdom", "+44", null, 10, 7)

    @Test
    fun showsTheLoginMethodsThatTheSettingsEnable() {
        // Anything not switched on here is expected to stay hidden, including WhatsApp OTP,
        // Truecaller and agency creation.
        val a = open("OTP_LOGIN" to "true", "GOOGLE_LOGIN" to "true", "DEVICE_LOGIN" to "false")
        val b = a.binding
        assertEquals(View.VISIBLE, b.loginParent.visibility)
        assertEquals(View.VISIBLE, b.loginBtn.visibility)
        assertEquals(View.GONE, b.loginBtnWhatsapp.visibility)
        assertEquals(View.VISIBLE, b.googleLoginBtn.visibility)
        assertEquals(View.GONE, b.fastLoginBtn.visibility)
        assertEquals(View.GONE, b.trueCallerLoginBtn.visibility)
        assertEquals(View.GONE, b.createAgentBtn.visibility)
        assertEquals(View.VISIBLE, b.appNameTv.visibility) // the new-UI look of this build
        assertEquals(app.getColor(R.color.white), b.termsCheckbox.buttonTintList!!.defaultColor)
        assertEquals("Phone number", b.phoneHint.hint)
        // 17 is the limit with no country picked, the same ceiling that
        // lengthBoundsAreClampedAndFixedForIndia clamps to.
        assertEquals(17, a.maxLength())

        // With OTP and Google both off, the whole input block goes and fast login is the only way
        // in.
        val none = open("OTP_LOGIN" to "false", "GOOGLE_LOGIN" to "false", "DEVICE_LOGIN" to "true").binding
        assertEquals(View.GONE, none.inputParent.visibility)
        assertEquals(View.VISIBLE, none.fastLoginBtn.visibility)
        // SMS and WhatsApp OTP can be shown together, and neither one hides the other.
        val both = open("OTP_LOGIN" to "true", "WHATS_APP_OTP" to "true").binding
        assertEquals(View.VISIBLE, both.loginBtn.visibility)
        assertEquals(View.VISIBLE, both.loginBtnWhatsapp.visibility)
    }

    @Test
    fun backFinishesAndDestroyClearsTheCountries() {
        App.countryList.add(gb)
        // Built with no settings, since only back and destroy are under test; destroy is the step
        // that empties App.countryList.
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        controller.get().onBackPressedDispatcher.onBackPressed()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertTrue(App.countryList.isEmpty())
    }

    @Test
    fun defaultCountryComesFromTheStoredIpDetails() {
        Host.addCountry(app, "GB", "+44", 10, 7, "United Kingdom")
        // The IP details name the country in lower case as gb and the screen still finds GB, so
        // the match ignores case; the flag becomes a BitmapDrawable only after it loads, hence the
        // wait.
        val a = open("IP_DETAILS" to """{"countryCode":"gb"}""")
        assertTrue(Host.idleUntil { a.binding.countryCodeView.tvCode.text == "+44" })
        assertTrue(Host.idleUntil { a.binding.countryCodeView.ivFlag.drawable is android.graphics.drawable.BitmapDrawable })
        // Emptied here so that the second screen sees none of the first screen's countries.
        App.countryList.clear()

        val noMatch = open("IP_DETAILS" to """{"countryCode":"FR"}""")
        Host.idleUntil(100)
        // FR has no entry, so after a short wait the code is still the default +91.
        assertEquals("+91", noMatch.binding.countryCodeView.tvCode.text)
    }

    @Test
    fun pickingACountrySetsCodeAndLengthFilter() {
        // Two countries give the sheet two rows, and row 0 is GB, the first in the list.
        App.countryList.addAll(listOf(gb, CountryModel("US", "United States", "+1", null, 10, 10)))
        val a = open()
        // Tapping the country view opens CountrySelectionBottomSheet under that tag.
        click(a.binding.countryCodeView.root)
        val sheet = a.supportFragmentManager.findFragmentByTag("CountrySelectionBottomSheet") as CountrySelectionBottomSheet
        val list = sheet.dialog!!.findViewById<ListView>(R.id.countryList)
        assertEquals(2, list.adapter.count)
        list.performItemClick(list.getChildAt(0), 0, 0)
        // Gives the pick time to reach the screen and close the sheet, whose dialog is then gone
        // or hidden.
        Host.idleUntil(100)
        assertEquals("+44", a.binding.countryCodeView.tvCode.text)
        assertEquals(10, a.maxLength())
        assertTrue(sheet.dialog == null || !sheet.dialog!!.isShowing)
    }

    @Test
    fun lengthBoundsAreClampedAndFixedForIndia() {
        val a = open()
        // Each country is paired with the limit the field must end up with: 20 is cut to 17,
        // missing lengths fall back to 17, 12 is kept, and India is fixed at 10 whatever its
        // lengths say.
        val cases = listOf(
            CountryModel("DE", "Germany", "+49", null, 20, 4) to 17,
            CountryModel("DE", "Germany", "+49", null, null, null) to 17,
            CountryModel("DE", "Germany", "+49", null, 12, 14) to 12,
            CountryModel("IN", "India", "+91", null, 15, 5) to 10
        )
        for ((country, max) in cases) {
            // Called directly, as the sheet does on a pick, so no sheet or click is needed.
            a.onBottomSheetDismissed(country)
            // The country's own length is used as the failure message, to show which case broke.
            assertEquals(country.maxMobileNumberLength.toString(), max, a.maxLength())
        }
    }

    @Test
    fun smsOtpOpensPhoneVerification() {
        val a = open("OTP_LOGIN" to "true")
        // Ten digits with no country picked; the expected extras carry countryCode as 91, with no
        // plus sign.
        a.type("9876543210")
        click(a.binding.loginBtn)
        assertEquals(mapOf("screen" to ".ui.login.PhoneVerificationActivity", "mobile" to "9876543210",
            "loginAs" to "USER", "medium" to "SMS", "countryCode" to "91"), a.opened())
    }

    @Test
    fun whatsAppOtpOpensPhoneVerification() {
        val a = open("WHATS_APP_OTP" to "true")
        a.type("9876543210")
        click(a.binding.loginBtnWhatsapp)
        // Only the medium differs from the SMS case.
        assertEquals("WHATSAPP", a.opened()["medium"])
    }

    @Test
    fun otpLoginChecksTermsConnectionAndNumber() {
        val a = open("OTP_LOGIN" to "true")
        // The checks run in order: terms, then an empty number, then the connection. Each click
        // stops at the first check that fails and shows its own toast.
        click(a.binding.loginBtn)
        assertEquals("Please accept terms and conditions.", ShadowToast.getTextOfLatestToast())
        a.binding.termsCheckbox.isChecked = true
        click(a.binding.loginBtn)
        assertEquals(app.getString(R.string.toast_number_required), ShadowToast.getTextOfLatestToast())
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Clearing the active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        a.type("9876543210")
        click(a.binding.loginBtn)
        assertEquals(app.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast())
        // None of the three refused clicks started any screen.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun nonLiveFlowChecksTheNumberAndItsResultStartsFastLogin() {
        // With IS_LIVE true the country picker is hidden and the limit is fixed at 10.
        val a = open("IS_LIVE" to "true", "OTP_LOGIN" to "true")
        assertEquals(View.GONE, a.binding.countryCodeView.root.visibility)
        assertEquals(10, a.maxLength())
        // Dashes and # make the number invalid, so the click only toasts.
        a.type("98-76#")
        click(a.binding.loginBtn)
        assertEquals(app.getString(R.string.toast_invalid_number), ShadowToast.getTextOfLatestToast())
        a.type("9876543210")
        click(a.binding.loginBtn)
        // This flow starts the next screen for a result, unlike the plain start in the OTP tests.
        val started = shadowOf(a).nextStartedActivityForResult
        assertEquals("9876543210", started.intent.getStringExtra("mobile"))
        // RESULT_OK leaves the progress hidden; only the other result code below shows it and
        // starts a fast login.
        shadowOf(a).receiveResult(started.intent, android.app.Activity.RESULT_OK, null)
        assertEquals(View.GONE, a.binding.fastLoginProgress.visibility)
        shadowOf(a).receiveResult(started.intent, 22012024, null)
        assertEquals(View.VISIBLE, a.binding.fastLoginProgress.visibility)
        // Waits until the code request has ended, whatever its outcome, and the progress is hidden
        // again.
        assertTrue(Host.idleUntil { a.binding.fastLoginProgress.visibility == View.GONE }) // the code request ends
    }

    @Test
    fun streamerAndAgentChooseTheOtpMedium() {
        // Each role in turn: STREAMER with WhatsApp OTP off, AGENT with it on; the sheet must
        // offer WhatsApp only when the setting allows it.
        for ((button, whatsApp) in listOf("STREAMER" to false, "AGENT" to true)) {
            val a = open("WHATS_APP_OTP" to whatsApp.toString())
            // setText, not type, so the terms box stays unticked, and these buttons are still
            // expected to open the sheet.
            a.binding.customerId.setText("9876543210")
            click(if (button == "STREAMER") a.binding.streamerLoginBtn else a.binding.agentLoginBtn)
            val sheet = a.supportFragmentManager.findFragmentByTag("OtpConfirmationSheet") as DialogFragment
            val whatsappBtn = sheet.dialog!!.findViewById<View>(R.id.whatsappBtn)
            assertEquals(if (whatsApp) View.VISIBLE else View.GONE, whatsappBtn.visibility)
            (if (whatsApp) whatsappBtn else sheet.dialog!!.findViewById(R.id.smsBtn)).performClick()
            // The medium follows the sheet button that was pressed: WhatsApp when it is shown, SMS
            // otherwise.
            val opened = a.opened()
            assertEquals(button, opened["loginAs"])
            assertEquals(if (whatsApp) "WHATSAPP" else "SMS", opened["medium"])
        }
    }

    @Test
    fun createAgencyOpensRegistration() {
        val a = open()
        a.binding.customerId.setText("9876543210")
        // A plain performClick with no waits, as this button is expected to open
        // AgentRegistrationActivity at once without a terms tick.
        a.binding.createAgentBtn.performClick()
        // The number travels under "number" here, not under "mobile" as it does for the OTP
        // screens.
        assertEquals(mapOf("screen" to ".ui.login.AgentRegistrationActivity", "number" to "9876543210", "countryCode" to "91"), a.opened())
    }
}
