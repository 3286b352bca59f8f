// Stand-in for the Consent SDK (com.ayoubfletcher.consentsdk.ConsentSDK, not served here). There is
// no consent server: the user's location stays unknown (not within the EEA) and consent stays
// non-personalized. Callbacks answer on the main thread.
package com.ayoubfletcher.consentsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {
    /** Status passed to ConsentStatusCallback for non-personalized consent. */
    public static final int NON_PERSONALIZED = 0;

    private final Context context;

    private ConsentSDK(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addTestDeviceId(String testDeviceId) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context);
        }
    }

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public abstract static class ConsentStatusCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown, int isConsentPersonalized);
    }

    public void checkConsent(ConsentCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(isUserLocationWithinEea(context)));
    }

    public void requestConsent(ConsentStatusCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onResult(isUserLocationWithinEea(context), NON_PERSONALIZED));
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public static boolean isConsentPersonalized(Context context) {
        return false;
    }
}
