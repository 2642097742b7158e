package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private String loginWith(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText)).setText(phone);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        login.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(login).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void emptyFieldsStayAndAskForThem() {
        TestSupport.server();
        assertEquals("填写手机号", loginWith("  ", "123456"));
        assertEquals("填写密码", loginWith("13800000001", ""));
        assertTrue(StubServer.state().tokens.isEmpty());
    }
}
