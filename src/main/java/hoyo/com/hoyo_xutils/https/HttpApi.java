/*
 * Declares the app's server endpoints as a Retrofit service interface. Each method binds one
 * relative path, resolved against the Retrofit base URL, and returns an RxJava Observable of
 * HttpResult; the type argument is the expected data payload and is left out where only the
 * wrapper matters. Most calls pass the usertoken as a URL query parameter and send their other
 * arguments as form-encoded body fields, using the exact names and capitalisation the server
 * expects. Orders are addressed either by a master order number (MasterNo) or by a work order
 * number (CRMID), and each method uses only one of the two.
 */
package hoyo.com.hoyo_xutils.https;

import com.google.gson.JsonObject;

import hoyo.com.hoyo_xutils.Main.ItemOrderList;
import hoyo.com.hoyo_xutils.Main.MotherOrderDetailsItem;
import hoyo.com.hoyo_xutils.Main.MotherOrderListItem;
import hoyo.com.hoyo_xutils.Main.TracelApplyDetailsItem;
import hoyo.com.hoyo_xutils.Main.TracelApplyListItem;
import hoyo.com.hoyo_xutils.Order.ChildOrderListItem;
import hoyo.com.hoyo_xutils.Order.TreatingChildOrderListItem;
import hoyo.com.hoyo_xutils.bean.AlipayParamsItem;
import hoyo.com.hoyo_xutils.bean.BadgeItem;
import hoyo.com.hoyo_xutils.bean.BesuchHistoryItem;
import hoyo.com.hoyo_xutils.bean.DeviceBindItem;
import hoyo.com.hoyo_xutils.bean.ItemTongXing;
import hoyo.com.hoyo_xutils.bean.OrderCancelReason;
import hoyo.com.hoyo_xutils.bean.OrderCostItem;
import hoyo.com.hoyo_xutils.bean.OrderInfo;
import hoyo.com.hoyo_xutils.bean.OrderReviewInfo;
import hoyo.com.hoyo_xutils.bean.OrganizationOrdersItem;
import hoyo.com.hoyo_xutils.bean.TeamMemberItem;
import hoyo.com.hoyo_xutils.bean.UserInfo;
import hoyo.com.hoyo_xutils.bean.WaterManagerItem;
import hoyo.com.hoyo_xutils.shopcar.bean.ProductListItem;
import hoyo.com.hoyo_xutils.utils.DispatchOrderModel;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Methods declared with a raw HttpResult carry no typed data, so their callers can read only the
 * wrapper itself. Typed methods use a boxed Integer, a JsonObject, a String or a List where the
 * server sends a number, an object, text or an array. Changing a type argument changes how the
 * response body is mapped for every caller.
 */
public interface HttpApi {

    /**
     * Sends phone, password and version as form fields in the POST body, so the credentials stay
     * out of the URL. Unlike the token-based calls it takes no usertoken. Its payload is declared
     * as a plain String.
     */
    @FormUrlEncoded
    @POST("FamilyAccount/AppLogin")
    Observable<HttpResult<String>> login(@Field("phone") String phone,
                                         @Field("password") String password,
                                         @Field("version") String version);

    /**
     * 查询当前用户信息
     */
    @POST("AppInterface/GetCurrentUserInfoV2")
    Observable<HttpResult<UserInfo>> getCurrentUserInfo(@Query("usertoken") String usertoken);

    @FormUrlEncoded
    @POST("AppInterface/GetOrderListCount")
    Observable<HttpResult<BadgeItem>> getOrderListCount(@Field("usertoken") String usertoken);

    /**
     * 订单列表
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderListV2")
    Observable<HttpResult<List<ItemOrderList>>> getOrderList(@Query("usertoken") String usertoken,
                                                             @Field("pagesize") int pagesize,
                                                             @Field("pageindex") int pageindex,
                                                             @Field("actiontype") String actiontype,
                                                             @Field("Keyword") String keyword,
                                                             @Field("ServiceItem") String serviceitem);

    /**
     * 工程师抢单
     * 参数：MasterNo 母订单号
     */
    @FormUrlEncoded
    @POST("AppInterface/RobOrderV3")
    Observable<HttpResult> robOrder(@Query("usertoken") String usertoken,
                                    @Field("MasterNo") String masterNo);

