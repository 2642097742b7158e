/*
 * Serializable pairing of a machine type name with a sub-type name, plus a flag and an available
 * card amount, all plain strings with getters and setters and no checks.
 */
package hoyo.com.hoyo_xutils.bean;

import java.io.Serializable;

public class NFCSubMachineType implements Serializable{
    private String  MachineTypeName;
    private String  SubMachineTypeName;
    private String  MachineFlg;
    /**
     * Kept as a String like its neighbours, so the count must be parsed before any arithmetic.
     */
    private String  AvailableCardAmount;//可使用卡数

    public String getMachineTypeName() {
        return MachineTypeName;
    }

    public void setMachineTypeName(String machineTypeName) {
        MachineTypeName = machineTypeName;
    }

    public String getSubMachineTypeName() {
        return SubMachineTypeName;
    }

    public void setSubMachineTypeName(String subMachineTypeName) {
        SubMachineTypeName = subMachineTypeName;
    }

    public String getMachineFlg() {
        return MachineFlg;
    }

    public void setMachineFlg(String machineFlg) {
        MachineFlg = machineFlg;
    }

    public String getAvailableCardAmount() {
        return AvailableCardAmount;
    }

    public void setAvailableCardAmount(String availableCardAmount) {
        AvailableCardAmount = availableCardAmount;
    }
}
