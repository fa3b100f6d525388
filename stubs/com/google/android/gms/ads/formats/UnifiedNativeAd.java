// Stand-in for play-services-ads' UnifiedNativeAd (com.google.android.gms.ads.formats): a loaded
// native ad. None is ever made here, as no ad loads.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
