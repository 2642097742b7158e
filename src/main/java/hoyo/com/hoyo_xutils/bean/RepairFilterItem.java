/*
 * Plain mutable record of a repair entry: content, time, user, device id and numeric id. Unlike
 * most beans in this package, it is not Serializable.
 */
package hoyo.com.hoyo_xutils.bean;

public class RepairFilterItem {
    private String repairContent;
    private String repairTime;
    private String currentUser;
    private String deviceID;
    private int id;


    /**
     * setContent and getContent use the repairContent field, and setDate and getDate use
     * repairTime, which is kept as text with no parsing.
     */
    public void setContent(String content){
        this.repairContent=content;
    }

    public void setDate(String date){
        this.repairTime=date;
    }

    public String getContent(){
        return  repairContent;
    }

    public String getDate(){
        return  repairTime;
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

    public String getDeviceID() {
        return deviceID;
    }

}
