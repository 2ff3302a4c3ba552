// Stand-in for Google Mobile Ads' InterstitialAd, which the app only declares a field of.
package com.google.android.gms.ads;

public class InterstitialAd {
}
