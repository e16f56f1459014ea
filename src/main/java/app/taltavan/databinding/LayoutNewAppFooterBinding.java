/*
 * Wraps activity_login's footer, whose root is itself a TextView, so there are no child fields and
 * getRoot is the way to reach the text.
 */
package app.taltavan.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/** Written by hand as the Android build's view binding generator would write it for res/layout/layout_new_app_footer.xml. */
public final class LayoutNewAppFooterBinding implements ViewBinding {
    private final TextView rootView;

    private LayoutNewAppFooterBinding(TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Fails with ClassCastException if the footer root is not a TextView.
     */
    public static LayoutNewAppFooterBinding bind(View root) {
        return new LayoutNewAppFooterBinding((TextView) root);
    }
}
