/*
 * Holds one application record's details as set through its setters. Most getters return the
 * stored field unchanged. getCreateTime strips the "/Date(" and ")/" markers and returns the raw
 * millisecond text. getHomeTime also parses that number and formats it through DateFromatUtil.
 * getDetailAddr joins city, country and address.
 */
package hoyo.com.hoyo_xutils.Main;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.util.Date;
import java.util.List;

public class TracelApplyDetailsItem {
    private int ApplyState;
    private int OrgID;
    private int MatchOrgID;
    private String MasterNo;
    private String UserName;
    private String ClientName;
    private String ClientMobile;
    private String Province;
    private String City;
    private String Country;
    private String Address;
    private String CreateTime;
    private String HomeTime;
    private String MasterEngineer;
    private int TotalCount;
    private int BillState;

    /**
     * Stores the given list reference as is.
     */
    private List<String> ChildEngineers;
    public List<String> getChildEngineers() {
        return ChildEngineers;
    }

    public void setChildEngineers(List<String> childEngineers) {
        ChildEngineers = childEngineers;
    }

    public int getApplyState() {
        return ApplyState;
    }

    public void setApplyState(int applyState) {
        ApplyState = applyState;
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
     * Null or empty text is returned unchanged. Otherwise only the two markers are removed and
     * anything else inside stays, so "/Date(1000)/" becomes "1000", while "/Date(1000+0800)/"
     * becomes "1000+0800", which Long.valueOf rejects.
     */
    public String getCreateTime() {
        String time = null;
        if (TextUtils.isEmpty(CreateTime)) {
            time = CreateTime;
        } else {
            time = CreateTime.replace("/Date(", "");
            time = time.replace(")/", "");
        }
        return time;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    /**
     * After stripping the markers, the remaining text must be a plain long, or Long.valueOf throws
     * NumberFormatException. Null or empty text is returned unchanged.
     */
    public String getHomeTime() {
        String time = null;
        if (TextUtils.isEmpty(HomeTime)) {
            time = HomeTime;
        } else {
            String stamp = HomeTime.replace("/Date(", "");
            stamp = stamp.replace(")/", "");
            time = DateFromatUtil.format(new Date(Long.valueOf(stamp)));
        }
        return time;
    }

    public void setHomeTime(String homeTime) {
        HomeTime = homeTime;
    }

    public String getMasterEngineer() {
        return MasterEngineer;
    }

    public void setMasterEngineer(String masterEngineer) {
        MasterEngineer = masterEngineer;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int billState) {
        BillState = billState;
    }
    /**
     * Null or empty parts are skipped and no separators are added. For example, City "A", no
     * Country and Address "B" give "AB"; with all three empty the result is "".
     */
    public String getDetailAddr(){
        StringBuilder builder=new StringBuilder();
        if (!TextUtils.isEmpty(City)){
            builder.append(City);
        }
        if (!TextUtils.isEmpty(Country)){
            builder.append(Country);
        }
        if (!TextUtils.isEmpty(Address)){
            builder.append(Address);
        }
        return builder.toString();
    }

}