    /**
     * 获取待补录服务项目列表
     *
     * @param usertoken
     * @param pagesize
     * @param pageindex
     * @param Keyword
     * @param ServiceType
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderListChildInServ")
    Observable<HttpResult<List<TreatingChildOrderListItem>>> getOrderListChildInServ(@Query("usertoken") String usertoken,
                                                                                     @Field("PageSize") int pagesize,
                                                                                     @Field("PageIndex") int pageindex,
                                                                                     @Field("KeyWord") String Keyword,
                                                                                     @Field("ServiceItem") String ServiceType);

    /**
     * 查询订单金额接口
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderMoney")
    Observable<HttpResult<OrderCostItem>> getOrderMoney(@Query("usertoken") String usertoken,
                                                        @Field("CRMID") String crmid);

    /**
     * Reads one work order's state for the given CRMID as a bare Integer whose codes are defined
     * by the server. The payload is boxed, so a caller that unboxes it into an int must check it
     * for null first, or a NullPointerException follows.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderState")
    Observable<HttpResult<Integer>> getOrderState(@Query("usertoken") String usertoken,
                                                  @Field("CRMID") String crmid);

    /**
     * 被拒原因
     */
    @FormUrlEncoded
    @POST("AppInterface/GetPayImgRejectInfo")
    Observable<HttpResult<JsonObject>> getPayImgRejectInfo(@Query("usertoken") String usertoken,
                                                           @Field("CRMID") String crmid);

    /**
     * 支付宝二维码扫码支付
     */
    @FormUrlEncoded
    @POST("AppInterface/PayOrderMoney")
    Observable<HttpResult> payOrderMoney(@Query("usertoken") String usertoken,
                                         @Field("CRMID") String crmid,
                                         @Field("PayModel") String paymodel,
                                         @Field("authcode") String authcode,
                                         @Field("trxamt") int trxamt);

    /**
     * 获取支付宝支付参数
     */
    @FormUrlEncoded
    @POST("AppInterface/AliAppPay")
    Observable<HttpResult<AlipayParamsItem>> getAlipayInfo(@Query("usertoken") String usertoken,
                                                           @Field("CRMID") String crmid,
                                                           @Field("PayModel") String paymodel,
                                                           @Field("trxamt") int trxamt);

    /**
     * 支付宝支付结果
     */
    @FormUrlEncoded
    @POST("AppInterface/AppGetOrderPayStatus")
    Observable<HttpResult<Integer>> getOrderPayStatus(@Query("usertoken") String usertoken,
                                                      @Field("CRMID") String crmid,
                                                      @Field("OrderStatus") String OrderStatus,
                                                      @Field("trxid") String trxid);

    /**
     * 查询产品列表
     *
     * @param usertoken
     * @param search
     * @param Pageindex
     * @param Pagesize
     * @return
     */
    @FormUrlEncoded
    @POST("Command/GetPriceTableByCRM")
    Observable<HttpResult<List<ProductListItem>>> getProductList(@Query("usertoken") String usertoken,
                                                                 @Field("search") String search,
                                                                 @Field("Pageindex") int Pageindex,
                                                                 @Field("Pagesize") int Pagesize);

    /**
     * Looks up the home-time history of a master order by MasterNo, not by a child CRMID, and
     * returns it as a list of BesuchHistoryItem. submitHomeTime posts new times against the same
     * MasterNo.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetHomeTimeListMaster")
    Observable<HttpResult<List<BesuchHistoryItem>>> getHomeTimeList(@Query("usertoken") String usertoken,
                                                                    @Field("MasterNo") String MasterNo);


    /**
     * 申请异常单
     *
     * @param usertoken     token
     * @param imei          imei号
     * @param serviceitem   维修项目
     * @param billno billno
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/IsApplynewTrue")
    Observable<HttpResult<String>> isApplynewTrue(@Query("usertoken") String usertoken,
                                                  @Field("IMEI") String imei,
                                                  @Field("ServiceItem") String serviceitem,
                                                  @Field("BillNo") String billno);

    /**
     * @param usertoken     token
     * @param imei          imei号
     * @param NetType         需要打开的类型：0：全部  1：WiFi网络   2：打开GPRS网络  3：打开选择网络制式   5：打开APN  6：打开开发者模式
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/IsNetTrue")
    Observable<HttpResult<Integer>> isNetTrue(@Query("usertoken") String usertoken,
                                              @Field("IMEI") String imei,
                                              @Field("NetType") int NetType);

    /**
     * Same shape as isNetTrue without the NetType field: only the usertoken query and the IMEI
     * form field are sent. The answer is a bare Integer whose codes are set by the server.
     */
    @FormUrlEncoded
    @POST("AppInterface/IsReturnTrue")
    Observable<HttpResult<Integer>> isReturnTrue(@Query("usertoken") String usertoken,
                                                 @Field("IMEI") String imei);

