/*
 * Checks that HoYoMessageManger's recent chat list keeps one row per sender, holding that sender's
 * latest message. It also checks that removing a sender by id string drops that row. rows joins
 * every field except msgId into one string, so a whole list compares in one assertEquals.
 */
package hoyo.com.hoyo_xutils.Jpush;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoYoMessageMangerTest {

    /**
     * The receiver is fixed at 9, the image URL comes from the sender, and the creation text comes
     * from msgId. msgId must stay one digit so the day keeps two digits.
     */
    private static HoYoMessage message(int msgId, int sender, String nick, String text) {
        HoYoMessage message = new HoYoMessage();
        message.setMsgId(msgId);
        message.setSendUserid(sender);
        message.setRecvUserid(9);
        message.setSendNickName(nick);
        message.setSendImageUrl("http://images.example/" + sender + ".png");
        message.setMessageCon(text);
        message.setMessageType("1");
        message.setCreateTime("2024-01-0" + msgId);
        return message;
    }

    private static List<String> rows(List<HoYoMessage> messages) {
        List<String> rows = new ArrayList<>();
        for (HoYoMessage m : messages) {
            rows.add(m.getSendUserid() + "|" + m.getRecvUserid() + "|" + m.getSendNickName() + "|" + m.getSendImageUrl()
                    + "|" + m.getMessageCon() + "|" + m.getMessageType() + "|" + m.getCreateTime());
        }
        return rows;
    }

    @Test
    public void recentChatsHoldEachSendersLatestMessageUntilRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        HoYoMessageManger manager = HoYoMessageManger.getInstance();
        // The table name is set before any insert or query.
        manager.SetTableName(app);
        manager.InsertMessage(app, message(1, 5, "张伟", "first"));
        manager.InsertMessage(app, message(2, 7, "李娜", "hello"));
        manager.InsertMessage(app, message(3, 5, "张伟", "second"));

        // Sender 5 appears once, holding its second message, ahead of sender 7. The order is
        // sender 5 with message 3, then sender 7 with message 2.
        assertEquals(List.of("5|9|张伟|http://images.example/5.png|second|1|2024-01-03",
                "7|9|李娜|http://images.example/7.png|hello|1|2024-01-02"), rows(manager.GetZuiJinChatList(app)));

        // The sender id is passed as a string.
        manager.RemoveZuiJInChat(app, "5");
        assertEquals(List.of("7|9|李娜|http://images.example/7.png|hello|1|2024-01-02"), rows(manager.GetZuiJinChatList(app)));
    }
}
