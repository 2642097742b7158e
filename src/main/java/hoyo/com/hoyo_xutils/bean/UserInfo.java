/*
 * Serializable holder for a user's profile, today's order counts, money figures and permission
 * flags; HttpApi.getCurrentUserInfo declares it as its response payload. Apart from plain
 * accessors, it derives one value, an address joined from province, city and country. Its toString
 * shows only the avatar URL.
 */
package hoyo.com.hoyo_xutils.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String areacode;
    private String secondcode;
    private String userid;
    private String sex;
    private String realname;
    private String teamid;
    private String headimgurl;
    private String mobile;


    private String city;
    private String province;
    private String country;

    private int finishOrderCount; //今日完成订单数
    private int waitOrderCount; //今日待完成订单数
    /**
     * Both money amounts are kept as String, not as numbers, so any sum or comparison needs
     * parsing by the caller; the class never converts them.
     */
    private String ExpenditureMoney; //等待支出
    private String IncomeMoney; //服务承接费

    private String avgstar; //平均评价
    private boolean iscanrob;
    private boolean iscantransmit;

    /**
     * Stored as a bare int; nothing here checks that it is one of the codes listed in the comment,
     * so any other number passes through unchanged.
     */
    private int Position; //工程师类型   0：工程师 1：小店维修  2：父子机构长
    private String UrlApprMallQR;
    private String UrlApprMallQRThumb;

    public void setUrlApprMallQRThumb(String urlApprMallQRThumb) {
        UrlApprMallQRThumb = urlApprMallQRThumb;
    }

    public String getUrlApprMallQRThumb() {
        return UrlApprMallQRThumb;
    }

    public void setUrlApprMallQR(String urlApprMallQR) {
        UrlApprMallQR = urlApprMallQR;
    }

    public String getUrlApprMallQR() {
        return UrlApprMallQR;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public boolean isIscanrob() {
        return iscanrob;
    }

    public void setIscanrob(boolean iscanrob) {
        this.iscanrob = iscanrob;
    }

    public boolean isIscantransmit() {
        return iscantransmit;
    }

    public void setIscantransmit(boolean iscantransmit) {
        this.iscantransmit = iscantransmit;
    }

    public String getAvgstar() {
        return avgstar;
    }

    public void setAvgstar(String avgstar) {
        this.avgstar = avgstar;
    }

    public String getIncomeMoney() {
        return IncomeMoney;
    }

    public void setIncomeMoney(String incomeMoney) {
        IncomeMoney = incomeMoney;
    }

    public String getExpenditureMoney() {
        return ExpenditureMoney;
    }

    public void setExpenditureMoney(String expenditureMoney) {
        ExpenditureMoney = expenditureMoney;
    }

    public int getFinishOrderCount() {
        return finishOrderCount;
    }

    public void setFinishOrderCount(int finishOrderCount) {
        this.finishOrderCount = finishOrderCount;
    }

    public int getWaitOrderCount() {
        return waitOrderCount;
    }

    public void setWaitOrderCount(int waitOrderCount) {
        this.waitOrderCount = waitOrderCount;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getSecondcode() {
        return secondcode;
    }

    public void setSecondcode(String secondcode) {
        this.secondcode = secondcode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    /**
     * This pair reads and writes the headimgurl field even though the accessor names spell it
     * headimage; toString prints the same field.
     */
    public String getHeadimageurl() {
        return headimgurl;
    }

    public void setHeadimageurl(String headimageurl) {
        this.headimgurl = headimageurl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Joins province, city and country with no separator and skips any that are null or empty; the
     * city is also left out when it equals the province text. For province "A", city "A" and
     * country "C" the result is "AC". For a null province, city "B" and an empty country it is
     * "B", because equals(null) is false. With all three empty it returns an empty string, never
     * null.
     */
    public String getDetailAddr() {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(province)) sb.append(province);
        if (!TextUtils.isEmpty(city) && !city.equals(province)) sb.append(city);
        if (!TextUtils.isEmpty(country)) sb.append(country);
        return sb.toString();
    }

    /**
     * Prints only the avatar URL, giving headimgurl==null when unset, so logging an instance shows
     * none of the other fields.
     */
    @Override
    public String toString() {
        return "headimgurl==" + headimgurl;
    }
}
