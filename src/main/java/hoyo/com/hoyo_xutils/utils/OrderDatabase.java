/*
 * Declares the DBFlow database by name and schema version. Table classes point at this class, and
 * a schema change needs VERSION raised for DBFlow to migrate.
 */
package hoyo.com.hoyo_xutils.utils;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 本地订单数据库（DBFlow），缓存母单下的子单及其分派结果（DispatchOrderModel）
 */
@Database(name = OrderDatabase.NAME, version = OrderDatabase.VERSION)
public class OrderDatabase {
    public static final String NAME = "OrderDatabase";
    public static final int VERSION = 1;
}
