/*
 * Holds one mother order's details as sent by the server, with a getter and setter for each field.
 * The only logic is in getHomeTime, which turns a "/Date(milliseconds)/" string into a formatted
 * date and time. Any other value, including null or empty, is returned as stored.
 * MasterOrderActivity reads BillState to decide which actions it offers, and uses OrgID as the
 * group id for transfer requests.
 */
package hoyo.com.hoyo_xutils.Main;

import android.text.TextUtils;

import java.util.Date;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

/**
 * 母单详情
 */
public class MotherOrderDetailsItem {

    private String MasterNo;
    /**
     * Group id of the order; MasterOrderActivity sends it to the authority, same-level team and
     * member-list requests.
     */
    private int OrgID;
    private int TotalCount;
    /**
     * Count of child orders not yet finished; this, not TotalCount, is what the detail screen
     * shows as the child count.
     */
    private int TotalCountNoFinish;
    private String UserName;
    private String ClientName;
    private String ClientMobile;
    private String Tel;
    private String AreaCode;
    private String Province;
    private String City;
    private String Country;
    private String Address;
    private String DetailAddr;
    /**
     * Stored in the server's raw form; only the getter converts it.
     */
    private String HomeTime;
    private String MasterEngineer;
    /**
     * Status code of the mother order, compared against fixed codes such as 130000002 and
     * 130000006 by the detail screen.
     */
    private int BillState;

    public String getMasterNo() {
        return MasterNo;
    }

    public void setMasterNo(String MasterNo) {
        this.MasterNo = MasterNo;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int OrgID) {
        this.OrgID = OrgID;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getTotalCountNoFinish() {
        return TotalCountNoFinish;
    }

    public void setTotalCountNoFinish(int TotalCountNoFinish) {
        this.TotalCountNoFinish = TotalCountNoFinish;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String ClientName) {
        this.ClientName = ClientName;
    }

    public String getClientMobile() {
        return ClientMobile;
    }

    public void setClientMobile(String ClientMobile) {
        this.ClientMobile = ClientMobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String AreaCode) {
        this.AreaCode = AreaCode;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String Province) {
        this.Province = Province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String Country) {
        this.Country = Country;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getDetailAddr() {
        return DetailAddr;
    }

    public void setDetailAddr(String DetailAddr) {
        this.DetailAddr = DetailAddr;
    }

    //服务器返回 /Date(毫秒)/，显示为日期时间
    public String getHomeTime() {
        // TextUtils.isEmpty is true for null too, so a missing time comes back as null and a time
        // without the prefix comes back unchanged.
        if (TextUtils.isEmpty(HomeTime) || !HomeTime.startsWith("/Date(")) {
            return HomeTime;
        }
        // Strips both markers and parses the rest as epoch milliseconds, e.g. "/Date(1000)/"
        // becomes "1000", then 1000L. Long.valueOf throws NumberFormatException if anything other
        // than a signed number is left.
        return DateFromatUtil.format(new Date(Long.valueOf(HomeTime.replace("/Date(", "").replace(")/", ""))));
    }

    public void setHomeTime(String HomeTime) {
        this.HomeTime = HomeTime;
    }

    public String getMasterEngineer() {
        return MasterEngineer;
    }

    public void setMasterEngineer(String MasterEngineer) {
        this.MasterEngineer = MasterEngineer;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int BillState) {
        this.BillState = BillState;
    }
}
