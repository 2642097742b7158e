/*
 * Robolectric tests of the order search screen, run against the stub server after logging in. Each
 * test picks the in-service search type through the screen's spinner popup, searches master number
 * M20240004 and waits for result rows, which are found by CRM number through
 * TracelApplicationTest.row. The first test also narrows by service item and follows a row through
 * the order details to the completion screen. The second transfers the order from its details and
 * hands the details result back to the search, so the list reloads without it.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.next;
import static hoyo.com.hoyo_xutils.TestSupport.waitForStart;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Field;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.utils.SpinnerPopWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SearchOrderActivityTest {

    /** Logs in and opens the search with its type set to in-service orders, as the user picks it. */
    private static SearchOrderActivity inServiceSearch() throws Exception {
        loginAs("13800000001");
        SearchOrderActivity search = launch(SearchOrderActivity.class, null);
        search.findViewById(R.id.so_search_type).performClick();
        // The type control is clicked first, as a user opens the list; the private popWindow field
        // is then read by reflection so its item handler can be called directly with position 2
        // and id 2, the entry this helper uses as in-service orders.
        Field pop = SearchOrderActivity.class.getDeclaredField("popWindow");
        pop.setAccessible(true);
        ((SpinnerPopWindow) pop.get(search)).onItemClick(null, null, 2, 2);
        return search;
    }

    @Test
    public void inServiceSearchFiltersByServiceItemAndOpensTheOrderToFinish() throws Exception {
        SearchOrderActivity search = inServiceSearch();
        RadioGroup items = search.findViewById(R.id.so_service_item_type);
        // check() takes a view id, not an index, so the seventh radio button's id is looked up
        // first.
        items.check(items.getChildAt(6).getId());   //维修维护
        ((SearchView) search.findViewById(R.id.so_search_content)).setQuery("M20240004", true);

        RecyclerView rows = search.findViewById(R.id.so_search_result);
        waitUntil(() -> TracelApplicationTest.row(rows, R.id.order_treating_order_crmNO, "C2024000402") != null);
        // Both CRM numbers come from the same master search; with the service item set, 402 must
        // show and 401 must not.
        assertNull(TracelApplicationTest.row(rows, R.id.order_treating_order_crmNO, "C2024000401"));
        TracelApplicationTest.row(rows, R.id.order_treating_order_crmNO, "C2024000402").performClick();
        TreatingOrderDetailsActivity order = next(search);
        TextView number = order.findViewById(R.id.cod_oznernum);
        // The order number fills in only after the details load, and finishing is pressed only
        // then.
        waitUntil(() -> !TextUtils.isEmpty(number.getText()));
        order.findViewById(R.id.toda_finish_order).performClick();
        // waitForStart only peeks, so the intent stays queued for getNextStartedActivity on the
        // next line.
        waitForStart(order, CompleteOrderActivity.class);
        Intent started = shadowOf(order).getNextStartedActivity();
        // The completion screen receives the order as a string extra, which must hold the chosen
        // CRM number.
        assertEquals(true, started.getStringExtra("order").contains("C2024000402"));
    }

    @Test
    public void anOrderTransferredFromTheResultsLeavesTheReloadedList() throws Exception {
        SearchOrderActivity search = inServiceSearch();
        ((SearchView) search.findViewById(R.id.so_search_content)).setQuery("M20240004", true);
        RecyclerView rows = search.findViewById(R.id.so_search_result);
        waitUntil(() -> TracelApplicationTest.row(rows, R.id.order_treating_order_crmNO, "C2024000402") != null);
        TracelApplicationTest.row(rows, R.id.order_treating_order_crmNO, "C2024000402").performClick();
        // Peeking leaves the intent queued for next(); its request is kept so the details result
        // can be handed back later.
        IntentForResult opened = shadowOf(search).peekNextStartedActivityForResult();
        TreatingOrderDetailsActivity order = next(search);
        TextView number = order.findViewById(R.id.cod_oznernum);
        waitUntil(() -> !TextUtils.isEmpty(number.getText()));

        // Transfers the open order, passing same_group and MemberListActivity to the helper.
        OrderTransferTest.transferTo(order, R.id.same_group, hoyo.com.hoyo_xutils.Team.MemberListActivity.class);
        // Delivers the details screen's result code to the search, as the system would when the
        // details close, which makes the list reload.
        shadowOf(search).receiveResult(opened.intent, shadowOf(order).getResultCode(), null);
        // Both conditions must hold on the same pass: 402 has left the reloaded rows while 401 is
        // still listed.
        waitUntil(() -> TracelApplicationTest.row(rows, R.id.order_treating_order_crmNO, "C2024000401") != null
                && TracelApplicationTest.row(rows, R.id.order_treating_order_crmNO, "C2024000402") == null);
    }
}
