package com.galvimex.and.foxsports;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command (not a test): starts the app from its launcher, or from the deep link given
 * as -Dstart.uri, runs it until the start settles, prints each screen it passes and the texts of
 * the last one, and draws that screen to target/start.png.
 * <pre>mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.uri=URI]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final long SETTLE_MILLIS = 30000;

    @Test
    public void start() throws InterruptedException, IOException {
        AppRunner runner = new AppRunner().launch(System.getProperty("start.uri"));
        // Settled once no new screen has come for a while after the splash.
        final int[] seen = {0};
        final long[] since = {System.currentTimeMillis()};
        runner.runUntil(new AppRunner.Condition() {
            @Override
            public boolean holds(AppRunner r) {
                if (r.getScreens().size() != seen[0]) {
                    seen[0] = r.getScreens().size();
                    since[0] = System.currentTimeMillis();
                }
                return seen[0] > 1 && System.currentTimeMillis() - since[0] > 5000;
            }
        }, SETTLE_MILLIS);

        for (String screen : runner.getScreens()) {
            System.out.println("screen: " + screen);
        }
        Activity activity = runner.current();
        System.out.println("shown on " + (activity == null ? "no screen" : activity.getClass().getSimpleName()) + ":");
        for (String text : runner.shownTexts()) {
            System.out.println("  " + text);
        }
        if (activity != null) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("drawn to " + file.getAbsolutePath());
        }
        runner.stop();
    }
}
