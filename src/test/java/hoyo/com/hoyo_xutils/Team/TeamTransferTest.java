/*
 * Robolectric tests of the team screens, each logging in first and then checking the stub server's
 * records or the screens. Two tests transfer an order by confirming the first row of a member list
 * or a group-leader list through confirmRow, then read the stub server's new owner of the order.
 * The third opens a team from the group list, checks its one member, opens the team details from
 * the menu and taps the phone number. Teams and leaders are passed to the screens as JSON strings
 * in the grouplist extra.
 */
package hoyo.com.hoyo_xutils.Team;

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
import android.widget.ListView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TeamTransferTest {

    /**
     * Clicks one list row, confirms the framework AlertDialog the click opens and waits until the
     * screen finishes with RESULT_OK; a support AlertDialog would not be found here.
     */
    private static void confirmRow(Activity screen, int row) {
        ListView list = screen.findViewById(R.id.lv_memlist);
        // The position must exist, so for row 0 the list needs at least one entry.
        waitUntil(() -> list.getAdapter().getCount() > row);
        // The item click is sent with no view, and the row is used as both position and id.
        list.performItemClick(null, row, row);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void transferAChildOrderToATeamMember() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberListActivity.class)
                .putExtra("CRMID", "C2024000401").putExtra("groupId", 11);
        MemberListActivity members = launch(MemberListActivity.class, intent);
        confirmRow(members, 0);
        // Row 0 of group 11 in the seed is user 1002, who now owns the child order, marked as
        // transferred.
        assertEquals(1002, StubServer.state().child("C2024000401").engineerId);
        assertTrue(StubServer.state().child("C2024000401").isTransfer);
    }

    @Test
    public void transferAMotherOrderToAnotherTeamsLeader() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupLeaderActivity.class)
                .putExtra("masterNo", "M20240003")
                .putExtra("grouplist", "[{\"ID\":12,\"TeamID\":\"T012\",\"TeamName\":\"深圳二组\",\"UserID\":1003,\"RealName\":\"王芳\"}]");
        GroupLeaderActivity leaders = launch(GroupLeaderActivity.class, intent);
        confirmRow(leaders, 0);
        // Engineer 1003 and team 12 are the UserID and ID of the only leader in the grouplist
        // extra.
        assertEquals(1003, StubServer.state().master("M20240003").engineerId);
        assertEquals(12, StubServer.state().master("M20240003").orgId);
    }

    @Test
    public void pickATeamListItsMembersAndOpenItsDetails() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupListActivity.class)
                .putExtra("grouplist", "[{\"ID\":11,\"TeamID\":\"T011\",\"TeamName\":\"广州一组\"}]");
        GroupListActivity groups = launch(GroupListActivity.class, intent);
        ((ListView) groups.findViewById(R.id.lv_group_list)).performItemClick(null, 0, 0);
        // Picking the team at position 0 starts the member list for it.
        MemberListActivity members = next(groups);
        ListView list = members.findViewById(R.id.lv_memlist);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // getView builds the row directly from the adapter, so the name can be read without laying
        // out the list.
        assertEquals("李强", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_mem_name)).getText().toString());

        shadowOf(members).clickMenuItem(R.id.team_details);
        TeamDetailsActivity details = next(members);
        TextView phone = details.findViewById(R.id.tv_telephone);
        // The details have loaded once the phone shows the logged-in user's number.
        waitUntil(() -> "13800000001".equals(phone.getText().toString()));
        assertEquals("广州一组", ((TextView) details.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals(1, ((ListView) details.findViewById(R.id.list_service_area)).getAdapter().getCount());
        phone.performClick();
        // The dial intent is read from the application's shadow, and its tel: data carries the
        // number shown.
        assertEquals("tel:13800000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
