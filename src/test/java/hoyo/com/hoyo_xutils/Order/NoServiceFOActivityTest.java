package hoyo.com.hoyo_xutils.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NoServiceFOActivityTest {

    private NoServiceFOActivity open(String crmid) {
        TestSupport.loginAs("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoServiceFOActivity.class);
        intent.putExtra("crmid", crmid);
        intent.putExtra("isRS", false);
        return TestSupport.launch(NoServiceFOActivity.class, intent);
    }

    @Test
    public void finishesWithoutServiceForReview() {
        NoServiceFOActivity screen = open("C2024000401");
        ((EditText) screen.findViewById(R.id.no_service_et_remark)).setText("用户不在家");
        screen.findViewById(R.id.no_service_commit).performClick();
        TestSupport.waitUntil(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(130000012, StubServer.state().child("C2024000401").billState);
        assertEquals("用户不在家", StubServer.state().child("C2024000401").noServiceRemark);
    }

    @Test
    public void blankRemarkIsAskedFor() {
        NoServiceFOActivity screen = open("C2024000401");
        screen.findViewById(R.id.no_service_commit).performClick();

        assertEquals("填写备注信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(!screen.isFinishing());
        assertEquals(130000007, StubServer.state().child("C2024000401").billState);
    }
}
