/*
 * Drives the settings screen under Robolectric through three flows. The first checks the version
 * label and the update-check toast. The second checks that a ring choice is stored under the
 * HoyoRing preference once the commit menu item is pressed. The third logs out from a running
 * MainActivity, which must remove the token from StubServer's state, clear the stored token and
 * user ID, and end on LoginActivity. Each test first logs in or starts the server through
 * TestSupport, then reaches later screens with TestSupport.next on the screen that started them.
 */
package hoyo.com.hoyo_xutils.UIView;

import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Application context used to read back HoyoPerference values after the screens have written
     * them.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsVersionAndChecksForUpdate() {
        TestSupport.loginAs("13800000001");
        SettingActivity setting = TestSupport.launch(SettingActivity.class, null);
        assertEquals("当前版本：4.0.0", ((TextView) setting.findViewById(R.id.current_version)).getText().toString());

        setting.findViewById(R.id.ll_check_newver).performClick();
        // The update check answers asynchronously and reports only through a toast, so its text is
        // polled for with waitUntil instead of being read right after the click.
        waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ringChoiceIsSavedOnCommit() {
        TestSupport.server();
        SettingActivity setting = TestSupport.launch(SettingActivity.class, null);
        setting.findViewById(R.id.tv_set_ring).performClick();
        SettingRingActivity ring = TestSupport.next(setting);
        // Before any choice is committed, the system ring button is the checked one.
        assertTrue(((android.widget.RadioButton) ring.findViewById(R.id.sra_rb_sys)).isChecked());

        ring.findViewById(R.id.sra_rb_order).performClick();
        // The preference is asserted only after the commit menu item, and the ring screen is
        // expected to be finishing once it has saved.
        shadowOf(ring).clickMenuItem(R.id.menu_commit);
        assertEquals("order", HoyoPerference.GetValue(app, "HoyoRing", null));
        assertTrue(ring.isFinishing());
    }

    @Test
    public void logoutTellsTheServerAndClearsTheUser() {
        // MainActivity is built from the intent that the activity returned by loginAs started
        // next. It is kept in a controller so it can be paused, stopped and destroyed at the end.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(TestSupport.loginAs("13800000001")).getNextStartedActivity()).setup();
        MainActivity main = home.get();
        // The token is captured before logout so the server side can be checked for its removal
        // afterwards.
        String token = HoyoPerference.getUserToken(app);
        shadowOf(main).clickMenuItem(R.id.menu_setting);
        SettingActivity setting = TestSupport.next(main);
        setting.findViewById(R.id.setting_loginout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this confirmation dialog the confirm label sits on the negative button, so that is
        // the button clicked.
        assertEquals("确定", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click before the waits on finishing
        // begin.
        shadowOf(Looper.getMainLooper()).idle();

        waitUntil(setting::isFinishing);
        assertFalse(StubServer.state().tokens.containsKey(token));
        assertNull(HoyoPerference.getUserToken(app));
        assertNull(HoyoPerference.GetValue(app, "UserID", null));
        // Both screens must finish, and it is the home screen that starts LoginActivity.
        waitUntil(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop().destroy();   // its order tabs keep redrawing their countdowns while it has a window
    }
}
