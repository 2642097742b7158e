/*
 * Maps numeric order state codes to Chinese display labels. The codes are int constants, and a
 * static block loads each one with its label into a HashMap once, when the class initializes.
 * getOrderState looks a code up and returns its label. Only NoServiceSMCheck and NoServiceWSMCheck
 * are public, so other code can name those two directly; the rest are reachable only through the
 * lookup.
 */
package hoyo.com.hoyo_xutils.bean;

import java.util.HashMap;
import java.util.Map;

public class OrderState {
    /**
     * 待审核
     */
    private static final int WaitForCheck = 110000001;
    /**
     * 审核通过_待分配
     */
    private static final int CheckSucess = 110000002;
    /**
     * 审核驳回
     */
    private static final int UnableCheck = 110000003;
    /**
     * 可以分发_待分配
     */
    private static final int OrderCanPush = 110000004;
    /**
     * 已经指派_待接单
     */
    private static final int Orderhadeng = 110000005;
    /**
     * 已经取消
     */
    private static final int Ordercancle = 110000006;
    /**
     * 异常
     */
    private static final int OrderException = 110000007;
    /**
     * 结单-已完成 (工程师工单完成)
     */
    private static final int Finshed = 110000008;
    /**
     * 退回
     */
    private static final int Returned = 110000010;
    /**
     * 接单-服务中 (已接单)
     */
    private static final int JieDan = 110000011;
    /**
     * 用户取消 (取消)
     */
    private static final int Usercancle = 110000013;

    /**
     * 等待用户支付
     */
    private static final int WaitForPay = 210000011;

    /**
     * 等待工程师支付
     */
    private static final int WaitForEngineerPay = 210000012;

    /**
     * 无服务上门完成待审核
     */
    public static final int NoServiceSMCheck = 130000012;

    /**
     * 无服务上门完成
     */
    private static final int NoServiceSM = 130000013;

    /**
     * 无服务未上门完成待审核
     */
    public static final int NoServiceWSMCheck = 130000014;

    /**
     * 无服务未上门完成
     */
    private static final int NoServiceWSM = 130000015;


    /**
     * Filled only by the static block below and read only by getOrderState, so after class setup
     * it is used read-only.
     */
    private static final Map<Integer, String> OrderStateMap = new HashMap<>();

    static {
        OrderStateMap.put(WaitForCheck, "等待审核");
        OrderStateMap.put(CheckSucess, "审核通过");
        OrderStateMap.put(UnableCheck, "审核驳回");
        OrderStateMap.put(OrderCanPush, "可以分发");
        OrderStateMap.put(Orderhadeng, "已经指派");
        OrderStateMap.put(Ordercancle, "已经取消");
        OrderStateMap.put(OrderException, "异常");
        OrderStateMap.put(Finshed, "完成");

        OrderStateMap.put(Returned, "退回");
        OrderStateMap.put(Usercancle, "用户取消");
        OrderStateMap.put(JieDan, "已经接单");

        OrderStateMap.put(WaitForPay, "等待用户支付");
        OrderStateMap.put(WaitForEngineerPay, "等待工程师支付");

        OrderStateMap.put(NoServiceSMCheck, "无服务上门完成待审核");
        OrderStateMap.put(NoServiceSM, "无服务上门完成");
        OrderStateMap.put(NoServiceWSMCheck, "无服务未上门完成待审核");
        OrderStateMap.put(NoServiceWSM, "无服务未上门完成");

    }

    /**
     * Takes a plain int, which is autoboxed to Integer for the map key.
     */
    public static String getOrderState(int position) {
        // Any code without an entry, such as 110000009, which sits in a gap between the constants,
        // returns the empty string rather than null.
        if (OrderStateMap.containsKey(position)) return OrderStateMap.get(position);
        return "";
    }

}
