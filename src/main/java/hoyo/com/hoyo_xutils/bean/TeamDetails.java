/*
 * Serializable, package-private bean for a group's details: identifiers, membership fields,
 * deposit, partner type, address parts, coordinates, warehouse and a list of BaseServiceAreas.
 * Most accessors are plain. The two time getters send their stored text through parseMillis, which
 * strips the wrapper and cuts at a sign after the first character, then format the instant with
 * DateFromatUtil. The raw time fields are never altered, so each getter call parses them again.
 * getDetailAddr joins the address parts into one string.
 */
package hoyo.com.hoyo_xutils.bean;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Package-private, so only classes in the same package can name this type directly.
 */
class TeamDetails implements Serializable {


    /**
     * GroupNumber : RL00000005
     * GroupName : 测试渠道
     * MemberScope : 公众
     * MemberState : 否
     * deposit : 11
     * PartnerType : 是
     * Province : 北京市
     * City : 北京市
     * Country : 丰台区
     * Address : 123
     * lat : 39.913252
     * lng : 116.386934
     * CreateTime : /Date(1479027500000+0800)/
     * ModifyTime : /Date(1489389836000+0800)/
     * Warehouse : 测试仓库
     * servicearea : [{"ProvinceName":"北京市","CityName":"北京市","AreaName":""}]
     */

    private String GroupNumber;
    private String GroupName;
    private String MemberScope;
    private String MemberState;
    private String deposit;
    private String PartnerType;
    private String Province;
    private String City;
    private String Country;
    private String Address;
    /**
     * lat and lng are doubles here, unlike the string coordinates in OrganizationOrdersItem, so a
     * missing value reads as 0.0 rather than null.
     */
    private double lat;
    private double lng;
    private String CreateTime;
    private String ModifyTime;
    private String Warehouse;
    /**
     * ProvinceName : 北京市
     * CityName : 北京市
     * AreaName :
     */

    private List<BaseServiceAreas> servicearea;

    public String getGroupNumber() {
        return GroupNumber;
    }

    public void setGroupNumber(String GroupNumber) {
        this.GroupNumber = GroupNumber;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public String getMemberScope() {
        return MemberScope;
    }

    public void setMemberScope(String MemberScope) {
        this.MemberScope = MemberScope;
    }

    public String getMemberState() {
        return MemberState;
    }

    public void setMemberState(String MemberState) {
        this.MemberState = MemberState;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getPartnerType() {
        return PartnerType;
    }

    public void setPartnerType(String PartnerType) {
        this.PartnerType = PartnerType;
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

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * substring(6, length-2) removes "/Date(" and ")/". For example, "/Date(1479027500000)/" gives
     * 1479027500000 ms, which is then formatted. Returns null when empty. A trailing offset such
     * as "+0800" is dropped, since the milliseconds already mark the instant.
     */
    public String getCreateTime() {
        // Null or empty text returns null before parseMillis runs. Its substring would otherwise
        // throw on text shorter than the eight wrapper characters.
        if (TextUtils.isEmpty(CreateTime))
            return null;
        long l = parseMillis(CreateTime);
        return DateFromatUtil.format(new Date(l));
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    /**
     * Uses the same guard and parsing as getCreateTime, applied to ModifyTime.
     */
    public String getModifyTime() {
        if (TextUtils.isEmpty(ModifyTime))
            return null;
        long l = parseMillis(ModifyTime);
        return DateFromatUtil.format(new Date(l));
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    /**
     * Expects text that begins with six wrapper characters and ends with two. It returns the
     * millisecond count, and throws NumberFormatException if what is left before any sign is not a
     * plain long.
     */
    private static long parseMillis(String raw) {
        String s = raw.substring(6, raw.length() - 2);
        // indexOf finds the first plus and lastIndexOf the last minus, and the larger index is the
        // cut point. With "86400000-0500", the minus at index 8 gives "86400000". With "-1000",
        // the only minus is at index 0, and because i must be above 0 the leading sign is kept and
        // -1000 is parsed.
        int i = Math.max(s.indexOf('+'), s.lastIndexOf('-'));
        // When neither sign appears after the first character, i is -1 or 0 and the whole string
        // is parsed.
        return Long.parseLong(i > 0 ? s.substring(0, i) : s);
    }

    public String getWarehouse() {
        return Warehouse;
    }

    public void setWarehouse(String Warehouse) {
        this.Warehouse = Warehouse;
    }


    public List<BaseServiceAreas> getServicearea() {
        return servicearea;
    }

    public void setServicearea(List<BaseServiceAreas> servicearea) {
        this.servicearea = servicearea;
    }


    /**
     * Appends province, city, country and address with no separator, skipping empty parts and
     * skipping a city equal to the province. If all four are empty, the result is an empty string,
     * never null.
     */
    public String getDetailAddr(){
        StringBuilder builder=new StringBuilder();
        if (!TextUtils.isEmpty(Province))
            builder.append(Province);
        if (!TextUtils.isEmpty(City)&&!City.equals(Province))
            builder.append(City);
        if (!TextUtils.isEmpty(Country))
            builder.append(Country);
        if (!TextUtils.isEmpty(Address))
            builder.append(Address);
        return builder.toString();
    }
}
