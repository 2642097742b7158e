package hoyo.com.hoyo_xutils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import hoyo.com.hoyo_xutils.UIView.LoginActivity;
import hoyo.com.hoyo_xutils.https.HttpMethods;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import stubserver.StubServer;

/**
 * Shared steps of the app's tests: the stub server, logging in through the login screen, waiting for
 * the network while the main looper runs, and following the screens the app opens.
 */
public final class TestSupport {

    private static final long TIMEOUT_MS = 15000;

    private TestSupport() {
    }

    /**
     * Starts the stub server (once per JVM) with its seed data reloaded. xUtils keeps the first
     * test's application (x.Ext.init sets it only once), so it is pointed at this test's own one:
     * the token that UserInfoInterface reads through x.app() is then the one this test stored.
     */
    public static StubServer server() {
        StubServer server = StubServer.start();
        StubServer.reset();
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return server;
    }

    /** Logs in through LoginActivity with the seed's password and waits for the stored token and profile. */
    public static LoginActivity loginAs(String phone) {
        server();
        LoginActivity login = launch(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.editText)).setText(phone);
        ((EditText) login.findViewById(R.id.editText2)).setText("123456");
        login.findViewById(R.id.button).performClick();
        waitUntil(() -> HoyoPerference.GetValue(RuntimeEnvironment.getApplication(), "UserInfo", null) != null);
        assertNotNull(HoyoPerference.getUserToken(RuntimeEnvironment.getApplication()));
        return login;
    }

    /** Runs the main looper until the condition holds, failing after a bounded time. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in " + TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Points the HTTP proxy at a closed local port and drops pooled connections, so the next
     * requests fail as when the server can't be reached. Gives the port to put back.
     */
    public static String serverUnreachable() throws IOException {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket gone = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(gone.getLocalPort()));
        }
        ((OkHttpClient) HttpMethods.getInstance().getRetrofit().callFactory()).connectionPool().evictAll();
        return port;
    }

    /** The message of the latest dialog (framework or support AlertDialog), or null when none shows one. */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the latest dialog's positive button, as the user confirms it. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the given activity has started the given screen, which stays queued for next(). */
    public static void waitForStart(Activity from, Class<? extends Activity> screen) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null
                && screen.getName().equals(shadowOf(from).peekNextStartedActivity().getComponent().getClassName()));
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), activityClass);
        }
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Launches the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
