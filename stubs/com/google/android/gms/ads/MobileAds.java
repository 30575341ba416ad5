// Stand-in for Google Mobile Ads' MobileAds (the SDK is not available here): initialises at once with no
// adapters, and logs the app volume and mute state it is given under the tag "Ads".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        });
    }

    /**
     * These only log, while the SDK's setAppMuted and setAppVolume set how loud its video ads
     * play.
     */
    public static void setAppMuted(boolean muted) {
        Log.i("Ads", "app muted " + muted);
    }

    public static void setAppVolume(float volume) {
        Log.i("Ads", "app volume " + volume);
    }
}
