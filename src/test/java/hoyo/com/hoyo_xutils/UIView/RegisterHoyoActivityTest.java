/*
 * Walks a new user through registration: requesting an SMS code from the stub server, opening the
 * service agreement, submitting, then the real-name screen with ID photos, ending on the main
 * screen. fill launches a fresh registration screen with a fixed phone and matching passwords. The
 * second test checks that submitting is refused while the agreement box is unticked.
 */
package hoyo.com.hoyo_xutils.UIView;

import static hoyo.com.hoyo_xutils.TestSupport.dialogMessage;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterHoyoActivityTest {

    private static final String PHONE = "13900000009";

    private static RegisterHoyoActivity fill(String code) {
        RegisterHoyoActivity register = TestSupport.launch(RegisterHoyoActivity.class, null);
        ((EditText) register.findViewById(R.id.et_phone_forget_pwd)).setText(PHONE);
        ((EditText) register.findViewById(R.id.et_code_forget_pwd)).setText(code);
        ((EditText) register.findViewById(R.id.et_newpwd_forget_pwd)).setText("abcd1234");
        ((EditText) register.findViewById(R.id.et_newpwd_sure_pwd)).setText("abcd1234");
        return register;
    }

    @Test
    public void registersReadsTheAgreementThenSendsRealName() throws Exception {
        TestSupport.server();
        // The code starts empty and is filled in once the stub server has generated one for PHONE.
        RegisterHoyoActivity register = fill("");
        register.findViewById(R.id.get_code).performClick();
        waitUntil(() -> StubServer.smsCode(PHONE) != null);
        ((EditText) register.findViewById(R.id.et_code_forget_pwd)).setText(StubServer.smsCode(PHONE));

        register.findViewById(R.id.link_to_agreement).performClick();
        Intent agreement = shadowOf(register).getNextStartedActivity();
        // The agreement link opens WebActivity with the page address in the "URL" extra.
        assertEquals("http://wechat.service.example/static/TeamAgreement.html", agreement.getStringExtra("URL"));
        WebActivity web = TestSupport.launch(WebActivity.class, agreement);
        assertEquals("服务协议", web.getSupportActionBar().getTitle().toString());

        register.findViewById(R.id.update_user_pwd).performClick();
        // Polling for a started activity waits until registration has finished and the server has
        // created the user.
        waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertNotNull(StubServer.state().userByPhone(PHONE));
        assertEquals(PHONE, HoyoPerference.GetValue(register, "UserPhone", null));

        // The started activity is the real-name screen, opened through TestSupport.next.
        RealNameActivity realName = TestSupport.next(register);
        ((EditText) realName.findViewById(R.id.rn_name)).setText("赵六");
        ((EditText) realName.findViewById(R.id.rn_card_id)).setText("440101199001011234");
        pick(realName, R.id.rn_front, 1);
        pick(realName, R.id.rn_back, 2);
        realName.findViewById(R.id.rn_commit).performClick();
        // The screen finishes once the name, the ID number and both photos are submitted.
        waitUntil(realName::isFinishing);

        assertEquals("赵六", StubServer.state().userByPhone(PHONE).realname);
        assertEquals(MainActivity.class.getName(), shadowOf(realName).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pick(RealNameActivity realName, int view, int request) throws Exception {
        realName.findViewById(view).performClick();
        java.io.File photo = java.io.File.createTempFile("idcard", ".jpg");
        // Three arbitrary bytes are enough, because only the file's path goes into the picker
        // result.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        // Each photo view starts a picker for a result; the test answers with RESULT_OK and the
        // single path under KEY_SELECTED_PHOTOS.
        Intent picked = shadowOf(realName).getNextStartedActivityForResult().intent;
        shadowOf(realName).receiveResult(picked, RealNameActivity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
    }

    @Test
    public void agreementMustBeTicked() {
        TestSupport.server();
        RegisterHoyoActivity register = fill("123456");
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(false);
        register.findViewById(R.id.update_user_pwd).performClick();
        // The refusal dialog is read right after the click, with no wait.
        assertEquals("必须同意《示例服务协议》", dialogMessage());
    }
}
