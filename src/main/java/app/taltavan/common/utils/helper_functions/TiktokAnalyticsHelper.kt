/*
 * Forwards an external id and an optional email to the TikTok Business SDK's identify call.
 */
package app.taltavan.common.utils.helper_functions

import com.tiktok.TikTokBusinessSdk

object TiktokAnalyticsHelper {
    /** Ties the following TikTok events to this account. */
    fun setTikTokIdentity(externalId: String, email: String?) = TikTokBusinessSdk.identify(externalId, email)
}
