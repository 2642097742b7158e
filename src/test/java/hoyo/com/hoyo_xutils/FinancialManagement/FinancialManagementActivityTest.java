/*
 * Tests the monthly finance summary screen. open logs in a fixed phone number and drops the
 * activity the login starts. It then launches FinancialManagementActivity and returns once the
 * balance 3200.0 is shown. Other test classes reuse open and text. The month dialog's pickers are
 * turned by reflection, the choice is confirmed, and detail rows are opened to check the
 * settlement and assessment lists.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Calendar;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FinancialManagementActivityTest {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static FinancialManagementActivity open() {
        // The activity started by login is consumed so that a later TestSupport.next picks the one
        // started by the finance screen.
        shadowOf(TestSupport.loginAs("13800000001")).getNextStartedActivity();
        FinancialManagementActivity fm = TestSupport.launch(FinancialManagementActivity.class, null);
        waitUntil(() -> "3200.0".equals(text(fm, R.id.fm_money)));
        return fm;
    }

    /** Turns a picker in the month dialog as the user's swipe does (the listener hears it). */
    private static void turn(AlertDialog dialog, int id, int value) throws Exception {
        // The hidden method is looked up by name and parameter types. If the framework lacks it,
        // getDeclaredMethod throws NoSuchMethodException.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(dialog.findViewById(id), value, true);
    }

    private static <T extends Activity> T details(FinancialManagementActivity fm, int row) {
        fm.findViewById(row).performClick();
        // The row click may start the detail screen only after data loads, so the test waits for
        // the started intent.
        waitUntil(() -> shadowOf(fm).peekNextStartedActivity() != null);
        return TestSupport.next(fm);
    }

    @Test
    public void lastMonthThenAPickedMonthWithItsDetails() throws Exception {
        FinancialManagementActivity fm = open();
        // The screen opens on last month, whose stub data has coefficient 1.1 and score 4.8.
        assertEquals("服务系数：1.1", text(fm, R.id.fm_coefficent));
        assertEquals("4.8", text(fm, R.id.fm_engineer_score));

        // Calendar.MONTH is zero-based, hence the +1 for the picker and the label. add crosses
        // year boundaries, so two months back from month index 0 gives index 10 of the previous
        // year.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -2);
        fm.findViewById(R.id.fm_select_date).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        turn(dialog, R.id.dym_num1, month.get(Calendar.YEAR));
        turn(dialog, R.id.dym_num2, month.get(Calendar.MONTH) + 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog button before polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Two months back, the stub has a balance of 2800.0 and one settlement row.
        waitUntil(() -> "2800.0".equals(text(fm, R.id.fm_money)));
        assertEquals((month.get(Calendar.MONTH) + 1) + "月", text(fm, R.id.fm_month));

        SettlementDetailsActivity settled = details(fm, R.id.fm_ll_in);
        ListView rows = settled.findViewById(R.id.sda_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("C2024000801", ((BaseMoneyDetails) rows.getAdapter().getItem(0)).getCRMID());
    }

    @Test
    public void theFirstViewIsLastMonthsWithItsDetails() {
        FinancialManagementActivity fm = open();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        assertEquals((month.get(Calendar.MONTH) + 1) + "月", text(fm, R.id.fm_month));
        SettlementDetailsActivity settled = details(fm, R.id.fm_ll_in);
        ListView rows = settled.findViewById(R.id.sda_listview);
        // Last month's settlement list has two rows in the stub.
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("C2024000601", ((BaseMoneyDetails) rows.getAdapter().getItem(0)).getCRMID());
    }

    @Test
    public void assessmentDetailsOfAMonth() throws Exception {
        FinancialManagementActivity fm = open();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // Last month is picked again through the dialog, so the assessment list reflects that
        // selection.
        fm.findViewById(R.id.fm_select_date).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        turn(dialog, R.id.dym_num1, month.get(Calendar.YEAR));
        turn(dialog, R.id.dym_num2, month.get(Calendar.MONTH) + 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ExaminationDetailsActivity assessed = details(fm, R.id.fm_ll_out);
        ListView rows = assessed.findViewById(R.id.sda_listview);
        assertEquals(1, rows.getAdapter().getCount());
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        // The single assessment row shows the reason "超时完成" and the amount 50.0.
        assertEquals("超时完成", ((TextView) row.findViewById(R.id.sda_price)).getText().toString());
        assertEquals("50.0", ((TextView) row.findViewById(R.id.sda_total_price)).getText().toString());
    }
}
