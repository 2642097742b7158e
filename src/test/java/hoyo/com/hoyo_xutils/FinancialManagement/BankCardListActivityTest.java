/*
 * A Robolectric test of the bank card flow against StubServer. It opens the finance screen as a
 * logged-in user and reaches the card list through the menu. It then adds a card after a failed
 * scan, checks input validation, binds the card and deletes a card. waitUntil polls for
 * asynchronous network results, and dialogMessage reads the message of the latest dialog.
 */
package hoyo.com.hoyo_xutils.FinancialManagement;

import static hoyo.com.hoyo_xutils.TestSupport.dialogMessage;
import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BankCardListActivityTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Validation errors appear at once, so the returned message can be asserted directly. A
     * successful bind answers asynchronously and must be polled.
     */
    private static String commit(AddBankCardActivity add, String cardNo, String phone) {
        type(add, R.id.abc_card_num, cardNo);
        type(add, R.id.abc_phone_num, phone);
        add.findViewById(R.id.rl_commit_bankinfo).performClick();
        return dialogMessage();
    }

    @Test
    public void listsAddsAndDeletesCards() throws Exception {
        FinancialManagementActivity fm = FinancialManagementActivityTest.open();
        shadowOf(fm).clickMenuItem(R.id.menu_bank_card);
        ActivityController<BankCardListActivity> screen = Robolectric.buildActivity(BankCardListActivity.class,
                shadowOf(fm).getNextStartedActivity()).setup();
        BankCardListActivity cards = screen.get();
        ListView list = cards.findViewById(R.id.bcl_listview);
        // The stub starts with one card for this user.
        waitUntil(() -> list.getAdapter().getCount() == 1);

        cards.findViewById(R.id.bcl_add).performClick();
        AddBankCardActivity add = TestSupport.next(cards);
        // The scan path opens a choice dialog and then the photo picker. The picker is answered
        // with an empty temp file, so recognition fails and asks for manual entry.
        add.findViewById(R.id.abc_scan_card).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_selPic).performClick();
        File photo = File.createTempFile("card", ".jpg");
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getPath());
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        waitUntil(() -> "银行卡识别异常,请手动输入。".equals(dialogMessage()));

        type(add, R.id.abc_open_bank, "招商银行");
        type(add, R.id.abc_breach_bank, "天河支行");
        // A 15-digit card number is refused, and so is a 10-digit phone number. 16 digits with 11
        // digits is accepted.
        assertEquals("卡号错误", commit(add, "621483000011112", "13800000001"));
        assertEquals("预留手机号错误", commit(add, "6214830000111122", "1380000000"));
        commit(add, "6214830000111122", "13800000001");
        waitUntil(() -> "绑定银行卡成功".equals(dialogMessage()));

        TestSupport.confirmDialog();
        // Pausing and resuming the list screen makes it reload and show the new card.
        screen.pause().resume();
        waitUntil(() -> list.getAdapter().getCount() == 2);
        // Clicking the first row and confirming deletes a card. The stub's state must then hold no
        // card with id 301.
        list.performItemClick(null, 0, 0);
        TestSupport.confirmDialog();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(StubServer.state().cards.stream().noneMatch(c -> c.id == 301));
    }
}
