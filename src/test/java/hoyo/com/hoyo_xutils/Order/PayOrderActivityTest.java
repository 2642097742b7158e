/*
 * Robolectric tests for collecting payment on finished orders from PayOrderActivity's waiting
 * list. waitingList logs in, optionally adds finished children to StubServer before the screen
 * asks for its first page, waits for that page and lays the list out so rows can be found and
 * flung. costScreen goes from a list row to FinishedOrderDetailsActivity and on to
 * LookCostActivity, built with a controller so the tests can pause and resume it. postSlip drives
 * PushPosPicActivity through picking, compressing and posting a photo. The tests cover scan-code,
 * POS slip and Alipay payment, reloading after failures, and paging.
 */
package hoyo.com.hoyo_xutils.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Model;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayOrderActivityTest {

    private RecyclerView waitingList() {
        // No extra children, so only the seed's two waiting orders are listed.
        return waitingList(0);
    }

    /** The waiting list with more orders than the seed's two, each shaped as C2024000701; its first page shown. */
    private RecyclerView waitingList(int more) {
        TestSupport.loginAs("13800000001");
        for (int i = 0; i < more; i++) {
            Model.Child ch = new Model.Child();
            // Each added crmid counts up from 100, so i = 0 gives C20249100 and i = 24 gives
            // C20249124.
            ch.crmid = "C20249" + (100 + i);
            ch.masterNo = "M20240007";
            ch.serviceItem = 123000007;
            ch.engineerId = 1001;
            ch.billState = Model.DONE;
            Model.Money line = new Model.Money();
            line.money = 12000;
            ch.moneylist.add(line);
            // The children are added before launch, so the first page request already sees them.
            StubServer.state().children.add(ch);
        }
        PayOrderActivity screen = TestSupport.launch(PayOrderActivity.class, null);
        RecyclerView list = screen.findViewById(R.id.lv_unpaied_order);
        // The first page holds at most 20 rows: 25 extra orders give min(27, 20) = 20 rows, while
        // none give 2.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == Math.min(2 + more, 20));
        list.measure(0, 0);
        // Without a measure and layout pass the RecyclerView binds no child views, so row and
        // fling would find nothing.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static TextView row(RecyclerView list, String crmid) {
        // Only rows bound as child views are searched, and an unmatched crmid fails the test with
        // an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView no = list.getChildAt(i).findViewById(R.id.order_crmNO);
            if (no.getText().toString().contains(crmid)) {
                return no;
            }
        }
        throw new AssertionError("no row for " + crmid);
    }

    /** Opens the waiting order C2024000701 from the list, then its cost screen through the pay button. */
    private ActivityController<LookCostActivity> costScreen() {
        RecyclerView list = waitingList();
        ((android.view.View) row(list, "C2024000701").getParent().getParent()).performClick();
        // The list's context is the PayOrderActivity that started the details screen.
        FinishedOrderDetailsActivity details = TestSupport.next((Activity) list.getContext());
        // The pay button shows only for this waiting order, and only once its number has loaded.
        TestSupport.waitUntil(() -> details.findViewById(R.id.ll_go_pay).isShown()
                && ((TextView) details.findViewById(R.id.order_details_oznernum)).length() > 0);
        details.findViewById(R.id.ll_go_pay).performClick();
        ActivityController<LookCostActivity> cost = Robolectric.buildActivity(LookCostActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        TextView total = cost.get().findViewById(R.id.lc_order_cost);
        // The total contains 120 only after the cost screen has loaded the order's charge.
        TestSupport.waitUntil(() -> total.getText().toString().contains("120"));
        return cost;
    }

    /** Posting without a photo asks for one; then a photo is picked, posted once compressed, and the answer confirmed. */
    private static void postSlip(PushPosPicActivity slip) throws Exception {
        slip.findViewById(R.id.ppp_post_pic).performClick();
        // Posting before any photo is picked only shows this prompt.
        assertEquals("POS刷卡凭条图片上传", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "slip.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A small PNG is written to the cache so the picker result can point at a real file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        slip.findViewById(R.id.ppp_pic).performClick();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btn_selPic).performClick();
        // Getting the next started request consumes the picker intent, which is then answered with
        // the photo's path under PhotoPicker's key.
        Intent pick = shadowOf(slip).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        shadowOf(slip).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // The delete button appears once the picked photo is shown.
        TestSupport.waitUntil(() -> slip.findViewById(R.id.ppp_delete_pic).isShown());
        // the slip is compressed in the background; until then the post asks for a photo again
        TestSupport.waitUntil(() -> {
            AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
            String text = String.valueOf(shadowOf(last).getMessage());
            // Each time the prompt appears the photo is not ready yet, so the prompt is dismissed
            // and the post retried until the success message arrives.
            if (text.contains("凭条图片上传")) {
                last.dismiss();
                slip.findViewById(R.id.ppp_post_pic).performClick();
            }
            return text.contains("上传成功");
        });
        // Confirming the success message finishes the slip screen with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(slip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(slip).getResultCode());
    }

    @Test
    public void collectsAWaitingOrderByScanCode() {
        LookCostActivity cost = costScreen().get();
        cost.findViewById(R.id.lc_scan_pay).performClick();
        Intent scan = shadowOf(cost).getNextStartedActivityForResult().intent;
        // The scanned code is returned under the result_string extra, as the scan screen answers.
        Intent code = new Intent().putExtra("result_string", "287654321098765432");
        shadowOf(cost).receiveResult(scan, Activity.RESULT_OK, code);
        Model.Money line = StubServer.state().child("C2024000701").moneylist.get(0);
        // Both the server's paid state and the success message are awaited, because either can
        // come first.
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

        postSlip(slip);
        // Uploading again clears the rejection flag and sends the charge back to review.
        assertFalse(StubServer.state().child("C2024000801").isRejectByDLS);
        assertEquals(Model.PAY_REVIEW, StubServer.state().child("C2024000801").moneylist.get(0).paystate);
    }

    @Test
    public void aFirstPosSlipFromTheCostScreenGoesForReview() throws Exception {
        ActivityController<LookCostActivity> cost = costScreen();
        cost.get().findViewById(R.id.lc_pos_pay).performClick();
        // The request is peeked so its intent is kept after next consumes the slip screen.
        Intent asked = shadowOf(cost.get()).peekNextStartedActivityForResult().intent;
        PushPosPicActivity slip = TestSupport.next(cost.get());
        postSlip(slip);
        assertEquals(Model.PAY_REVIEW, StubServer.state().child("C2024000701").moneylist.get(0).paystate);
        assertEquals(124010001L, StubServer.state().child("C2024000701").payWay);
        shadowOf(cost.get()).receiveResult(asked, Activity.RESULT_OK, null);
        // Receiving RESULT_OK from the slip screen closes the cost screen as well.
        assertTrue(cost.get().isFinishing());
    }

    @Test
    public void alipayNeedsItsAppThenOpensATradeAndAsksForItsResultOnReturn() {
        ActivityController<LookCostActivity> cost = costScreen();
        cost.get().findViewById(R.id.lc_cash_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ali_pay).performClick();
        // With no activity resolving the alipays intent the app counts as missing, so only this
        // prompt shows and no trade is opened.
        assertEquals("请先安装支付宝客户端APP", TestSupport.dialogMessage());
        assertTrue(StubServer.state().trades3rd.isEmpty());

        Intent alipay = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "alipay.stand.in";
        app.activityInfo.name = "Pay";
        // Registering a ResolveInfo for the same intent makes it resolvable, so the next tap goes
        // on to open a trade.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(alipay, app);
        cost.get().findViewById(R.id.lc_cash_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_ali_pay).performClick();
        // The dialog shown while the trade is fetched is remembered, so the wait can tell it apart
        // from the later one.
        android.app.Dialog fetching = ShadowDialog.getLatestDialog();
        // the trade's parameters have reached the screen once its own wait for the pay page shows
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != fetching
                && ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        // The stub server maps the new trade to the child's crmid.
        assertTrue(StubServer.state().trades3rd.containsValue("C2024000701"));

        // Pausing and resuming is how the screen sees the return from the pay app; it then asks
        // the server for the trade's result.
        cost.pause().resume();
        TestSupport.waitUntil(() -> "未支付".equals(TestSupport.dialogMessage()));
        // An unpaid result only shows the message and keeps the cost screen open.
        assertFalse(cost.get().isFinishing());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysWhyAndTheSamePageIsAskedForAgain() throws Exception {
        // 27 waiting orders: 20 on the first page and 7 on the second.
        RecyclerView list = waitingList(25);
        PayOrderActivity screen = (PayOrderActivity) list.getContext();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.pay_order_refresh);
        // The returned port is put back as http.proxyPort once the failures have been checked.
        String port = TestSupport.serverUnreachable();
        swipe.setRefreshing(true);   // the user's swipe
        screen.onRefresh();
        // A failed reload must stop the refresh spinner as well as show the error.
        TestSupport.waitUntil(() -> !swipe.isRefreshing());
        assertEquals("请求超时", TestSupport.dialogMessage());
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        list.fling(0, 20000);   // to the end: once at rest, the list asks for the next page
        // A second error dialog shows that the next page was requested and also failed.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != first);
        assertEquals("请求超时", TestSupport.dialogMessage());

        System.setProperty("http.proxyPort", port);
        list.fling(0, 20000);
        // 20 + 7 = 27 rows means the page that failed was asked for again, not skipped.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 27);
    }

    @Test
    public void pagesLoadAgainAfterASwipeThatFollowsTheLastPage() {
        // 47 waiting orders load as pages of 20, 20 and 7, giving 20, 40 and then 47 rows.
        RecyclerView list = waitingList(45);
        list.fling(0, 20000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 40);
        list.fling(0, 20000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 47);
        list.fling(0, 20000);   // nothing more to load
        TestSupport.waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);

        ((PayOrderActivity) list.getContext()).onRefresh();   // the user's swipe
        // The swipe reloads from the first page, so the list drops back to 20 rows.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        list.fling(0, 20000);
        // Paging works again after the swipe, so the end reached before no longer blocks loading.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 40);
        list.fling(0, 20000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 47);
    }
}
