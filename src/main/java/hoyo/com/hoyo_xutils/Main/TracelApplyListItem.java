/*
 * Holds one row of an apply list: text fields for a master number, user name, province, city,
 * country, address and a home time, plus two integer states, all set and read through plain
 * accessors. Only two readers do more than return a field: getHomeTime removes a wrapper around
 * the stored time text, and getDetailAddr joins the non-empty address parts into one string.
 */
package hoyo.com.hoyo_xutils.Main;

import android.text.TextUtils;

public class TracelApplyListItem {

    private String MasterNo;
    private String UserName;
    private String Province;
    private String City;
    private String Country;
    private String Address;
    /**
     * Stored exactly as the setter received it, so getHomeTime may return different text from what
     * was passed to setHomeTime.
     */
    private String HomeTime;
    private int BillState;
    private int ApplyState;

    public TracelApplyListItem() {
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

    public String getHomeTime() {
        // strips the "/Date(...)/" wrapper, leaving the millisecond value
        if(HomeTime==null)
            return  HomeTime;
        else
            return  HomeTime.replace("/Date(", "").replace(")/", "");
    }

    public void setHomeTime(String homeTime) {
        HomeTime = homeTime;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int billState) {
        BillState = billState;
    }

    public int getApplyState() {
        return ApplyState;
    }

    public void setApplyState(int applyState) {
        ApplyState = applyState;
    }

    /**
     * Appends City, Country and Address in that order, with no separator, and skips any that are
     * null or empty. Province is never included. For example, City "A", Country null and Address
     * "B" give "AB", and when all three are empty the result is "".
     */
    public String getDetailAddr() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(City)) {
            sb.append(City);
        }
        if (!TextUtils.isEmpty(Country)) {
            sb.append(Country);
        }

        if (!TextUtils.isEmpty(Address)) {
            sb.append(Address);
        }
        return sb.toString();
    }
}
