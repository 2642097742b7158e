// Stand-in for the NFC card library's OznerNfcManager: no NFC hardware; the card a tag intent names is held in memory as 16-byte text blocks, and reads return what was last written; results reach their listener later, through the main looper, as a card reader answers after its caller's posted work.
package com.ozner.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ozner.nfc.CardBean.AreaCodeCard;
import com.ozner.nfc.CardBean.AreaCodeModifyCard;
import com.ozner.nfc.CardBean.ColdParamCard;
import com.ozner.nfc.CardBean.CollectiveCard;
import com.ozner.nfc.CardBean.DayCard;
import com.ozner.nfc.CardBean.DeviceTypeCard;
import com.ozner.nfc.CardBean.FilterCard;
import com.ozner.nfc.CardBean.HotParamCard;
import com.ozner.nfc.CardBean.MonthCard;
import com.ozner.nfc.CardBean.MonthDeviceTypeCard;
import com.ozner.nfc.CardBean.OznerCard;
import com.ozner.nfc.CardBean.PersonalCard;
import com.ozner.nfc.CardBean.TestCard;
import com.ozner.nfc.CardBean.TypedCard;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class OznerNfcManager {

    public interface IOnzerNfcOpera {
        void dealWork();
    }

    // State 1 is success; -1 no card, -3 a read or write the card refuses, -4 a bad parameter.
    public interface ICardListener<T> {
        void onResult(int state, String msg, T card);
    }

    public interface INfcWriterListener {
        void onResult(int state, String msg);
    }

    public interface INfcReaderListener extends ICardListener<OznerCard> {
    }

    public interface IMonthCardListener extends ICardListener<MonthCard> {
    }

    public interface IDayCardListener extends ICardListener<DayCard> {
    }

    public interface ITestCardListener extends ICardListener<TestCard> {
    }

    public interface IAreaCodeCardListener extends ICardListener<AreaCodeCard> {
    }

    public interface IAreaCodeModifyCardListener extends ICardListener<AreaCodeModifyCard> {
    }

    public interface IHotParamCardListener extends ICardListener<HotParamCard> {
    }

    public interface IColdParamCardListener extends ICardListener<ColdParamCard> {
    }

    public interface IDeviceTypeCardListener extends ICardListener<DeviceTypeCard> {
    }

    public interface IFilterCardListener extends ICardListener<FilterCard> {
    }

    public interface IMonthDeviceTypeCardListener extends ICardListener<MonthDeviceTypeCard> {
    }

    public interface IPersonalCardListener extends ICardListener<PersonalCard> {
    }

    public interface ICollectiveCardListener extends ICardListener<CollectiveCard> {
    }

    private static final int TYPE_WHITE = -1;
    private static final int TYPE_MONTH = 16;
    private static final int TYPE_FILTER = 10;
    private static final int[] VALUE_BLOCKS = {0x04, 0x05, 0x06, 0x08, 0x09, 0x0C, 0x10, 0x18, 0x28};

    // Every card ever tapped, by id, as a physical card keeps its blocks between screens.
    private static final Map<String, Map<Integer, byte[]>> CARDS = new HashMap<>();

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private IOnzerNfcOpera opera;
    private String cardId;
    private boolean locked;

    public OznerNfcManager(Activity activity) {
        this.activity = activity;
    }

    // A tag intent names its card by NfcAdapter.EXTRA_ID (or the id of its EXTRA_TAG).
    public static boolean isDeviceSupport(Intent intent) {
        return idOf(intent) != null;
    }

    public void onCreate() {
    }

    public void onReusme() {
    }

    public void onPause() {
    }

    /**
     * This stub always answers true and checks no NFC adapter, where the library's answer depends
     * on whether the phone has NFC hardware.
     */
    public boolean hasNfc() {
        return true;
    }

    /**
     * This stub always answers true, so no check of whether NFC is switched on is ever made, where
     * the library's answer follows the phone's NFC setting.
     */
    public boolean isNfcEnable() {
        return true;
    }

    public void openNfc() {
        activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    public void setOznerNfcOpera(IOnzerNfcOpera opera) {
        this.opera = opera;
    }

    // Writes lock the manager so that no new tap starts work until the app unlocks it.
    public void unlock() {
        locked = false;
    }

    // A card tapped for the first time is a blank white card; the operation set runs on it unless a write holds the lock.
    public void onNewIntent(Intent intent) {
        byte[] id = idOf(intent);
        if (id == null) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : id) {
            hex.append(String.format("%02X", b));
        }
        cardId = hex.toString();
        synchronized (CARDS) {
            if (!CARDS.containsKey(cardId)) {
                Map<Integer, byte[]> blocks = new HashMap<>();
                blocks.put(0x00, block(cardId));
                blocks.put(0x01, block(String.valueOf(TYPE_WHITE)));
                CARDS.put(cardId, blocks);
            }
        }
        if (!locked && opera != null) {
            opera.dealWork();
        }
    }

    public void readBlocksData(int[] blockIndexes, INfcReaderListener listener) {
        OznerCard card = new OznerCard();
        Map<Integer, byte[]> blocks = blocks();
        if (blocks == null) {
            answer(listener, -1, "未检测到卡片", card);
            return;
        }
        card.cardId = cardId;
        card.cardType = new String(read(blocks, 0x01), StandardCharsets.US_ASCII);
        for (int index : blockIndexes) {
            card.blockDatas.put(index, new CardBean.BlockData(index, read(blocks, index)));
        }
        answer(listener, 1, "", card);
    }

    public void readMonthCard(IMonthCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, TYPE_MONTH), "", new MonthCard(cardId, empty(blocks)));
    }

    public void readDayCard(IDayCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, TYPE_MONTH), "", new DayCard(cardId, empty(blocks)));
    }

    public void readTestCard(ITestCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 4), "", new TestCard(cardId, empty(blocks)));
    }

    public void readAreaCodeCard(IAreaCodeCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 5), "", new AreaCodeCard(cardId, empty(blocks)));
    }

    public void readAreaCodeModifyCard(IAreaCodeModifyCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 9), "", new AreaCodeModifyCard(cardId, empty(blocks)));
    }

    public void readHotParamCard(IHotParamCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 6), "", new HotParamCard(cardId, empty(blocks)));
    }

    public void readColdParamCard(IColdParamCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 7), "", new ColdParamCard(cardId, empty(blocks)));
    }

    public void readDeviceTypeCard(IDeviceTypeCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 14, 15), "", new DeviceTypeCard(cardId, empty(blocks)));
    }

    public void readFilterCard(IFilterCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, TYPE_FILTER), "", new FilterCard(cardId, empty(blocks)));
    }

    public void readMonthDeviceTypeCard(IMonthDeviceTypeCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 19), "", new MonthDeviceTypeCard(cardId, empty(blocks)));
    }

    public void readPersonalCard(IPersonalCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 13), "", new PersonalCard(cardId, empty(blocks)));
    }

    public void readCollectiveCard(ICollectiveCardListener listener) {
        Map<Integer, byte[]> blocks = blocks();
        answer(listener, state(blocks, 11), "", new CollectiveCard(cardId, empty(blocks)));
    }

    // A white card: type -1 with every value block zero.
    public void writeWhiteCard(INfcWriterListener listener) {
        write(listener, TYPE_WHITE, new int[0]);
    }

    public void writeMonthCard(String value, String faceValue, String areaCode, String deviceType, String secAreaCode,
                               String time, String userId, INfcWriterListener listener) {
        write(listener, TYPE_MONTH, new int[]{0x05, 0x04, 0x09, 0x08, 0x06, 0x10, 0x0C},
                value, faceValue, areaCode, deviceType, secAreaCode, time, userId);
    }

    public void writeFilterCard(String value, INfcWriterListener listener) {
        write(listener, TYPE_FILTER, new int[]{0x05}, value);
    }

    private void write(INfcWriterListener listener, int type, int[] indexes, String... values) {
        locked = true;
        Map<Integer, byte[]> blocks = blocks();
        if (blocks == null) {
            main.post(() -> listener.onResult(-1, "未检测到卡片"));
            return;
        }
        for (String value : values) {
            if (value == null || value.length() > 16 || !value.matches("-?\\d+")) {
                main.post(() -> listener.onResult(-4, "参数错误：" + value));
                return;
            }
        }
        synchronized (CARDS) {
            for (int index : VALUE_BLOCKS) {
                blocks.remove(index);
            }
            blocks.put(0x01, block(String.valueOf(type)));
            for (int i = 0; i < indexes.length; i++) {
                blocks.put(indexes[i], block(values[i]));
            }
        }
        main.post(() -> listener.onResult(1, ""));
    }

    private <T> void answer(ICardListener<T> listener, int state, String msg, T card) {
        main.post(() -> listener.onResult(state, msg, card));
    }

    private Map<Integer, byte[]> blocks() {
        synchronized (CARDS) {
            return cardId == null ? null : CARDS.get(cardId);
        }
    }

    private static Map<Integer, byte[]> empty(Map<Integer, byte[]> blocks) {
        return blocks == null ? new HashMap<Integer, byte[]>() : blocks;
    }

    private static int state(Map<Integer, byte[]> blocks, int... types) {
        if (blocks == null) {
            return -1;
        }
        int type = Integer.parseInt(new String(read(blocks, 0x01), StandardCharsets.US_ASCII).substring(14));
        for (int t : types) {
            if (t == type) {
                return 1;
            }
        }
        return -3;
    }

    // A block never written reads as sixteen '0' characters.
    private static byte[] read(Map<Integer, byte[]> blocks, int index) {
        synchronized (CARDS) {
            byte[] data = blocks.get(index);
            return data == null ? block("0") : Arrays.copyOf(data, data.length);
        }
    }

    // Text right-aligned in 16 characters, padded with '0'.
    private static byte[] block(String text) {
        StringBuilder padded = new StringBuilder();
        for (int i = text.length(); i < 16; i++) {
            padded.append('0');
        }
        return padded.append(text).toString().getBytes(StandardCharsets.US_ASCII);
    }

    static String number(Map<Integer, byte[]> blocks, int index) {
        return String.valueOf(Long.parseLong(new String(read(blocks, index), StandardCharsets.US_ASCII)));
    }

    private static byte[] idOf(Intent intent) {
        if (intent == null) {
            return null;
        }
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            id = tag == null ? null : tag.getId();
        }
        return id;
    }
}
