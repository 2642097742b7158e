/*
 * Carries a purifier owner's name, mobile, province, city, area, adress and currentUser. It has
 * setters only, so the class itself gives no way to read the values back.
 */
package hoyo.com.hoyo_xutils.bean;

/**
 * 净水器用户信息，保存时以 userJson 提交
 */
public class UserInfoItem {
    private String userName;
    private String mobile;
    private String province;
    private String city;
    /**
     * Sits at the third level after province and city. It is a plain string with no check against
     * the other two.
     */
    private String area;
    private String adress;
    private String currentUser;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }
}
