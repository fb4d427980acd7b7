/*
 * Launches the activity named in the manifest's launcher intent on a fixed 360x640dp xhdpi screen
 * with native graphics, then renders its window to a PNG and prints its title and tab labels. The
 * order matters: setup() must make the activity visible, and the looper must idle, before the
 * decor view has a size and can be drawn. collectTexts is a recursive helper that walks the view
 * tree under the tabs view and gathers each label in child order.
 */
package com.symevo.and.tourismposts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The start: opens the app through the manifest's launcher intent on Robolectric, lets the main
 * looper run, saves a picture of the window to target/start.png and prints the window's title and
 * the tab titles. Run it alone with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // and getComponent() on the next line would then throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException when the launcher class is not an Activity; it is
        // called so that buildActivity gets a typed class.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and visible in order, which attaches the decor view
        // to a window before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances the paused main looper's clock by two seconds and runs every message that falls
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View window = activity.getWindow().getDecorView();
        // createBitmap throws IllegalArgumentException for a width or height of zero, so the
        // window must already be laid out.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // In NATIVE graphics mode this draw writes real pixels into the bitmap.
        window.draw(new Canvas(picture));
        // The relative path resolves against the JVM's working directory, so the target folder
        // must exist or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window title: " + activity.getTitle());
        StringBuilder tabs = new StringBuilder();
        // If the layout has no tabs view, findViewById gives null; null fails both instanceof
        // checks, so nothing is appended.
        collectTexts(activity.findViewById(R.id.tabs), tabs);
        System.out.println("Tabs:" + tabs);
        System.out.println("Picture: target/start.png");
    }

    /**
     * Walks the tree depth-first in child order. A TextView appends " [text]" and ends that
     * branch. A ViewGroup recurses into each child. Any other view adds nothing. Two tab labels A
     * and B therefore give " [A] [B]".
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
