/*
 * Plain data holder for one child order row, with a getter and setter for each field and no logic.
 * ChildOrderAdapter reads the number, service item, product model, cancel audit status and charge
 * flag for display. The creation time, engineer name, bill state and integer service item are only
 * stored and returned here. Unset strings stay null, and unset numbers and the flag default to 0
 * and false.
 */
package hoyo.com.hoyo_xutils.Order;

public class ChildOrderListItem {

    private String CRMID;
    private String Number;
    private String ServiceItem;
    private String CreateTime;
    private String ProductModel;
    private String EngiName;
    private int BillState;
    private int ServiceItemInt;
    /**
     * ChildOrderAdapter treats any value above 0 as showing the cancel icon; 0 or a negative value
     * hides it.
     */
    private int CancelAuditStatus;
    private boolean IsCharge;

    /**
     * Named isCharge rather than getIsCharge; this is the accessor the adapter uses to show or
     * hide the charge label.
     */
    public boolean isCharge() {
        return IsCharge;
    }

    public void setCharge(boolean charge) {
        IsCharge = charge;
    }

    public void setCancelAuditStatus(int cancelAuditStatus) {
        CancelAuditStatus = cancelAuditStatus;
    }

    public int getCancelAuditStatus() {
        return CancelAuditStatus;
    }

    public int getServiceItemInt() {
        return ServiceItemInt;
    }

    public void setServiceItemInt(int serviceItemInt) {
        ServiceItemInt = serviceItemInt;
    }

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getServiceItem() {
        return ServiceItem;
    }

    public void setServiceItem(String ServiceItem) {
        this.ServiceItem = ServiceItem;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getProductModel() {
        return ProductModel;
    }

    public void setProductModel(String ProductModel) {
        this.ProductModel = ProductModel;
    }

    public String getEngiName() {
        return EngiName;
    }

    public void setEngiName(String EngiName) {
        this.EngiName = EngiName;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int BillState) {
        this.BillState = BillState;
    }
}
