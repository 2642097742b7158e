/*
 * Edits the stub server's seed so that two orders are done, one of them renamed as a branch
 * product, then checks the device-binding screen's counts. It waits for the total of 2 first,
 * because the counts fill in only after the network answer, and then checks that main and branch
 * count 1 each.
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceBindingActivityTest {

    /**
     * Reads the shown text of a TextView by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTeamsMainBranchAndTotalMachineCounts() {
        TestSupport.loginAs("13800000001");
        Model m = StubServer.state();
        // Marks the seeded child order done so it is counted.
        m.child("C2024000401").billState = Model.DONE;
        Model.Child branch = m.child("C2024000901");
        branch.billState = Model.DONE;
        // This product name is set so the order is expected to count as the branch device.
        branch.productName = "净水器子机";

        DeviceBindingActivity activity = TestSupport.launch(DeviceBindingActivity.class, null);
        TestSupport.waitUntil(() -> "2".equals(text(activity, R.id.dba_device_num)));
        assertEquals("1", text(activity, R.id.dba_main_num));
        assertEquals("1", text(activity, R.id.dba_part_num));
    }
}
