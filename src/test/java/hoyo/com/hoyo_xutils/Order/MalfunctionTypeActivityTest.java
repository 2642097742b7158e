/*
 * Walks the three-level fault type picker against the stub server's tree. It checks that finishing
 * after only the first level shows a prompt for the second level. It also checks that a full pick
 * returns the three names joined by slashes in the MType extra.
 */
package hoyo.com.hoyo_xutils.Order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MalfunctionTypeActivityTest {

    /**
     * Waits until the list is shown with exactly count entries before clicking position 0, so a
     * click never lands on a list that is still loading.
     */
    static void pick(MalfunctionTypeActivity screen, int list, int count) {
        ListView view = screen.findViewById(list);
        TestSupport.waitUntil(() -> view.isShown() && view.getAdapter().getCount() == count);
        view.performItemClick(null, 0, 0);
    }

    @Test
    public void picksAThreeLevelFaultTypeFromTheServer() {
        TestSupport.loginAs("13800000001");
        MalfunctionTypeActivity screen = TestSupport.launch(MalfunctionTypeActivity.class, null);
        pick(screen, R.id.mta_lv_first, 3);
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals("请选择二级故障类型", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pick(screen, R.id.mta_lv_sec, 2);
        pick(screen, R.id.mta_lv_third, 2);
        screen.findViewById(R.id.btn_done).performClick();
        assertEquals("不出水/水泵故障/更换水泵", shadowOf(screen).getResultIntent().getStringExtra("MType"));
    }
}
