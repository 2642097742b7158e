/*
 * Drives the NFC card screen through whole card cycles: choosing a machine type, writing a month,
 * filter or white card on a simulated tag, recording the trade on the stub server, and reading the
 * card back. Tags arrive as ACTION_TAG_DISCOVERED intents sent through the activity controller.
 * The toolbar's read-card action switches the next tap to reading. Trades added straight into stub
 * state make the server refuse or limit a card. After each outcome the tests check that no
 * progress dialog is still showing.
 */
package hoyo.com.hoyo_xutils.UIView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.TextView;


import hoyo.com.hoyo_xutils.HoyoPerference;
import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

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
public class NFCCardActivityTest {

    /**
     * Kept so that tap can deliver new intents to the running activity.
     */
    private ActivityController<NFCCardActivity> controller;
    private NFCCardActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void tap(byte cardId) {
        // The tag id is three bytes: 4, 0x1C and the card number. The server records them in hex,
        // so card 1 becomes "041C01".
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{4, 0x1C, cardId}));
    }

    private static void assertNoProgressShowing() {
        // Checks every dialog shown so far, not just the latest, because an earlier progress
        // dialog could still be open behind a newer one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
    }

    /** Logs in, opens the screen with the month water loaded and picks machine type A1 (quota 10000, 1500 used). */
    private void openWithMachineTypeA1() {
        TestSupport.loginAs("13800000001");
        controller = Robolectric.buildActivity(NFCCardActivity.class).setup();
        activity = controller.get();
        // The type popup is opened only once both the part type and machine type preferences are
        // stored.
        TestSupport.waitUntil(() -> text(R.id.nfc_last_value).equals("1500"));
        TestSupport.waitUntil(() -> prefValue("PartType") != null && prefValue("MechineType") != null);
        activity.findViewById(R.id.nfc_mechine_type).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        // The first popup entry is A1, whose remaining water is 10000 - 1500 = 8500.
        TestSupport.waitUntil(() -> text(R.id.nfc_machine_last_water).endsWith("8500"));
        assertEquals("A1标准版", text(R.id.nfc_part_type));
    }

    private static String prefValue(String key) {
        return HoyoPerference.GetValue(RuntimeEnvironment.getApplication(), key, null);
    }

    /** Meanwhile this much of A1's month quota is used up elsewhere. */
    private static void usedElsewhere(int amount) {
        Model.Trade other = new Model.Trade();
        other.areacode = "4401";
        other.secondcode = "440101";
        other.machineTypeId = "1";
        other.amount = amount;
        // Timestamped now so that it counts in the current month.
        other.time = System.currentTimeMillis();
        StubServer.state().trades.add(other);
    }

    private void readNextCard() {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_read_card, 0);
    }

    @Test
    public void monthCardIsRecordedLowersTheQuotaAndReadsBack() {
        openWithMachineTypeA1();
        activity.findViewById(R.id.nfc_make_card).performClick();
        tap((byte) 1);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && lastMessage().equals("写入成功!!"));
        Model.Trade trade = StubServer.state().trades.get(StubServer.state().trades.size() - 1);
        assertEquals("041C01", trade.cardUid);
        // A 12-month card is written: remaining water drops from 8500 to 8488 and the used value
        // rises from 1500 to 1512.
        assertEquals(12, trade.amount);
        TestSupport.waitUntil(() -> text(R.id.nfc_machine_last_water).endsWith("8488") && text(R.id.nfc_last_value).equals("1512"));
        assertNoProgressShowing();

        readNextCard();
        tap((byte) 1);
        // Waiting for the card type view tells the card info dialog apart from the other dialogs.
        TestSupport.waitUntil(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.card_info_card_type)) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("包月卡，面值:12月", ((TextView) info.findViewById(R.id.card_info_card_type)).getText().toString());
        assertEquals("A1", ((TextView) info.findViewById(R.id.card_info_machine_type)).getText().toString());
        assertNoProgressShowing();
    }

    @Test
    public void aCardLeftUnrecordedAsksForWaterAndTheReaderStaysUsable() {
        openWithMachineTypeA1();
        // Uses up all 8500 that A1 has left, so the card stays unrecorded.
        usedElsewhere(8500);   // so the server refuses the trade
        activity.findViewById(R.id.nfc_make_card).performClick();
        tap((byte) 2);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && lastMessage().equals("网络异常，做卡失败!"));

        readNextCard();
        tap((byte) 2);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.card_info_card_type) != null);
        assertNoProgressShowing();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> lastMessage().equals("已经联系补水"));
        Model.Trade request = StubServer.state().trades.get(StubServer.state().trades.size() - 1);
        assertEquals("041C02", request.cardUid);
        assertEquals("制卡失败请求补水", request.remark.split(";")[0]);
    }

    @Test
    public void aMonthCardBeyondTheWaterLeftIsRefusedAndItsProgressCloses() {
        openWithMachineTypeA1();
        // This leaves 8500 - 8490 = 10; the type is picked again so the screen reloads that
        // figure.
        usedElsewhere(8490);
        activity.findViewById(R.id.nfc_mechine_type).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
        TestSupport.waitUntil(() -> text(R.id.nfc_machine_last_water).endsWith("：10"));
        activity.findViewById(R.id.nfc_make_card).performClick();
        tap((byte) 4);
        // A 12-month card exceeds the 10 left, so it is refused with a dialog, and its progress
        // dialog must already be closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertNoProgressShowing();
        assertEquals("充值数量超过剩余水值，无法充值", lastMessage());
    }

    @Test
    public void filterCardThenWhiteCardAreWrittenAndReadByType() {
        // No machine type is chosen here; filter and white cards are written without one.
        TestSupport.loginAs("13800000001");
        controller = Robolectric.buildActivity(NFCCardActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.nfc_make_filter_card).performClick();
        activity.findViewById(R.id.nfc_make_card).performClick();
        tap((byte) 3);
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && lastMessage().equals("写入成功!!"));
        readNextCard();
        tap((byte) 3);
        // A filter card is identified from the dialog's message text, while month and white cards
        // fill the card info views.
        TestSupport.waitUntil(() -> lastMessage().contains("滤芯卡"));
        assertNoProgressShowing();

        activity.findViewById(R.id.nfc_make_white_card).performClick();
        activity.findViewById(R.id.nfc_make_card).performClick();
        // The same tag, card 3, is overwritten as a white card.
        tap((byte) 3);
        TestSupport.waitUntil(() -> lastMessage().equals("写入成功!!"));
        readNextCard();
        tap((byte) 3);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.card_info_card_type) != null);
        assertEquals("白卡，面值:0月", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.card_info_card_type)).getText().toString());
        assertNoProgressShowing();
    }
}
