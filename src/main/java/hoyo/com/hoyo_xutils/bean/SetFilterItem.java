/*
 * Mutable, non-Serializable record of one filter setting: an id, a user, a device id, a filter
 * name and a filter life as an int. Each setter stores its argument unchanged, with no range check
 * on filterLife, so zero or negative values are kept as passed.
 */
package hoyo.com.hoyo_xutils.bean;

public class SetFilterItem {
    private int filterID;
    private String currentUser;
    private String deviceID;
    private String filterName;
    private int filterLife;

    public void setFilterLife(int filterLife) {
        this.filterLife = filterLife;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterLife() {
        return filterLife;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setFilterID(int filterID) {
        this.filterID = filterID;
    }

}
