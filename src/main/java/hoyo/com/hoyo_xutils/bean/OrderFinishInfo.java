/*
 * Holds the data recorded when a work order is finished: codes, device identifiers, images,
 * payment lines, solution entries and product entries, each kept as a plain field with a getter
 * and setter. Most values, including flags and numbers, are stored as strings and returned
 * unchanged. Only getIsNeedStorage parses its string to an int, and only getStorageTime turns a
 * /Date(millis)/ string into a short date through DateFromatUtil.formatShortDate. List fields hold
 * whatever list reference was set, so the bean and its caller share that list.
 */
package hoyo.com.hoyo_xutils.bean;

import android.text.TextUtils;

import hoyo.com.hoyo_xutils.utils.DateFromatUtil;

import java.util.Date;
import java.util.List;

public class OrderFinishInfo {

    private String MasterNo;
    private String EngiNameMaster;
    /**
     * IsOpenBox, like Is_fault and Eva_Status, is a flag held as text and returned unchanged.
     * Nothing here parses it, so callers compare strings.
     */
    private String IsOpenBox;
    private String ArriveHomeDist;
    /**
     * An int here, whereas OrderDetailsItem stores its ServiceItem as a String, so values carried
     * between the two beans need converting.
     */
    private int ServiceItem; //服务/质保/收件
    private String ServiceCode; //维修单号
    private String ServiceReasons; //故障原因代码(故障代码)
    private String ProblemComponent; //故障部件
    private String LinePipeUseLeng; //管线长度(实收,只对服务)
    private String MachineType; //机型编码(主机Code)
    private String MachineCode; //机器码(条形码/序列号)
    private String Distance; //上门距离
    private String Version;
    /**
     * PayWay is a String in this bean but a long in OrderDetailsItem, and nothing converts between
     * them.
     */
    private String PayWay;

    private String CRMID;

    private String Remark;

    /**
     * The setter stores the list reference it is given and the getter returns that same reference,
     * so edits made through either side show in the other. It stays null until set.
     */
    private List<FinishPicItem> Images;

    private String SZunit;

    private String ResidualSZ;

    private String InstallConfirmNum;

    /**
     * oldIMEI and IMEI sit side by side as separate strings; no code here compares them or copies
     * one into the other.
     */
    private String oldIMEI;

    private int repairType;
    private String ICCID;
    private String MacAddress;
    private String IMEI;
    private String YM_BuyTime;
    private String Is_fault;
    private String Eva_Status;

    private String Check_validate_result;
    private String Check_validate_detail;
    private String Pack_validate;
    private String Pack_validate_detail;

    private String Worker_error_desc;

    /**
     * Same sharing rule as Images: the list passed to setMoneylist is kept, not copied, and may be
     * null.
     */
    private List<OtherPayItem> moneylist;

    private String Fault_type;

    /**
     * These accessors come before the lat and lng declarations further down, which Java allows for
     * instance fields used inside methods.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * Coordinates are held as strings with no numeric parsing or range check, so any text set here
     * is returned as is.
     */
    private String lat;
    private String lng;

    public void setServiceItem(int serviceItem) {
        ServiceItem = serviceItem;
    }

    public int getServiceItem() {
        return ServiceItem;
    }

    public void setFault_type(String fault_type) {
        Fault_type = fault_type;
    }

    public String getFault_type() {
        return Fault_type;
    }

    public String getLinePipeUseLeng() {
        return LinePipeUseLeng;
    }

    public void setLinePipeUseLeng(String linePipeUseLeng) {
        LinePipeUseLeng = linePipeUseLeng;
    }

    public String getArriveHomeDist() {
        return ArriveHomeDist;
    }

    public void setArriveHomeDist(String arriveHomeDist) {
        ArriveHomeDist = arriveHomeDist;
    }

    public String getMasterNo() {
        return MasterNo;
    }

