/*
 * Holds the detail fields of one work order as plain mutable state, with a getter and setter per
 * field and no checks on set. Most getters return the stored value unchanged. getCreateDate and
 * getHomeTime turn a raw timestamp string wrapped as /Date(millis)/ into text through
 * DateFromatUtil.format. getSendWay parses its stored string to an int, and getDetailAddr joins
 * City, Country and Address into one line. Fields can be set in any order, since each derived
 * getter reads its field only when it is called.
 */
package hoyo.com.hoyo_xutils.bean;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.util.Date;

public class OrderDetailsItem {
    /**
     * Primitive fields such as AppSource, OrgID and PayState read as 0, and IsCharge as false,
     * until a setter runs, so an unset value cannot be told apart from a real zero.
     */
    private int AppSource;
    private String AreaCode; //地区编码
    private String ExpressCompName;
    private String ServiceExpirationTime;
    /**
     * Kept exactly as set. Only getCreateDate reformats it, so the stored value and the getter's
     * result differ whenever it is non-empty.
     */
    private String CreateDate;
    private int CancelAuditStatus;
    private String MasterNo;
    private String EngiNameChild;
    private String EngiNameMaster;
    private int OrgID;
    private String OrderId;
    private String CRMID; //工单号
    private String DocumentNo; //摩天轮工单号
    private String DocumentNumber;
    private String UserName;
    private String ServiceItem; //服务项目
    private String ClientName; //客户姓名
    private String ClientMobile; //客户手机
    private String UserPhone; //客户座机
    private String Province; //省
    private String City; //市
    private String Country; //区
    private String Address; //客户详细地址
    private String HomeTime; //上门时间，可空
    /**
     * Nested product bean that stays null until setProductinfo is called, so callers of
     * getProductinfo must handle null.
     */
    private Productinfo productinfo;
    private String Describe; //客户描述
    private int PayState; //已支付（2）||待支付（1）
    private String PayTitle; //在线支付标题
    private String Money; //在线支付金额
    private int RepairType;//维修类型
    private String NewName;
    private String NewContact;
    private String NewTel;
    private String NewMobile;
    /**
     * PayMoney is an int while Money is a String, and no code here keeps the two in step; each is
     * read and written on its own.
     */
    private int PayMoney;
    private long PayWay;
    private String CommentRemark;
    private int ProNetType;// 是否已上门
    private String InventoryInfo;
    private String ServiceType;//返打标识
    private String DesAddress;//说明地址

    /**
     * Read through isCharge and written through setCharge, whose names drop the Is prefix the
     * field carries.
     */
    private boolean IsCharge;

    /**
     * Stored as text but exposed as an int by getSendWay, so the setter and getter use different
     * types.
     */
    private String SendWay;

    public void setAppSource(int appSource) {
        this.AppSource = appSource;
    }

    public int getAppSource() {
        return AppSource;
    }

    /**
     * Declared between methods. ServiceTypeValue is an int with its own accessors, and nothing
     * here derives it from the String ServiceType field or the reverse.
     */
    private int ServiceTypeValue;

    public int getServiceTypeValue() {
        return ServiceTypeValue;
    }

    public void setServiceTypeValue(int serviceTypeValue) {
        this.ServiceTypeValue = serviceTypeValue;
    }
    public void setRepairType(int repairType) {
        this.RepairType = repairType;
    }
    public int getRepairType() {
        return RepairType;
    }

    public boolean isCharge() {
        return IsCharge;
    }

    public void setCharge(boolean charge) {
        IsCharge = charge;
    }

    public void setExpressCompName(String expressCompName) {
        ExpressCompName = expressCompName;
    }

    public String getExpressCompName() {
        return ExpressCompName;
    }

    public void setServiceExpirationTime(String serviceExpirationTime) {
        ServiceExpirationTime = serviceExpirationTime;
    }

    public String getServiceExpirationTime() {
        return ServiceExpirationTime;
    }

    public void setCancelAuditStatus(int CancelAuditStatus) {
        this.CancelAuditStatus = CancelAuditStatus;
    }

    public int getCancelAuditStatus() {
        return CancelAuditStatus;
    }

    public String getMasterNo() {
        return MasterNo;
    }

    public void setMasterNo(String masterNo) {
        this.MasterNo = masterNo;
    }

    public String getEngiNameMaster() {
        return EngiNameMaster;
    }

    public void setEngiNameMaster(String engiNameMaster) {
        this.EngiNameMaster = engiNameMaster;
    }

    public String getEngiNameChild() {
        return EngiNameChild;
    }

    public void setEngiNameChild(String engiNameChild) {
        this.EngiNameChild = engiNameChild;
    }

