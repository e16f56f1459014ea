// Stand-in for Truecaller's SDK (a sign-in service, not served): only the members that LoginActivity calls.
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile profile);

    void onFailureProfileShared(TrueError error);

    void onVerificationRequired(TrueError error);
}
