package hoyo.com.hoyo_xutils.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;
import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

    private RecyclerView waitingList() {
        TestSupport.loginAs("13800000001");
        PayOrderActivity screen = TestSupport.launch(PayOrderActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lv_unpaied_order);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static TextView row(RecyclerView list, String crmid) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.order_crmNO);
            if (no.getText().toString().contains(crmid)) {
                return no;
            }
        }
        throw new AssertionError("no row for " + crmid);
    }

    @Test
    public void collectsAWaitingOrderByScanCode() {
        RecyclerView list = waitingList();
        ((android.view.View) row(list, "C2024000701").getParent().getParent()).performClick();
        FinishedOrderDetailsActivity details = TestSupport.next((Activity) list.getContext());
        TestSupport.waitUntil(() -> details.findViewById(R.id.ll_go_pay).isShown()
                && ((TextView) details.findViewById(R.id.order_details_oznernum)).length() > 0);
        details.findViewById(R.id.ll_go_pay).performClick();
        LookCostActivity cost = TestSupport.next(details);
        TextView total = cost.findViewById(R.id.lc_order_cost);
        TestSupport.waitUntil(() -> total.getText().toString().contains("120"));

        cost.findViewById(R.id.lc_scan_pay).performClick();
        Intent scan = shadowOf(cost).getNextStartedActivityForResult().intent;
        Intent code = new Intent().putExtra("result_string", "287654321098765432");
        shadowOf(cost).receiveResult(scan, Activity.RESULT_OK, code);
        Model.Money line = StubServer.state().child("C2024000701").moneylist.get(0);
        TestSupport.waitUntil(() -> line.paystate == Model.PAID
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("收款成功"));
        assertEquals(124050040L, StubServer.state().child("C2024000701").payWay);
    }

    @Test
    public void reuploadsARejectedPosSlip() throws Exception {
        RecyclerView list = waitingList();
        ((android.view.View) row(list, "C2024000801").getParent().getParent()).performClick();
        PushPosPicActivity slip = TestSupport.next((Activity) list.getContext());
        TextView reason = slip.findViewById(R.id.ppp_rejected_reason);
        TestSupport.waitUntil(reason::isShown);
        assertTrue(reason.getText().toString().contains("POS单据照片模糊"));

        slip.findViewById(R.id.ppp_post_pic).performClick();
        assertEquals("POS刷卡凭条图片上传", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        slip.findViewById(R.id.ppp_pic).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_selPic).performClick();
        Intent pick = shadowOf(slip).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(slip).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        TestSupport.waitUntil(() -> slip.findViewById(R.id.ppp_delete_pic).isShown());
        // the slip is compressed in the background; until then the post asks for a photo again
        TestSupport.waitUntil(() -> {
            AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
            String text = String.valueOf(shadowOf(last).getMessage());
            if (text.contains("凭条图片上传")) {
                last.dismiss();
                slip.findViewById(R.id.ppp_post_pic).performClick();
            }
            return text.contains("上传成功");
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(slip::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(slip).getResultCode());
        assertFalse(StubServer.state().child("C2024000801").isRejectByDLS);
        assertEquals(Model.PAY_REVIEW, StubServer.state().child("C2024000801").moneylist.get(0).paystate);
    }
}
