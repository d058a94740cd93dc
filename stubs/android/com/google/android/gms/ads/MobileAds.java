// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here. Not the real library: it only has the members AdsManager calls, and no ad network
// is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {}

    /**
     * Does nothing in this stub, whereas the real MobileAds.initialize starts the SDK's setup.
     */
    public static void initialize(Context context) {
    }
}
