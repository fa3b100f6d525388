// Stand-in for play-services-ads' MobileAds (com.google.android.gms.ads): there is no ad service
// here, so initializing does nothing and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
