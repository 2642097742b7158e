/*
 * Robolectric tests for the no-service screen, reached either from a booked child's
 * OrderDetailsActivity or from a child in service on TreatingOrderDetailsActivity. open logs in,
 * loads the booked child's details, taps the no-service button, waits for the screen to start and
 * takes it, keeping the details screen in a field. That field lets a test hand the no-service
 * result back to it. The tests fill the remark, submit, and check the dialogs shown and the
 * child's fields in StubServer. From the in-service screen, a dialog asking whether to store the
 * machine and until when is shown on entry and again on submit until it is answered.
 */
package hoyo.com.hoyo_xutils.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoServiceFOActivityTest {

    /**
     * Set by open and used only by tests that must give the no-service result back to the details
     * screen.
     */
    private OrderDetailsActivity details;

    /** Opens the booked child's details and takes its no-service button, as the engineer does. */
    private NoServiceFOActivity open(String crmid) {
        TestSupport.loginAs("13800000001");
        // State 3 with cancelAuditStatus 0 opens the child as booked, which shows the no-service
        // button.
        details = OrderDetailsActivityTest.details(crmid, 3, 0);
        details.findViewById(R.id.order_details_noservice).performClick();
        // The screen starts after the click is handled, so the wait comes before next takes it.
        TestSupport.waitForStart(details, NoServiceFOActivity.class);
        return TestSupport.next(details);
    }

    @Test
    public void finishesWithoutServiceForReview() {
        NoServiceFOActivity screen = open("C2024000401");
        ((EditText) screen.findViewById(R.id.no_service_et_remark)).setText("用户不在家");
        screen.findViewById(R.id.no_service_commit).performClick();
        TestSupport.waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(130000012, StubServer.state().child("C2024000401").billState);
        assertEquals("用户不在家", StubServer.state().child("C2024000401").noServiceRemark);
        // Receiving RESULT_OK from the no-service screen makes the details screen finish as well.
        shadowOf(details).receiveResult(new Intent(details, NoServiceFOActivity.class), Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
    }

    @Test
    public void blankRemarkIsAskedFor() {
        NoServiceFOActivity screen = open("C2024000401");
        screen.findViewById(R.id.no_service_commit).performClick();

        // An empty remark only raises this prompt: the screen stays open and the server's
        // billState keeps its seeded value.
        assertEquals("填写备注信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!screen.isFinishing());
        assertEquals(130000007, StubServer.state().child("C2024000401").billState);
    }

    @Test
    public void aStorageYesLeftWithoutADateIsAskedAgainOnSubmit() {
        TestSupport.loginAs("13800000003");
        TreatingOrderDetailsActivity order = OrderTransferTest.treating("C2024001303");
        order.findViewById(R.id.toda_kongpao).performClick();
        TestSupport.waitForStart(order, NoServiceFOActivity.class);
        NoServiceFOActivity screen = TestSupport.next(order);
        // The storage question is already showing when the screen opens.
        android.app.AlertDialog entry = ShadowAlertDialog.getLatestAlertDialog();
        entry.findViewById(R.id.rs_check_yes).performClick();
        entry.cancel();   // backed out of without confirming a date
        ((EditText) screen.findViewById(R.id.no_service_et_remark)).setText("用户退机");
        screen.findViewById(R.id.no_service_commit).performClick();
        android.app.AlertDialog storage = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting opens a new storage dialog with a date picker, not the one that was
        // cancelled.
        assertTrue(storage != entry && storage.isShowing() && storage.findViewById(R.id.rs_datepicker) != null);
    }

    @Test
    public void aReturnFirstAsksWhetherToStoreTheMachineAndUntilWhen() {
        TestSupport.loginAs("13800000003");
        TreatingOrderDetailsActivity order = OrderTransferTest.treating("C2024001303");
        TextView empty = order.findViewById(R.id.toda_kongpao);
        assertTrue(empty.isShown());
        empty.performClick();
        TestSupport.waitForStart(order, NoServiceFOActivity.class);
        NoServiceFOActivity screen = TestSupport.next(order);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();   // the storage question, asked on entry, can wait
        ((EditText) screen.findViewById(R.id.no_service_et_remark)).setText("用户退机");
        screen.findViewById(R.id.no_service_commit).performClick();
        android.app.AlertDialog storage = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(storage.isShowing());
        storage.findViewById(R.id.rs_check_yes).performClick();
        ((android.widget.DatePicker) storage.findViewById(R.id.rs_datepicker)).updateDate(2027, 0, 15);
        storage.findViewById(R.id.rs_sure).performClick();
        // The second commit goes through because the storage answer and date are now set.
        screen.findViewById(R.id.no_service_commit).performClick();
        TestSupport.waitUntil(screen::isFinishing);
        // The yes answer arrives at the server as isNeedStorage 1.
        assertEquals(1, StubServer.state().child("C2024001303").isNeedStorage);
        assertEquals("2027-1-15", StubServer.state().child("C2024001303").storageTime);
    }
}
