/*
 * Tests of the order-cost screen's total, which adds the chosen service items and the picked
 * products. Item money is in hundredths: in the first test 5000 and 3000 give 80.0, two filters at
 * 30.0 add 60.0, making 140.0. Deselecting the first item leaves 90.0, and picking the same
 * products again still gives 90.0, so a new pick replaces the old one rather than adding to it
 * (which would give 150.0). The second test starts at 50 + 20 = 70.0 and drops to 20.0 once the
 * first item is deselected.
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetOrderCostActivityTest {

    /**
     * Clicks add products and answers the request it starts with RESULT_OK and the JSON selection
     * in SELECT_PRODUCT, as the product screen would.
     */
    private static void pickProducts(GetOrderCostActivity screen, String products) {
        screen.findViewById(R.id.aoc_add_products).performClick();
        Intent shop = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(shop, Activity.RESULT_OK, new Intent().putExtra("SELECT_PRODUCT", products));
    }

    @Test
    public void togglingTheCleaningItemKeepsTheProductsCountedOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetOrderCostActivity.class)
                .putExtra("CRMID", "C2024000402")
                .putExtra("ADDCOST", "[{\"title\":\"空调清洁\",\"money\":5000},{\"title\":\"上门费\",\"money\":3000}]")
                .putExtra("SELECT_PRODUCT", "[]")
                .putExtra("enable", true);
        GetOrderCostActivity screen = TestSupport.launch(GetOrderCostActivity.class, intent);
        TextView total = screen.findViewById(R.id.aoc_total_money);
        String twoFilters = "[{\"ProductID\":\"601\",\"Price\":30.0,\"ProductNum\":2,\"CompanyName\":\"PP棉滤芯\"}]";
        pickProducts(screen, twoFilters);
        assertEquals("140.0元", total.getText().toString());

        ListView services = screen.findViewById(R.id.aoc_sevice_list);
        // Without measure and layout the ListView has no child views, so getChildAt(0) would give
        // null.
        services.measure(0, 0);
        services.layout(0, 0, 1080, 1920);
        // Clicking the first item's selector deselects it and takes its cost out of the total.
        services.getChildAt(0).findViewById(R.id.item_rb_selected).performClick();
        assertEquals("90.0元", total.getText().toString());
        pickProducts(screen, twoFilters);
        assertEquals("90.0元", total.getText().toString());
    }

    @Test
    public void eachCleaningItemTogglesItsOwnCost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetOrderCostActivity.class)
                .putExtra("CRMID", "C2024000402")
                .putExtra("ADDCOST", "[{\"title\":\"空调清洁(挂机)\",\"money\":5000},{\"title\":\"空调清洁(柜机)\",\"money\":2000}]")
                .putExtra("SELECT_PRODUCT", "[]")
                .putExtra("enable", true);
        GetOrderCostActivity screen = TestSupport.launch(GetOrderCostActivity.class, intent);
        TextView total = screen.findViewById(R.id.aoc_total_money);
        ListView services = screen.findViewById(R.id.aoc_sevice_list);
        services.measure(0, 0);
        services.layout(0, 0, 1080, 1920);
        // Both items start selected, so the total is 70.0 before any click.
        assertEquals("70.0元", total.getText().toString());
        services.getChildAt(0).findViewById(R.id.item_rb_selected).performClick();
        assertEquals("20.0元", total.getText().toString());
    }
}
