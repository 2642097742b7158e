/*
 * Logs in, builds the main screen from the intent the login screen started, opens the face-code
 * screen from the menu and waits until its image holds a bitmap with a width. It then checks that
 * no alert other than a progress dialog was shown.
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FaceCodeActivityTest {

    @Test
    public void showsTheUsersMallQrCode() {
        // loginAs gives back the login screen, whose next started intent is the home screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestSupport.loginAs("13800000001")).getNextStartedActivity()).setup();
        MainActivity main = home.get();
        shadowOf(main).clickMenuItem(R.id.menu_face_code);
        FaceCodeActivity face = TestSupport.next(main);
        ImageView code = face.findViewById(R.id.fca_code);
        // The image holds a BitmapDrawable only once the code has been drawn into a bitmap.
        TestSupport.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
        // ProgressDialog extends AlertDialog, so a progress dialog is allowed; any other latest
        // alert fails the test.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        home.pause().stop().destroy();   // its order tabs keep redrawing their countdowns while it has a window
    }
}
