/*
 * Exercises the team and group application screens against StubServer: creating a team, creating a
 * group under a team, searching and joining a group, showing group and member details, and the
 * redirect to login when the token is refused. Helpers find a team in StubServer's state by name,
 * wait for an alert dialog with a given message, tap a list row by its item value, and fill the
 * shared area picker and address fields. Screens are reached by clicks and TestSupport.next, and
 * each submit is followed by checks on the server's stored teams or applicants.
 */
package hoyo.com.hoyo_xutils.UIView;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.Main.MainActivity;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.bean.MemberListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TeamApplyTest {

    /**
     * Linear search of StubServer's teams by exact name. It returns null when none match, so a
     * later field access on the result fails the test with a NullPointerException.
     */
    private static Model.Team team(String name) {
        for (Model.Team t : StubServer.state().teams) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Polls until the latest alert dialog's message equals the given text. String.valueOf turns a
     * null message into "null" instead of throwing, so the wait keeps polling. The dialog is
     * returned so the caller can press one of its buttons.
     */
    private static AlertDialog dialogSaying(String text) {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && text.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Calls equals on the given name against each adapter item, so the items must be the very
     * strings shown. It clicks the first match, passing the position as the id, and throws
     * AssertionError if no row matches.
     */
    private static void tap(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** Picks 广东省/广州市/番禺区 in the area picker the form opens, and types the address. */
    private static void fillArea(Activity form) {
        form.findViewById(R.id.rlay_area).performClick();
        // The intent is peeked, not consumed, so next(form) can still take the picker. It is kept
        // to route the picker's result back to the form.
        Intent pick = shadowOf(form).peekNextStartedActivity();
        SelectProvinceActivity picker = next(form);
        ListView places = picker.findViewById(R.id.sp_listview);
        // The three taps walk province, city and district in the same ListView, which shows each
        // level in turn.
        tap(places, "广东省");
        tap(places, "广州市");
        tap(places, "番禺区");
        // Robolectric does not deliver activity results by itself, so the picker's result code and
        // intent are handed to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("广东省/广州市/番禺区", ((TextView) form.findViewById(R.id.tv_location)).getText().toString());
        ((EditText) form.findViewById(R.id.et_detail_addr)).setText("市桥路1号");
    }

    @Test
    public void createTeamSendsAnApplicationThenOpensHome() {
        loginAs("13800000001");
        ApplyTeamActivity apply = launch(ApplyTeamActivity.class, null);
        // The ID label shows the logged-in user's id 1001, which must later equal the new team's
        // leaderId.
        assertEquals("我的ID:1001", ((TextView) apply.findViewById(R.id.tv_my_id)).getText().toString());
        apply.findViewById(R.id.llay_create_team).performClick();
        CreateTeamActivity create = next(apply);
        ((EditText) create.findViewById(R.id.et_new_team_name)).setText("番禺新队");
        fillArea(create);
        create.findViewById(R.id.tv_apply_create).performClick();

        // The positive button of the success dialog leads on to MainActivity.
        dialogSaying("创建团队申请成功，等待审核").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
        Model.Team t = team("番禺新队");
        // The new team is stored with state 0, the user as leader, and the picked district in its
        // country field.
        assertEquals(0, t.state);
        assertEquals(1001, t.leaderId);
        assertEquals("番禺区", t.country);
    }

    @Test
    public void createGroupJoinsTheGivenTeamAndShowsTheServersRefusal() {
        loginAs("13800000001");
        ApplyTeamActivity apply = launch(ApplyTeamActivity.class, null);
        apply.findViewById(R.id.llay_create_group).performClick();
        CreateGroupActivity create = next(apply);
        ((EditText) create.findViewById(R.id.et_new_group_name)).setText("广州一组");
        ((EditText) create.findViewById(R.id.et_team_id)).setText("11");
        fillArea(create);
        create.findViewById(R.id.tv_apply_create).performClick();
        // The first name is already taken, so the server refuses it. The submit button must be
        // enabled again afterwards so the form can be sent with another name.
        dialogSaying("该名称已存在").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(create.findViewById(R.id.tv_apply_create).isEnabled());

        ((EditText) create.findViewById(R.id.et_new_group_name)).setText("广州三组");
        create.findViewById(R.id.tv_apply_create).performClick();
        dialogSaying("创建小组申请成功，等待审核");
        // The group applied for is stored as a team entry whose groupId is the team id typed into
        // et_team_id.
        assertEquals(11, team("广州三组").groupId);
    }

    @Test
    public void searchOpensGroupDetailsAndJoinNeedsTheAgreement() {
        loginAs("13800000001");
        ApplyTeamActivity apply = launch(ApplyTeamActivity.class, null);
        apply.findViewById(R.id.search_team_group).performClick();
        SearchGroupActivity search = next(apply);
        ((SearchView) search.findViewById(R.id.search_group)).setQuery("深圳", true);
        ListView list = search.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        GroupDetailActivity detail = next(search);
        waitUntil(() -> "深圳二组".equals(((TextView) detail.findViewById(R.id.tv_group_name)).getText().toString()));
        assertEquals("13800000003", ((TextView) detail.findViewById(R.id.tv_telephone)).getText().toString());

        ((android.widget.CheckBox) detail.findViewById(R.id.cb_readed)).setChecked(false);
        detail.findViewById(R.id.apply_join).performClick();
        dialogSaying("同意服务条款内容才能加入小组");
        assertTrue(StubServer.state().team(12).applicants.isEmpty());

        ((android.widget.CheckBox) detail.findViewById(R.id.cb_readed)).setChecked(true);
        detail.findViewById(R.id.apply_join).performClick();
        dialogSaying("申请加入小组成功，等待审核");
        // With the box checked, the user's id 1001 is added to team 12's applicants.
        assertTrue(StubServer.state().team(12).applicants.contains(1001));
    }

    @Test
    public void aGroupWithoutServiceAreasStillShowsItsDetails() {
        loginAs("13800000001");
        // Team 12's province is cleared, so the detail screen must still show the name with an
        // empty service-area list.
        StubServer.state().team(12).province = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("groupId", "12");
        GroupDetailActivity detail = launch(GroupDetailActivity.class, intent);
        waitUntil(() -> "深圳二组".equals(((TextView) detail.findViewById(R.id.tv_group_name)).getText().toString()));
        assertEquals(0, ((ListView) detail.findViewById(R.id.list_service_area)).getAdapter().getCount());
    }

    @Test
    public void aRefusedTokenSendsTheSearcherToLogin() {
        loginAs("13800000001");
        // With every server token cleared, the next request is refused, and the search screen then
        // finishes and opens LoginActivity.
        StubServer.state().tokens.clear();
        SearchGroupActivity search = launch(SearchGroupActivity.class, null);
        ((SearchView) search.findViewById(R.id.search_group)).setQuery("深圳", true);
        waitUntil(search::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberDetailsLoadPhoneAndAreasAndCall() {
        loginAs("13800000001");
        MemberListItem member = new MemberListItem();
        member.setRealname("李强");
        member.setEngineerid(1002);
        // Both the member bean and the engineer id 1002 are passed. The phone number and areas
        // come from the server, so the phone label is polled for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberMessageActivity.class)
                .putExtra("Member", member).putExtra("MemberMsg", 1002);
        MemberMessageActivity screen = launch(MemberMessageActivity.class, intent);
        TextView phone = screen.findViewById(R.id.member_telephone);
        waitUntil(() -> "13800000002".equals(phone.getText().toString()));
        assertEquals("暂未分类", ((TextView) screen.findViewById(R.id.member_rank)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_service_area)).getAdapter().getCount());
        screen.findViewById(R.id.call_engineer).performClick();
        // The dial intent is read from the application's started activities, and its data is the
        // tel: URI of the loaded number.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:13800000002", dial.getDataString());
    }
}
