/*
 * Robolectric tests of the trip-application list and its details screen, against the stub server.
 * One test applies for a trip from the details screen, checks that the stub server's master record
 * changed, and returns the details result to the list so it redraws the row with its applied mark.
 * The other pauses and resumes the details screen and checks that the reload keeps the child list
 * at its two rows. The static row helper, also used by the search tests, finds a list row by the
 * text shown in one of its views.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.next;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import hoyo.com.hoyo_xutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TracelApplicationTest {

    /** The list row that shows the given text in the view with the given id, or null. */
    static View row(RecyclerView rows, int id, String text) {
        // Only the child views currently attached to the RecyclerView are scanned, so a row that
        // is not laid out yet, or is scrolled away, gives null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv = rows.getChildAt(i).findViewById(id);
            // Rows whose layout lacks the id are skipped; contentEquals compares the CharSequence
            // from getText with the String without converting it.
            if (tv != null && text.contentEquals(tv.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void applyingForATripMarksTheMasterInTheList() {
        loginAs("13800000001");
        TracelApplicationActivity list = launch(TracelApplicationActivity.class, null);
        RecyclerView rows = list.findViewById(R.id.mmla_recycler);
        waitUntil(() -> row(rows, R.id.tai_order_master_no, "M20240004") != null);
        row(rows, R.id.tai_order_master_no, "M20240004").performClick();
        // Peeking keeps the intent queued for next(), and the request intent is kept to return the
        // result to the list.
        IntentForResult asked = shadowOf(list).peekNextStartedActivityForResult();
        TracelApplicationDetailsActivity details = next(list);
        // The details have loaded once the master number is shown, so the apply button is pressed
        // only after this.
        waitUntil(() -> "M20240004".contentEquals(((TextView) details.findViewById(R.id.tada_master_no)).getText()));
        details.findViewById(R.id.tada_btn_application).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Confirming the dialog sends the application, and the screen finishes once the request
        // has succeeded.
        waitUntil(details::isFinishing);
        // The stub server's record is checked directly: applyState 1 for the applied master.
        assertEquals(1, StubServer.state().master("M20240004").applyState);
        // Hands the details result back to the list so it reloads.
        shadowOf(list).receiveResult(asked.intent, shadowOf(details).getResultCode(), null);
        // The row is looked up again inside the condition because the reload can rebind or replace
        // the row views.
        waitUntil(() -> row(rows, R.id.tai_order_master_no, "M20240004") != null
                && row(rows, R.id.tai_order_master_no, "M20240004").findViewById(R.id.tai_applied).getVisibility() == View.VISIBLE);
    }

    @Test
    public void returningToTripDetailsShowsEachChildOnce() {
        loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TracelApplicationDetailsActivity.class);
        intent.putExtra("MasterNo", "M20240004");
        ActivityController<TracelApplicationDetailsActivity> screen = Robolectric.buildActivity(TracelApplicationDetailsActivity.class, intent).setup();
        // The RecyclerView holds the library's wrapping adapter; the item count is read from its
        // inner adapter.
        LRecyclerViewAdapter wrapper = (LRecyclerViewAdapter) ((RecyclerView) screen.get().findViewById(R.id.tada_child_recyclerview)).getAdapter();
        // The seeded master M20240004 has two child orders.
        waitUntil(() -> wrapper.getInnerAdapter().getItemCount() == 2);
        AtomicInteger reloads = new AtomicInteger();
        // The observer is registered only after the first load, so it counts only the reloads that
        // follow the resume.
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads.incrementAndGet();
            }
        });
        // Pausing and resuming runs onPause and onResume again, as returning to the screen does.
        screen.pause().resume();
        waitUntil(() -> reloads.get() > 0);
        // Still 2 after the reload, where appending the reloaded children would give 4.
        assertEquals(2, wrapper.getInnerAdapter().getItemCount());
    }
}
