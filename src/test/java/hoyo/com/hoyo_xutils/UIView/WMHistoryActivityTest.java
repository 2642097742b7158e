/*
 * Checks the water-limit history screen and its team-leader details. The history list shows one
 * approved record, and the toolbar's team_details item opens the details screen with three
 * records. Choosing yesterday as the start date in the range dialog then cuts the records to two.
 * A recursive view walk finds the date pickers and buttons inside the dialog, whose views are not
 * looked up by id.
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WMHistoryActivityTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first walk that adds v and then each descendant that is an instance of type, in child
     * order. Index 0 is therefore the first such view met from the root.
     */
    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    @Test
    public void approvedLimitsThenTheTeamLeadersDetailsForADateRange() {
        TestSupport.loginAs("13800000001");
        WMHistoryActivity history = TestSupport.launch(WMHistoryActivity.class, null);
        RecyclerView list = history.findViewById(R.id.wmh_recycler_view);
        // The RecyclerView fills only after the request returns, so the test waits for its single
        // child.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        assertEquals("C2024000701", text(list.getChildAt(0), R.id.wm_crmid));
        assertEquals("已批水", text(list.getChildAt(0), R.id.wm_button));

        Toolbar toolbar = history.findViewById(R.id.toolbar);
        // performIdentifierAction runs the team_details item as if it had been selected from the
        // toolbar menu.
        toolbar.getMenu().performIdentifierAction(R.id.team_details, 0);
        WMHistoryDetailsActivity details = TestSupport.next(history);
        TestSupport.waitUntil(() -> text(details.getWindow().getDecorView(), R.id.wmhda_record_num).equals("共 3 条记录"));

        // From yesterday to today: the record finished two days ago drops out.
        details.findViewById(R.id.wmhda_rl_select_date).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        List<View> pickers = new ArrayList<>();
        // The first DatePicker found is taken as the start date, and only that picker is moved to
        // yesterday.
        collect(range.getWindow().getDecorView(), DatePicker.class, pickers);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) pickers.get(0)).updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        List<View> buttons = new ArrayList<>();
        collect(range.getWindow().getDecorView(), Button.class, buttons);
        // The last Button in the dialog's view tree is taken as the one that confirms the range.
        buttons.get(buttons.size() - 1).performClick();
        TestSupport.waitUntil(() -> text(details.getWindow().getDecorView(), R.id.wmhda_record_num).equals("共 2 条记录"));
        // The adapter count must agree with the label, not just the text.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.wmhda_recycler_view)).getAdapter().getItemCount());
    }
}
