/*
 * Walks the app from its launcher screen through up to eight activity starts under Robolectric.
 * Native graphics mode is set so that views can be drawn into a bitmap. start sets up the test
 * server and providers, waits each time for the application to record a started activity, builds
 * that activity from the recorded intent and prints its visible texts. A permission dialog
 * answered along the way does not use up a hop. The last screen runs for one more second, and then
 * its decor view is written as a PNG to the path in the "screen" system property.
 */
package com.minovan.trashpass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minovan.trashpass.LogIn.LogIn_Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start driver (not a test; run it with -Dtest=StartApp): starts the replacement server, points the app at it,
 * launches the launcher activity, follows the screens it opens, prints each one and saves a PNG of the last.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.server();
        TestHost.startProviders();
        Activity screen = Robolectric.buildActivity(LogIn_Welcome.class).setup().get();
        print(screen);
        for (int hop = 0; hop < 8; hop++) {
            TestHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
                    Long.getLong("wait", 20000));
            if (TestHost.answerPermissions(screen, true)) {
                System.out.println("  (permission dialog answered: allow)");
                // Cancels the loop's increment, so answering a permission dialog does not count as
                // one of the eight screen changes.
                hop--;
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // No activity was started within the wait, so the walk ends on the current screen.
            if (next == null || next.getComponent() == null) break;
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            print(screen);
        }
        // The condition never holds, so this only lets the last screen run its pending work for
        // one second before it is drawn.
        TestHost.runUntil(() -> false, 1000);
        save(screen, new File(System.getProperty("screen", "target/screen.png")));
    }

    private static void print(Activity activity) {
        TestHost.runUntil(() -> false, 500);
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view is skipped with all its children, so only texts a user could see are
        // printed, in depth-first order.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A zero width means the decor view was never laid out, so it is forced into a 1080 by
        // 1920 frame to give the bitmap below a nonzero size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREENSHOT " + file.getAbsolutePath());
    }
}
