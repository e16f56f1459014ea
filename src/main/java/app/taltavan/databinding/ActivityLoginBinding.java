/*
 * Maps activity_login's views to typed fields once, at construction, so screens read fields
 * instead of calling findViewById. inflate creates the view tree and bind wraps an existing one.
 * Both end in the private constructor, which also binds the two included layouts through their own
 * bindings.
 */
package app.taltavan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import app.taltavan.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/** Written by hand as the Android build's view binding generator would write it for res/layout/activity_login.xml. */
public final class ActivityLoginBinding implements ViewBinding {
    /**
     * Private, so callers reach the root only through getRoot, typed as LinearLayout.
     */
    private final LinearLayout rootView;
    /**
     * Each public field holds the view with the same-named id. findViewById is cast to the field's
     * type on assignment, so a view of another type throws ClassCastException during binding, and
     * a missing id leaves the field null.
     */
    public final TextView appNameTv;
    public final LinearLayout loginParent;
    public final LinearLayout inputParent;
    /**
     * A nested binding over the included root, through which ivFlag and tvCode are reached.
     */
    public final LayoutCountryCodeBinding countryCodeView;
    public final TextView ccpPhone;
    public final TextInputLayout phoneHint;
    public final TextInputEditText customerId;
    public final LinearLayout userLoginButtons;
    public final FrameLayout loginBtn;
    public final LinearLayout loginBtnLl;
    public final ImageView loginBtnImg;
    public final TextView loginBtnText;
    public final Button loginBtnWhatsapp;
    public final LinearLayout lineView;
    public final View line1;
    public final TextView orTv;
    public final View line2;
    public final Button fastLoginBtn;
    public final ProgressBar fastLoginProgress;
    public final Button googleLoginBtn;
    public final ProgressBar googleLoginProgress;
    public final Button trueCallerLoginBtn;
    public final ProgressBar loginProgress;
    public final LinearLayout vitokLoginParent;
    public final Button streamerLoginBtn;
    public final Button agentLoginBtn;
    public final Button createAgentBtn;
    public final CheckBox termsCheckbox;
    public final LayoutNewAppFooterBinding newAppFooterView;

    /**
     * Private, so every instance comes from inflate or bind; all lookups run here once, not on
     * each access.
     */
    private ActivityLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        appNameTv = rootView.findViewById(R.id.appNameTv);
        loginParent = rootView.findViewById(R.id.loginParent);
        inputParent = rootView.findViewById(R.id.inputParent);
        // The include is bound through its root. If the countryCodeView id is missing, null is
        // passed and the nested constructor throws NullPointerException, where a plain field would
        // simply stay null.
        countryCodeView = LayoutCountryCodeBinding.bind(rootView.findViewById(R.id.countryCodeView));
        ccpPhone = rootView.findViewById(R.id.ccpPhone);
        phoneHint = rootView.findViewById(R.id.phoneHint);
        customerId = rootView.findViewById(R.id.customerId);
        userLoginButtons = rootView.findViewById(R.id.userLoginButtons);
        loginBtn = rootView.findViewById(R.id.loginBtn);
        loginBtnLl = rootView.findViewById(R.id.loginBtnLl);
        loginBtnImg = rootView.findViewById(R.id.loginBtnImg);
        loginBtnText = rootView.findViewById(R.id.loginBtnText);
        loginBtnWhatsapp = rootView.findViewById(R.id.loginBtnWhatsapp);
        lineView = rootView.findViewById(R.id.lineView);
        line1 = rootView.findViewById(R.id.line1);
        orTv = rootView.findViewById(R.id.orTv);
        line2 = rootView.findViewById(R.id.line2);
        fastLoginBtn = rootView.findViewById(R.id.fastLoginBtn);
        fastLoginProgress = rootView.findViewById(R.id.fastLoginProgress);
        googleLoginBtn = rootView.findViewById(R.id.googleLoginBtn);
        googleLoginProgress = rootView.findViewById(R.id.googleLoginProgress);
        trueCallerLoginBtn = rootView.findViewById(R.id.trueCallerLoginBtn);
        loginProgress = rootView.findViewById(R.id.loginProgress);
        vitokLoginParent = rootView.findViewById(R.id.vitokLoginParent);
        streamerLoginBtn = rootView.findViewById(R.id.streamerLoginBtn);
        agentLoginBtn = rootView.findViewById(R.id.agentLoginBtn);
        createAgentBtn = rootView.findViewById(R.id.createAgentBtn);
        termsCheckbox = rootView.findViewById(R.id.termsCheckbox);
        newAppFooterView = LayoutNewAppFooterBinding.bind(rootView.findViewById(R.id.newAppFooterView));
    }

    /**
     * Returns the same view that was given to bind, which BaseActivity passes to setContentView.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent gives the XML root's layout_ attributes no parent to build LayoutParams from;
     * setContentView then supplies its own.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, because inflate with attach true returns the parent, not
        // the layout root that bind must cast. Attaching is done by addView instead, which needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ActivityLoginBinding bind(View root) {
        // The cast requires activity_login's root to be a LinearLayout.
        return new ActivityLoginBinding((LinearLayout) root);
    }
}
