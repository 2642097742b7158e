/*
 * Serializable bean for one check record with an id, order number, submitter, machine kind and
 * brand, phone and update time. Only getUpdateTime does any work: it turns the stored text into a
 * formatted date through DateFromatUtil. Every other accessor returns or stores its field
 * directly.
 */
package hoyo.com.hoyo_xutils.bean;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.io.Serializable;
import java.util.Date;

public class ServiceTrainCheck implements Serializable {
    private int id;
    private String ServiceId;//订单编号
    private String SubmitUser;//提交人
    private String MachineKind;//机器品类
    private String MachineBrand;//机器品牌
    private String UserPhone;//电话
    private String UpdateTime;//更新时间


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String serviceId) {
        ServiceId = serviceId;
    }

    public String getSubmitUser() {
        return SubmitUser;
    }

    public void setSubmitUser(String submitUser) {
        SubmitUser = submitUser;
    }

    public String getMachineKind() {
        return MachineKind;
    }

    public void setMachineKind(String machineKind) {
        MachineKind = machineKind;
    }

    public String getMachineBrand() {
        return MachineBrand;
    }

    public void setMachineBrand(String machineBrand) {
        MachineBrand = machineBrand;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    /**
     * A null field is returned as null. Otherwise the first six characters and the last one are
     * dropped, the rest is parsed with Long.parseLong as epoch milliseconds and the Date is
     * formatted. An empty string is not checked the way null is, and makes substring throw.
     */
    public String getUpdateTime() {
        if (UpdateTime==null)
            return UpdateTime;
        long l = Long.parseLong(UpdateTime.substring(6, UpdateTime.length() - 1));
        return DateFromatUtil.format(new Date(l));
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }
}
