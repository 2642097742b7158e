/*
 * Tests of the password-reset screen against the stub server. One test requests an SMS code, reads
 * it from the stub server, submits it and confirms the success dialog, then checks the stored
 * password, the saved phone and that the screen is finishing. The other test checks that a weak
 * password and a mismatched confirmation are refused on the screen, leaving the seeded password
 * unchanged.
 */
package hoyo.com.hoyo_xutils.UIView;

import static hoyo.com.hoyo_xutils.TestSupport.dialogMessage;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GetNewPwdActivityTest {

    /**
     * A seeded user whose password starts as 123456.
     */
    private static final String PHONE = "13800000001";

    /**
     * Launches a fresh reset screen and fills its four fields; the code may be left empty to be
     * filled later.
     */
    private static GetNewPwdActivity fill(String code, String pwd, String sure) {
        GetNewPwdActivity reset = TestSupport.launch(GetNewPwdActivity.class, null);
        ((EditText) reset.findViewById(R.id.et_phone_forget_pwd)).setText(PHONE);
        ((EditText) reset.findViewById(R.id.et_code_forget_pwd)).setText(code);
        ((EditText) reset.findViewById(R.id.et_newpwd_forget_pwd)).setText(pwd);
        ((EditText) reset.findViewById(R.id.et_newpwd_sure_pwd)).setText(sure);
        return reset;
    }

    @Test
    public void smsCodeResetsThePassword() {
        TestSupport.server();
        GetNewPwdActivity reset = fill("", "abcd1234", "abcd1234");
        // Typing abcd1234 selects the pwd_mid view.
        assertTrue(reset.findViewById(R.id.pwd_mid).isSelected());
        reset.findViewById(R.id.get_code).performClick();
        // The stub server records the code it sends for this phone, and the code is typed from
        // that record.
        waitUntil(() -> StubServer.smsCode(PHONE) != null);

        ((EditText) reset.findViewById(R.id.et_code_forget_pwd)).setText(StubServer.smsCode(PHONE));
        reset.findViewById(R.id.update_user_pwd).performClick();
        waitUntil(() -> "密码修改成功!!!".equals(dialogMessage()));
        // Confirming the success dialog is what lets the screen finish, as checked below.
        TestSupport.confirmDialog();

        assertEquals("abcd1234", StubServer.state().userByPhone(PHONE).password);
        // A reset also stores the phone in the app's preferences.
        assertEquals(PHONE, HoyoPerference.GetValue(reset, "UserPhone", null));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void weakOrMismatchedPasswordsAreRefusedBeforeSending() {
        TestSupport.server();
        // A digit-only password is refused at once with a dialog, so no waiting is needed.
        fill("123456", "12345678", "12345678").findViewById(R.id.update_user_pwd).performClick();
        assertEquals("密码强度太低，请修改", dialogMessage());
        fill("123456", "abcd1234", "abcd12345").findViewById(R.id.update_user_pwd).performClick();
        assertEquals("密码不一致，请确认", dialogMessage());
        // The seeded password is still 123456, so neither refused form changed it on the server.
        assertEquals("123456", StubServer.state().userByPhone(PHONE).password);
    }
}
