/*
 * Runs the sign-in screen. It uses substrings of two build strings and flags stored in SharedPref
 * to decide which login routes to show, and it collects a phone number with per-country length
 * limits. It signs the user in by phone OTP or WhatsApp (handing the number to
 * PhoneVerificationActivity), by Google ID token, by Truecaller profile, or by a device login. The
 * device login pairs a requestId returned by sendGcmCode with a LoginCodeReceivedEvent posted on
 * rxBus, in whichever order the two arrive. Each successful server reply with a body goes through
 * loginResponse, which stores the session in SharedPref and starts the splash or onboarding screen
 * in a cleared task. onCreate reads isNotLive first and calls fetchLoginMethods before loginFlow
 * and manageLoginFlow, because later calls overwrite visibilities set by earlier ones.
 */
package app.taltavan.ui.login

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import app.taltavan.App
import app.taltavan.R
import app.taltavan.common.utils.Constants.SMS_TYPE
import app.taltavan.common.utils.Helper
import app.taltavan.common.utils.OnDelayClickListener
import app.taltavan.common.utils.RxBus
import app.taltavan.common.utils.dialog.LoginProgressDialog
import app.taltavan.common.utils.extensions.isConnected
import app.taltavan.common.utils.extensions.toast
import app.taltavan.common.utils.helper_functions.AnalyticsHelper
import app.taltavan.common.utils.helper_functions.TiktokAnalyticsHelper
import app.taltavan.common.utils.sharedpref.SharedPref
import app.taltavan.data.model.CountryModel
import app.taltavan.data.model.ErrorHandler
import app.taltavan.data.model.IPModel
import app.taltavan.data.model.LoginCodeReceivedEvent
import app.taltavan.data.model.LoginDeviceIdModel
import app.taltavan.data.model.LoginModel
import app.taltavan.data.model.LoginResponse
import app.taltavan.data.model.OtpModelV1
import app.taltavan.data.model.RefererRequest
import app.taltavan.databinding.ActivityLoginBinding
import app.taltavan.db.LocalDB
import app.taltavan.service.ApiService
import app.taltavan.service.FirebaseNotificationService
import app.taltavan.service.RetrofitInstance
import app.taltavan.ui.SplashActivity
import app.taltavan.ui.bottomsheet.CountrySelectionBottomSheet
import app.taltavan.ui.bottomsheet.OtpConfirmationSheet
import app.taltavan.ui.home.HomeActivity
import app.taltavan.ui.home.StreamerHomeActivity
import app.taltavan.ui.onboarding.OnboardActivity
import app.taltavan.ui.user.UserRegistrationActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.GetPhoneNumberHintIntentRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TruecallerSDK
import com.truecaller.android.sdk.TruecallerSdkScope

import dagger.hilt.android.AndroidEntryPoint

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Locale
import java.util.Objects

import javax.inject.Inject

