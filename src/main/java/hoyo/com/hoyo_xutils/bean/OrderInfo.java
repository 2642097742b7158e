/*
 * Pairs one order's detail bean with its finish bean; both are plain references that stay null
 * until set and are returned as given.
 */
package hoyo.com.hoyo_xutils.bean;

public class OrderInfo {
    private OrderDetailsItem OrderInfo;
    private OrderFinishInfo FinishInfo;

    public OrderDetailsItem getOrderInfo() {
        return OrderInfo;
    }

    public void setOrderInfo(OrderDetailsItem orderInfo) {
        OrderInfo = orderInfo;
    }

    public OrderFinishInfo getFinishInfo() {
        return FinishInfo;
    }

    public void setFinishInfo(OrderFinishInfo finishInfo) {
        FinishInfo = finishInfo;
    }

}
