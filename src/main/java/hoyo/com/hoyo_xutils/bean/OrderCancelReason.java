/*
 * Holds one cancellation reason entry, with ID, ServiceItem, Text, CreateTime and Type behind
 * plain accessors.
 */
package hoyo.com.hoyo_xutils.bean;

public class OrderCancelReason {
    private int ID;
    private int ServiceItem;
    private String Text;
    private String CreateTime;
    private int Type;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getServiceItem() {
        return ServiceItem;
    }

    public void setServiceItem(int serviceItem) {
        ServiceItem = serviceItem;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    /**
     * Returns CreateTime exactly as stored; unlike several other beans in this package, it applies
     * no /Date( stripping or formatting.
     */
    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
