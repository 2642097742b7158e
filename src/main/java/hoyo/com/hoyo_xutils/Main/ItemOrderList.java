/*
 * Holds one order record with its customer, service, address and time fields, and maps part of it
 * to an xUtils database table. Only the fields marked with @Column are stored, and crmid is the id
 * column. The time getters strip a "/Date(" prefix and ")/" suffix and return the text in between.
 * getDetailAddr joins the address parts that are present into one string.
 */
package hoyo.com.hoyo_xutils.Main;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.bean.Productinfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Maps the class to the table "order" through xUtils annotations, one row per order object.
 */
@Table(name = "order")
public class ItemOrderList {
    @Column(name = "actiontype")
    private int ActionType;
    /**
     * CRMID is the id column, and the same value is used to open the order's detail screen.
     */
    @Column(isId = true,name = "crmid")
    private String CRMID;
    @Column(name = "clientname")
    private String ClientName;
    @Column(name = "clientmobile")
    private String ClientMobile;
    @Column(name = "userphone")
    private String UserPhone;
    @Column(name = "serviceitem")
    private String ServiceItem;
    @Column(name = "city")
    private String City;
    @Column(name = "province")
    private String Province;
    @Column(name = "country")
    private String Country;
    @Column(name = "address")
    private String Address;
    @Column(name = "lng")
    private String Lng;
    @Column(name = "lat")
    private String Lat;
    /**
     * Unlike the other columns, this holds a nested bean rather than a primitive or string.
     */
    @Column(name = "productinfo")
    private Productinfo productinfo;
    @Column(name = "createtime")
    private String CreateTime;

    private float Prescription_Appointment;
    private float Prescription_FinishOrder;
    private String HomeTime;
    //订单是否催单
    private boolean IsUrges;
    //订单部门ID
    private String OrgID;
    //抢单时间
    private String RobTime;
    private boolean IsTransfer;//是否转单 false-未转单，true-已转单待接收
    private boolean IsRejectByDLS;//当前是否能被经销商拒绝  false-否,true-是
    private int CancelAuditStatus;
    public int getCancelAuditStatus() {
        return CancelAuditStatus;
    }

    public void setCancelAuditStatus(int cancelAuditStatus) {
        CancelAuditStatus = cancelAuditStatus;
    }

    public boolean isRejectByDLS (){
        return IsRejectByDLS;
    }

    public void setRejectByDLS (boolean rejectByDLS){
        IsRejectByDLS = rejectByDLS;
    }

    public boolean isTransfer() {
        return IsTransfer;
    }

    public void setTransfer(boolean transfer) {
        IsTransfer = transfer;
    }

    public String getOrgID() {
        return OrgID;
    }

    public void setOrgID(String orgID) {
        OrgID = orgID;
    }

    /**
     * Null or empty input gives null, and a wrapped value such as "/Date(123)/" gives "123".
     */
    public String getRobTime() {
        if(TextUtils.isEmpty(RobTime)){
            return null;
        }
        return RobTime.replace("/Date(","").replace(")/","");
    }

    public void setRobTime(String robTime) {
        RobTime = robTime;
    }

    public float getPrescription_Appointment() {
        return Prescription_Appointment;
    }

    public void setPrescription_Appointment(float prescription_Appointment) {
        Prescription_Appointment = prescription_Appointment;
    }

    public float getPrescription_FinishOrder() {
        return Prescription_FinishOrder;
    }

    public void setPrescription_FinishOrder(float prescription_FinishOrder) {
        Prescription_FinishOrder = prescription_FinishOrder;
    }

    public boolean isUrges() {
        return IsUrges;
    }

    public void setUrges(boolean urges) {
        IsUrges = urges;
    }

    /**
     * Only null is checked here, so an empty string comes back empty instead of null.
     */
    public String getHomeTime() {
        if(HomeTime == null)
            return null;
        return HomeTime.replace("/Date(","").replace(")/","");
    }

    public void setHomeTime(String homeTime) {
        HomeTime = homeTime;
    }

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    /**
     * Null is returned as is, and a wrapped value is unwrapped as in getRobTime.
     */
    public String getCreateTime() {
        if(CreateTime == null)
            return CreateTime;
        return CreateTime.replace("/Date(", "").replace(")/", "");
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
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

    public String getClientMobile() {
        return ClientMobile;
    }

    public void setClientMobile(String clientMobile) {
        ClientMobile = clientMobile;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getServiceItem() {
        return ServiceItem;
    }

    public void setServiceItem(String serviceItem) {
        ServiceItem = serviceItem;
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

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public Productinfo getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(Productinfo productinfo) {
        this.productinfo = productinfo;
    }

    /**
     * Parts that are null are skipped and the rest are joined with no separators in the order
     * city, country, address, e.g. City "A", Country null and Address "B" give "AB"; if all three
     * are null the result is an empty string.
     */
    public String getDetailAddr(){
        StringBuilder stringBuilder = new StringBuilder();
        if (City!=null)
            stringBuilder.append(City);
        if (Country!=null)
            stringBuilder.append(Country);
        if (Address!=null)
            stringBuilder.append(Address);
        return stringBuilder.toString();
    }
}
