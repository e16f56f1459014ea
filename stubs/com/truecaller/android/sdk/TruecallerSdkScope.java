// Stand-in for Truecaller's SDK (a sign-in service, not served): only the members that LoginActivity calls.
package com.truecaller.android.sdk;

import android.content.Context;

/** What TruecallerSDK.init is given; the look of the consent screen does not matter without the Truecaller app. */
public class TruecallerSdkScope {
    final ITrueCallback callback;

    private TruecallerSdkScope(ITrueCallback callback) {
        this.callback = callback;
    }

    public static class Builder {
        private final ITrueCallback callback;

        /**
         * The context and every option set below are ignored, and only the callback reaches the
         * built scope, whereas the SDK's builder keeps all of its options.
         */
        public Builder(Context context, ITrueCallback callback) {
            this.callback = callback;
        }

        public Builder consentMode(int mode) { return this; }
        public Builder buttonColor(int color) { return this; }
        public Builder buttonTextColor(int color) { return this; }
        public Builder loginTextPrefix(int prefix) { return this; }
        public Builder loginTextSuffix(int suffix) { return this; }
        public Builder ctaTextPrefix(int prefix) { return this; }
        public Builder buttonShapeOptions(int options) { return this; }
        public Builder privacyPolicyUrl(String url) { return this; }
        public Builder termsOfServiceUrl(String url) { return this; }
        public Builder footerType(int type) { return this; }
        public Builder consentTitleOption(int option) { return this; }
        public Builder sdkOptions(int options) { return this; }

        public TruecallerSdkScope build() {
            return new TruecallerSdkScope(callback);
        }
    }
}
