// Stand-in for Google Mobile Ads' AdapterStatus (the SDK is not available here).
package com.google.android.gms.ads.initialization;

/**
 * It declares no methods, while the SDK's AdapterStatus reports state, description and latency.
 */
public interface AdapterStatus {
}
