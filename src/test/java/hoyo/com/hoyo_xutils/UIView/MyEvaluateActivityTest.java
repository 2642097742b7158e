/*
 * Checks the evaluation board: the order count, the four tab badges, filtering by engineer through
 * a popup list, and a tab that shows one order with its cuidan marker. Badges are found by walking
 * the window's view tree. Rows are read only after the RecyclerView has been forced to lay out.
 */
package hoyo.com.hoyo_xutils.UIView;

import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import hoyo.com.hoyo_xutils.Main.BadgeView;
import hoyo.com.hoyo_xutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyEvaluateActivityTest {

    /**
     * Walks depth-first, so the badge texts come out in view-tree order, for example "[7, 1, 1,
     * 1]".
     */
    private static void badges(View view, List<String> out) {
        if (view instanceof BadgeView) {
            out.add(((BadgeView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                badges(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String badges(MyEvaluateActivity board) {
        List<String> out = new ArrayList<>();
        badges(board.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static TextView rowText(RecyclerView list, int row, int id) {
        // RecyclerView binds view holders only during layout; without this measure and layout at
        // 1080×1920, the holder lookup would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    @Test
    public void boardCountsTabsAndFiltersByEngineer() {
        loginAs("13800000001");
        MyEvaluateActivity board = launch(MyEvaluateActivity.class, null);
        RecyclerView list = board.findViewById(R.id.evaluate_order);
        // The private recharList must hold its two entries before the search popup is opened.
        waitUntil(() -> list.getAdapter().getItemCount() == 7 && badges(board).equals("[7, 1, 1, 1]")
                && ((List<?>) ReflectionHelpers.getField(board, "recharList")).size() == 2);

        board.findViewById(R.id.me_search_content).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView engineers = (ListView) popup.getContentView();
        assertEquals(2, engineers.getAdapter().getCount());
        // Position 1 is the second engineer. Picking it shows that name and reloads with only that
        // engineer's orders, so the first badge drops from 7 to 2.
        engineers.performItemClick(null, 1, 1);
        assertEquals("李强", ((TextView) board.findViewById(R.id.me_search_content)).getText().toString());
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && badges(board).equals("[2, 1, 1, 1]"));
        assertEquals("李强", rowText(list, 0, R.id.item_engineer_name).getText().toString());

        // This tab leaves one order, and that order's item_order_state_cuidan view is visible.
        board.findViewById(R.id.me_cui_order).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("C2024001001", rowText(list, 0, R.id.order_crmNO).getText().toString());
        assertEquals(View.VISIBLE, rowText(list, 0, R.id.item_order_state_cuidan).getVisibility());
    }
}
