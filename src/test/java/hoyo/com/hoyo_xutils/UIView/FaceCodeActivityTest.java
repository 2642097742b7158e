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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FaceCodeActivityTest {

    @Test
    public void showsTheUsersMallQrCode() {
        MainActivity main = TestSupport.next(TestSupport.loginAs("13800000001"));
        shadowOf(main).clickMenuItem(R.id.menu_face_code);
        FaceCodeActivity face = TestSupport.next(main);
        ImageView code = face.findViewById(R.id.fca_code);
        TestSupport.waitUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() > 0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }
}
