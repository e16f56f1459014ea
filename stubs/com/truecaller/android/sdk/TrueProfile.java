// Stand-in for Truecaller's SDK (a sign-in service, not served): only the members that LoginActivity calls.
package com.truecaller.android.sdk;

/** A shared profile: the signed payload, its signature and the signature's algorithm. */
public class TrueProfile {
    public String payload;
    public String signature;
    public String signatureAlgorithm;
}
