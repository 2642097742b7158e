/*
 * Drives the WeChat pay screen against the stub server: a logged-in user opens it for one order,
 * the screen loads and shows the amount due, the pay button makes the server record one new
 * third-party trade, and a successful PayResp passed to onResp shows a dialog whose positive
 * button finishes the screen with RESULT_OK.
 */
package hoyo.com.hoyo_xutils.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void showsTheAmountDueAsksForAPrepayAndHandlesThePaidResult() {
        TestSupport.loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra("orderid", "C2024000701");
        WXPayEntryActivity screen = TestSupport.launch(WXPayEntryActivity.class, intent);
        TextView total = screen.findViewById(R.id.total_cost);
        // The order loads in the background, so the test waits for the total to be filled in
        // before reading it.
        TestSupport.waitUntil(() -> total.length() > 0);
        assertEquals("120.0元", total.getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_cost)).getAdapter().getCount());

        // Counting the trades before the click lets the wait below detect exactly one new prepay
        // request, whatever the server already holds.
        int trades = StubServer.state().trades3rd.size();
        screen.findViewById(R.id.pay_now).performClick();
        TestSupport.waitUntil(() -> StubServer.state().trades3rd.size() == trades + 1);

        PayResp paid = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code.
        paid.errCode = 0;
        screen.onResp(paid);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.pay_result_callback_msg), shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