    /**
     * 查询母订单列表
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderListMast")
    Observable<HttpResult<List<MotherOrderListItem>>> getMasterOrderList(@Query("usertoken") String usertoken,
                                                                         @Field("PageSize") int PageSize,
                                                                         @Field("PageIndex") int PageIndex,
                                                                         @Field("KeyWord") String KeyWord,
                                                                         @Field("DataType") int DataType);

    /**
     * 查询母订单状态
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderMastState")
    Observable<HttpResult<Integer>> getMasterOrderState(@Query("usertoken") String usertoken,
                                                        @Field("MasterNo") String MasterNo);

    /**
     * 查询母订单详情
     *
     * @param usertoken
     * @param MasterNo
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderDetailMast")
    Observable<HttpResult<MotherOrderDetailsItem>> getMasterDetails(@Query("usertoken") String usertoken,
                                                                    @Field("MasterNo") String MasterNo,
                                                                    @Field("FromType") int fromType);


    /**
     * 设置到家时间
     *
     * @param usertoken
     * @param MasterNo
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/SubmitHomeTimeMast")
    Observable<HttpResult> submitHomeTime(@Query("usertoken") String usertoken,
                                          @Field("MasterNo") String MasterNo,
                                          @Field("HomeTime") String HomeTime,
                                          @Field("ApplyReason") String ApplyReason,
                                          @Field("ActionType") String ActionType);

    /**
     * 团队长查询用水明细
     *
     * @param usertoken
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/TeamLeaderDetailWater")
    Observable<HttpResult<List<WaterManagerItem>>> teamLeaderDetailWater(@Query("usertoken") String usertoken,
                                                                         @FieldMap Map<String, String> map);

    /***
     * 提交申请用水限量
     * @param usertoken
     * @param ID
     * @param AreaCode 省编码
     * @param SecondCode 市编码
     * @param MachineIMEI 机器编码
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/SubmitLimitApply")
    Observable<HttpResult> submitLimitApply(@Query("usertoken") String usertoken,
                                            @Field("ID") int ID,
                                            @Field("AreaCode") String AreaCode,
                                            @Field("SecondCode") String SecondCode,
                                            @Field("MachineIMEI") String MachineIMEI);

    /**
     * 用水限量申请
     * 用水限量申请，用于指定用水限量还是重置用水限量
     *
     * @param usertoken
     * @param EngineerCode
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/SelectLimitApplyList")
    Observable<HttpResult<List<WaterManagerItem>>> selectLimitApplyList(@Query("usertoken") String usertoken,
                                                                        @Field("EngineerCode") String EngineerCode,
                                                                        @Field("Pageindex") int Pageindex,
                                                                        @Field("Pagesize") int Pagesize,
                                                                        @Field("IsSubmit") int IsSubmit);


    /**
     * xUtil 上传服务项目适老化接口
     *
     * @param ym_fault_type
     * @param step
     * @return
     */
    @GET("AppInterface/Get_YM_fault_type")
    Observable<HttpResult<List<String>>> get_YM_fault_type(@Query("usertoken") String usertoken,
                                                           @Query("key") String ym_fault_type,
                                                           @Query("step") String step);

    /**
     * 使用组织ID批量派单到指定工程师
     */
    @FormUrlEncoded
    @POST("AppInterface/OrderMastAssignEngiAll")
    Observable<HttpResult> orderMastAssignEngiAll(@Query("usertoken") String usertoken,
                                                  @Field("MasterNo") String MasterNo,
                                                  @Field("OrderEngineers") String OrderEngineers);

    /**
     * 使用组织ID批量派单到我自己
     */
    @FormUrlEncoded
    @POST("AppInterface/OrderMastAssignMyServAll")
    Observable<HttpResult> orderMastAssignMyServAll(@Query("usertoken") String usertoken,
                                                    @Field("MasterNo") String MasterNo);

    /**
     * 提交签到信息
     */
    @FormUrlEncoded
    @POST("AppInterface/OrderMastStart")
    Observable<HttpResult> orderMastStart(@Query("usertoken") String usertoken,
                                          @Field("MasterNo") String MasterNo);

    @POST("AppInterface/GetOrganizationOrdersCount")
    Observable<HttpResult<List<Integer>>> getOrganizationOrdersCount(@Query("usertoken") String usertoken,
                                                                     @Query("EngineerID") Integer EngineerID);

