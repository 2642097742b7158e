/*
 * Robolectric tests that hand JPush broadcasts to the app and check what follows. They check what
 * the app stores under the HoyoMsg preference, which local broadcasts it sends, how long it
 * vibrates and which screen it starts. Every test except the logged-out one logs in through
 * TestSupport first. Each push goes out in both broadcast forms and then drains the main looper,
 * so the receiver has run by the time the asserts read state. The asserts count broadcasts by
 * action from the shadow application's record of every intent sent.
 */
package hoyo.com.hoyo_xutils.Jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;
import hoyo.com.hoyo_xutils.GlobalMessageDialogActivity;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;
import hoyo.com.hoyo_xutils.UIView.HoyoPushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands one push to the app as the JPush host does: the old-style action and the receiver's broadcast. */
    public static void push(String action, String extra, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // The first broadcast carries the plain action and its extra. The second uses the
        // receiver's RECEIVE_MESSAGE action with the real action as an extra, so the app reacts
        // whichever way its receiver is registered.
        app.sendBroadcast(new Intent(action).putExtra(extra, value).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_ACTION, action).putExtra(extra, value));
        // Receivers run on the main looper, so idling it here makes every handler finish before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the custom message's JSON by plain concatenation, so con and remark must not contain
     * quotes or backslashes. CreateTime is fixed in the /Date(ms)/ form the app parses.
     */
    public static void message(int id, String type, String con, String remark) {
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"MsgId\":" + id + ",\"MessageType\":\""
                + type + "\",\"MessageCon\":\"" + con + "\",\"CreateTime\":\"/Date(1500000000000)/\",\"Remark\":\"" + remark + "\"}");
    }

    /**
     * Counts only exact action matches, but over every broadcast recorded in the test, including
     * the ones the test sent itself.
     */
    private int sent(String action) {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void customMessageIsStoredOnceAndATextOpensTheDialog() {
        TestSupport.loginAs("13800000001");
        // Drops the start the login queued, so the next started activity read below comes from the
        // push.
        shadowOf(app).clearNextStartedActivities();
        message(7, "string", "明天停水", "");

        // HoyoMsg holds the stored messages as a JSON array; one push of type string must add
        // exactly one entry.
        List<HoYoMessage> stored = JSON.parseArray(HoyoPerference.GetValue(app, "HoyoMsg", null), HoYoMessage.class);
        assertEquals(1, stored.size());
        assertEquals("明天停水", stored.get(0).getMessageCon());
        // The receiving user id is the UserID preference that loginAs wrote.
        assertEquals(Integer.parseInt(HoyoPerference.GetValue(app, "UserID", null)), stored.get(0).getRecvUserid());
        assertEquals(1, sent("ReceiveMessage"));
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        GlobalMessageDialogActivity dialog = TestSupport.launch(GlobalMessageDialogActivity.class, shadowOf(app).getNextStartedActivity());
        // A null here proves the text push started only the dialog.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("明天停水", ((TextView) dialog.findViewById(R.id.global_message_text)).getText().toString());

        // An ordernotify push is stored and sends RefreshOrderNum, but it opens no dialog; the
        // store grows to two entries.
        message(8, "ordernotify", "新订单", "2;M20240001");
        assertEquals(2, JSON.parseArray(HoyoPerference.GetValue(app, "HoyoMsg", null), HoYoMessage.class).size());
        assertEquals(1, sent("RefreshOrderNum"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMessageWithoutATypeIsDroppedAndTheNextIsStored() {
        TestSupport.loginAs("13800000001");
        // A message with no MessageType leaves the HoyoMsg key unwritten, so it reads back as
        // null.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"MsgId\":10,\"MessageCon\":\"明天停水\"}");
        assertNull(HoyoPerference.GetValue(app, "HoyoMsg", null));

        message(11, "string", "明天停水", "");
        assertEquals(1, JSON.parseArray(HoyoPerference.GetValue(app, "HoyoMsg", null), HoYoMessage.class).size());
    }

    @Test
    public void openedNotificationOpensTheMessagesOrTheNewOrders() {
        TestSupport.loginAs("13800000001");
        shadowOf(app).clearNextStartedActivities();
        // An opened notification whose alert text holds a link starts HoyoPushActivity, and
        // nothing else.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "详情见 http://wechat.example/n/1");
        assertEquals(HoyoPushActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());

        // An alert about new orders starts MainActivity with the NewOrder extra set to the string
        // true.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "你有新的订单");
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("true", main.getStringExtra("NewOrder"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // HasNewOrder is sent only after a delay, so the looper clock is advanced 200 ms before it
        // is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, sent("HasNewOrder"));
    }

    @Test
    public void nothingIsHandledWhenLoggedOut() {
        // With no login, the message is not stored, starts nothing and sends no ReceiveMessage.
        message(9, "string", "明天停水", "");
        assertNull(HoyoPerference.GetValue(app, "HoyoMsg", null));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, sent("ReceiveMessage"));
    }
}
