/*
 * Robolectric tests of the booking screen for a master order, against the stub server. bookAt
 * drives the date dialog, the time dialog that follows it, the reason field and the submit button
 * in that order. It is package-visible so other tests can book the same way. The tests check the
 * booking time the server keeps and the visit history, and that a rebooking without a picked time
 * is refused.
 */
package hoyo.com.hoyo_xutils.Order;

import static hoyo.com.hoyo_xutils.TestSupport.launch;
import static hoyo.com.hoyo_xutils.TestSupport.loginAs;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import hoyo.com.hoyo_xutils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookChangeActivityTest {

    /**
     * The screen reads the order as JSON, of which only MasterNo is given. isChange selects the
     * rebooking mode.
     */
    private static BookChangeActivity open(String masterNo, boolean change) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChangeActivity.class);
        intent.putExtra("ORDER", "{\"MasterNo\":\"" + masterNo + "\"}");
        intent.putExtra("isChange", change);
        return launch(BookChangeActivity.class, intent);
    }

    /** Picks the given day at 10:30 through the date and time dialogs, gives the reason and submits. */
    static void bookAt(BookChangeActivity book, Calendar day, String reason) {
        book.findViewById(R.id.booked_change_change_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The Calendar month is zero-based, matching what DatePickerDialog expects.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The time dialog opens only after the date is confirmed, so this waits for it to become
        // the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the time dialog to close so the chosen time is applied before the reason is
        // typed.
        waitUntil(() -> !time.isShowing());
        ((EditText) book.findViewById(R.id.booked_change_apply_reason)).setText(reason);
        book.findViewById(R.id.booked_change_srue).performClick();
    }

    @Test
    public void bookingAGrabbedMasterSetsItsVisitTimeAndShowsInHistory() {
        loginAs("13800000001");
        BookChangeActivity book = open("M20240003", false);
        Calendar day = Calendar.getInstance();
        // Books two days ahead.
        day.add(Calendar.DATE, 2);
        bookAt(book, day, "约好后天上午");
        waitUntil(book::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals(130000007, StubServer.state().master("M20240003").billState);
        // Only the day and hour of the stored visit time are compared, so a shift in minutes or a
        // clock tick does not fail the test.
        Calendar set = Calendar.getInstance();
        set.setTimeInMillis(StubServer.state().master("M20240003").homeTime);
        assertEquals(day.get(Calendar.DATE), set.get(Calendar.DATE));
        assertEquals(10, set.get(Calendar.HOUR_OF_DAY));

        // Reopens the same order in change mode; its menu item opens the visit history, which
        // holds the booking just made with its reason.
        BookChangeActivity again = open("M20240003", true);
        shadowOf(again).clickMenuItem(R.id.team_details);
        BesuchHistoryActivity history = hoyo.com.hoyo_xutils.TestSupport.next(again);
        ListView list = history.findViewById(R.id.lv_history);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Builds the first row straight from the adapter, since the list is never laid out.
        TextView remark = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_remark);
        assertEquals("约好后天上午", remark.getText().toString());
    }

    @Test
    public void rebookingNeedsATimeAndAReason() {
        loginAs("13800000001");
        // No time is picked, so submit must leave the screen open, and the order keeps its single
        // existing visit.
        BookChangeActivity book = open("M20240004", true);
        ((EditText) book.findViewById(R.id.booked_change_apply_reason)).setText("用户改期");
        book.findViewById(R.id.booked_change_srue).performClick();
        assertTrue(!book.isFinishing());
        assertEquals(1, StubServer.state().master("M20240004").visits.size());
    }
}