    public void setMasterNo(String masterNo) {
        MasterNo = masterNo;
    }

    public String getEngiNameMaster() {
        return EngiNameMaster;
    }

    public void setEngiNameMaster(String engiNameMaster) {
        EngiNameMaster = engiNameMaster;
    }

    public String getEva_Status() {
        return Eva_Status;
    }

    public void setEva_Status(String eva_Status) {
        Eva_Status = eva_Status;
    }

    private String newMachineType;

    public String getNewMachineType() {
        return newMachineType;
    }

    public void setNewMachineType(String newMachineType) {
        this.newMachineType = newMachineType;
    }

    public int getRepairType() {
        return repairType;
    }

    public void setRepairType(int repairType) {
        this.repairType = repairType;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getOldIMEI() {
        return oldIMEI;
    }

    public void setOldIMEI(String oldIMEI) {
        this.oldIMEI = oldIMEI;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    /**
     * Both are raw strings. getIsNeedStorage and getStorageTime convert them on every call, while
     * their setters store the text untouched.
     */
    private String IsNeedStorage;
    private String StorageTime;

    public int getIsNeedStorage() {
        // Null means 0. Otherwise Integer.valueOf parses the text, so "1" gives 1, while an empty
        // string or text with spaces such as " 1" throws NumberFormatException.
        if (IsNeedStorage == null) {
            return 0;
        } else {
            return Integer.valueOf(IsNeedStorage);
        }
    }

    public void setIsNeedStorage(String isNeedStorage) {
        IsNeedStorage = isNeedStorage;
    }

    public String getStorageTime() {
        if (!TextUtils.isEmpty(StorageTime)) {
            // Drops the first 6 and last 2 characters by position, the lengths of "/Date(" and
            // ")/", and parses the middle as epoch milliseconds; "/Date(1500000000000)/" yields
            // 1500000000000. Values shorter than 8 characters throw
            // StringIndexOutOfBoundsException, and leftover non-digits throw
            // NumberFormatException.
            String timeStr = StorageTime.substring(6, StorageTime.length() - 2);
            long timeLong = Long.parseLong(timeStr);
            // Uses formatShortDate, unlike the order detail times, which go through
            // DateFromatUtil.format.
            return DateFromatUtil.formatShortDate(new Date(timeLong));
        } else {
            // Null and empty both give null.
            return null;
        }
    }

    public void setStorageTime(String StorageTime) {
        this.StorageTime = StorageTime;
    }

    private String UserEvaluation;

    public String getUserEvaluation() {
        return UserEvaluation;
    }

    public void setUserEvaluation(String userEvaluation) {
        UserEvaluation = userEvaluation;
    }

    public List<FinishPicItem> getImages() {
        return Images;
    }

    public void setImages(List<FinishPicItem> images) {
        Images = images;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCRMID() {
        return CRMID;
    }

    public void setCRMID(String CRMID) {
        this.CRMID = CRMID;
    }

    public String getMachineType() {
        return MachineType;
    }

    public void setMachineType(String machineType) {
        MachineType = machineType;
    }

    public String getMachineCode() {
        return MachineCode;
    }

    public void setMachineCode(String machineCode) {
        MachineCode = machineCode;
    }

    public String getICCID() {
        return ICCID;
    }

    public void setICCID(String ICCID) {
        this.ICCID = ICCID;
    }

    public String getMacAddress() {
        return MacAddress;
    }

    public void setMacAddress(String macAddress) {
        MacAddress = macAddress;
    }

    public String getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(String serviceCode) {
        ServiceCode = serviceCode;
    }


    public String getInstallConfirmNum() {
        return InstallConfirmNum;
    }

    public void setInstallConfirmNum(String installConfirmNum) {
        InstallConfirmNum = installConfirmNum;
    }

    /**
     * shuiya, like Y_TDS, Z_TDS, SZunit and ResidualSZ, is kept as a string with plain accessors;
     * no unit handling or parsing happens here.
     */
    private String shuiya;

    public String getShuiya() {
        return shuiya;
    }

    public void setShuiya(String shuiya) {
        this.shuiya = shuiya;
    }

    public String getIsOpenBox() {
        return IsOpenBox;
    }

    public void setIsOpenBox(String isOpenBox) {
        IsOpenBox = isOpenBox;
    }

    public String getResidualSZ() {
        return ResidualSZ;
    }

    public void setResidualSZ(String residualSZ) {
        ResidualSZ = residualSZ;
    }

    public String getSZunit() {
        return SZunit;
    }

    public void setSZunit(String SZunit) {
        this.SZunit = SZunit;
    }

    private String Y_TDS;

    public String getY_TDS() {
        return Y_TDS;
    }

    public void setY_TDS(String y_TDS) {
        Y_TDS = y_TDS;
    }

    private String Z_TDS;

    public String getZ_TDS() {
        return Z_TDS;
    }

    public void setZ_TDS(String z_TDS) {
        Z_TDS = z_TDS;
    }

    public String getPayWay() {
        return PayWay;
    }

    public void setPayWay(String payWay) {
        PayWay = payWay;
    }

    public String getServiceReasons() {
        return ServiceReasons;
    }

    public void setServiceReasons(String serviceReasons) {
        ServiceReasons = serviceReasons;
    }

    public String getProblemComponent() {
        return ProblemComponent;
    }

    public void setProblemComponent(String problemComponent) {
        ProblemComponent = problemComponent;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }


    /**
     * Solution entries. The list reference is stored and returned as given and may be null.
     */
    private List<ReasonSolution> SolutionInfo;

    public List<ReasonSolution> getSolutionInfo() {
        return SolutionInfo;
    }

    public void setSolutionInfo(List<ReasonSolution> solutionInfo) {
        SolutionInfo = solutionInfo;
    }

    /**
     * Product entries, shared by reference like the other list fields; null until setProducts
     * runs.
     */
    private List<ProductItem> products;


    public List<ProductItem> getProducts() {
        return products;
    }

    public void setProducts(List<ProductItem> products) {
        this.products = products;
    }

    public List<OtherPayItem> getMoneylist() {
        return moneylist;
    }

    public void setMoneylist(List<OtherPayItem> moneylist) {
        this.moneylist = moneylist;
    }

    public String getWorker_error_desc() {
        return Worker_error_desc;
    }

    public void setWorker_error_desc(String worker_error_desc) {
        Worker_error_desc = worker_error_desc;
    }

    public String getIs_fault() {
        return Is_fault;
    }

    public void setIs_fault(String is_fault) {
        Is_fault = is_fault;
    }

    /**
     * The check and pack validation results and their detail texts are four independent strings;
     * nothing here ties a result to its detail.
     */
    public String getCheck_validate_result() {
        return Check_validate_result;
    }

    public void setCheck_validate_result(String check_validate_result) {
        Check_validate_result = check_validate_result;
    }

    public String getCheck_validate_detail() {
        return Check_validate_detail;
    }

    public void setCheck_validate_detail(String check_validate_detail) {
        Check_validate_detail = check_validate_detail;
    }

    public String getPack_validate() {
        return Pack_validate;
    }

    public void setPack_validate(String pack_validate) {
        Pack_validate = pack_validate;
    }

    public String getPack_validate_detail() {
        return Pack_validate_detail;
    }

    public void setPack_validate_detail(String pack_validate_detail) {
        Pack_validate_detail = pack_validate_detail;
    }

    /**
     * Returned exactly as stored, unlike StorageTime, so any /Date( markers the value carries are
     * not stripped here.
     */
    public String getYM_BuyTime() {
        return YM_BuyTime;
    }

    public void setYM_BuyTime(String YM_BuyTime) {
        this.YM_BuyTime = YM_BuyTime;
    }
}
