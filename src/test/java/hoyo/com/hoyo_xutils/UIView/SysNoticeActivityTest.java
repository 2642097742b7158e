/*
 * Checks the system notice list built from pushed messages. Four messages are delivered through
 * PushMessageReceiverTest.message, and only the three order-related ones are listed, last
 * delivered first. Tapping a row opens order details, the master order screen or a finished-order
 * dialog, depending on the message type and extra. Deleting a row and clearing through the menu
 * change both the list and the messages returned by stored(), and only the plain string notice
 * survives the clear.
 */
package hoyo.com.hoyo_xutils.UIView;

import static hoyo.com.hoyo_xutils.Jpush.PushMessageReceiverTest.message;
import static hoyo.com.hoyo_xutils.UIView.HoyoPushActivityTest.deleteRow;
import static hoyo.com.hoyo_xutils.UIView.HoyoPushActivityTest.stored;
import static hoyo.com.hoyo_xutils.UIView.HoyoPushActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import hoyo.com.hoyo_xutils.Order.MasterOrderActivity;
import hoyo.com.hoyo_xutils.Order.TreatingOrderDetailsActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SysNoticeActivityTest {

    @Test
    public void listsOpensDeletesAndClearsTheOrderNotices() {
        TestSupport.loginAs("13800000001");
        message(1, "string", "明天停水", "");
        message(2, "orderrob", "可抢订单", "2;M20240003");
        message(3, "ordernotify", "订单已完成", "2;M20240006");
        message(4, "ordernotify", "新工单", "1;C2024000301");
        // Activities started while the messages were delivered are cleared, so the next started
        // intent is the one a list tap causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SysNoticeActivity screen = TestSupport.launch(SysNoticeActivity.class, null);
        ListView list = screen.findViewById(R.id.push_list_view);
        // There are three rows because the 'string' message is not listed, and row 0 holds the
        // last message delivered.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("新工单", text(list, 0, R.id.push_content));

        // Row 0 carries "1;C2024000301", which opens the treating-order details with the part
        // after ';' as the CRMID extra.
        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(TreatingOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C2024000301", details.getStringExtra("CRMID"));

        // Row 2 is the orderrob message with "2;M20240003". Its master order screen starts only
        // after asynchronous work, hence the wait before reading the intent.
        list.performItemClick(null, 2, 2);
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent master = shadowOf(screen).getNextStartedActivity();
        assertEquals(MasterOrderActivity.class.getName(), master.getComponent().getClassName());
        assertEquals("M20240003", master.getStringExtra("MasterNo"));
        assertEquals(130000006, master.getIntExtra("ORDERSTATE", 0));

        // Row 1 is the finished-order notify. A ProgressDialog may be the latest dialog first, so
        // the wait skips it until the result dialog appears.
        list.performItemClick(null, 1, 1);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该订单 已完成", shadowOf(done).getMessage().toString());

        // stored() includes the string message, so a count of 3 here means one of the four stored
        // messages was removed along with the row.
        deleteRow(list, 1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(3, stored().size());
        // A fresh launch reads storage again, which shows that the deleted row stays gone and row
        // 0 is unchanged.
        ListView again = TestSupport.launch(SysNoticeActivity.class, null).findViewById(R.id.push_list_view);
        assertEquals("新工单", text(again, 0, R.id.push_content));

        // Clear empties the list and removes every order notice from storage, leaving the string
        // message as the only stored item.
        shadowOf(screen).clickMenuItem(R.id.menu_clear);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, stored().size());
        assertEquals("明天停水", stored().get(0).getMessageCon());
    }
}
