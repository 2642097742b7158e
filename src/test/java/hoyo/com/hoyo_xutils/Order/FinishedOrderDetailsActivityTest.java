/*
 * Opens the finished-order details for one child order by its CRMID and order type, and checks the
 * finish record the stub server returns: order number, IMEI, image row, hidden pay section, and
 * the cost, part and fix screens it links to. The second test removes the images from the stub's
 * record before launch, to show that the screen still fills in and stays open.
 */
package hoyo.com.hoyo_xutils.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FinishedOrderDetailsActivityTest {

    @Test
    public void showsTheFinishRecordItsCostsPartsAndFixes() {
        TestSupport.loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishedOrderDetailsActivity.class)
                .putExtra("CRMID", "C2024000601").putExtra("ordertype", "123000007");
        FinishedOrderDetailsActivity screen = TestSupport.launch(FinishedOrderDetailsActivity.class, intent);
        TextView number = screen.findViewById(R.id.order_details_oznernum);
        // The order number is filled in only once the server's reply arrives, so every later
        // assertion waits on it.
        TestSupport.waitUntil(() -> number.length() > 0);

        assertTrue(number.getText().toString().contains("C2024000601"));
        assertEquals("860000000000002", ((TextView) screen.findViewById(R.id.complete_order_et_imei)).getText().toString());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.complete_order_llay_imgContainer)).getChildCount());
        // isShown is false when the view or any ancestor is not visible, so this checks that the
        // pay section stays hidden on this record.
        assertFalse(screen.findViewById(R.id.ll_go_pay).isShown());
        assertTrue(screen.findViewById(R.id.complete_order_ll_malfunction_fix).isShown());

        screen.findViewById(R.id.complete_order_ll_cost).performClick();
        LookOrderCostActivity costs = TestSupport.next(screen);
        ListView lines = costs.findViewById(R.id.loc_listview);
        assertEquals(1, lines.getAdapter().getCount());
        // The ListView has no child rows until it is measured and laid out, so getChildAt(0) would
        // be null without these two calls.
        lines.measure(0, 0);
        lines.layout(0, 0, 1080, 1920);
        assertEquals("上门维修费", ((TextView) lines.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        screen.findViewById(R.id.complete_order_select_product).performClick();
        ProductListActivity parts = TestSupport.next(screen);
        ListView used = parts.findViewById(R.id.lv_productlist);
        // getView with a null convertView inflates a row straight from the adapter, so no layout
        // pass is needed.
        assertEquals("P-PUMP-01", ((TextView) used.getAdapter().getView(0, null, used).findViewById(R.id.tv_product_no)).getText().toString());
        screen.findViewById(R.id.complete_order_ll_malfunction_fix).performClick();
        ShowSelectedMFActivity fixes = TestSupport.next(screen);
        ListView fixed = fixes.findViewById(R.id.lv_selected_mf);
        assertEquals("更换水泵", ((TextView) fixed.getAdapter().getView(0, null, fixed).findViewById(R.id.tv_solution)).getText().toString());
    }

    @Test
    public void aFinishRecordWithoutImagesStillShows() {
        TestSupport.loginAs("13800000001");
        // The stub record is changed before launch so that the screen's first request already sees
        // a finish record with no Images key.
        stubserver.StubServer.state().child("C2024000601").finishInfo.remove("Images");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishedOrderDetailsActivity.class)
                .putExtra("CRMID", "C2024000601").putExtra("ordertype", "123000007");
        FinishedOrderDetailsActivity screen = TestSupport.launch(FinishedOrderDetailsActivity.class, intent);
        TextView imei = screen.findViewById(R.id.complete_order_et_imei);
        TestSupport.waitUntil(() -> imei.length() > 0);
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.complete_order_llay_imgContainer)).getChildCount());
        assertFalse(screen.isFinishing());
    }
}