    /**
     * Each map entry becomes one form field, with the key as its name and the Integer value as
     * text, so the caller's keys must match the server's field names exactly. Retrofit rejects a
     * map holding a null value with an IllegalArgumentException instead of sending the request.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrganizationOrders")
    Observable<HttpResult<List<OrganizationOrdersItem>>> getOrganizationOrders(@Query("usertoken") String usertoken,
                                                                               @FieldMap Map<String, Integer> map);

    /**
     * Submits a trip application for one master order, identified only by MasterNo, and returns an
     * untyped HttpResult. getOrderDetailMastTripApply and getOrderListMastTripApply read such
     * applications back.
     */
    @FormUrlEncoded
    @POST("AppInterface/OrderMastTripApply")
    Observable<HttpResult> orderMastTripApply(@Query("usertoken") String usertoken,
                                              @Field("MasterNo") String MasterNo);

    /**
     * Reads back the application for one MasterNo as a TracelApplyDetailsItem. It sends the same
     * MasterNo field as orderMastTripApply, so both must be given the same master order number.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderDetailMastTripApply")
    Observable<HttpResult<TracelApplyDetailsItem>> getOrderDetailMastTripApply(@Query("usertoken") String usertoken,
                                                                               @Field("MasterNo") String MasterNo);

    /**
     * Pages through applications with PageSize, PageIndex and a KeyWord filter. These capitalised
     * names differ from the lowercase pagesize and pageindex used by getOrderList, and each must
     * match the server exactly as written.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderListMastTripApply")
    Observable<HttpResult<List<TracelApplyListItem>>> getOrderListMastTripApply(@Query("usertoken") String usertoken,
                                                                                @Field("PageSize") int PageSize,
                                                                                @Field("PageIndex") int PageIndex,
                                                                                @Field("KeyWord") String KeyWord);


    /**
     * 派单到自己
     */
    @FormUrlEncoded
    @POST("AppInterface/TransferOrderMast")
    Observable<HttpResult> transferOrderMast(@Query("usertoken") String usertoken,
                                             @Field("MasterNo") String MasterNo,
                                             @Field("ReceiveEngID") int ReceiveEngID,
                                             @Field("OrgID") int OrgID);

    /**
     * 获取团队成员
     */
    @POST("AppInterface/GetEngineerByLeader")
    Observable<HttpResult<List<TeamMemberItem>>> getEngineerByLeader(@Query("usertoken") String usertoken);

    /**
     * 属于派单功能
     */
    @FormUrlEncoded
    @POST("AppInterface/TransferOrderByEngV2")
    Observable<HttpResult> transferOrderByEng(@Query("usertoken") String usertoken,
                                              @Field("CRMID") String MasterNo,
                                              @Field("ReceiveEngID") int ReceiveEngID,
                                              @Field("OrgID") int OrgID);

    /**
     * Shares its endpoint and all four form fields with getOrderListChilByMastNo below; only the
     * element type differs. The same response is read as DispatchOrderModel here and as
     * ChildOrderListItem there, so any change to the request must be made in both.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderListChilByMastNo")
    Observable<HttpResult<List<DispatchOrderModel>>> getallChilByMastNo(@Query("usertoken") String usertoken,
                                                                        @Field("MasterNo") String MasterNo,
                                                                        @Field("FromType") int FromType,
                                                                        @Field("PageSize") int PageSize,
                                                                        @Field("PageIndex") int PageIndex);


    /**
     * Second binding of GetOrderListChilByMastNo: child orders of one MasterNo, paged by PageSize
     * and PageIndex, with FromType passed through as given. Its items are read as
     * ChildOrderListItem.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderListChilByMastNo")
    Observable<HttpResult<List<ChildOrderListItem>>> getOrderListChilByMastNo(@Query("usertoken") String usertoken,
                                                                              @Field("MasterNo") String MasterNo,
                                                                              @Field("FromType") int FromType,
                                                                              @Field("PageSize") int PageSize,
                                                                              @Field("PageIndex") int PageIndex);

    /**
     * 查询订单详情
     *
     * @param usertoken token
     * @param CRMID     工单编号
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderDetailsV2")
    Observable<HttpResult<OrderInfo>> getOrderDetails(@Query("usertoken") String usertoken,
                                                      @Field("CRMID") String CRMID);

    /**
     * 秒存完成接口（包含其他大部分的订单状态）
     *
     * @param usertoken     token
     * @param CRMID         工单编号
     * @param StorageTime   秒存时长  IsNeedStorage 为1（需秒存）时，该参数才有效，都则时传0
     * @param IsNeedStorage 秒存状态 0：不需秒存，直接完成工单 1：需秒存
     * @param services      -1常规状态；1：换机；5改电板；4:屏幕；2:主板；6:解锁；7：其他；8：到店维修；9：未完成
     * @param remark        到店维修时提交的备注
     * @return 任务是否可以完成
     */
    @FormUrlEncoded
    @POST("AppInterface/NoServiceFinshOrderV2")
    Observable<HttpResult> noServiceDone(@Query("usertoken") String usertoken,
                                         @Field("CRMID") String CRMID,
                                         @Field("StorageTime") String StorageTime,
                                         @Field("service") int services,
                                         @Field("IsNeedStorage") int IsNeedStorage,
                                         @Field("remark") String remark);


