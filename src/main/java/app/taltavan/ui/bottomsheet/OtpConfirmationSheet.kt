/*
 * Offers SMS and, when allowed, WhatsApp as the OTP medium, and reports the pick through the
 * constructor callback while closing the sheet.
 */
package app.taltavan.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.taltavan.R
import app.taltavan.common.utils.Constants.SMS_TYPE
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Asks how the OTP is to be sent; WhatsApp is offered only when [isWhatsAppLogin]. */
class OtpConfirmationSheet(
    private val isWhatsAppLogin: Boolean,
    private val callback: (SMS_TYPE) -> Unit
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_otp_confirmation, container, false)
        view.findViewById<View>(R.id.smsBtn).setOnClickListener { choose(SMS_TYPE.SMS) }
        val whatsappBtn = view.findViewById<View>(R.id.whatsappBtn)
        // GONE also removes the button's space. The click listener is still attached, so
        // visibility alone keeps WhatsApp from being picked.
        whatsappBtn.visibility = if (isWhatsAppLogin) View.VISIBLE else View.GONE
        whatsappBtn.setOnClickListener { choose(SMS_TYPE.WHATSAPP) }
        return view
    }

    private fun choose(medium: SMS_TYPE) {
        // dismiss comes first, so the sheet is already closing when the callback starts whatever
        // follows.
        dismiss()
        callback(medium)
    }
}
