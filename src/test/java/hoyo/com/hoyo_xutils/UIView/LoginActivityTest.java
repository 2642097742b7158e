/*
 * Exercises the login screen against the stub server: empty fields, a wrong password, a normal
 * login, and a user without a bank card who must bind one before reaching the main screen.
 * typeAndLogin only fills the two fields and clicks. loginWith also idles the main looper and
 * returns the shown dialog message, for checks that end in a local refusal.
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import hoyo.com.hoyo_xutils.FinancialManagement.AddBankCardActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private LoginActivity typeAndLogin(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText)).setText(phone);
        ((EditText) login.findViewById(R.id.editText2)).setText(password);
        // Callers wait for the outcome themselves, either by idling the main looper or by polling
        // for a dialog.
        login.findViewById(R.id.button).performClick();
        return login;
    }

    private String loginWith(String phone, String password) {
        LoginActivity login = typeAndLogin(phone, password);
        shadowOf(Looper.getMainLooper()).idle();

        // A refused login must not have started any activity by the time its dialog is read.
        assertNull(shadowOf(login).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void emptyFieldsStayAndAskForThem() {
        TestSupport.server();
        // A phone made only of spaces counts as empty.
        assertEquals("填写手机号", loginWith("  ", "123456"));
        assertEquals("填写密码", loginWith("13800000001", ""));
        // Neither attempt got a token.
        assertTrue(StubServer.state().tokens.isEmpty());
    }

    @Test
    public void loginStoresTokenAndUserThenOpensMain() {
        LoginActivity login = TestSupport.loginAs("13800000001");

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The stored user token must be one that the stub server issued.
        assertTrue(StubServer.state().tokens.containsKey(HoyoPerference.getUserToken(app)));
        assertEquals("1001", HoyoPerference.GetValue(app, "UserID", null));
        assertEquals("13800000001", HoyoPerference.GetValue(app, "UserPhone", null));
        assertEquals("张伟", HoyoPerference.getUserInfo(app).getRealname());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        TestSupport.server();
        LoginActivity login = typeAndLogin("13800000001", "654321");
        // The dialog text comes from the server response, so the test polls until it appears.
        TestSupport.waitUntil(() -> "账号或密码错误".equals(TestSupport.dialogMessage()));

        // A failed login leaves no token and opens nothing.
        assertNull(HoyoPerference.getUserToken(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void withoutBankCardBindsOneBeforeMain() {
        TestSupport.server();
        LoginActivity login = typeAndLogin("13800000002", "123456");
        // User 13800000002 has no card, so the login stops at this prompt; confirming it starts
        // the card screen for a result.
        TestSupport.waitUntil(() -> "您还没有绑定银行卡，请先绑定银行卡".equals(TestSupport.dialogMessage()));
        TestSupport.confirmDialog();

        Intent bind = shadowOf(login).getNextStartedActivityForResult().intent;
        AddBankCardActivity addCard = TestSupport.launch(AddBankCardActivity.class, bind);
        // The card form is prefilled with the user's real name.
        assertEquals("李强", ((android.widget.TextView) addCard.findViewById(R.id.abc_user_name)).getText().toString());
        ((EditText) addCard.findViewById(R.id.abc_open_bank)).setText("中国建设银行");
        ((EditText) addCard.findViewById(R.id.abc_breach_bank)).setText("海珠支行");
        ((EditText) addCard.findViewById(R.id.abc_card_num)).setText("6217000011112222333");
        ((EditText) addCard.findViewById(R.id.abc_phone_num)).setText("13800000002");
        addCard.findViewById(R.id.rl_commit_bankinfo).performClick();
        TestSupport.waitUntil(() -> "绑定银行卡成功".equals(TestSupport.dialogMessage()));
        TestSupport.confirmDialog();

        // After binding, the card screen returns RESULT_OK and the server holds the card for
        // engineer 1002.
        assertEquals(Activity.RESULT_OK, shadowOf(addCard).getResultCode());
        assertTrue(StubServer.state().cards.stream().anyMatch(c -> c.engineerId == 1002 && c.cardId.equals("6217000011112222333")));
        // Passing that result back to the login screen is what makes it go on to the main screen.
        shadowOf(login).receiveResult(bind, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
