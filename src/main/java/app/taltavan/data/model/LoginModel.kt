package app.taltavan.data.model

/** A login by a signed payload: Google's ID token, or Truecaller's profile with its signature. */
data class LoginModel(
    var payload: String = "",
    var signature: String? = null,
    var algorithm: String? = null,
    var gcmId: String = "",
    var refererRequest: RefererRequest? = null
)
