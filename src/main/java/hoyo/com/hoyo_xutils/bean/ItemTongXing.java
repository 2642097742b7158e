/*
 * Holds a record of IDs, CRMID, remark, type and a creation time; getCreateTime turns a
 * /Date(millis)/ string into text via DateFromatUtil.format. Unlike most beans in this package, it
 * does not implement Serializable.
 */
package hoyo.com.hoyo_xutils.bean;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.util.Date;

public class ItemTongXing {
    private int ID;
    private int EngID;
    private String CRMID;
    private String Remark;
    private String CreateTime;
    private int Type;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getEngID() {
        return EngID;
    }

    public void setEngID(int engID) {
        this.EngID = engID;
    }

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    /**
     * Null is returned as is; otherwise the wrapper is stripped and the digits are parsed as epoch
     * milliseconds. Any failure, such as "/Date(12+0800)/", prints the stack trace and returns the
     * raw stored string, so a caller may get either formatted or raw text.
     */
    public String getCreateTime() {
        if (CreateTime == null) {
            return CreateTime;
        }
        try {
            String str = CreateTime.replace("/Date(", "").replace(")/", "");
            long date = Long.parseLong(str);
            Date d = new Date(date);
            return DateFromatUtil.format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        this.CreateTime = createTime;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
