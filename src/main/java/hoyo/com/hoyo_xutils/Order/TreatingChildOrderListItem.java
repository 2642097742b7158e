/*
 * Holds one child order's fields with plain getters and setters. Only two getters derive their
 * result: the home-time getter strips a date wrapper, and getDetailAddr joins the address parts
 * into one string. The setters store values unchanged, so any derived form exists only when read.
 */
package hoyo.com.hoyo_xutils.Order;

import android.text.TextUtils;

public class TreatingChildOrderListItem {
    private boolean IsNew;
    private String MasterNo;
    private String CRMID;
    private String ClientName;
    private String ServiceItem;
    private String HomeTime;
    private String ProductModel;
    private String ProductName;
    private String Province;
    private String City;
    private String Country;
    private String Address;
    private int CancelAuditStatus;
    private boolean IsUrges;
    private double Prescription_FinishOrder;//预计完成天数
    private boolean IsTransfer;
    private boolean IsCharge;
    private int BLGuaranteeState;
    public boolean isCharge() {
        return IsCharge;
    }

    public void setCharge(boolean charge) {
        IsCharge = charge;
    }

    public void setBLGuaranteeState(int BLGuaranteeState) {
        this.BLGuaranteeState = BLGuaranteeState;
    }

    public int getBLGuaranteeState() {
        return BLGuaranteeState;
    }

    public boolean isNew() {
        return IsNew;
    }

    public void setNew(boolean aNew) {
        IsNew = aNew;
    }

    public String getMasterNo() {
        return MasterNo;
    }

    public void setMasterNo(String masterNo) {
        MasterNo = masterNo;
    }

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getServiceItem() {
        return ServiceItem;
    }

    public void setServiceItem(String serviceItem) {
        ServiceItem = serviceItem;
    }

    public String getHomeTime() {
        // Null is returned unchanged. Otherwise each occurrence of "/Date(" and ")/" is removed,
        // so "/Date(123)/" yields "123". The stored field keeps the raw text.
        return HomeTime==null?HomeTime:HomeTime.replace("/Date(","").replace(")/","");
    }

    public void setHomeTime(String homeTime) {
        HomeTime = homeTime;
    }

    public String getProductModel() {
        return ProductModel;
    }

    public void setProductModel(String productModel) {
        ProductModel = productModel;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getCancelAuditStatus() {
        return CancelAuditStatus;
    }

    public void setCancelAuditStatus(int cancelAuditStatus) {
        CancelAuditStatus = cancelAuditStatus;
    }

    public boolean isUrges() {
        return IsUrges;
    }

    public void setUrges(boolean urges) {
        IsUrges = urges;
    }

    public double getPrescription_FinishOrder() {
        return Prescription_FinishOrder;
    }

    public void setPrescription_FinishOrder(double prescription_FinishOrder) {
        Prescription_FinishOrder = prescription_FinishOrder;
    }

    public boolean isTransfer() {
        return IsTransfer;
    }

    public void setTransfer(boolean transfer) {
        IsTransfer = transfer;
    }
    /**
     * Appends City, Country and Address in that order, skipping null or empty parts, with no
     * separators and without Province. Example: City "X", Country null and Address "Y" give "XY",
     * and all empty parts give "".
     */
    public String getDetailAddr() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(City)) {
            builder.append(City);
        }
        if (!TextUtils.isEmpty(Country)) {
            builder.append(Country);
        }
        if (!TextUtils.isEmpty(Address)) {
            builder.append(Address);
        }
        return builder.toString();
    }
}
