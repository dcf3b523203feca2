/*
 * The launcher intent comes from the package manager, so the app's manifest decides the first
 * screen. The show method builds an activity with Robolectric, runs the looper for 500 ms, prints
 * every visible non-empty text in the view tree and renders the decor view to a PNG. The first
 * activity the home screen started, if any, is handed to the same method.
 */
package com.dalvavik.secret.aging.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric is the host. It creates App as the manifest names it,
 * then starts the manifest's launcher activity, and does the same for the first screen that the
 * app opens itself (the paywall). Each screen's texts are printed and a PNG of it is written to
 * the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = InstrumentationRegistry.getInstrumentation().getTargetContext();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity home = show(launch, "home");
        // Null when the home screen started nothing during setup, in which case only one screen is
        // shown.
        Intent opened = shadowOf(home).getNextStartedActivity();
        if (opened != null) {
            show(opened, "opened");
        }
    }

    private static Activity show(Intent intent, String name) throws Exception {
        // The class is loaded from the intent's component name, and asSubclass fails if it is not
        // an Activity.
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Gives work the screen posted during setup time to run before its texts and picture are
        // taken.
        HostApp.idleUntil(() -> false, 500);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        printTexts(root);
        // With no start.png.dir property set, the home screen is written to target/start-home.png.
        String file = System.getProperty("start.png.dir", "target") + "/start-" + name + ".png";
        writePng(root, file);
        System.out.println("picture: " + file);
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its entire subtree, so hidden texts are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void writePng(View view, String file) throws IOException {
        // Each side is at least 1 pixel because createBitmap rejects a zero width or height, which
        // an unlaid-out view would give.
        Bitmap bitmap = Bitmap.createBitmap(
                Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // PNG is lossless, so the quality value has no effect, and the stream is closed even if
        // compress fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
