/*
 * Checks where the splash screen leads. With no stored token it opens login after a short delay
 * and finishes. With a token StubServer accepts, it opens MainActivity and stores the user's info,
 * and with a refused token it goes to login. For an engineer without a bank card, it shows a
 * dialog that back does not dismiss and that leads to adding a card.
 */
package hoyo.com.hoyo_xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import hoyo.com.hoyo_xutils.FinancialManagement.AddBankCardActivity;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.UIView.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void withoutStoredTokenOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the main looper 200 ms runs the splash's posted start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, welcome.isFinishing());
    }

    /**
     * Stores the token, launches the splash and waits, since the token check is asynchronous. It
     * returns the class name of the first activity the splash starts.
     */
    private String openedWithToken(String token) {
        HoyoPerference.setUserToken(RuntimeEnvironment.getApplication(), token);
        WelcomeActivity welcome = TestSupport.launch(WelcomeActivity.class, null);
        TestSupport.waitUntil(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void validStoredTokenSkipsLoginAndRefusedOneReturnsToIt() {
        TestSupport.server();
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(MainActivity.class.getName(), openedWithToken(StubServer.token("13800000001")));
        // The user info is filled in from the server during the token check.
        assertEquals("张伟", HoyoPerference.getUserInfo(app).getRealname());

        // An unknown token is refused and sends the splash to login.
        assertEquals(LoginActivity.class.getName(), openedWithToken("no-such-token"));
    }

    @Test
    public void engineerWithoutBankCardIsNotLeftOnTheSplash() {
        TestSupport.server();
        // The second account has no bank card, which makes the splash show the bind-card dialog.
        HoyoPerference.setUserToken(RuntimeEnvironment.getApplication(), StubServer.token("13800000002"));
        WelcomeActivity welcome = TestSupport.launch(WelcomeActivity.class, null);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog bindCard = ShadowDialog.getLatestDialog();

        // Back leaves the dialog showing, and only confirming it moves on to AddBankCardActivity.
        bindCard.onBackPressed();
        assertTrue(bindCard.isShowing());
        TestSupport.confirmDialog();
        TestSupport.waitForStart(welcome, AddBankCardActivity.class);
    }
}
