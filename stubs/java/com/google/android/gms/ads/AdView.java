// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner view that stays
// empty, since there is no ad server; loadAd only logs that no banner came.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> Log.d("Ads", "no banner: no ad server"));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
