/*
 * Holds one extra charge: its title, money, paystate, validity, cancled flag, paykind and image
 * URL. Besides the ordinary setters, a no-argument setPaykind copies the title into paykind.
 */
package hoyo.com.hoyo_xutils.bean;

/**
 * 其他费用（金额单位：分）
 */
public class OtherPayItem {

    private String title;
    /**
     * Stored as a double even though the unit is whole fen. Any display conversion is done by
     * callers.
     */
    private double money;
    private long paystate;
    private String validity;
    /**
     * A primitive boolean, so an unset value reads as false.
     */
    private boolean cancled;
    private String paykind;
    private String imgurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getPaystate() {
        return paystate;
    }

    public void setPaystate(long paystate) {
        this.paystate = paystate;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public boolean isCancled() {
        return cancled;
    }

    public void setCancled(boolean cancled) {
        this.cancled = cancled;
    }

    public String getPaykind() {
        return paykind;
    }

    public void setPaykind(String paykind) {
        this.paykind = paykind;
    }

    //标题作为费用类别
    public void setPaykind() {
        // Copies whatever title holds at the moment of the call, so it must follow setTitle.
        // Called earlier, it stores null and overwrites any paykind already set.
        this.paykind = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
