// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads), which is not
// served here. Not the real library: the stand-in never fails a load, so this is only the type.
package com.google.android.gms.ads;

public class LoadAdError {
    private LoadAdError() {}
}
