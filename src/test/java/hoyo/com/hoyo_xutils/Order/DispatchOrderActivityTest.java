/*
 * Drives the dispatch screen reached from a master order with two child orders, splitting the work
 * between a team member and the logged-in engineer, then checks the engineer ids the stub server
 * ends up holding. Both tests start from a shared helper that gives the first child to a member.
 * One test then sends the remaining child to the caller. The other reviews and clears the
 * assignment, then serves every child itself. Results between screens are handed back by hand with
 * receiveResult, so each test keeps the intent that started the child screen.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.next;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.Team.MemberListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DispatchOrderActivityTest {

    /**
     * Lays the list out at a fixed 1080 by 1920 before the lookup, because
     * findViewHolderForAdapterPosition returns null for a position with no laid-out holder;
     * calling it again after notifyDataSetChanged reads the freshly bound view.
     */
    private static View row(RecyclerView list, int row, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    /**
     * Clicks the positive button of the newest dialog, which may be a framework or a support
     * AlertDialog; the two classes share no getButton, so the cast follows the instanceof check,
     * and any other dialog type fails with a ClassCastException.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sure = dialog instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        sure.performClick();
    }

    /** Opens the screen from the master order, waits for the master's child orders and gives the first one, ticked and then rebound, to 李强 through the member list. */
    private static DispatchOrderActivity dispatchFirstToMember() {
        loginAs("13800000001");
        MasterOrderActivity master = launch(MasterOrderActivity.class, MasterOrderActivityTest.master("M20240005", 130000007));
        View open = master.findViewById(R.id.moa_dispatch);
        waitUntil(() -> open.getVisibility() == View.VISIBLE);
        open.performClick();
        DispatchOrderActivity dispatch = next(master);
        RecyclerView rows = dispatch.findViewById(R.id.dis_ao_recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 0, R.id.dispatch_checked).performClick();
        // Forcing a rebind checks that the tick is kept in the adapter's data and not only in the
        // recycled CheckBox.
        rows.getAdapter().notifyDataSetChanged();
        assertTrue(((CheckBox) row(rows, 0, R.id.dispatch_checked)).isChecked());
        dispatch.findViewById(R.id.dis_ao_out_extend).performClick();
        // Kept before next so that receiveResult can later match the member list's result to this
        // request.
        Intent pick = shadowOf(dispatch).peekNextStartedActivity();
        MemberListActivity members = next(dispatch);
        ListView list = members.findViewById(R.id.lv_memlist);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        confirm();
        waitUntil(members::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        // Robolectric does not carry a finished activity's result back to its caller, so the
        // member list's result intent is delivered to the dispatch screen here.
        shadowOf(dispatch).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        // Once assigned, the first row can no longer be ticked and the option to serve the rest
        // appears.
        assertFalse(row(rows, 0, R.id.dispatch_checked).isEnabled());
        assertEquals(View.VISIBLE, dispatch.findViewById(R.id.dis_ao_last_service).getVisibility());
        return dispatch;
    }

    @Test
    public void dispatchOneToAMemberAndTheRestToMyself() {
        DispatchOrderActivity dispatch = dispatchFirstToMember();
        dispatch.findViewById(R.id.dis_ao_last_service).performClick();
        confirm();
        waitUntil(dispatch::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(dispatch).getResultCode());
        // 1002 is the chosen member and 1001 the logged-in account, the same id the grab test in
        // MasterOrderActivityTest records.
        assertEquals(1002, StubServer.state().child("C2024000501").engineerId);
        assertEquals(1001, StubServer.state().child("C2024000502").engineerId);
    }

    @Test
    public void viewAndClearTheDispatchThenServeAllMyself() {
        DispatchOrderActivity dispatch = dispatchFirstToMember();
        dispatch.findViewById(R.id.dis_ao_tv_dispatch_review).performClick();
        Intent review = shadowOf(dispatch).peekNextStartedActivity();
        ShowDispatchDetailsActivity details = next(dispatch);
        RecyclerView rows = details.findViewById(R.id.sdda_recycler_view);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("李强", ((TextView) row(rows, 0, R.id.dispatch_engineer_name)).getText().toString());
        // The second child has no assignee, shown as three dashes.
        assertEquals("---", ((TextView) row(rows, 1, R.id.dispatch_engineer_name)).getText().toString());
        details.findViewById(R.id.toolbar_clear_reassign).performClick();
        confirm();
        waitUntil(details::isFinishing);
        // The details screen returns no data, so only RESULT_OK is delivered; clearing makes the
        // first row tickable again and brings back the serve-all option.
        shadowOf(dispatch).receiveResult(review, Activity.RESULT_OK, null);
        RecyclerView mine = dispatch.findViewById(R.id.dis_ao_recycler_view);
        assertEquals(true, row(mine, 0, R.id.dispatch_checked).isEnabled());
        assertEquals(View.VISIBLE, dispatch.findViewById(R.id.dis_ao_all_service).getVisibility());

        dispatch.findViewById(R.id.dis_ao_all_service).performClick();
        confirm();
        waitUntil(dispatch::isFinishing);
        assertEquals(1001, StubServer.state().child("C2024000501").engineerId);
        assertEquals(1001, StubServer.state().child("C2024000502").engineerId);
    }
}
