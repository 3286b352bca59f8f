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
    private final String testDeviceId;
    private final String privacyPolicyUrl;
    private final String publisherId;

    private ConsentSDK(Context context, String testDeviceId, String privacyPolicyUrl, String publisherId) {
        this.context = context;
        this.testDeviceId = testDeviceId;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.publisherId = publisherId;
    }

    public static class Builder {
        private final Context context;
        private String testDeviceId;
        private String privacyPolicyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addTestDeviceId(String testDeviceId) {
            this.testDeviceId = testDeviceId;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context, testDeviceId, privacyPolicyUrl, publisherId);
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
