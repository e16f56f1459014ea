// Stand-in for TikTok's business SDK (an ad service, not served): it keeps the identity that it is given.
package com.tiktok

object TikTokBusinessSdk {
    var externalId: String? = null
        private set
    var email: String? = null
        private set

    fun identify(externalId: String, email: String?) {
        this.externalId = externalId
        this.email = email
    }
}
