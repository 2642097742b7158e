/*
 * Serializable bean for a group: name, id, leader name and phone, partner type, and a list of
 * ServiceArea entries. All accessors are plain, and the list is stored and returned by reference.
 * Changes a caller makes to it are seen by every holder of the item.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;
import java.util.List;

public class TeamDetailItem implements Serializable {
    private String GroupName;
    private String GroupId;
    private String LeaderName;
    private String LeaderPhone;
    private String PartnerType;
    /**
     * For the item to serialize, the list implementation and its elements must be Serializable;
     * ServiceArea is.
     */
    private List<ServiceArea> servicearea;

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getLeaderName() {
        return LeaderName;
    }

    public void setLeaderName(String leaderName) {
        LeaderName = leaderName;
    }

    public String getLeaderPhone() {
        return LeaderPhone;
    }

    public void setLeaderPhone(String leaderPhone) {
        LeaderPhone = leaderPhone;
    }

    /**
     * getPartnertype and setPartnertype read and write the PartnerType field despite the different
     * capitalisation.
     */
    public String getPartnertype() {
        return PartnerType;
    }

    public void setPartnertype(String partnertype) {
        PartnerType = partnertype;
    }

    public List<ServiceArea> getServicearea() {
        return servicearea;
    }

    public void setServicearea(List<ServiceArea> servicearea) {
        this.servicearea = servicearea;
    }
}
