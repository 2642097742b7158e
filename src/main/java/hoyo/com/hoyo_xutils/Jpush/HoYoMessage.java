/*
 * Holds one pushed chat or order message. parse fills it from a JSON payload with fastjson, and
 * the storage code fills it through the setters. getCreateTime turns a "/Date(ms)/" timestamp into
 * formatted text and passes any other text through.
 */
package hoyo.com.hoyo_xutils.Jpush;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;

public class HoYoMessage implements Serializable {
    /**
     * MsgId keys the detail table and SendUserid keys the recent-chat table in HoYoMessageManger,
     * so a repeated value replaces the stored row.
     */
    private int MsgId;
    private int SendUserid;
    private int RecvUserid;
    private String SendNickName;
    private String SendImageUrl;
    private String MessageCon;
    private String MessageType;
    /**
     * Kept as received; only the getter reformats it.
     */
    private String CreateTime;
    private String Remark;

    /**
     * Reads a pushed payload. An empty or unparsable payload, or one with no MessageType, gives
     * null, since a stored message without a type would break the message screens.
     */
    static HoYoMessage parse(String json) {
        try {
            HoYoMessage message = JSON.parseObject(json, HoYoMessage.class);
            return message == null || message.getMessageType() == null ? null : message;
        } catch (Exception e) {
            return null;
        }
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setMsgId(int msgId) {
        MsgId = msgId;
    }

    public int getMsgId() {
        return MsgId;
    }

    public void setSendUserid(int sendUserid) {
        SendUserid = sendUserid;
    }

    public int getSendUserid() {
        return SendUserid;
    }

    public void setRecvUserid(int recvUserid) {
        RecvUserid = recvUserid;
    }

    public int getRecvUserid() {
        return RecvUserid;
    }

    public void setSendNickName(String sendNickName) {
        SendNickName = sendNickName;
    }

    public String getSendNickName() {
        return SendNickName;
    }

    public void setSendImageUrl(String sendImageUrl) {
        SendImageUrl = sendImageUrl;
    }

    public String getSendImageUrl() {
        return SendImageUrl;
    }

    public void setMessageCon(String messageCon) {
        MessageCon = messageCon;
    }

    public String getMessageCon() {
        return MessageCon;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTime() {
        if (!TextUtils.isEmpty(CreateTime)) {
            // Any text containing "Date" is taken to be in the /Date(ms)/ form; other text, such
            // as an already formatted date, comes back unchanged.
            if (CreateTime.contains("Date")) {
                // 形如 "/Date(毫秒数)/" 的时间格式
                long time = Long.parseLong(CreateTime.substring(6, CreateTime.length() - 2));
                return DateFromatUtil.format(new Date(time));
            } else {
                return CreateTime;
            }

        } else
            return null;
    }
}
