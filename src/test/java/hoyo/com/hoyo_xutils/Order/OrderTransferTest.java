/*
 * Robolectric tests for handing orders to another engineer and for adding a companion to a child
 * in service. Helpers build the flow: treating loads a child in service, transferTo opens the
 * extend menu and its transfer item, transferMaster uses the master screen's transfer button, and
 * both end in choose. choose waits for the options dialog, picks the group option, takes the
 * member or leader screen started for a result, confirms its first row and hands that screen's
 * result back to the order under the original request intent. The tests then check the new
 * engineerId of the master and its children in StubServer and that the order screen finished.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.dialogMessage;
import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.next;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.Team.GroupLeaderActivity;
import hoyo.com.hoyo_xutils.Team.MemberListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderTransferTest {

    /** Opens a child in service and waits until its details have loaded. */
    static TreatingOrderDetailsActivity treating(String crmid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreatingOrderDetailsActivity.class);
        intent.putExtra("CRMID", crmid);
        TreatingOrderDetailsActivity order = launch(TreatingOrderDetailsActivity.class, intent);
        TextView number = order.findViewById(R.id.cod_oznernum);
        // Any text in the number view means the child's details arrived from the server.
        waitUntil(() -> !TextUtils.isEmpty(number.getText()));
        return order;
    }

    @Test
    public void finishingAnOrderWhoseDetailsFailedIsIgnored() {
        loginAs("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TreatingOrderDetailsActivity.class);
        intent.putExtra("CRMID", "C2024009999");
        TreatingOrderDetailsActivity order = launch(TreatingOrderDetailsActivity.class, intent);
        // The unknown crmid makes the details request fail, so the screen holds no order.
        waitUntil(() -> "订单不存在".equals(dialogMessage()));
        order.findViewById(R.id.toda_finish_order).performClick();
        // Finishing an order whose details never loaded must leave the screen open.
        assertTrue(!order.isFinishing());
    }

    /** Opens the transfer menu, waits for the authority reply's choice and takes the given group option. */
    static Activity transferTo(Activity order, int option, Class<? extends Activity> screen) {
        order.findViewById(R.id.out_extend_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.out_extendorder).performClick();
        return choose(order, option, screen);
    }

    /** Takes the given group option once the authority reply offers it, and confirms the first member or leader. */
    private static Activity choose(Activity order, int option, Class<? extends Activity> screen) {
        // The group options are shown only after the server's authority reply, so the option view
        // is awaited before it is clicked.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(option) != null);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // Peeking leaves the request queued; the wait also checks its class, so the expected
        // chooser screen is the one that was started.
        waitUntil(() -> shadowOf(order).peekNextStartedActivityForResult() != null
                && screen.getName().equals(shadowOf(order).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // The request intent is kept before next consumes the started activity, so the result can
        // be given back under it.
        IntentForResult asked = shadowOf(order).peekNextStartedActivityForResult();
        Activity chooser = next(order);
        ListView list = chooser.findViewById(R.id.lv_memlist);
        // The chooser's list is filled from the server, so the first row exists only once the
        // adapter has items.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Clicks position 0 with no view and id 0, as a tap on the first member or leader.
        list.performItemClick(null, 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(chooser::isFinishing);
        // Giving the chooser's result back is what makes the order screen finish after a transfer.
        shadowOf(order).receiveResult(asked.intent, shadowOf(chooser).getResultCode(), null);
        return chooser;
    }

    @Test
    public void aLeaderTransfersABookedChildToAnotherTeamsLeader() {
        loginAs("13800000001");
        OrderDetailsActivity details = OrderDetailsActivityTest.details("C2024000401", 3, 0);
        transferTo(details, R.id.different_group, hoyo.com.hoyo_xutils.Team.GroupLeaderActivity.class);
        // The child belongs to the other team's leader after the transfer.
        assertEquals(1003, StubServer.state().child("C2024000401").engineerId);
        assertTrue(details.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void anInServiceChildGoesToAMemberOfTheSameTeam() {
        loginAs("13800000001");
        TreatingOrderDetailsActivity order = treating("C2024000402");
        transferTo(order, R.id.same_group, hoyo.com.hoyo_xutils.Team.MemberListActivity.class);
        assertEquals(1002, StubServer.state().child("C2024000402").engineerId);
        assertTrue(order.isFinishing());
    }

    /** Opens the master and transfers it through its 转单 button. */
    private static MasterOrderActivity transferMaster(String masterNo, int state, int option, Class<? extends Activity> screen) {
        // MasterOrderActivityTest.master builds the master screen's intent from its number and
        // bill state.
        MasterOrderActivity master = launch(MasterOrderActivity.class, MasterOrderActivityTest.master(masterNo, state));
        View transfer = master.findViewById(R.id.moa_transfer);
        // The transfer button is shown only after the master's details have loaded.
        waitUntil(() -> transfer.getVisibility() == View.VISIBLE);
        transfer.performClick();
        choose(master, option, screen);
        return master;
    }

    @Test
    public void aMasterGoesWithItsChildrenToATeamMateOrAnotherTeamsLeader() {
        loginAs("13800000001");
        MasterOrderActivity master = transferMaster("M20240003", 130000006, R.id.same_group, MemberListActivity.class);
        assertEquals(1002, StubServer.state().master("M20240003").engineerId);
        // The master's child follows it to the same engineer.
        assertEquals(1002, StubServer.state().child("C2024000301").engineerId);
        assertTrue(master.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(master).getResultCode());

        // A second master, in another bill state, goes to the other team's leader within the same
        // test.
        transferMaster("M20240005", 130000007, R.id.different_group, GroupLeaderActivity.class);
        assertEquals(1003, StubServer.state().master("M20240005").engineerId);
        assertEquals(1003, StubServer.state().child("C2024000502").engineerId);
    }

    @Test
    public void aCompanionIsSubmittedOnceFilledAndThenOfferedForEditing() {
        loginAs("13800000001");
        TreatingOrderDetailsActivity order = treating("C2024000402");
        order.findViewById(R.id.out_extend_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tongxing).performClick();
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.commit_tongx_info).performClick();
        // An empty companion field keeps the form open and sends nothing.
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.et_tongx_info)).setText("李强 13800000002");
        form.findViewById(R.id.commit_tongx_info).performClick();
        // The server's success message means the companion has been stored.
        waitUntil(() -> "提交成功!!!".equals(dialogMessage()));
        assertEquals("李强 13800000002", StubServer.state().child("C2024000402").companion);

        order.findViewById(R.id.out_extend_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_tongxing).performClick();
        TextView way = ShadowDialog.getLatestDialog().findViewById(R.id.tongx_opear_way);
        // Once the child's companion has been loaded from the server, reopening the form switches
        // its heading to editing and fills in the stored companion.
        waitUntil(() -> "修改同行人信息(仅可一人)".contentEquals(way.getText()));
        assertEquals("李强 13800000002", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_tongx_info)).getText().toString());
    }
}