import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity<ActivityLoginBinding>(), CountrySelectionBottomSheet.BottomSheetDialogListener {

    /**
     * Holds process-wide flags, computed once when the companion is first initialized, purely from
     * substring tests on PACKAGE_NAME and FLAVOR_NAME. Other methods in this class read the flags
     * to choose layout and login routes.
     */
    companion object {
        // Build identifiers the app variants are matched against
        private const val PACKAGE_NAME = "app.dreamgirl"
        /**
         * Traced with "goodfriend": resolveNonLiveUiType returns "ONE" from its first group,
         * isNewUIApp becomes true, and loginBgImageUsed, isKandyApps, isFixyApps, isOdioApps and
         * isVliveApps stay false.
         */
        private const val FLAVOR_NAME = "goodfriend"

        @JvmStatic
        var showLiveDiscoverTab = false

        @JvmStatic
        var isVitok = false

        @JvmStatic
        var isKandy = false

        @JvmStatic
        var isOdio = false

        @JvmStatic
        var isVlive = false

        @JvmStatic
        var isFixy = false

        @JvmStatic
        var isTaltavan = false

        @JvmStatic
        var isNewUIApp = false

        @JvmStatic
        var loginBgImageUsed = false

        @JvmStatic
        var isKandyApps = false

        @JvmStatic
        var isFixyApps = false

        @JvmStatic
        var isOdioApps = false

        @JvmStatic
        var isVliveApps = false

        /**
         * Stored as the enum constant's name, not the constant, so a reader compares against
         * strings such as "ONE". It is evaluated once at companion initialization, and it only
         * depends on the const FLAVOR_NAME.
         */
        @JvmStatic
        var nonLiveUiType: String = resolveNonLiveUiType()

        enum class NonLiveUiType {ONE, TWO, THREE, FOUR, DEFAULT}

        /**
         * Checks four groups of substrings in order and returns the first group that matches, so
         * overlaps are decided by position. For example, "onlinefriend" also contains "efriend"
         * from group FOUR, but it resolves to "ONE" because group ONE is tested first. A flavor
         * that matches no group gets "DEFAULT".
         */
        private fun resolveNonLiveUiType(): String {
            return if (FLAVOR_NAME.contains("friendclub")
                || FLAVOR_NAME.contains("onlinefriend")
                || FLAVOR_NAME.contains("onlinebaat")
                || FLAVOR_NAME.contains("goodfriend")
                || FLAVOR_NAME.contains("talkmate")
                || FLAVOR_NAME.contains("zoomi")
                || FLAVOR_NAME.contains("kamet")
                || FLAVOR_NAME.contains("zala")
                || FLAVOR_NAME.contains("kipo")
            ) {
                NonLiveUiType.ONE.name
            } else {
                if (FLAVOR_NAME.contains("myfriend")
                    || FLAVOR_NAME.contains("friendconnect")
                    || FLAVOR_NAME.contains("miso")
                    || FLAVOR_NAME.contains("kullu")
                    || FLAVOR_NAME.contains("liva")
                    || FLAVOR_NAME.contains("divo")
                    || FLAVOR_NAME.contains("biko")
                    || FLAVOR_NAME.contains("vugo")
                    || FLAVOR_NAME.contains("cimu")
                ) {
                    NonLiveUiType.TWO.name
                } else {
                    if (FLAVOR_NAME.contains("chaty")
                        || FLAVOR_NAME.contains("mybuddy")
                        || FLAVOR_NAME.contains("realtalk")
                        || FLAVOR_NAME.contains("talkclub")
                        || FLAVOR_NAME.contains("dolu")
                        || FLAVOR_NAME.contains("jive")
                        || FLAVOR_NAME.contains("limi")
                        || FLAVOR_NAME.contains("gupshup")
                        || FLAVOR_NAME.contains("savi")
                        || FLAVOR_NAME.contains("puki")
                        || FLAVOR_NAME.contains("funa")
                    ) {
                        NonLiveUiType.THREE.name
                    } else {
                        if ( FLAVOR_NAME.contains("kimo")
                            || FLAVOR_NAME.contains("dudu")
                            || FLAVOR_NAME.contains("vaya")
                            || FLAVOR_NAME.contains("welo")
                            || FLAVOR_NAME.contains("baatchit")
                            || FLAVOR_NAME.contains("rilo")
                            || FLAVOR_NAME.contains("efriend")
                            || FLAVOR_NAME.contains("vino")
                            || FLAVOR_NAME.contains("jopa")
                        ) {
                            NonLiveUiType.FOUR.name
                        } else {
                            NonLiveUiType.DEFAULT.name
                        }
                    }
                }
            }
        }


        /**
         * Runs after the property initializers written above it, so its assignments replace the
         * false defaults. Because these are contains() tests, one string can set several flags.
         * For example, any package containing "kandy" sets both isKandy and isVitok, so isKandy,
         * isOdio, isVlive and isFixy each imply isVitok.
         */
        init {
            // isVitok switches the screen to the streamer/agent layout. It hides the country
            // picker unless international streamers are enabled, limits input to 10 digits, and
            // skips the user login routes in fetchLoginMethods.
            isVitok = PACKAGE_NAME.contains("vitok")
                    || PACKAGE_NAME.contains("kandy")
                    || PACKAGE_NAME.contains("fixy")
                    || PACKAGE_NAME.contains("in.odio")
                    || PACKAGE_NAME.contains("in.vlive")

            isKandy = PACKAGE_NAME.contains("kandy")
            isOdio = PACKAGE_NAME.contains("in.odio")
            isVlive = PACKAGE_NAME.contains("in.vlive")
            isFixy = PACKAGE_NAME.contains("fixy")
            isTaltavan = PACKAGE_NAME.contains("taltavan")

            // Drives showNewAppUI and, together with loginBgImageUsed, turns the terms checkbox
            // tint white in manageCheckBoxColorTnC.
            isNewUIApp = FLAVOR_NAME.contains("myfriend")
                    || FLAVOR_NAME.contains("onlinefriend")
                    || FLAVOR_NAME.contains("efriend")
                    || FLAVOR_NAME.contains("goodfriend")
                    || FLAVOR_NAME.contains("talkmate")
                    || FLAVOR_NAME.contains("onlinebaat")
                    || FLAVOR_NAME.contains("friendconnect")
                    || FLAVOR_NAME.contains("jive")
                    || FLAVOR_NAME.contains("baatchit")
                    || FLAVOR_NAME.contains("chaty")
                    || FLAVOR_NAME.contains("mybuddy")
                    || FLAVOR_NAME.contains("talkclub")
                    || FLAVOR_NAME.contains("dolu")
                    || FLAVOR_NAME.contains("kimo")
                    || FLAVOR_NAME.contains("dudu")

            loginBgImageUsed = FLAVOR_NAME.contains("friendclub")
                    || FLAVOR_NAME.contains("limi")

            // The four groups below depend only on FLAVOR_NAME and are independent of the
            // package-based flags above, so a flavor can set one of them while isVitok stays
            // false.
            isKandyApps = FLAVOR_NAME.contains("vaya")
                    || FLAVOR_NAME.contains("welo")
                    || FLAVOR_NAME.contains("divo")
                    || FLAVOR_NAME.contains("kamet")
                    || FLAVOR_NAME.contains("toku")
                    || FLAVOR_NAME.contains("biko")
                    || FLAVOR_NAME.contains("puki")

            isFixyApps = FLAVOR_NAME.contains("miso")
                    || FLAVOR_NAME.contains("kullu")
                    || FLAVOR_NAME.contains("zoomi")
                    || FLAVOR_NAME.contains("liva")
                    || FLAVOR_NAME.contains("realtalk")
                    || FLAVOR_NAME.contains("gupshup")
                    || FLAVOR_NAME.contains("lovo")

            isOdioApps = FLAVOR_NAME.contains("kipo")
                    || FLAVOR_NAME.contains("cimu")
                    || FLAVOR_NAME.contains("funa")
                    || FLAVOR_NAME.contains("jopa")
                    || FLAVOR_NAME.contains("huna")

            isVliveApps = FLAVOR_NAME.contains("zala")
                    || FLAVOR_NAME.contains("vugo")
                    || FLAVOR_NAME.contains("savi")
                    || FLAVOR_NAME.contains("vino")
        }
    }

    /**
     * Hilt fills these injected fields during super.onCreate, so nothing may use localDB,
     * apiService or rxBus before that call.
     */
    @Inject
    lateinit var localDB: LocalDB

    @Inject
    lateinit var apiService: ApiService

    /**
     * A new dialog is created on each sendGcmCode call. It is dismissed when a matching code is
     * handled, on a network failure of the code request, and in onDestroy.
     */
    internal var loginProgressDialog: LoginProgressDialog? = null
    /**
     * These login-route flags are filled by fetchLoginMethods from SharedPref and decide both
     * button visibility and what the click handlers do. For example, loginBtn only opens
     * verification when isOTPLogin is true.
     */
    private var isOTPLogin = false
    private var isGoogleLogin = false
    private var isDeviceLogin = false
    private var isWhatsAppLogin = false
    private var firebaseOtp = false
    private var isTrueCallerLogin = false
    private var internationalStreamerEnabled = false
    /**
     * Subscription to rxBus made by loginCodeObservers; it is disposed before it is replaced and
     * again in onDestroy.
     */
    private var disposable: Disposable? = null
    /**
     * Built in loginInfo. It is used to start the Google sign-in intent and is signed out by
     * signOutGsc after each server reply.
     */
    var gsc: GoogleSignInClient? = null
    /**
     * Server id of the pending device-login request. An empty value means no reply has arrived
     * yet; in that case loginCodeObservers parks incoming codes on requestIdLiveData instead of
     * matching them at once.
     */
    var requestId: String = ""
    /**
     * Code taken from the last matching LoginCodeReceivedEvent. It is cleared whenever the code
     * request or the device login is refused or fails, so the next attempt starts from
     * sendGcmCode.
     */
    var gcmCode: String = ""
    /**
     * Read from the "IS_LIVE" key at the start of onCreate; almost every setup method branches on
     * it.
     */
    var isNotLive = false

    /**
     * Hand-off between sendGcmCode and loginCodeObservers: when a reply arrives, sendGcmCode
     * publishes the new requestId here for codes that came in earlier.
     */
    private val requestIdLiveData = MutableLiveData<String>()

    /**
     * Defaults to India. setCountryCodeFromIP and onBottomSheetDismissed replace these four values
     * together, and setPhoneNumberLength keeps max within 4..17 and min within 4..max.
     */
    private var selectedCountryCode = "+91"
    private var maxMobileNumberLength = 17
    private var minMobileNumberLength = 4
    private var selectedCountryCode2Digit = "IN"
    /**
     * A default hint request with no options, reused by every requestPhoneNumberHint call.
     */
    val request = GetPhoneNumberHintIntentRequest.builder().build()
    /**
     * Created on first use, which is the first validation or parse of a hinted number.
     */
    private val phoneNumberUtil: PhoneNumberUtil by lazy {
        PhoneNumberUtil.getInstance()
    }

    /**
     * Registered as a field initializer, because activity result launchers must be registered
     * before the activity is started.
     */
    private val phoneNumberHintIntentResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) {
        // A cancelled picker, or one that returns no data, is ignored.
        if (it.resultCode == android.app.Activity.RESULT_OK && it.data != null) {
            try {
                val phoneNumber = Identity.getSignInClient(this).getPhoneNumberFromIntent(it.data)
                // When min and max are equal (India is forced to 10 and 10), it keeps only the
                // trailing digits. For example, a hint of "+910000012345" becomes "0000012345".
                if (maxMobileNumberLength == minMobileNumberLength) {
                    val filteredPhoneNumber = phoneNumber.takeLast(minMobileNumberLength)
                    Timber.d("PHONE_NUMBER: filteredPhoneNumber: $filteredPhoneNumber")
                    binding.customerId.setText(filteredPhoneNumber)
                } else if(validatePhoneNumber(phoneNumber, selectedCountryCode2Digit)) {
                    val phoneNumberString =
                        phoneNumberUtil.parse(phoneNumber, selectedCountryCode2Digit).nationalNumber.toString()
                    binding.customerId.setText(phoneNumberString)
                } else this.toast("Autofill not working, Please enter your number manually.")
            } catch(e: Exception) {
                Timber.d("Phone Number Hint failed to launch:: ${e.message}")
            }
        }
    }

    /**
     * Receives the result of gsc's sign-in intent. On success it sends the Google ID token to the
     * server through initiateLoginWithGoogleFlow.
     */
    private var gsoLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            // getResult throws ApiException when sign-in failed. Its value is not used; the
            // account is read again from getLastSignedInAccount.
            task.getResult(ApiException::class.java)
            val account: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(this)
            val refererRequest = RefererRequest.getAttributionModelFromJson(this)
            if (account != null) {
                Timber.e("account idToken received: " + (account.idToken != null))
                Timber.e("account " + account.email)
                Timber.e("account " + account.id)
                val loginModel = LoginModel()
                val gcmId = FirebaseNotificationService.getToken(this)
                // A missing ID token is sent as an empty payload rather than stopping the request.
                loginModel.payload = account.idToken ?: ""
                loginModel.gcmId = gcmId
                loginModel.refererRequest = refererRequest
                initiateLoginWithGoogleFlow(loginModel)
            }
        } catch (e: ApiException) {
            // Undoes the disabled button and spinner set by the Google button's click handler.
            binding.googleLoginBtn.isEnabled = true
            binding.googleLoginProgress.visibility = View.GONE
            Timber.e(e)
            // A cancelled sign-in is not shown to the user
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED)
                return@registerForActivityResult
            // getStatusCodeString turns the numeric status into a readable constant name for the
            // toast.
            Toast.makeText(applicationContext, CommonStatusCodes.getStatusCodeString(e.statusCode), Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            binding.googleLoginBtn.isEnabled = true
            binding.googleLoginProgress.visibility = View.GONE
        }
    }

    @Inject
    lateinit var rxBus: RxBus

    override fun inflateLayout(layoutInflater: LayoutInflater): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater)
    }

    /**
     * Only used when goToLoginScreenForUser gets usingLauncher = false, which is the
     * startNonLiveFlow path. A result code of 22012024 starts the device login; any other result
     * is ignored.
     */
    private var loginOtpLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == 22012024) initiateFastLogin()
    }

    /**
     * The order matters. isNotLive must be read first, because onClicks, fetchLoginMethods,
     * loginFlow and manageLoginFlow branch on it. onClicks runs before fetchLoginMethods so that
     * fetchLoginMethods can show the country picker again for isVitok with international
     * streamers.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNotLive = SharedPref.getBoolean(this, "IS_LIVE")
        handleAgencyCreationButton()
        // Runs asynchronously in lifecycleScope, so the country defaults can change after the
        // calls below have run.
        setCountryCodeFromIP()
        onClicks()
        manageCheckBoxColorTnC()
        fetchLoginMethods()
        // The token is requested before any login request; each request later reads it through
        // FirebaseNotificationService.getToken.
        FirebaseNotificationService.fetchFCMToken(this)
        showNewAppUI()
        loginInfo()
        loginFlow()
        // Runs after fetchLoginMethods and loginFlow and overrides their results. For isNotLive it
        // shows userLoginButtons again; for isVitok it hides loginParent, which loginFlow does not
        // show for isVitok anyway.
        manageLoginFlow()
        loginCodeObservers()
    }

    /**
     * The agent-creation button needs both the stored "ALLOW_AGENCY_CREATION" flag and isVitok; if
     * either is false it is gone.
     */
    private fun handleAgencyCreationButton() {
        val allowAgencyCreation = SharedPref.getBoolean(this@LoginActivity, "ALLOW_AGENCY_CREATION", false)
        binding.createAgentBtn.visibility = if (allowAgencyCreation && isVitok) VISIBLE else GONE
    }

    /**
     * Asks Play services for a phone number hint picker. The picked number comes back through
     * phoneNumberHintIntentResultLauncher, and failures are only logged.
     */
    private fun requestPhoneNumberHint() {
        val phoneNumberHintIntent = Identity.getSignInClient(this).getPhoneNumberHintIntent(request)
        phoneNumberHintIntent.addOnSuccessListener {
            try {
                phoneNumberHintIntentResultLauncher.launch(IntentSenderRequest.Builder(it).build())
            } catch(e: Exception) {
                Timber.d("Launching the PendingIntent failed")
            }
        }.addOnFailureListener {
            Timber.d("Phone Number Hint failed : ${it.message}")
        }
    }

    /**
     * Returns false for unparsable input instead of throwing. The region is upper-cased first, so
     * "in" and "IN" behave the same.
     */
    private fun validatePhoneNumber(phoneNumberString: String, countryCode2Digit: String): Boolean {
        var isValid = false
        try {
            val number = phoneNumberUtil.parse(phoneNumberString, countryCode2Digit.uppercase(Locale.ROOT))
            isValid = phoneNumberUtil.isValidNumber(number)
        } catch (e: Exception) {
            Timber.e(e, "NumberParseException occurred while validating phone number: $phoneNumberString")
        }
        return isValid
    }

    /**
     * Picks the starting country from the cached IP details. If nothing matches, the India
     * defaults stay.
     */
    private fun setCountryCodeFromIP() {
        lifecycleScope.launch {
            try {
                // App.countryList is shared through App and cleared in onDestroy. It is refilled
                // from the local database only when it is empty and the database has rows.
                if (App.countryList.isEmpty()) {
                    val countryList = localDB.countryDao().allCountry()
                    if (countryList.isNotEmpty()) {
                        App.countryList.clear()
                        App.countryList.addAll(countryList)
                    }
                }
                val ipDetailsJson = SharedPref.getString(this@LoginActivity, "IP_DETAILS")
                // Gson returns null for a missing JSON string, so myCountryCode can be null. The
                // case-insensitive equals below then matches no country.
                val myCountryCode = Gson().fromJson(ipDetailsJson, IPModel::class.java)?.countryCode
                val country = App.countryList.firstOrNull { it.code2Digit.equals(myCountryCode, true) }
                if (country != null) {
                    // selectedCountryCode2Digit is set before setPhoneNumberLength, because that
                    // method reads it to apply the India rule. The length filter is set after,
                    // because it reads the new maximum.
                    with(binding.countryCodeView) {
                        tvCode.text = country.dialingCode
                        selectedCountryCode = country.dialingCode
                        selectedCountryCode2Digit = country.code2Digit
                        setPhoneNumberLength(country.maxMobileNumberLength, country.minMobileNumberLength)
                        setPhoneNumberLengthFilter()
                        // Both listener methods return false, which lets Glide go on with its
                        // normal handling and set or clear ivFlag itself.
                        Glide.with(this@LoginActivity).load(country.flagUrl).listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        }).into(ivFlag)
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * The country picker is hidden in the non-live and isVitok layouts; fetchLoginMethods may
     * later show it again for international streamers.
     */
    private fun onClicks() {
        binding.countryCodeView.root.visibility = if (isNotLive || isVitok) GONE else VISIBLE
        binding.countryCodeView.root.setOnClickListener {
            openCountrySelectionBottomSheet()
        }
    }

    private fun openCountrySelectionBottomSheet() {
        try {
            val bottomSheetFragment = CountrySelectionBottomSheet.newInstance()
            // The sheet reports the chosen country back through onBottomSheetDismissed.
            bottomSheetFragment.setListener(this)
            bottomSheetFragment.show(supportFragmentManager, "CountrySelectionBottomSheet")
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Applies the country chosen in the sheet the same way setCountryCodeFromIP applies the IP
     * country. The filter call comes last because it reads the maximum that setPhoneNumberLength
     * has just updated.
     */
    override fun onBottomSheetDismissed(countryListModel: CountryModel) {
        with(binding.countryCodeView) {
            tvCode.text = countryListModel.dialingCode
            selectedCountryCode = countryListModel.dialingCode
            selectedCountryCode2Digit = countryListModel.code2Digit
            setPhoneNumberLength(countryListModel.maxMobileNumberLength, countryListModel.minMobileNumberLength)
            Glide.with(this@LoginActivity).load(countryListModel.flagUrl).into(ivFlag)
        }
        setPhoneNumberLengthFilter()
    }

    /**
     * Replaces all input filters on customerId with one length cap. The cap is 10 for isVitok
     * without international streamers, or for a non-isVitok app with isNotLive; otherwise it is
     * the country maximum, for example 17 when the country gave no usable value.
     */
    private fun setPhoneNumberLengthFilter() {
        val maxLength = when {
            (isVitok && !internationalStreamerEnabled) || (!isVitok && isNotLive) -> 10
            else -> maxMobileNumberLength
        }
        binding.customerId.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /**
     * India is always forced to exactly 10 digits. Other countries accept max in 4..17, otherwise
     * 17, and then min in 4..max, otherwise 4; min is checked against the max just computed. For
     * example, max 12 with min 20 gives 12 and 4, and a null max with min 8 gives 17 and 8.
     */
    private fun setPhoneNumberLength(maxPhoneLength: Int?, minPhoneLength: Int?) {
        if (selectedCountryCode2Digit == "IN") {
            maxMobileNumberLength = 10
            minMobileNumberLength = 10
        } else {
            maxMobileNumberLength = if((maxPhoneLength != null) && (maxPhoneLength in 4..17)) maxPhoneLength else 17
            minMobileNumberLength =
                if((minPhoneLength != null) && (minPhoneLength in 4..maxMobileNumberLength)) minPhoneLength else 4
        }
        Timber.d("MOBILE_NUMBER_LENGTH:  max: $maxMobileNumberLength,  min: $minMobileNumberLength")
    }

    /**
     * White is used when the layout has a dark background, that is for isNewUIApp or
     * loginBgImageUsed; otherwise colorPrimaryDark is used.
     */
    private fun manageCheckBoxColorTnC() {
        val checkBoxTint = if(isNewUIApp || loginBgImageUsed) ContextCompat.getColor(this, R.color.white)
            else ContextCompat.getColor(this, R.color.colorPrimaryDark)
        binding.termsCheckbox.buttonTintList = ColorStateList.valueOf(checkBoxTint)
    }

    /**
     * Listens on rxBus for LoginCodeReceivedEvent and completes the device login once the event's
     * requestId equals the one from sendGcmCode. An event can arrive before or after that reply.
     */
    private fun loginCodeObservers() {
        val deviceId = Helper.getDeviceId(this)
        // Disposing first keeps repeated calls from leaving two subscriptions that would both
        // start a login.
        disposable?.dispose()
        disposable = rxBus.toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event ->
                if (event is LoginCodeReceivedEvent) {
                    if (requestId.isNotEmpty()) {
                        Timber.e("requestId %s", requestId)
                        // An event for another request, or one with an empty code, is dropped.
                        if ((requestId == event.requestId) && event.gcmCode.isNotEmpty()){
                            gcmCode = event.gcmCode
                            initiateLoginWithDeviceIdv1(deviceId, requestId, event.gcmCode)
                            loginProgressDialog?.dismiss()
                        }
                    } else {
                        Timber.e("requestId empty")
                        // Wait for the request id before handling the received code
                        requestIdLiveData.observe(
                            this,
                            object : Observer<String> {
                                override fun onChanged(receivedRequestId: String) {
                                    if ((receivedRequestId == event.requestId) && event.gcmCode.isNotEmpty()) {
                                        // Removed once matched, so observers do not pile up over attempts.
                                        requestIdLiveData.removeObserver(this)
                                        gcmCode = event.gcmCode
                                        initiateLoginWithDeviceIdv1(deviceId, receivedRequestId, event.gcmCode)
                                        loginProgressDialog?.dismiss()
                                    }
                                }
                            }
                        )
                    }
                }
            }, { Timber.e(it) }
            )
    }

    /**
     * Reads the enabled login routes from SharedPref and shows only their controls. The isVitok
     * and isNotLive layouts return early, so for them the Google, device and OTP flags keep their
     * false defaults.
     */
    private fun fetchLoginMethods() {
        firebaseOtp = SharedPref.getBoolean(this, "FIREBASE_OTP")
        isWhatsAppLogin = SharedPref.getBoolean(this, "WHATS_APP_OTP")
        // International streamers only count for isVitok; in other apps the flag stays false.
        internationalStreamerEnabled = SharedPref.getBoolean(this, "INTERNATIONAL_STREAMERS_ENABLED") && isVitok
        // Called after internationalStreamerEnabled is set, because the filter depends on it.
        setPhoneNumberLengthFilter()
        if (isVitok) {
            binding.countryCodeView.root.visibility = if (internationalStreamerEnabled) VISIBLE else GONE
            showHint()
            return
        }
        if (isNotLive) {
            binding.countryCodeView.root.visibility = GONE
            binding.inputParent.visibility = VISIBLE
            binding.fastLoginBtn.visibility = GONE
            binding.trueCallerLoginBtn.visibility = GONE
            binding.lineView.visibility = GONE
            return
        }
        isGoogleLogin = SharedPref.getBoolean(this, "GOOGLE_LOGIN") && !isVitok
        isDeviceLogin = SharedPref.getBoolean(this, "DEVICE_LOGIN") && !isVitok
        isOTPLogin = SharedPref.getBoolean(this, "OTP_LOGIN") && !isVitok
        binding.ccpPhone.visibility = if (firebaseOtp && !isVitok && !isNotLive) VISIBLE else GONE
        showHint()
        // Shows the OTP and WhatsApp buttons for whichever of the two is enabled. When both are
        // enabled, userLoginButtons keeps its layout visibility and both buttons are shown; when
        // neither is, the whole phone input block is hidden.
        if (!isOTPLogin && !isWhatsAppLogin) {
            binding.lineView.visibility = GONE
            binding.inputParent.visibility = GONE
            binding.userLoginButtons.visibility = GONE
        } else if (isOTPLogin && isWhatsAppLogin) {
            binding.loginBtn.visibility = VISIBLE
            binding.loginBtnWhatsapp.visibility = VISIBLE
        } else if (isOTPLogin) {
            binding.userLoginButtons.visibility = VISIBLE
            binding.loginBtn.visibility = VISIBLE
            binding.loginBtnWhatsapp.visibility = GONE
        } else if (isWhatsAppLogin) {
            binding.userLoginButtons.visibility = VISIBLE
            binding.loginBtn.visibility = GONE
            binding.loginBtnWhatsapp.visibility = VISIBLE
        } else {
            binding.userLoginButtons.visibility = GONE
        }

        // The divider line is hidden when none of Google, device or Truecaller login is available.
        binding.googleLoginBtn.visibility = if (isGoogleLogin) VISIBLE else GONE
        if (!isDeviceLogin) binding.fastLoginBtn.visibility = GONE
        if (!isTrueCallerLogin) binding.trueCallerLoginBtn.visibility = GONE
        if (!isGoogleLogin && !isDeviceLogin && !isTrueCallerLogin) binding.lineView.visibility =
            GONE

        // Both isVitok and isNotLive have returned earlier, so here the hint picker is requested
        // only when OTP or WhatsApp login is enabled.
        if (isVitok || ((isWhatsAppLogin || isOTPLogin) && !isNotLive)) requestPhoneNumberHint()
    }

    private fun showHint() {
        // Uses the generic phone-number hint unless the app is isVitok with neither Firebase OTP
        // nor international streamers, in which case the mobile hint is used.
        if (firebaseOtp || internationalStreamerEnabled || !isVitok) binding.phoneHint.hint = getString(R.string.phone_number)
        else binding.phoneHint.hint = getString(R.string.mobile_hint)
    }

    private fun manageLoginFlow() {
        if (isNotLive) {
            binding.userLoginButtons.visibility = VISIBLE
            binding.vitokLoginParent.visibility = GONE
        } else if (isVitok) {
            binding.userLoginButtons.visibility = GONE
            binding.vitokLoginParent.visibility = VISIBLE
            binding.loginParent.visibility = GONE
            binding.termsCheckbox.visibility = GONE
        }
    }

    private fun loginFlow(){
        loginWithTrueCaller()
        if (!isVitok) binding.loginParent.visibility = VISIBLE
    }

    /**
     * Sets up the Truecaller SDK only when isTrueCallerLogin and isNotLive are both true, and
     * shows its button only if the SDK reports itself usable. The shared profile is sent to the
     * server through initiateLoginFlow.
     */
    private fun loginWithTrueCaller() {
        if (isTrueCallerLogin && isNotLive) {
            val iTrueCallback = object : ITrueCallback {
                override fun onSuccessProfileShared(profile: TrueProfile) {
                    val loginModel = LoginModel()
                    val refererRequest = RefererRequest.getAttributionModelFromJson(this@LoginActivity)
                    val gcmId = FirebaseNotificationService.getToken(this@LoginActivity)
                    // The server checks the profile's payload and signature with the given
                    // algorithm.
                    loginModel.algorithm = profile.signatureAlgorithm
                    loginModel.payload = profile.payload
                    loginModel.signature = profile.signature
                    loginModel.gcmId = gcmId
                    loginModel.refererRequest = refererRequest
                    initiateLoginFlow(loginModel)
                }

                override fun onFailureProfileShared(error: TrueError) {
                    Timber.e("onFailureProfileShared " + error.errorType)
                    toast(getString(R.string.toast_verify_error))
                }

                // Only logged; no other verification step is started.
                override fun onVerificationRequired(error: TrueError?) {
                    Timber.e("onVerificationRequired " + error?.errorType)
                }
            }
            // The privacy and terms links come from SharedPref, with an empty string when they are
            // not stored. The numeric options are passed to the SDK unchanged.
            val trueScope = TruecallerSdkScope.Builder(
                this,
                iTrueCallback
            )
                .consentMode(128)
                .buttonColor(Color.RED)
                .buttonTextColor(Color.WHITE)
                .loginTextPrefix(0)
                .loginTextSuffix(0)
                .ctaTextPrefix(0)
                .buttonShapeOptions(1024)
                .privacyPolicyUrl(SharedPref.getString(this, "PRIVACY_POLICY") ?: "")
                .termsOfServiceUrl(SharedPref.getString(this, "TERMS_AND_CONDITIONS") ?: "")
                .footerType(64)
                .consentTitleOption(0)
                .sdkOptions(16)
                .build()
            TruecallerSDK.init(trueScope)
            binding.trueCallerLoginBtn.visibility =
                if (!TruecallerSDK.getInstance()
                        .isUsable()
                ) GONE else VISIBLE
        }
    }


    /**
     * Wires every login button. Each handler except streamer and agent login first requires the
     * terms checkbox; when it is unchecked, the toast is shown and the handler returns.
     */
    private fun loginInfo() {
        binding.loginBtn.setOnClickListener(object : OnDelayClickListener() {
            override fun onSingleClick(v: View?) {
                if(!binding.termsCheckbox.isChecked) return this@LoginActivity.toast("Please accept terms and conditions.")
                if (isConnected()) {
                    if (isNotLive) {
                        startNonLiveFlow()
                        return
                    }
                    // requireNonNull throws if the field's text is null.
                    val phoneNumber = Objects.requireNonNull(binding.customerId.text).toString()
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(this@LoginActivity, getString(R.string.toast_number_required), Toast.LENGTH_SHORT).show()
                    } else {
                        Helper.hideSoftKeyboard(this@LoginActivity)
                        // The 300 ms delay lets the keyboard hide before the next screen opens.
                        // myLooper is the main looper here because click handlers run on the main
                        // thread.
                        Handler(Looper.myLooper()!!).postDelayed({
                            if (isOTPLogin) {
                                // usingLauncher = true takes the plain startActivity branch in
                                // goToLoginScreenForUser.
                                goToLoginScreenForUser(phoneNumber, SMS_TYPE.SMS, true)
                            } else { toast("Phone number login is not working") }
                        }, 300)
                    }
                } else {
                    Toast.makeText(this@LoginActivity, getString(R.string.not_connected), Toast.LENGTH_SHORT).show()
                }
            }
        })
        binding.loginBtnWhatsapp.setOnClickListener(object : OnDelayClickListener(){
            override fun onSingleClick(v: View?) {
                if(!binding.termsCheckbox.isChecked) return this@LoginActivity.toast("Please accept terms and conditions.")
                if (isConnected()) {
                    if (isNotLive) {
                        startNonLiveFlow()
                        return
                    }
                    val phoneNumber = Objects.requireNonNull(binding.customerId.text).toString()
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Toast.makeText(this@LoginActivity, getString(R.string.toast_number_required), Toast.LENGTH_SHORT).show()
                    } else {
                        Helper.hideSoftKeyboard(this@LoginActivity)
                        Handler(Looper.myLooper()!!).postDelayed({
                            if (isWhatsAppLogin) {
                                goToLoginScreenForUser(phoneNumber, SMS_TYPE.WHATSAPP, true)
                            } else { toast("whatsapp login is not working") }
                        }, 300)
                    }
                } else {
                    Toast.makeText(this@LoginActivity, getString(R.string.not_connected), Toast.LENGTH_SHORT).show()
                }
            }
        })
        binding.fastLoginBtn.setOnClickListener(object : OnDelayClickListener() {
            override fun onSingleClick(v: View?) {
                if(!binding.termsCheckbox.isChecked) return this@LoginActivity.toast("Please accept terms and conditions.")
                // Starts the device login. The result comes back through rxBus and
                // loginCodeObservers, not through this call.
                initiateFastLogin()
            }
        })
        binding.trueCallerLoginBtn.setOnClickListener(object : OnDelayClickListener() {
            override fun onSingleClick(v: View?) {
                if(!binding.termsCheckbox.isChecked) return this@LoginActivity.toast("Please accept terms and conditions.")
                if (TruecallerSDK.getInstance().isUsable) {
                    try {
                        // Truecaller returns its answer through onActivityResult, which forwards
                        // request code 100 to the SDK.
                        TruecallerSDK.getInstance().getUserProfile(this@LoginActivity)
                    } catch (e: Exception) {
                        toast(e.message ?: "")
                    }
                }
            }
        })
        // Asks for an ID token for the app's web client id, which becomes the payload sent to
        // validateWithGoogle.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .requestIdToken(getString(R.string.default_web_client_id))
            .build()
        gsc = GoogleSignIn.getClient(this, gso)
        // The button is disabled while sign-in runs, and it is re-enabled on every failure path
        // and after the server reply.
        binding.googleLoginBtn.setOnClickListener {
            if(!binding.termsCheckbox.isChecked) return@setOnClickListener this@LoginActivity.toast("Please accept terms and conditions.")
            try {
                binding.googleLoginBtn.isEnabled = false
                binding.googleLoginProgress.visibility = View.VISIBLE
                gsoLauncher.launch(gsc?.signInIntent)
            } catch (e: Exception) {
                binding.googleLoginBtn.isEnabled = true
                binding.googleLoginProgress.visibility = View.GONE
                Timber.e(e)
                toast(getString(R.string.error_unknown))
            }
        }
        binding.streamerLoginBtn.setOnClickListener(object : OnDelayClickListener() {
            override fun onSingleClick(v: View?) {
                vitokLogin("STREAMER")
            }
        })
        binding.agentLoginBtn.setOnClickListener(object : OnDelayClickListener() {
            override fun onSingleClick(v: View?) {
                vitokLogin("AGENT")
            }
        })
        // Opens agent registration with the typed number and the dialing code without '+', for
        // example "+91" becomes "91". Unlike the other buttons, it does not check the terms box.
        binding.createAgentBtn.setOnClickListener {
            val phoneNumber = binding.customerId.text.toString()
            val intent = Intent(this, AgentRegistrationActivity::class.java)
            intent.putExtra("number", phoneNumber)
            intent.putExtra("countryCode", selectedCountryCode.replace("+", ""))
            startActivity(intent)
        }
    }

    /**
     * Shows the fast-login spinner and blocks further clicks. A new code request is sent only when
     * gcmCode or requestId is missing.
     */
    private fun initiateFastLogin() {
        binding.fastLoginProgress.visibility = View.VISIBLE
        binding.fastLoginBtn.isClickable = false
        if (gcmCode.isEmpty() || requestId.isEmpty()) sendGcmCode()
    }

    /**
     * Validation for the non-live app. The field must be non-empty, pass Helper.isValidPhoneNumber
     * and have at most 10 characters; for example, an 11-character input gets the invalid-number
     * toast.
     */
    private fun startNonLiveFlow() {
        val phoneNumber = Objects.requireNonNull(binding.customerId.text).toString()
        if (TextUtils.isEmpty(phoneNumber))
            Toast.makeText(this@LoginActivity, getString(R.string.toast_number_required), Toast.LENGTH_SHORT).show()
        else if (!Helper.isValidPhoneNumber(phoneNumber)) {
            Toast.makeText(this@LoginActivity, getString(R.string.toast_invalid_number), Toast.LENGTH_SHORT).show()
        } else {
            if (phoneNumber.length > 10) {
                Toast.makeText(this@LoginActivity, getString(R.string.toast_invalid_number), Toast.LENGTH_SHORT).show()
            } else {
                Helper.hideSoftKeyboard(this@LoginActivity)
                Handler(Looper.myLooper()!!).postDelayed({
                    try {
                        // usingLauncher = false routes through loginOtpLauncher, so a returning
                        // verification screen can start the device login.
                        goToLoginScreenForUser(phoneNumber, SMS_TYPE.SMS, false)
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }, 300)
            }
        }
    }

    /**
     * Asks for the OTP medium in a sheet. The chosen medium is passed to
     * goToLoginScreenForStreamer along with the role, "STREAMER" or "AGENT".
     */
    private fun vitokLogin(type: String) {
        if (isConnected()) {
            val phoneNumber = Objects.requireNonNull(binding.customerId.text).toString()
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this@LoginActivity, getString(R.string.toast_number_required), Toast.LENGTH_SHORT).show()
            } else {
                Helper.hideSoftKeyboard(this@LoginActivity)
                Handler(Looper.myLooper()!!).postDelayed({
                    try {
                        // The sheet gets isWhatsAppLogin and calls back with the chosen medium,
                        // which then opens verification as STREAMER or AGENT.
                        val otpConfirmationSheet = OtpConfirmationSheet(
                            isWhatsAppLogin
                        ) { medium ->
                            goToLoginScreenForStreamer(phoneNumber, type, medium)
                        }
                        otpConfirmationSheet.isCancelable = true
                        // A new sheet is created on each tap, so this check only guards against
                        // showing that same instance twice.
                        if (!otpConfirmationSheet.isAdded && !otpConfirmationSheet.isVisible) {
                            otpConfirmationSheet.show(supportFragmentManager, "OtpConfirmationSheet")
                        }
                    } catch (e: Exception) {
                        Timber.e(e)
                    }
                }, 300)
            }
        } else Toast.makeText(this, getString(R.string.not_connected), Toast.LENGTH_SHORT).show()
    }

    /**
     * Passes the number, the role "USER", the medium's enum name and the dialing code without '+'
     * to PhoneVerificationActivity. When usingLauncher is true it starts the activity directly;
     * when false it goes through loginOtpLauncher.
     */
    private fun goToLoginScreenForUser(number: String, medium: SMS_TYPE, usingLauncher: Boolean) {
        if (medium == SMS_TYPE.WHATSAPP) this.toast("Otp sent on whatsApp.")
        val bundle = Bundle()
        bundle.putString("mobile", number)
        bundle.putString("loginAs", "USER")
        bundle.putString("medium", medium.name)
        bundle.putString("countryCode", selectedCountryCode.replace("+", ""))
        val intent = Intent(this, PhoneVerificationActivity::class.java)
        intent.putExtras(bundle)
        if (usingLauncher) startActivity(intent)
        else { try {
                loginOtpLauncher.launch(intent)
            } catch(e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Same extras as the user path, but loginAs carries the role given by vitokLogin, and the
     * activity is always started without a launcher.
     */
    internal fun goToLoginScreenForStreamer(number: String, type: String, medium: SMS_TYPE) {
        val bundle = Bundle()
        bundle.putString("mobile", number)
        bundle.putString("loginAs", type)
        bundle.putString("medium", medium.name)
        bundle.putString("countryCode", selectedCountryCode.replace("+",""))
        val intent = Intent(this, PhoneVerificationActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Results with request code 100 go to the Truecaller SDK, which then calls the callbacks built
     * in loginWithTrueCaller.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            TruecallerSDK.getInstance()
                .onActivityResultObtained(this, requestCode, resultCode, data)
        }
    }

    //---------------------------------------
    // APIs for login
    //---------------------------------------

    private fun initiateLoginFlow(loginModel: LoginModel) {
        // Sends the Truecaller profile to the server. A successful reply with a body goes to
        // loginResponse, 403 signs the user out, other codes show the server's reason, and
        // transport failures show the no-network toast. A successful reply with no body does
        // nothing.
        apiService.validateWithTrueCaller(loginModel).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                Timber.d("onResponse: %s", response.raw())
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        try {
                            loginResponse(response)
                        } catch (e: Exception) {
                            Timber.e(e)
                            toast(getString(R.string.error_unknown))
                        }
                    }
                } else if (response.code() == 403) {
                    Helper.signOut(this@LoginActivity, LoginActivity::class.java)
                } else {
                    val error = ErrorHandler.parseError(response)
                    Toast.makeText(this@LoginActivity, getString(R.string.toast_error_message) + ": " + error.reason, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Helper.noNetworkToast(this@LoginActivity, t)
            }
        })
    }

    /**
     * Sends the Google token, adds fresh attribution data, and keeps the button disabled with the
     * spinner visible until the server answers.
     */
    private fun initiateLoginWithGoogleFlow(loginModel : LoginModel) {
        binding.googleLoginProgress.visibility = View.VISIBLE
        binding.googleLoginBtn.isEnabled = false
        loginModel.refererRequest = RefererRequest.getAttributionModelFromJson(this)
        Timber.e("GoogleLoginModel $loginModel")
        apiService.validateWithGoogle(loginModel).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                Timber.e("onResponse: %s", response.raw())
                // The Google client is signed out whatever the server answered, before the reply
                // is handled.
                signOutGsc()
                binding.googleLoginProgress.visibility = View.GONE
                binding.googleLoginBtn.isEnabled = true
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        try {
                            loginResponse(response)
                        } catch (e: Exception) {
                            Timber.e(e)
                            toast(getString(R.string.error_unknown))
                        }
                    }
                } else if (response.code() == 403) {
                    Helper.signOut(this@LoginActivity, LoginActivity::class.java)
                } else {
                    val error = ErrorHandler.parseError(response)
                    Toast.makeText(this@LoginActivity, getString(R.string.toast_error_message) + ": " + error.reason, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                binding.googleLoginProgress.visibility = View.GONE
                binding.googleLoginBtn.isEnabled = true
                Helper.noNetworkToast(this@LoginActivity, t)
            }
        })
    }

    private fun signOutGsc() {
        gsc?.signOut()?.addOnCompleteListener { Timber.e("Sign out successfully") }
    }

    /**
     * Device login without a code: the code and request id are sent as empty strings, and success
     * is handled with withDevice = true.
     */
    private fun initiateLoginWithDeviceId(deviceId: String) {
        val gcmId = FirebaseNotificationService.getToken(this)
        val refererRequest = RefererRequest.getAttributionModelFromJson(this)
        val deviceIdModel = LoginDeviceIdModel(deviceId, gcmId, "","",refererRequest)
           Timber.e("deviceIdModel $deviceIdModel")
        apiService.validateWithDeviceId(deviceIdModel).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                Timber.d("onResponse: %s", response.raw())
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        try {
                            loginResponse(response, true)
                        } catch (e: Exception) {
                            Timber.e(e)
                            toast(getString(R.string.error_unknown))
                        }
                    }
                } else if (response.code() == 403) {
                    Helper.signOut(this@LoginActivity, LoginActivity::class.java)
                } else {
                    val error = ErrorHandler.parseError(response)
                    Toast.makeText(this@LoginActivity, getString(R.string.toast_error_message) + ": " + error.reason, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                Helper.noNetworkToast(this@LoginActivity, t)
            }
        })
    }

    /**
     * Requests a new device-login code. requestId is cleared first, so a LoginCodeReceivedEvent
     * arriving before the reply is parked on requestIdLiveData instead of being matched against an
     * old id.
     */
    private fun sendGcmCode() {
        requestId = ""
        loginProgressDialog = LoginProgressDialog(this)
        lifecycleScope.launch { loginProgressDialog?.showProgressFastLogin() }
        var gcmId = FirebaseNotificationService.getToken(this)
        // An empty token triggers another fetch, and the token is read again right after; the
        // request is sent with whatever value is available then.
        if (gcmId.isEmpty()) {
            FirebaseNotificationService.fetchFCMToken(this)
            gcmId = FirebaseNotificationService.getToken(this)
        }
        RetrofitInstance.getLoginService(this).sendGcmCode(gcmId).enqueue(object : Callback<OtpModelV1> {
                override fun onResponse(call: Call<OtpModelV1>, response: Response<OtpModelV1>) {
                    Timber.e("onResponse: %s", response.raw())
                    if (response.isSuccessful) {
                        if (response.body() != null) {
                            requestId = response.body()!!.requestId
                            Timber.e("LOGIN_CODE: b  gcmCode received = ${gcmCode.isNotEmpty()}, requestId = $requestId")
                            Timber.i("onResponse: %s", requestId)
                            // setValue needs the main thread. Retrofit on Android delivers enqueue
                            // callbacks there, and this call wakes any observer waiting for this
                            // id.
                            requestIdLiveData.value = requestId
                            binding.fastLoginProgress.visibility = View.GONE
                            binding.fastLoginBtn.isClickable = true
                        }

                    } else {
                        // A refused code request clears both pairing values, shows the reason and
                        // closes the login screen.
                        try {
                            requestId = ""
                            gcmCode = ""
                            binding.fastLoginProgress.visibility = View.VISIBLE
                            binding.fastLoginBtn.isClickable = true
                            val error = ErrorHandler.parseError(response)
                            Toast.makeText(this@LoginActivity, getString(R.string.toast_error_message) + ": " + error.reason, Toast.LENGTH_SHORT).show()
                            finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // A network failure only restores the button and dismisses the dialog. requestId
                // stays empty, so the next tap requests a new code.
                override fun onFailure(call: Call<OtpModelV1>, t: Throwable) {
                    loginProgressDialog?.dismiss()
                    binding.fastLoginProgress.visibility = View.GONE
                    binding.fastLoginBtn.isClickable = true
                    Helper.noNetworkToast(this@LoginActivity, t)
                }
            })
    }

    /**
     * Completes the device login with the matched code and request id plus current token and
     * attribution. It is called from both branches of loginCodeObservers, with withDevice = true
     * on success.
     */
    internal fun initiateLoginWithDeviceIdv1(deviceId: String, requestId: String, gcmCode: String) {
        val gcmId = FirebaseNotificationService.getToken(this)
        val refererRequest = RefererRequest.getAttributionModelFromJson(this)
        val deviceIdModel = LoginDeviceIdModel(deviceId, gcmId, gcmCode, requestId,refererRequest)
        Timber.e("deviceIdModel $deviceIdModel")
        Timber.e("LOGIN_CODE: c  gcmCode received = ${gcmCode.isNotEmpty()}, requestId = $requestId" + " refererRequest = $refererRequest")
        apiService.validateWithDeviceIdv1(deviceIdModel).enqueue(object : Callback<LoginResponse> {
            override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                Timber.d("onResponse: %s", response.raw())
                if (response.isSuccessful) {
                    binding.loginProgress.visibility = View.GONE
                    if (response.body() != null) {
                        binding.fastLoginProgress.visibility = View.GONE
                        try {
                            loginResponse(response, true)
                        } catch (e: Exception) {
                            Timber.e(e)
                            toast(getString(R.string.error_unknown))
                        }
                    }
                } else {
                    // The refused code is spent, so the next tap asks for a new one.
                    this@LoginActivity.gcmCode = ""
                    binding.fastLoginProgress.visibility = View.GONE
                    binding.fastLoginBtn.isClickable = true
                    if (response.code() == 403) {
                        Helper.signOut(this@LoginActivity, LoginActivity::class.java)
                    } else {
                        val error = ErrorHandler.parseError(response)
                        Toast.makeText(this@LoginActivity, getString(R.string.toast_error_message) + ": " + error.reason, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                // A failed call also clears the code, so initiateFastLogin requests a new one on
                // the next tap.
                this@LoginActivity.gcmCode = ""
                binding.fastLoginProgress.visibility = View.GONE
                binding.fastLoginBtn.isClickable = true
                Helper.noNetworkToast(this@LoginActivity, t)
            }
        })
    }

    /**
     * Stores the session for the rest of the app: the account id, auth token, role ("STREAMER"
     * when the streamer flag is set, otherwise "USER"), the full reply as JSON, and whether user
     * details exist. It then opens onboarding or the splash screen.
     */
    private fun loginResponse(response: Response<LoginResponse>, withDevice: Boolean = false) {
        if (response.isSuccessful) {
            val loginResponse = response.body()
            if (loginResponse != null) {
                SharedPref.setString(this@LoginActivity, "ACCOUNT_ID", loginResponse.id.toString())
                SharedPref.setString(this, "AUTH_TOKEN", loginResponse.authToken)
                SharedPref.setString(this, "USER_ROLE", if(loginResponse.streamer) "STREAMER" else "USER")
                SharedPref.setString(this, "LOGIN_RESPONSE", Gson().toJson(loginResponse))
                SharedPref.setBoolean(this, "USER_DETAILS_AVAILABLE", !loginResponse.isEmpty)
                // New users outside isVitok fire the "new_user" analytics event and have both
                // stored ADJUST values reset to empty strings.
                if (!isVitok && loginResponse.newUser) {
                    AnalyticsHelper.sendEvent("new_user", this@LoginActivity, true)
                    SharedPref.setString(applicationContext, "ADJUST_ADVERTISEMENT_ID", "")
                    SharedPref.setString(applicationContext, "ADJUST_ADID", "")
                }
                TiktokAnalyticsHelper.setTikTokIdentity(loginResponse.id.toString(), null)
                // Onboarding is chosen only for an empty profile from a non-device login in
                // isVitok. For example, a device login with an empty profile passes withDevice =
                // true and goes to the splash screen.
                if (loginResponse.isEmpty && !withDevice && isVitok) {
                    // The 100 ms delay posts the navigation to the main looper after this callback
                    // returns.
                    Handler(Looper.getMainLooper()).postDelayed({ goToInputUserInfoActivity() }, 100)
                } else {
                    goToSplashScreen()
                }
                Toast.makeText(this@LoginActivity, getString(R.string.toast_login_success), Toast.LENGTH_SHORT).show()
            }
        } else {
            try {
                val error = ErrorHandler.parseError(response)
                Toast.makeText(this@LoginActivity, getString(R.string.toast_error_message) + ": " + error.reason, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes the existing task, so back navigation cannot
     * return to the login screen.
     */
    private fun goToHomeActivity() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun goToStreamerHomeActivity() {
        val intent = Intent(this, StreamerHomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Before opening onboarding it sets "SHOW_BONUS" to true and "APP_ACCESS" to false.
     */
    private fun goToInputUserInfoActivity() {
        SharedPref.setBoolean(this@LoginActivity, "SHOW_BONUS", true)
        SharedPref.setBoolean(this@LoginActivity, "APP_ACCESS", false)
        val intent = Intent(this@LoginActivity, OnboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    private fun goRegistrationActivity() {
        SharedPref.setBoolean(this@LoginActivity, "SHOW_BONUS", true)
        SharedPref.setBoolean(this@LoginActivity, "APP_ACCESS", false)
        val intent = Intent(this@LoginActivity, UserRegistrationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * Clears the task, fades into SplashActivity and finishes this activity.
     */
    private fun goToSplashScreen() {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    /**
     * Recolors the login button, divider lines and "or" text for the dark new-UI layout; it does
     * nothing unless isNewUIApp is true.
     */
    private fun showNewAppUI(){
        if(!isNewUIApp) return
        binding.appNameTv.visibility = VISIBLE
        binding.newAppFooterView.root.visibility = VISIBLE
        binding.loginBtnLl.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        binding.line1.setBackgroundColor(ContextCompat.getColor(this, R.color.white_60))
        binding.line2.setBackgroundColor(ContextCompat.getColor(this, R.color.white_60))
        binding.loginBtnText.setTextColor(ContextCompat.getColor(this, R.color.black))
        ImageViewCompat.setImageTintList(
            binding.loginBtnImg,
            ContextCompat.getColorStateList(this, R.color.black)
        )
        binding.orTv.setTextColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * App.countryList is cleared, so the next login screen reloads it from the local database. The
     * rxBus subscription is disposed and the Truecaller SDK is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        App.countryList.clear()
        loginProgressDialog?.dismiss()
        disposable?.dispose()
        TruecallerSDK.clear()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
