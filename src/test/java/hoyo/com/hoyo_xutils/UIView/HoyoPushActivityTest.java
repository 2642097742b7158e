/*
 * Checks the push message screen: four pushes of different types are stored, a notification-open
 * push starts the screen, and the test deletes a row, presses home and clears the list. After each
 * step it checks both the list and the JSON stored under "HoyoMsg".
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.Jpush.HoYoMessage;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;
import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static hoyo.com.hoyo_xutils.Jpush.PushMessageReceiverTest.message;
import static hoyo.com.hoyo_xutils.Jpush.PushMessageReceiverTest.push;

@RunWith(RobolectricTestRunner.class)
public class HoyoPushActivityTest {

    static String text(ListView list, int pos, int id) {
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Long-presses the row, confirms with the newest dialog's positive button, then idles the main
     * looper so work posted by the confirm runs before any assertion.
     */
    static void deleteRow(ListView list, int pos) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<HoYoMessage> stored() {
        return JSON.parseArray(HoyoPerference.GetValue(RuntimeEnvironment.getApplication(), "HoyoMsg", null), HoYoMessage.class);
    }

    @Test
    public void listsDeletesAndClearsTheTextMessages() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.loginAs("13800000001");
        message(1, "string", "第一条", "");
        message(2, "string", "第二条", "");
        message(3, "score", "你被评分了", "");
        message(4, "orderrob", "新订单", "2;M20240001");
        // Drops earlier starts, such as the one from the login, so the next started activity is
        // the one the notification opens.
        shadowOf(app).clearNextStartedActivities();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "http://wechat.example/n/1");
        HoyoPushActivity screen = TestSupport.launch(HoyoPushActivity.class, shadowOf(app).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.push_list_view);

        // Only the two "string" messages are listed, newest first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("第二条", text(list, 0, R.id.push_content));
        // The expected values come from formatting 1500000000000 ms and splitting at the space;
        // the date half goes to one view and the time half to the other.
        String[] time = DateFromatUtil.format(new Date(1500000000000L)).split(" ");
        assertEquals(time[0], text(list, 0, R.id.push_date));
        assertEquals(time[1], text(list, 0, R.id.push_time));

        deleteRow(list, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("第一条", text(list, 0, R.id.push_content));
        // The delete also reaches storage: four messages were stored and three are left.
        assertEquals(3, stored().size());

        // Home leaves both the list and storage as they were.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(3, stored().size());

        shadowOf(screen).clickMenuItem(R.id.menu_clear);
        assertEquals(0, list.getAdapter().getCount());
        // Clearing removes the text and score messages from storage and leaves only the orderrob
        // one.
        assertEquals(1, stored().size());
        assertEquals("orderrob", stored().get(0).getMessageType());
    }
}
