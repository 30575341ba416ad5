// Stand-in for the AdMob mediation adapter class (the SDK is not available here): only its name is used, as
// the key of an ad request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
