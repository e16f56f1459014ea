package app.taltavan.data.model

/** The answer to a fast-login code request; the code itself comes by push. */
data class OtpModelV1(val requestId: String)
