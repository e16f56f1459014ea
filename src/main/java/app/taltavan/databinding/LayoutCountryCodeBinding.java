/*
 * Binds the country-code row that activity_login includes. ActivityLoginBinding passes the
 * included root here, and ivFlag and tvCode are found beneath it.
 */
package app.taltavan.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.taltavan.R;

/** Written by hand as the Android build's view binding generator would write it for res/layout/layout_country_code.xml. */
public final class LayoutCountryCodeBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivFlag;
    public final TextView tvCode;

    private LayoutCountryCodeBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivFlag = rootView.findViewById(R.id.ivFlag);
        tvCode = rootView.findViewById(R.id.tvCode);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutCountryCodeBinding bind(View root) {
        // Only bind exists, since the row is inflated as part of its parent. A null root throws
        // NullPointerException in the constructor; a root of another type throws
        // ClassCastException here.
        return new LayoutCountryCodeBinding((LinearLayout) root);
    }
}
