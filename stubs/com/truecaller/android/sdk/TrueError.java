// Stand-in for Truecaller's SDK (a sign-in service, not served): only the members that LoginActivity calls.
package com.truecaller.android.sdk;

public class TrueError {
    /** No Truecaller app on this device to share a profile. */
    public static final int ERROR_TYPE_NOT_USABLE = 1;

    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
