package com.ixletra.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The app's start, not a test: Robolectric, the host here, runs the launcher activity MainActivity
 * as Android does (created, started, resumed, visible) and each screen is written to a PNG file
 * under target/. The system property "clicks" names views, by tag or id name, to click in turn;
 * an activity that a click starts is run the same way and becomes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The device's media service knows the music resource; the placeholder tone lasts 1 s. */
    static void registerMusic() {
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://com.ixletra.app/" + R.raw.music_instrumentalsfree_cheerful),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        registerMusic();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int step = 0;
        writeScreen(activity, step);
        for (String name : System.getProperty("clicks", "").split(" ")) {
            if (name.isEmpty()) {
                continue;
            }
            View root = activity.getWindow().getDecorView();
            View view = root.findViewWithTag(name);
            if (view == null) {
                view = root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            }
            view.performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                Class<? extends Activity> next =
                        (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                activity = Robolectric.buildActivity(next, started).setup().get();
            }
            writeScreen(activity, ++step);
        }
    }

    private static void writeScreen(Activity activity, int step) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File file = new File("target", "screen-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + step + ": " + file.getAbsolutePath());
    }
}
