/*
 * Robolectric tests for a child order's details screen, opened through details, which other test
 * classes reuse. details builds the intent a list would send, with the CRMID, ORDERSTATE and
 * CancelAuditStatus extras, launches the screen and waits until the order number shows the crmid.
 * The tests cover grabbing an open child, dialling and recording a call to the user, opening the
 * courier page from the tracking number, and how a rejected cancel request is reviewed and refused
 * a second time. Results are checked in the views, the started intents and StubServer's state.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.dialogMessage;
import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.UIView.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    /** Opens a child order's details screen as its list does, and waits for the order to show. */
    static OrderDetailsActivity details(String crmid, int state, int cancelAuditStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("CRMID", crmid);
        intent.putExtra("ORDERSTATE", state);
        intent.putExtra("CancelAuditStatus", cancelAuditStatus);
        OrderDetailsActivity order = launch(OrderDetailsActivity.class, intent);
        TextView number = order.findViewById(R.id.order_details_oznernum);
        // The number view fills only after the server answers, so callers get a screen whose order
        // is loaded rather than an empty one.
        waitUntil(() -> number.getText().toString().contains(crmid));
        return order;
    }

    @Test
    public void grabbingAnOpenChildTakesItsMaster() {
        loginAs("13800000001");
        OrderDetailsActivity order = details("C2024000101", 1, 0);
        // Grabbing the child assigns its master, not only the child, and the screen finishes with
        // RESULT_OK.
        order.findViewById(R.id.order_details_book_rob).performClick();
        waitUntil(order::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        assertEquals(1001, StubServer.state().master("M20240001").engineerId);
    }

    @Test
    public void callingTheUserIsRecordedAndTheTrackingNumberOpensTheCourierPage() {
        loginAs("13800000001");
        OrderDetailsActivity order = details("C2024000401", 3, 0);
        order.findViewById(R.id.order_details_connect_phone).performClick();
        // The phone dialog lists the user's number; tapping it starts a dial intent, which
        // Robolectric records on the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.userphone).performClick();
        assertEquals("tel:13911110004", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // The call is also reported to the server in the background and stored once per tap.
        waitUntil(() -> StubServer.state().child("C2024000401").calls.size() == 1);

        order.findViewById(R.id.order_details_wms_num).performClick();
        // The tracking number opens WebActivity with a courier URL whose end is the tracking
        // number.
        Intent web = shadowOf(order).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").endsWith("SF1234567890"));
    }

    @Test
    public void aRejectedCancelShowsItsReviewAndCannotBeAskedAgain() {
        loginAs("13800000001");
        // cancelAuditStatus 3 in the intent makes the screen show the review dialog on opening.
        OrderDetailsActivity order = details("C2024000902", 3, 3);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_request_review_state) != null);
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("审核驳回!!!", ((TextView) review.findViewById(R.id.cancel_request_review_state)).getText().toString());
        assertEquals("已联系用户，用户仍需服务", ((TextView) review.findViewById(R.id.cancel_request_rejected_reason)).getText().toString());

        order.findViewById(R.id.out_extend_order).performClick();
        // A second cancel request from the extend menu is refused with this message rather than
        // opening the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_request).performClick();
        assertTrue(dialogMessage().startsWith("撤单请求只能提出一次"));
    }
}
