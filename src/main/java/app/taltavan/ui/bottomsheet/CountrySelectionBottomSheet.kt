/*
 * Shows the shared country list as plain text rows and reports the tapped one. The list is copied
 * when the view is created, so later changes to App.countryList cannot shift positions under the
 * adapter, and the same copy maps a tapped position back to its CountryModel. The listener is held
 * only in a field, so with none set a tap just closes the sheet.
 */
package app.taltavan.ui.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import app.taltavan.App
import app.taltavan.R
import app.taltavan.data.model.CountryModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Lists App.countryList; the picked country goes to the listener and the sheet closes. */
class CountrySelectionBottomSheet : BottomSheetDialogFragment() {

    interface BottomSheetDialogListener {
        fun onBottomSheetDismissed(countryListModel: CountryModel)
    }

    companion object {
        fun newInstance() = CountrySelectionBottomSheet()
    }

    private var listener: BottomSheetDialogListener? = null

    fun setListener(listener: BottomSheetDialogListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_country_selection, container, false)
        val countries = App.countryList.toList()
        val countryList = view.findViewById<ListView>(R.id.countryList)
        countryList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            countries.map { "${it.name} (${it.dialingCode})" })
        countryList.setOnItemClickListener { _, _, position, _ ->
            listener?.onBottomSheetDismissed(countries[position])
            dismiss()
        }
        return view
    }
}
