/*
 * Mutable, non-Serializable record of a filter update: time text, a filter id, a user, a device id
 * and a row id.
 */
package hoyo.com.hoyo_xutils.bean;

public class UpdateFilterItem {
    private String filterUpdateTime;
    private int filterID;
    private String currentUser;
    private String deviceID;
    private int id;

    public void setDate(String date){
        this.filterUpdateTime=date;
    }

    /**
     * setGrade and getGrade write and read the filterID field; no accessor named after filterID
     * exists, so this pair is the only way to reach it.
     */
    public void setGrade(int grade){
        this.filterID=grade;
    }

    public String getDate(){
        return this.filterUpdateTime;
    }

    public int getGrade(){
        return this.filterID;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public int getId() {
        return id;
    }

}
