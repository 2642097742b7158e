/*
 * Walks the app from its launcher screen through up to five screens, building each one fresh from
 * the intent the previous screen started. On each screen the main looper runs in 100 ms steps, and
 * a screenshot is written after every step to the same file, so the file keeps the latest frame.
 * Following stops when a screen starts nothing within 100 steps or starts an intent with no
 * component.
 */
package hoyo.com.hoyo_xutils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The start: hosts the app in Robolectric inside its real application class, launches the manifest's
 * launcher activity with the stub server (stubs/server) standing for the backend, follows each screen it opens and saves a PNG of each under target/screens/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Bounds the walk and the numbered file prefixes, 1 to 5.
     */
    private static final int MAX_SCREENS = 5;

    @Test
    public void start() throws Exception {
        StubServer.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        // setClassName gives the intent an explicit component, as the launcher's intent has.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("hoyo.com.hoyo_xutils", WelcomeActivity.class.getName());
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        for (int i = 1; i <= MAX_SCREENS; i++) {
            Intent next = null;
            // At most 100 steps of 100 ms looper time, about 10 s of app time per screen; the 50
            // ms real sleep lets background network threads answer.
            for (int tick = 0; tick < 100 && next == null; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                save(activity, new File(dir, i + "-" + activity.getClass().getSimpleName() + ".png"));
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    Thread.sleep(50);
                }
            }
            // A component-less intent names no class to build, so the walk ends there as well.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("Start: " + activity.getClass().getSimpleName() + " opened " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
        }
        System.out.println("Start: screens saved under " + dir.getAbsolutePath());
    }

    private static void save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a root that has no size yet gives a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
