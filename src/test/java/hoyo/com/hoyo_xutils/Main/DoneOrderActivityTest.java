/*
 * Robolectric test of the finished-orders screen against the stub server. It covers the screen's
 * first load of the engineer's done orders, narrowing by the search box, opening an order and
 * loading a second page after a fling. Server data is changed directly through StubServer.state(),
 * and every check polls through TestSupport.waitUntil because the requests complete
 * asynchronously.
 */
package hoyo.com.hoyo_xutils.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DoneOrderActivityTest {

    /**
     * Reads the inner adapter, so the header and footer rows that LRecyclerViewAdapter wraps
     * around the data are not counted.
     */
    private static int rows(DoneOrderActivity done) {
        return ((LRecyclerViewAdapter) ((LRecyclerView) done.findViewById(R.id.doa_recycler_view)).getAdapter()).getInnerAdapter().getItemCount();
    }

    /** A finished master order of the engineer 1001 with one finished child. */
    private static void finishedOrder(String no) {
        Model.Master o = new Model.Master();
        o.masterNo = no;
        o.userName = "老客户";
        o.city = "广州市";
        o.country = "天河区";
        o.address = "天河路" + no;
        o.engineerId = 1001;
        o.billState = Model.DONE;
        // Dated one day back; a finished order needs both its master and a finished child to be
        // set up here.
        o.createTime = o.updateTime = System.currentTimeMillis() - 86400000L;
        StubServer.state().masters.add(o);
        Model.Child ch = new Model.Child();
        ch.crmid = "C" + no;
        ch.masterNo = no;
        ch.engineerId = 1001;
        ch.billState = Model.DONE;
        StubServer.state().children.add(ch);
    }

    @Test
    public void doneOrdersAreSearchedPagedAndOpened() {
        TestSupport.loginAs("13800000001");
        DoneOrderActivity done = TestSupport.launch(DoneOrderActivity.class, null);
        // The seeded server state holds three finished orders for the logged-in engineer.
        TestSupport.waitUntil(() -> rows(done) == 3);

        ((EditText) done.findViewById(R.id.doa_search_content)).setText("郑");
        // Typing 郑 narrows the list to the one matching order.
        TestSupport.waitUntil(() -> rows(done) == 1);
        LRecyclerView list = done.findViewById(R.id.doa_recycler_view);
        // Adapter position 0 belongs to the list's header, so the single match sits at position 1.
        TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("M20240007", ((TextView) row.findViewById(R.id.done_order_master_no)).getText().toString());
        row.performClick();
        Intent order = shadowOf(done).getNextStartedActivity();
        assertEquals("M20240007", order.getStringExtra("MasterNo"));
        // The order screen gets ORDERSTATE 4 for a finished order.
        assertEquals(4, order.getIntExtra("ORDERSTATE", 0));

        // Ten more finished orders make 13 in all. Clearing the search reloads the first page of
        // 10.
        for (int i = 10; i < 20; i++) {
            finishedOrder("M202488" + i);
        }
        ((EditText) done.findViewById(R.id.doa_search_content)).setText("");
        TestSupport.waitUntil(() -> rows(done) == 10);
        // A drag followed by a fling scrolls to the list's end, which asks for the next page; it
        // brings the remaining 3.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        list.fling(0, 20000);
        TestSupport.waitUntil(() -> rows(done) == 13);
    }
}
