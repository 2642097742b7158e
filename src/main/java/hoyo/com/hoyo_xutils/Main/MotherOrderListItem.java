/*
 * Holds one parent-order row as plain fields with getters and setters, for a list whose parsing
 * and display code is not shown here. Three time getters strip a date wrapper from the stored text
 * before returning it. getDetailAddr builds one address line from the location fields. No setter
 * validates, clamps or cross-checks its input, so counts and IDs keep whatever values they are
 * given.
 */
package hoyo.com.hoyo_xutils.Main;

import android.text.TextUtils;

public class MotherOrderListItem {

    private int ChildCountBLGuarOther;//子单数量
    private String MasterNo;//编号
    private String UserName;//用户名
    private String ClientMobile;//手机号
    private String Province;//省
    private String City;//市
    private String Country;//区
    private String Address;//详细地址
    private String UserPhone;//用户电话

    /**
     * The three time fields keep the text exactly as set. Only getCreateTime, getRobTime and
     * getHomeTime remove the "/Date(" and ")/" markers on read.
     */
    private String CreateTime;//创建时间
    private String UpdateDate;//修改时间
    private String RobTime;//抢单时间
    private String HomeTime;//上门时间

    /**
     * Nothing here ties this count to ChildCountBLGuarOther, TotalCount or TotalCountNoSucc, so
     * any consistency between them must come from the data source.
     */
    private int AlreadyFinishCount;//已完成数量
    private int BillState;//状态
    private int CancelAuditStatus;//取消状态

    private double Prescription_Appointment;//处方预约服务费
    private double Prescription_FinishOrder;//处方成功服务费

    private int OrgID;
    private int MatchOrgID;
    private int EngineerId;

    private int TotalCount;
    private int TotalCountNoSucc;

    private int ActionType;

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setChildCountBLGuarOther(int childCountBLGuarOther) {
        ChildCountBLGuarOther = childCountBLGuarOther;
    }
    public int getChildCountBLGuarOther() {
        return ChildCountBLGuarOther;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }
    public int getActionType() {
        return ActionType;
    }

    public void setCancelAuditStatus(int cancelAuditStatus) {
        CancelAuditStatus = cancelAuditStatus;
    }
    public int getCancelAuditStatus() {
        return CancelAuditStatus;
    }
    public String getMasterNo() {
        return MasterNo;
    }
    public void setMasterNo(String masterNo) {
        MasterNo = masterNo;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public String getClientMobile() {
        return ClientMobile;
    }
    public void setClientMobile(String clientMobile) {
        ClientMobile = clientMobile;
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
    /**
     * Removes every "/Date(" and every ")/" wherever it appears, not only at the ends, and works
     * on a local copy so the stored value is unchanged. For example, "/Date(1700)/" becomes
     * "1700". Text without the markers comes back as is, and null stays null.
     */
    public String getCreateTime() {
        String createTime = CreateTime;
        if (createTime != null){
            createTime = createTime.replace("/Date(","");
            createTime = createTime.replace(")/","");
        }
        return createTime;
    }
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
    /**
     * Unlike the other three time getters, this returns the stored text unchanged, wrapper
     * included if present.
     */
    public String getUpdateDate() {
        return UpdateDate;
    }
    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }
    /**
     * Strips the markers the same way as getCreateTime. For example, "/Date(42)/" becomes "42",
     * and null is returned as null.
     */
    public String getRobTime() {
        String robTime = RobTime;
        if (robTime != null){
            robTime = robTime.replace("/Date(","");
            robTime = robTime.replace(")/","");
        }
        return robTime;
    }
    public void setRobTime(String robTime) {
        RobTime = robTime;
    }
    /**
     * Same stripping as the other time getters. Any text left outside the markers, such as a
     * trailing offset, stays in the result.
     */
    public String getHomeTime() {
        String homeTime = HomeTime;
        if (homeTime != null){
            homeTime = homeTime.replace("/Date(","");
            homeTime = homeTime.replace(")/","");
        }
        return homeTime;
    }
    public void setHomeTime(String homeTime) {
        HomeTime = homeTime;
    }
    public int getAlreadyFinishCount() {
        return AlreadyFinishCount;
    }

    public void setAlreadyFinishCount(int alreadyFinishCount) {
        AlreadyFinishCount = alreadyFinishCount;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int billState) {
        BillState = billState;
    }

    public double getPrescription_Appointment() {
        return Prescription_Appointment;
    }

    public void setPrescription_Appointment(double prescription_Appointment) {
        Prescription_Appointment = prescription_Appointment;
    }

    public double getPrescription_FinishOrder() {
        return Prescription_FinishOrder;
    }

    public void setPrescription_FinishOrder(double prescription_FinishOrder) {
        Prescription_FinishOrder = prescription_FinishOrder;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public int getMatchOrgID() {
        return MatchOrgID;
    }

    public void setMatchOrgID(int matchOrgID) {
        MatchOrgID = matchOrgID;
    }

    public int getEngineerId() {
        return EngineerId;
    }

    public void setEngineerId(int engineerId) {
        EngineerId = engineerId;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getTotalCountNoSucc() {
        return TotalCountNoSucc;
    }

    public void setTotalCountNoSucc(int totalCountNoSucc) {
        TotalCountNoSucc = totalCountNoSucc;
    }

    /**
     * Appends City, Country and Address in that order with no separator, skipping any that
     * TextUtils.isEmpty reports as null or "". Province is never included. For example, City "A",
     * Country null and Address "B" gives "AB". If all three are empty, the result is "" rather
     * than null.
     */
    public String getDetailAddr(){
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(City)) {
            stringBuilder.append(City);
        }
        if (!TextUtils.isEmpty(Country)) {
            stringBuilder.append(Country);
        }
        if (!TextUtils.isEmpty(Address)) {
            stringBuilder.append(Address);
        }
        return stringBuilder.toString();
    }
}
