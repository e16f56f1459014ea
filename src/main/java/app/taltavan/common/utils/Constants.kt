/*
 * Holds the OTP delivery media that OtpConfirmationSheet passes to its callback.
 */
package app.taltavan.common.utils

object Constants {
    /** The medium that an OTP is sent by. */
    enum class SMS_TYPE { SMS, WHATSAPP }
}
