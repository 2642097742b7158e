/*
 * Robolectric tests that drive the engineer's own master-order list into the master details screen
 * and check both the views and StubServer's state. listAndOpen logs in, launches the list, waits
 * for the wanted row and clicks it. The activity that click starts is either taken with next or,
 * in the rebooking test, built by hand with an ActivityController so the test can pause and resume
 * it around the booking screen. Screen results are handed back with receiveResult, using request
 * intents peeked before they are consumed. Every asynchronous outcome is awaited with waitUntil
 * instead of being asserted at once.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.next;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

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
public class MyMasterListActivityTest {

    /** Logs in, lists my master orders and taps the given one, whose screen is then queued to start. */
    private static MyMasterListActivity listAndOpen(String masterNo) {
        loginAs("13800000001");
        MyMasterListActivity list = launch(MyMasterListActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.mmla_recycler);
        // The list fills only after the stub server answers, so the row lookup returns null until
        // then; clicking earlier would fail.
        waitUntil(() -> TracelApplicationTest.row(rows, R.id.mm_master_no, masterNo) != null);
        // The row is looked up again because the lambda's result is not kept.
        TracelApplicationTest.row(rows, R.id.mm_master_no, masterNo).performClick();
        return list;
    }

    @Test
    public void aChildOfMyMasterCanBeCancelledFromItsDetailsSheet() {
        MyMasterListActivity list = listAndOpen("M20240004");
        // next takes the details activity that the row click queued on the list.
        MyMasterOrderDetailsActivity master = next(list);
        RecyclerView children = master.findViewById(R.id.moa_child_recyclerview);
        waitUntil(() -> TracelApplicationTest.row(children, R.id.child_number, "C2024000401") != null);
        // The details button on the child's row, not the row itself, opens the child's bottom
        // sheet.
        TracelApplicationTest.row(children, R.id.child_number, "C2024000401").findViewById(R.id.child_show_details).performClick();
        // An earlier dialog can still be the latest one, so the wait checks both the sheet's type
        // and that it is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof BottomChildOrderDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        View cancel = sheet.findViewById(R.id.cod_btn_chedan);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();

        // The cancel-request form is the latest dialog right after the click, so it is cast to the
        // support AlertDialog.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup reasons = form.findViewById(R.id.cancel_request_radio);
        while (View.generateViewId() % 3 == 0) {   // the reasons' generated ids must not match their positions
        }
        // The reasons are added to the group once loaded, and the test expects exactly three.
        waitUntil(() -> reasons.getChildCount() == 3);
        // The third reason is checked by its view id rather than its index; its text is the reason
        // the server must store.
        reasons.check(reasons.getChildAt(2).getId());
        form.findViewById(R.id.cancel_request_commit).performClick();
        // The request is sent in the background, and the stub server records it by setting
        // cancelAuditStatus to 1.
        waitUntil(() -> StubServer.state().child("C2024000401").cancelAuditStatus == 1);
        assertEquals("用户不需要服务了", StubServer.state().child("C2024000401").cancel.reason);
        // The child's row in the master screen later shows its cancel marker, so the children list
        // is refreshed after the request.
        waitUntil(() -> TracelApplicationTest.row(children, R.id.child_number, "C2024000401").findViewById(R.id.child_cancel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void callingAMasterWhoseDetailsFailedIsIgnored() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMasterOrderDetailsActivity.class);
        intent.putExtra("MasterNo", "M20249999");
        MyMasterOrderDetailsActivity master = launch(MyMasterOrderDetailsActivity.class, intent);
        // The unknown master number makes the details request fail with this message, so the
        // screen holds no loaded order.
        waitUntil(() -> "订单不存在".equals(TestSupport.dialogMessage()));
        master.findViewById(R.id.moa_call_contection).performClick();
        // Tapping call on a screen whose details failed must leave the activity running.
        assertEquals(false, master.isFinishing());
    }

    @Test
    public void rebookingMyMasterShowsTheNewTimeThereAndInTheList() {
        MyMasterListActivity list = listAndOpen("M20240004");
        RecyclerView rows = list.findViewById(R.id.mmla_recycler);
        // The result request is peeked before getNextStartedActivity consumes it, so its intent
        // can be given back to the list at the end.
        IntentForResult opened = shadowOf(list).peekNextStartedActivityForResult();
        // The details screen is built with a controller instead of next so that its pause and
        // resume can be driven by the test.
        ActivityController<MyMasterOrderDetailsActivity> controller = Robolectric.buildActivity(MyMasterOrderDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        MyMasterOrderDetailsActivity master = controller.get();
        LRecyclerViewAdapter children = (LRecyclerViewAdapter) ((RecyclerView) master.findViewById(R.id.moa_child_recyclerview)).getAdapter();
        TextView bookTime = master.findViewById(R.id.moa_book_time);
        // The book time must be loaded before rebooking, or the later wait for the new time could
        // be met by the first load.
        waitUntil(() -> bookTime.getText().length() > 0);
        master.findViewById(R.id.moa_tv_change_booktime).performClick();
        // The request intent is kept before next consumes the started booking screen.
        IntentForResult asked = shadowOf(master).peekNextStartedActivityForResult();
        BookChangeActivity book = next(master);
        // The details screen is paused as it is while the booking screen is in front, so the later
        // resume runs its return path.
        controller.pause();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        BookChangeActivityTest.bookAt(book, day, "用户改期");
        // Digits and the colon are not pattern letters in SimpleDateFormat, so 10:30 passes
        // through as literal text after the date; three days ahead gives that day's date followed
        // by 10:30.
        String newTime = new SimpleDateFormat("yyyy-MM-dd 10:30").format(day.getTime());
        waitUntil(book::isFinishing);

        // The booking screen's own result code is handed back to the details screen under the
        // intent it asked with.
        shadowOf(master).receiveResult(asked.intent, shadowOf(book).getResultCode(), null);
        java.util.concurrent.atomic.AtomicInteger reloads = new java.util.concurrent.atomic.AtomicInteger();
        // The observer counts full data-set changes, so the wait after resume can tell that the
        // children were reloaded.
        children.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads.incrementAndGet();
            }
        });
        controller.resume();
        waitUntil(() -> bookTime.getText().toString().contains(newTime) && reloads.get() > 0);
        assertEquals(2, children.getInnerAdapter().getItemCount());   // the children reload once, not appended again
        master.onBackPressed();
        // Going back leaves RESULT_OK, which is what makes the list reload once it receives the
        // result.
        assertEquals(Activity.RESULT_OK, shadowOf(master).getResultCode());
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, null);
        // The list row shows the new time only after the list has reloaded from the server.
        waitUntil(() -> ((TextView) TracelApplicationTest.row(rows, R.id.mm_master_no, "M20240004")
                .findViewById(R.id.mm_time)).getText().toString().contains(newTime));
    }

    @Test
    public void anUnbookedMasterIsBookedFromMyMastersScreen() {
        MyMasterOrderDetailsActivity master = next(listAndOpen("M20240003"));
        View unbook = master.findViewById(R.id.moa_unbook);
        // The unbook button is only shown once the master's details have loaded.
        waitUntil(() -> unbook.getVisibility() == View.VISIBLE);
        unbook.performClick();
        BookChangeActivity book = next(master);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 1);
        BookChangeActivityTest.bookAt(book, day, "约好明天上午");
        waitUntil(book::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        // The stub server holds the master's new billState after the booking is saved.
        assertEquals(130000007, StubServer.state().master("M20240003").billState);
    }
}
