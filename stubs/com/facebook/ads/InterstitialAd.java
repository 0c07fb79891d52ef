// Stand-in for the Facebook Audience Network interstitial: loads and shows no ad.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }
}
