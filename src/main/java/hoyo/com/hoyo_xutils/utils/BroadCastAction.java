/*
 * Action strings for broadcasts, each equal to its own constant name. Senders and receivers must
 * use these same constants for their intents to match.
 */
package hoyo.com.hoyo_xutils.utils;

public class BroadCastAction {
    public static final String OrderOutTime = "OrderOutTime";//订单超时
    public static final String RefreshUntreated = "RefreshUntreated";//未处理
    public static final String RefreshBooked = "RefreshBooked";//已预约
    public static final String RefreshDone = "RefreshDone";//已完成
    public static final String RefreshOrderNum = "RefreshOrderNum";//订单数量刷新

    public static final String HasNewOrder = "HasNewOrder";//有新工单
    public static final String ReceiveMessage = "ReceiveMessage";//收到推送消息
    public static final String ClickNotify = "ClickNotify";//提示栏被点击

    public static final String NeedReLogin = "NeedReLogin";
}
