/*
 * Carries a purifier's ID, brand, modle, type, filter-change time and total. It has setters only,
 * so this class offers no way to read the values back.
 */
package hoyo.com.hoyo_xutils.bean;

/**
 * 净水器设备信息，保存时以 deviceJson 提交
 */
public class DeviceInfoItem {
    private String deviceID;
    private String deviceBrand;
    private String deviceModle;
    private String deviceType;
    /**
     * Kept as a string like every other field here, so any time or number format is left to the
     * caller.
     */
    private String modifyFilterTime;
    private String deviceTotal;

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceModle(String deviceModle) {
        this.deviceModle = deviceModle;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setModifyFilterTime(String modifyFilterTime) {
        this.modifyFilterTime = modifyFilterTime;
    }

    public void setDeviceTotal(String deviceTotal) {
        this.deviceTotal = deviceTotal;
    }
}
