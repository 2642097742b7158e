// Stand-in for the NFC card library's CardBean: what a read of a water card hands back, taken from the card's 16-byte text blocks.
package com.ozner.nfc;

import java.util.HashMap;
import java.util.Map;

public class CardBean {

    public static class BlockData {
        public final int block;
        public final byte[] data;

        BlockData(int block, byte[] data) {
            this.block = block;
            this.data = data;
        }
    }

    // cardType is the text of block 1; its last two characters are the type number (-1 for a white card).
    public static class OznerCard {
        public String cardId;
        public String cardType;
        public Map<Integer, BlockData> blockDatas = new HashMap<>();
    }

    // A typed card as its values read: face value (block 4), water value (5), second area code (6), device type (8), area code (9).
    public static class TypedCard {
        private final String name;
        public String cardId;
        public String cardFaceValue;
        public String cardValue;
        public String secAreaCode;
        public String deviceType;
        public String areaCode;

        TypedCard(String name, String cardId, Map<Integer, byte[]> blocks) {
            this.name = name;
            this.cardId = cardId;
            cardFaceValue = OznerNfcManager.number(blocks, 0x04);
            cardValue = OznerNfcManager.number(blocks, 0x05);
            secAreaCode = OznerNfcManager.number(blocks, 0x06);
            deviceType = OznerNfcManager.number(blocks, 0x08);
            areaCode = OznerNfcManager.number(blocks, 0x09);
        }

        @Override
        public String toString() {
            return name + "，卡号：" + cardId + "，面值：" + cardFaceValue + "，水值：" + cardValue + "，区域：" + areaCode
                    + "，二级区域：" + secAreaCode + "，机型：" + deviceType;
        }
    }

    public static class MonthCard extends TypedCard {
        MonthCard(String cardId, Map<Integer, byte[]> blocks) {
            super("包月卡", cardId, blocks);
        }
    }

    public static class DayCard extends TypedCard {
        DayCard(String cardId, Map<Integer, byte[]> blocks) {
            super("包天卡", cardId, blocks);
        }
    }

    public static class TestCard extends TypedCard {
        TestCard(String cardId, Map<Integer, byte[]> blocks) {
            super("测试卡", cardId, blocks);
        }
    }

    public static class AreaCodeCard extends TypedCard {
        AreaCodeCard(String cardId, Map<Integer, byte[]> blocks) {
            super("区域码卡", cardId, blocks);
        }
    }

    public static class AreaCodeModifyCard extends TypedCard {
        AreaCodeModifyCard(String cardId, Map<Integer, byte[]> blocks) {
            super("区域码修改卡", cardId, blocks);
        }
    }

    public static class HotParamCard extends TypedCard {
        HotParamCard(String cardId, Map<Integer, byte[]> blocks) {
            super("热水参数卡", cardId, blocks);
        }
    }

    public static class ColdParamCard extends TypedCard {
        ColdParamCard(String cardId, Map<Integer, byte[]> blocks) {
            super("冷水参数卡", cardId, blocks);
        }
    }

    public static class DeviceTypeCard extends TypedCard {
        DeviceTypeCard(String cardId, Map<Integer, byte[]> blocks) {
            super("机型卡", cardId, blocks);
        }
    }

    public static class FilterCard extends TypedCard {
        FilterCard(String cardId, Map<Integer, byte[]> blocks) {
            super("滤芯卡", cardId, blocks);
        }
    }

    public static class MonthDeviceTypeCard extends TypedCard {
        MonthDeviceTypeCard(String cardId, Map<Integer, byte[]> blocks) {
            super("包月机型卡", cardId, blocks);
        }
    }

    public static class PersonalCard extends TypedCard {
        PersonalCard(String cardId, Map<Integer, byte[]> blocks) {
            super("个人卡", cardId, blocks);
        }
    }

    public static class CollectiveCard extends TypedCard {
        CollectiveCard(String cardId, Map<Integer, byte[]> blocks) {
            super("集体卡", cardId, blocks);
        }
    }
}
