/*
 * Serializable description of a machine type: ID, name, flag, version, available card amount and
 * type, all held as strings and returned exactly as set.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class NFCMachineType implements Serializable{
    /**
     * MachineTypeID is text, not a number, so lookups by it compare strings.
     */
    private String MachineTypeID;

    private String MachineTypeName;

    private String MachineFlg;

    private String MachineVersion;

    /**
     * AvailableCardAmount is a String, so any arithmetic on it needs parsing by the caller, and a
     * null or non-numeric value is not rejected here.
     */
    private String AvailableCardAmount;

    private String MachineType;

    public String getMachineTypeID() {
        return MachineTypeID;
    }

    public void setMachineTypeID(String machineTypeID) {
        MachineTypeID = machineTypeID;
    }

    public String getMachineTypeName() {
        return MachineTypeName;
    }

    public void setMachineTypeName(String machineTypeName) {
        MachineTypeName = machineTypeName;
    }

    public String getMachineFlg() {
        return MachineFlg;
    }

    public void setMachineFlg(String machineFlg) {
        MachineFlg = machineFlg;
    }

    public String getMachineVersion() {
        return MachineVersion;
    }

    public void setMachineVersion(String machineVersion) {
        MachineVersion = machineVersion;
    }

    public String getAvailableCardAmount() {
        return AvailableCardAmount;
    }

    public void setAvailableCardAmount(String availableCardAmount) {
        AvailableCardAmount = availableCardAmount;
    }

    public String getMachineType() {
        return MachineType;
    }

    public void setMachineType(String machineType) {
        MachineType = machineType;
    }

}
