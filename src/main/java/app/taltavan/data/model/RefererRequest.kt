/*
 * Install attribution, read back from SharedPref rather than built here. Gson returns null for the
 * null string of an unset key, which gives the none-stored case, and it throws on malformed JSON.
 */
package app.taltavan.data.model

import android.content.Context
import app.taltavan.common.utils.sharedpref.SharedPref
import com.google.gson.Gson

/** Where the install came from, sent along with each login. */
data class RefererRequest(val utmSource: String?, val utmMedium: String?, val utmCampaign: String?) {
    companion object {
        /** The attribution stored as JSON under REFERER_DETAILS, or null when none is stored. */
        fun getAttributionModelFromJson(context: Context): RefererRequest? =
            Gson().fromJson(SharedPref.getString(context, "REFERER_DETAILS"), RefererRequest::class.java)
    }
}
