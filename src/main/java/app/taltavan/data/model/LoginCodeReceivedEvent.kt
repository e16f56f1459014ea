package app.taltavan.data.model

/** A fast-login code that arrived by push for the request [requestId]. */
data class LoginCodeReceivedEvent(val requestId: String, val gcmCode: String)
