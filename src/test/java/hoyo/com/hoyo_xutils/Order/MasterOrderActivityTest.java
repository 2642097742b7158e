/*
 * Exercises the master order screen and the child screens it opens against the stub server. The
 * tests cover grabbing an open master, recording a booking change with a reason, cancelling a
 * child order with a chosen reason, and arriving at a child to start the completion report. Each
 * test logs in, opens a screen and drives clicks, then reads the stub's state to see what the app
 * sent. master builds the launching intent and is shared with DispatchOrderActivityTest.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.next;
import static hoyo.com.hoyo_xutils.TestSupport.waitForStart;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MasterOrderActivityTest {

    /**
     * The state is passed as an int; the tests use 130000002, 130000006 and 130000007, and
     * grabbing moves a master from the first to the second.
     */
    static Intent master(String masterNo, int state) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterOrderActivity.class);
        intent.putExtra("MasterNo", masterNo);
        intent.putExtra("ORDERSTATE", state);
        return intent;
    }

    @Test
    public void grabbingAnOpenMasterMakesItMine() {
        loginAs("13800000001");
        MasterOrderActivity screen = launch(MasterOrderActivity.class, master("M20240001", 130000002));
        View rob = screen.findViewById(R.id.moa_rob);
        waitUntil(() -> rob.getVisibility() == View.VISIBLE);
        rob.performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // 1001 is the engineer id the stub holds for the account logged in above.
        assertEquals(1001, StubServer.state().master("M20240001").engineerId);
        assertEquals(130000006, StubServer.state().master("M20240001").billState);
    }

    @Test
    public void bookingWithoutATimeFromTheMasterIsRecordedAndReported() {
        loginAs("13800000001");
        // Built with a controller rather than launch so the test can pause the screen while the
        // booking screen is in front and resume it after the result, as the platform would.
        ActivityController<MasterOrderActivity> screen = Robolectric.buildActivity(MasterOrderActivity.class, master("M20240003", 130000006)).setup();
        View unbook = screen.get().findViewById(R.id.moa_unbook);
        waitUntil(() -> unbook.getVisibility() == View.VISIBLE);
        unbook.performClick();
        IntentForResult asked = shadowOf(screen.get()).peekNextStartedActivityForResult();
        BookChangeActivity book = next(screen.get());
        screen.pause();
        book.findViewById(R.id.booked_change_rb_unbook).performClick();
        ((EditText) book.findViewById(R.id.booked_change_apply_reason)).setText("用户暂时联系不上");
        book.findViewById(R.id.booked_change_srue).performClick();
        waitUntil(book::isFinishing);
        assertEquals("用户暂时联系不上", StubServer.state().master("M20240003").visits.get(0).remark);

        // The result has to be delivered by hand; the booking screen's own result code is passed
        // on with no data.
        shadowOf(screen.get()).receiveResult(asked.intent, shadowOf(book).getResultCode(), null);
        screen.resume();
        // Backing out after the change must report RESULT_OK to whatever opened the master.
        screen.get().onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void aChildOfABookedMasterCanBeCancelledWithTheChosenReason() {
        loginAs("13800000001");
        MasterOrderActivity screen = launch(MasterOrderActivity.class, master("M20240004", 130000007));
        RecyclerView rows = screen.findViewById(R.id.moa_child_recyclerview);
        waitUntil(() -> TracelApplicationTest.row(rows, R.id.child_number, "C2024000401") != null);
        TracelApplicationTest.row(rows, R.id.child_number, "C2024000401").findViewById(R.id.child_show_details).performClick();
        OrderDetailsActivity details = next(screen);
        TextView arrive = details.findViewById(R.id.order_details_arrive);
        waitUntil(() -> "到达".contentEquals(arrive.getText()));

        details.findViewById(R.id.out_extend_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_request).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup reasons = form.findViewById(R.id.cancel_request_radio);
        // Draws ids until one is not a multiple of three; for example, drawing 6 goes on and
        // drawing 7 stops.
        while (View.generateViewId() % 3 == 0) {   // the reasons' generated ids must not match their positions
        }
        waitUntil(() -> reasons.getChildCount() == 3);
        // The second of the three reasons, picked by its view id, is expected to be stored as
        // 产品缺货, with the cancel request's audit status set to 1.
        reasons.check(reasons.getChildAt(1).getId());
        form.findViewById(R.id.cancel_request_commit).performClick();
        waitUntil(details::isFinishing);
        assertEquals(1, StubServer.state().child("C2024000401").cancelAuditStatus);
        assertEquals("产品缺货", StubServer.state().child("C2024000401").cancel.reason);
    }

    @Test
    public void arrivingAtABookedChildOpensTheCompletionReport() {
        loginAs("13800000001");
        OrderDetailsActivity details = OrderDetailsActivityTest.details("C2024000401", 3, 0);
        TextView arrive = details.findViewById(R.id.order_details_arrive);
        assertEquals("到达", arrive.getText().toString());
        arrive.performClick();
        // Waits for CompleteOrderActivity to be started before taking its intent, whose order
        // extra must carry the child's number.
        waitForStart(details, CompleteOrderActivity.class);
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(true, started.getStringExtra("order").contains("C2024000401"));
    }
}
