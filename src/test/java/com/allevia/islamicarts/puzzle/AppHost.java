/*
 * Walks the app from its launch intent. Each round builds the activity that the pending intent
 * names, lets 6 s of looper time pass and records it with show. It then presses Play on
 * MainActivity, or btn_next on other screens, until the activity starts another. The walk ends
 * after six screens, when a screen has no such button, or when six presses start nothing.
 */
package com.allevia.islamicarts.puzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host here: starts the launcher activity that the manifest declares, then follows
 * each screen it leads to as a user would (pages through the slides, presses Play), printing
 * each screen's activity and visible texts and saving a picture of it under target/screens/.
 * Run: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int shot = 0;
        for (int screen = 0; intent != null && screen < 6; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            show(activity, shot++);
            intent = shadowOf(activity).getNextStartedActivity();
            // At most six presses per screen, so a slide show that never starts an activity cannot
            // loop for ever.
            for (int page = 0; intent == null && page < 6; page++) {
                View next = activity.findViewById(activity instanceof MainActivity ? R.id.PlayButton : R.id.btn_next);
                if (next == null) break;
                next.performClick();
                idle();
                intent = shadowOf(activity).getNextStartedActivity();
                // A press that starts an activity gets no shot here, because the next screen gets
                // its own.
                if (intent == null) show(activity, shot++);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    static void show(Activity activity, int shot) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap is at least 1 x 1 because Bitmap.createBitmap throws on a zero size, as it
        // would for a window that is not yet laid out.
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two-digit numbers keep the files in the order they were shot, as in 00-MainActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", shot, activity.getClass().getSimpleName())))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collectTexts(View view, StringBuilder texts) {
        // Skips a view that is hidden or wholly clipped, together with all of its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
