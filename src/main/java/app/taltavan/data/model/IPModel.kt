package app.taltavan.data.model

/** The stored IP_DETAILS of this device. */
data class IPModel(val countryCode: String?)
