// Stand-in for play-services-ads' AdListener (com.google.android.gms.ads): the ad events a caller
// hears. Here only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
