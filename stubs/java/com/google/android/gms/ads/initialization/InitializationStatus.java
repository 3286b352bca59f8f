// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization.InitializationStatus):
// the status handed to OnInitializationCompleteListener; no adapters exist in the stand-in.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
