/*
 * Maps integer codes to Android resource ids through a static table filled once when the class
 * loads. getServiceIcon looks up a code and returns 0 when it is absent.
 */
package hoyo.com.hoyo_xutils.bean;

import hoyo.com.hoyo_xutils.R;

import java.util.HashMap;
import java.util.Map;

public class ServiceTypeState {

    /**
     * Keys are raw integer codes and values are generated R ids. The map is filled only in the
     * static block below and is not written to anywhere else in this class.
     */
    private static final Map<Integer, Integer> ServiceMap = new HashMap<Integer, Integer>();

    static {


        ServiceMap.put(123000001, R.mipmap.order_refund);
        ServiceMap.put(123000002, R.mipmap.order_change);
        ServiceMap.put(123000003, R.mipmap.order_move);
        ServiceMap.put(123000004, R.mipmap.order_full);
        ServiceMap.put(123000005, R.mipmap.order_repair);
        ServiceMap.put(123000006, R.mipmap.order_install);
        ServiceMap.put(123000007, R.mipmap.order_inspection);
        ServiceMap.put(123000008, R.mipmap.order_changefilter);
        ServiceMap.put(123000009, R.mipmap.order_delivery);
        ServiceMap.put(123000010, R.mipmap.order_check_water);
        ServiceMap.put(123000011, R.mipmap.order_site_survey);
        ServiceMap.put(123000012, R.mipmap.order_clean);
        ServiceMap.put(123000014, R.mipmap.order_charge_clean);
        ServiceMap.put(123000015, R.mipmap.order_identify);
        ServiceMap.put(128010020, R.string.paied_order);
        ServiceMap.put(128000010, R.string.unpaied_order);
    }

    public static int getServiceIcon(int ServiceID){
        int resID=0;
        // containsKey is checked first because get on a missing key returns null, and unboxing
        // that into an int would throw NullPointerException. A code not in the table, such as
        // 123000013, falls through to 0, which Android never uses as a valid resource id.
        if (ServiceMap.containsKey(ServiceID))
            resID= ServiceMap.get(ServiceID);
        return resID;
    }
}