    public String getCreateDate() {
        // Strips the /Date( and )/ markers and reads what is left as milliseconds since the epoch.
        // For example, "/Date(1500000000000)/" becomes 1500000000000, which goes into a Date and
        // then through DateFromatUtil.format.
        if (!TextUtils.isEmpty(CreateDate)) {
            String timeStr = CreateDate.replace("/Date(", "").replace(")/", "");
            // Long.valueOf throws NumberFormatException if anything besides an optional sign and
            // digits is left after stripping. Nothing here catches it, so the exception reaches
            // the caller.
            long time = Long.valueOf(timeStr);
            Date date = new Date(time);
            return DateFromatUtil.format(date);
        } else {
            // Null and the empty string come back unchanged, so this getter may return either.
            return CreateDate;
        }
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getProNetType() {
        return ProNetType;
    }
    public void setProNetType(int proNetType) {
        ProNetType = proNetType;
    }
    public String getCommentRemark() {
        return CommentRemark;
    }
    public void setCommentRemark(String commentRemark) {
        CommentRemark = commentRemark;
    }
    public String getServiceType() {
        return ServiceType;
    }
    public void setServiceType(String serviceType) {
        ServiceType = serviceType;
    }
    public String getDocumentNumber() {
        return DocumentNumber;
    }//维修单号
    public void setDocumentNumber(String documentNumber) {
        DocumentNumber = documentNumber;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public long getPayWay() {
        return PayWay;
    }

    public void setPayWay(long payWay) {
        PayWay = payWay;
    }

    public int getPayMoney() {
        return PayMoney;
    }

    public void setPayMoney(int payMoney) {
        PayMoney = payMoney;
    }

    public String getNewName() {
        return NewName;
    }

    public void setNewName(String newName) {
        NewName = newName;
    }

    public String getNewContact() {
        return NewContact;
    }

    public void setNewContact(String newContact) {
        NewContact = newContact;
    }

    public String getNewTel() {
        return NewTel;
    }

    public void setNewTel(String newTel) {
        NewTel = newTel;
    }

    public String getNewMobile() {
        return NewMobile;
    }

    public void setNewMobile(String newMobile) {
        NewMobile = newMobile;
    }

    public String getInventoryInfo() {
        return InventoryInfo;
    }

    public void setInventoryInfo(String InventoryInfo) {
        this.InventoryInfo = InventoryInfo;
    }
    public String getDesAddress() {
        return DesAddress;
    }
    public void setDesAddress(String desAddress) {
        DesAddress = desAddress;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getDocumentNo() {
        return DocumentNo;
    }

    public void setDocumentNo(String documentNo) {
        DocumentNo = documentNo;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getServiceItem() {
        return ServiceItem;
    }

    public void setServiceItem(String serviceItem) {
        ServiceItem = serviceItem;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public String getClientMobile() {
        return ClientMobile;
    }

    public void setClientMobile(String clientMobile) {
        ClientMobile = clientMobile;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getHomeTime() {
        if (!TextUtils.isEmpty(HomeTime)) {
            // Cuts by position rather than by searching for the markers: it drops the first 6
            // characters, the length of "/Date(", and the last 2, the length of ")/". For
            // "/Date(1500000000000)/", 21 characters long, substring(6, 19) gives the 13 digits. A
            // value shorter than 8 characters throws StringIndexOutOfBoundsException, and one of
            // exactly 8 leaves an empty string that parseLong rejects.
            String timeStr = HomeTime.substring(6, HomeTime.length() - 2);
            long timeLong = Long.parseLong(timeStr);
            return DateFromatUtil.format(new Date(timeLong));
        } else {
            // Both null and the empty string map to null here, whereas getCreateDate returns the
            // empty string as is.
            return null;
        }
    }

    public void setHomeTime(String homeTime) {
        HomeTime = homeTime;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public Productinfo getProductinfo() {
        return productinfo;
    }

    public void setProductinfo(Productinfo productinfo) {
        this.productinfo = productinfo;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getPayTitle() {
        return PayTitle;
    }

    public void setPayTitle(String payTitle) {
        PayTitle = payTitle;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public int getPayState() {
        return PayState;
    }

    public void setPayState(int payState) {
        PayState = payState;
    }

    public int getSendWay() {
        // A null string counts as 0. Otherwise Integer.valueOf parses it, so "2" gives 2, while an
        // empty or non-numeric string throws NumberFormatException.
        if (SendWay == null)
            return 0;
        else
            return Integer.valueOf(SendWay);
    }

    public void setSendWay(String sendWay) {
        SendWay = sendWay;
    }


    /**
     * Joins City, Country and Address with no separators, skipping any that are null or empty;
     * Province itself is never added. With City "A", Country "B" and Address "C", the result is
     * "ABC".
     */
    public String getDetailAddr(){
        StringBuilder sb = new StringBuilder();

        // City is also left out when it equals Province, so with Province and City both "X" only
        // Country and Address appear. A null Province never equals a non-empty City, so in that
        // case City is kept.
        if (!TextUtils.isEmpty(City)&&!City.equals(Province)){
            sb.append(City);

        }
        if (!TextUtils.isEmpty(Country)){
            sb.append(Country);

        }
        if (!TextUtils.isEmpty(Address)){
            sb.append(Address);
        }

        // Returns the empty string, never null, when all three parts are empty or skipped.
        return sb.toString();
    }
}
