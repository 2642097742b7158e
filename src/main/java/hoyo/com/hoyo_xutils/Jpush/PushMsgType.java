/*
 * Defines the message-type strings that PushMessageReceiver switches on and maps them to and from
 * the indices 0 to 3.
 */
package hoyo.com.hoyo_xutils.Jpush;

public class PushMsgType {

    public static final String SCORE = "score";

    public static final String STRING = "string";

    public static final String OrderNotify = "ordernotify";

    public static final String MessageTypeOrderCanRob = "orderrob";

    /**
     * Maps STRING to 0, SCORE to 1, MessageTypeOrderCanRob to 2 and OrderNotify to 3; unknown
     * names give 0, so they round-trip as STRING, and a null name throws NullPointerException from
     * the string switch.
     */
    public static int getIndexOfType(String TypeName) {
        int type;
        switch (TypeName) {
            case STRING:
                type = 0;
                break;
            case SCORE:
                type = 1;
                break;
            case MessageTypeOrderCanRob:
                type = 2;
                break;
            case OrderNotify:
                type = 3;
                break;
            default:
                type = 0;
        }
        return type;
    }

    /**
     * Inverse of getIndexOfType; any index outside 0 to 3 yields STRING, so 7 gives "string".
     */
    public static String getStringOfIndex(int type) {
        String TypeName = "";
        switch (type) {

            case 0:
                TypeName =  STRING ;
                break;
            case  1:
                TypeName = SCORE;
                break;
            case  2:
                TypeName = MessageTypeOrderCanRob;
                break;
              case 3:
                TypeName = OrderNotify;
                break;
            default:
                TypeName =  STRING;
        }
        return TypeName;
    }
}
