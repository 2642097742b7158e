/*
 * Holds one service area as five strings: province, city, country, address and detailAddr. Each
 * has a plain getter and setter with no checks, and GroupDetailItem keeps these in its servicearea
 * list.
 */
package hoyo.com.hoyo_xutils.bean;

/**
 * 服务区域
 */
public class BaseServiceAreas {

    private String province;
    private String city;
    private String country;
    private String address;
    /**
     * Kept as a separate field next to address, and the two are set independently.
     */
    private String detailAddr;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }
}
