// Stand-in for play-services-ads' NativeAdOptions (com.google.android.gms.ads.formats): options
// of a native ad load; none are used, as no ad loads.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