    /**
     * 查询是否可以完成任务接口
     *
     * @param usertoken token
     * @param CRMID     工单编号
     * @return 任务是否可以完成
     */
    @FormUrlEncoded
    @POST("AppInterface/IsCanFinishOrder")
    Observable<HttpResult> canFinishOrder(@Query("usertoken") String usertoken,
                                          @Field("CRMID") String CRMID);

    /**
     * 多文件上传
     *
     * @param file0Part
     * @return
     */
    @Multipart
    @POST("AppInterface/FinshOrderV3")
    Observable<HttpResult> finishOrder(@Part() List<MultipartBody.Part> file0Part);

    /**
     * 多文件上传,异常单重新上传
     *
     * @param file0Part
     * @return
     */
    @Multipart
    @POST("AppInterface/PosUpImg")
    Observable<HttpResult> posUpImg(@Part() List<MultipartBody.Part> file0Part);


    @Multipart
    @POST("AppInterface/ReUploadPosImg")
    Observable<HttpResult> reUploadPosImg(@Part() List<MultipartBody.Part> file0Part);


    /**
     * 记录通话信息
     *
     * @param usertoken usertoken
     * @param CallTime  通话时间
     * @param OrderId   订单ID
     * @param CRMID     工单编号
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/RecordCallMsg")
    Observable<HttpResult> recordCallMsg(@Query("usertoken") String usertoken,
                                         @Field("CallTime") String CallTime,
                                         @Field("OrderId") String OrderId,
                                         @Field("CRMID") String CRMID);


    /**
     * Sends the cancel reason and a remark as form text for one CRMID; the payload is declared as
     * a String. getOrderCancelReason lists the OrderCancelReason entries for a service item.
     */
    @FormUrlEncoded
    @POST("AppInterface/EngCancelOrder")
    Observable<HttpResult<String>> engCancelOrder(@Query("usertoken") String usertoken,
                                                  @Field("CRMID") String CRMID,
                                                  @Field("CancelReason") String CancelReason,
                                                  @Field("remark") String remark);

    /**
     * 查询取消订单原因
     *
     * @param usertoken
     * @param serviceitem 服务项目
     * @return
     */
    @FormUrlEncoded
    @POST("AppInterface/GetOrderCancelReason")
    Observable<HttpResult<List<OrderCancelReason>>> getOrderCancelReason(@Query("usertoken") String usertoken,
                                                                         @Field("serviceitem") String serviceitem);


    /**
     * Fetches one ItemTongXing for a CRMID. This method and gDX_MoreEng_Submit are the only calls
     * bound to GDX_ paths.
     */
    @FormUrlEncoded
    @POST("AppInterface/GDX_GetLastInfo")
    Observable<HttpResult<ItemTongXing>> gDX_GetLastInfo(@Query("usertoken") String usertoken,
                                                          @Field("CRMID") String CRMID);


    /**
     * Returns an OrderReviewInfo for the given CRMID, a type shared with no other method here.
     */
    @FormUrlEncoded
    @POST("AppInterface/GetCancelDetails")
    Observable<HttpResult<OrderReviewInfo>> getCancelDetails(@Query("usertoken") String usertoken,
                                                             @Field("CRMID") String CRMID);

    /**
     * Posts one CRMID with a free-text remark and returns an untyped HttpResult, so callers can
     * check only the wrapper.
     */
    @FormUrlEncoded
    @POST("AppInterface/GDX_MoreEng_Submit")
    Observable<HttpResult> gDX_MoreEng_Submit(@Query("usertoken") String usertoken,
                                              @Field("CRMID") String CRMID,
                                              @Field("remark") String remark);

    /**
     * 获取机构状态
     *
     * @param usertoken
     * @return
     */
    @POST("AppInterface/GetMainBranMachCount")
    Observable<HttpResult<DeviceBindItem>> getMainBranMachCount(@Query("usertoken") String usertoken);
}
