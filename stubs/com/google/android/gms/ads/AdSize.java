// Stand-in for Google Mobile Ads' AdSize (the SDK is not available here): only the size the launcher asks for.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
