/*
 * Serializable bean for one service area given as province, city and area names. Each name is a
 * plain string with a getter and setter and no validation.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class ServiceArea implements Serializable {


    /**
     * ProvinceName : 北京市
     * CityName : 北京市
     * AreaName :
     */

    private String ProvinceName;
    private String CityName;
    /**
     * AreaName may be empty, as the sample above shows, so callers should not assume an area below
     * city level is present.
     */
    private String AreaName;

    public String getProvinceName() {
        return ProvinceName;
    }

    public void setProvinceName(String provinceName) {
        ProvinceName = provinceName;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }
}
