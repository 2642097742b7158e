/*
 * Stores push messages in two SQLite tables through CSqliteDb: the "zj" table keeps one row per
 * sender for a recent-chats list, and the "xq" table keeps each message by MsgId. Each table name
 * is a prefix plus tablename, which getInstance sets on every call. SetTableName must run before
 * the other methods so that both tables exist. InsertMessage writes to both tables, each remove
 * method deletes from one table, and GetZuiJinChatList reads the recent table back into
 * HoYoMessage objects.
 */
package hoyo.com.hoyo_xutils.Jpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HoYoMessageManger {
    private static final String TAG = "HoYoMessageManger";
    /**
     * Table-name suffix shared by every method; each method skips its work while it is null.
     */
    private String tablename;
    private final String zuijintalbe = "zj";
    private final String xiagnqingtalbe = "xq";
    private static final String APP_SETTING_TABLE = "HoYo_AppSetting";


    public static final HoYoMessageManger getInstance() {
        // Resets the suffix on every call, so the tables are always zjHOYO_USER and xqHOYO_USER.
        LazyHolder.INSTANCE.tablename = "HOYO_USER";
        return LazyHolder.INSTANCE;

    }


    private static class LazyHolder {
        /**
         *另一种比较常见和推荐的实现方案
         * 这种方式跟饿汉式方式一样，也利用了classload时保证了线程的安全性的机制；
         * 不同的地方在于，饿汉式方式是只要Singleton类被装载了，那么instance就会被实例化（没有达到lazy loading效果）
         * 而这种方式是Singleton类被装载了，instance不一定被初始化。因为SingletonHolder类，
         * 没有被主动使用，只有显示通过调用getInstance方法时，才会显示装载SingletonHolder类，从而实例化instance；
         * 这种方式是静态内部类方式
         */
        private static final HoYoMessageManger INSTANCE = new HoYoMessageManger();
    }

    private HoYoMessageManger() {


    }


    /**
     * Creates both tables if they are absent; the recent table has no MsgId or Remark column and
     * is keyed by sender. Any failure is printed and swallowed, so the caller is not told.
     */
    public void SetTableName(Context context) {
        try {

            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (SendUserid integer PRIMARY KEY,RecvUserid integer,SendNickName Text,SendImageUrl TEXT,MessageCon TEXT,MessageType TEXT,CreateTime TEXT)", zuijintalbe + tablename);
            String sql2 = String.format("CREATE TABLE IF NOT EXISTS %s (MsgId integer PRIMARY KEY,SendUserid integer,RecvUserid integer,SendNickName Text,SendImageUrl TEXT,MessageCon TEXT,MessageType TEXT,CreateTime TEXT,Remark Text)", xiagnqingtalbe + tablename);

            CSqliteDb.execSQLNonQuery(context, sql);
            CSqliteDb.execSQLNonQuery(context, sql2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void InsertMessage(Context context, HoYoMessage message) {
        if (context != null && tablename != null) {

            // INSERT OR REPLACE keyed by SendUserid keeps only the newest message per sender: two
            // messages from sender 7 with MsgIds 1 and 2 leave one recent row and two detail rows.
            String sql = String.format("INSERT OR REPLACE INTO %s (SendUserid,RecvUserid,SendNickName,SendImageUrl,MessageCon,MessageType,CreateTime) VALUES (?,?,?,?,?,?,?)", zuijintalbe + tablename);
            String sql2 = String.format("INSERT OR REPLACE INTO %s (MsgId,SendUserid,RecvUserid,SendNickName,SendImageUrl,MessageCon,MessageType,CreateTime,Remark) VALUES (?,?,?,?,?,?,?,?,?)", xiagnqingtalbe + tablename);

            // CreateTime is taken through its getter, so the stored text is already formatted, and
            // String.valueOf stores a null time as the text "null".
            CSqliteDb.execSQLNonQuery(context, sql, new Object[]{message.getSendUserid(), message.getRecvUserid(), message.getSendNickName(), message.getSendImageUrl(), message.getMessageCon(), message.getMessageType(), String.valueOf(message.getCreateTime())});
            try{
            CSqliteDb.execSQLNonQuery(context, sql2, new Object[]{message.getMsgId(), message.getSendUserid(), message.getRecvUserid(), message.getSendNickName(), message.getSendImageUrl(), message.getMessageCon(), message.getMessageType(), String.valueOf(message.getCreateTime()),message.getRemark()});
            }catch (Exception ex){
                ex.printStackTrace();
                // Reached when the detail insert fails, as on a table created before the Remark
                // column. The column is added and the insert retried once; if that also fails, the
                // message is in the recent table but not in the detail table.
                try {//兼容旧版本，添加Remark字段
                    String addColumn40 = String.format("ALTER TABLE %s ADD COLUMN Remark TEXT", xiagnqingtalbe + tablename);
                    CSqliteDb.execSQLNonQuery(context,addColumn40);
                    CSqliteDb.execSQLNonQuery(context, sql2, new Object[]{message.getMsgId(), message.getSendUserid(), message.getRecvUserid(), message.getSendNickName(), message.getSendImageUrl(), message.getMessageCon(), message.getMessageType(), String.valueOf(message.getCreateTime()),message.getRemark()});
                }catch (Exception e){
                    e.printStackTrace();
                }




            }
        }
    }


    /**
     * Deletes only the sender's recent-list row; that sender's rows in the detail table stay.
     */
    public void RemoveZuiJInChat(Context context, String SendUserid) {
        if (context != null && tablename != null) {
            String sql = String.format("delete from %s where SendUserid=?", zuijintalbe + tablename);
            CSqliteDb.execSQLNonQuery(context, sql, new Object[]{SendUserid});
        }
    }

    /**
     * Deletes one message from the detail table; the recent-list row for its sender is left as it
     * was.
     */
    public void RemovMessageItem(Context context, String MsgId) {
        if (context != null && tablename != null) {
            String sql = String.format("delete from %s where MsgId=?", xiagnqingtalbe + tablename);
            CSqliteDb.execSQLNonQuery(context, sql, new Object[]{MsgId});
        }
    }


    /**
     * Has no ORDER BY, so rows come back in whatever order SQLite yields them. Returns null, not
     * an empty list, when there is no context or no rows.
     */
    public List<HoYoMessage> GetZuiJinChatList(Context context) {
        if (context != null && tablename != null) {
            List<String[]> list = null;
            String sql = String.format("select * from %s", zuijintalbe + tablename);
            list = CSqliteDb.ExecSQL(context, sql);
            if (list != null && list.size() > 0) {
                List<HoYoMessage> messages = new ArrayList<HoYoMessage>();
                for (String[] temp : list) {
                    try {
                        HoYoMessage message = new HoYoMessage();
                        // Indexes follow the CREATE TABLE column order; a row whose id text is not
                        // a number is printed and skipped.
                        message.setSendUserid(Integer.parseInt(temp[0]));
                        message.setRecvUserid(Integer.parseInt(temp[1]));
                        message.setSendNickName(temp[2]);
                        message.setSendImageUrl(temp[3]);
                        message.setMessageCon(temp[4]);
                        message.setMessageType(temp[5]);
                        message.setCreateTime(temp[6]);
                        messages.add(message);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                return messages;
            }
        }
        return null;
    }


}
