/*
 * Data holder for a dispatched order, with a getter and setter for each field, extending DBFlow's
 * BaseModel. All values are strings except the engineer ID and bill state, which are ints and
 * default to 0. EngineerName and EngiName are separate fields that are set independently; neither
 * setter touches the other. Dates and numbers kept as strings, such as CreateTime and Number, are
 * stored exactly as given, with no parsing or checks.
 */
package hoyo.com.hoyo_xutils.utils;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DispatchOrderModel extends BaseModel {
    private int EngineerId;
    private String EngineerName;
    private String MasterNo;
    private String CRMID;
    private String Number;
    private String ServiceItem;
    private String CreateTime;
    private String ProductModel;
    private String EngiName;

    public int getEngineerId() {
        return EngineerId;
    }

    public void setEngineerId(int engineerId) {
        EngineerId = engineerId;
    }

    public String getEngineerName() {
        return EngineerName;
    }

    public void setEngineerName(String engineerName) {
        EngineerName = engineerName;
    }

    public String getMasterNo() {
        return MasterNo;
    }

    public void setMasterNo(String masterNo) {
        MasterNo = masterNo;
    }

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getServiceItem() {
        return ServiceItem;
    }

    public void setServiceItem(String serviceItem) {
        ServiceItem = serviceItem;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getProductModel() {
        return ProductModel;
    }

    public void setProductModel(String productModel) {
        ProductModel = productModel;
    }

    public String getEngiName() {
        return EngiName;
    }

    public void setEngiName(String engiName) {
        EngiName = engiName;
    }

    public int getBillState() {
        return BillState;
    }

    public void setBillState(int billState) {
        BillState = billState;
    }

    /**
     * Declared after its accessors but still an ordinary instance field, 0 until set.
     */
    private int BillState;
}
