/*
 * Wraps each order-related server call in a static method that takes the API object from the
 * HttpMethods singleton, builds an Observable of HttpResult for the request, and passes it with
 * the caller's OnSuccessAndFaultSub to HttpMethods.toSubscribe or toSubscribe1. The class holds no
 * state of its own. The only shared input is the login token, which every method except login,
 * finishOrder, posUpImg and reUploadPosImg reads from HoyoPerference at the moment it is called. A
 * few methods fill in fixed values, reorder arguments or build a field map before the request.
 */
package hoyo.com.hoyo_xutils.https;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import hoyo.com.hoyo_xutils.HoyoApplication;
import hoyo.com.hoyo_xutils.HoyoPerference;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * 订单接口
 *
 */
public class OrderInterface {

    /**
     * Unlike most methods here, no stored token is read; the callback is typed to String to match
     * the HttpResult<String> the endpoint returns.
     */
    public static void login(String account, String password, OnSuccessAndFaultSub<String> onSuccessAndFaultSub) {
        // The version argument is a fixed literal, so every login sends "4.0.0" no matter what is
        // passed in.
        Observable<HttpResult<String>> observable = HttpMethods.getInstance().getHttpApi().login(account, password, "4.0.0");
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * 获取当前登录人信息
     *
     * @param onSuccessAndFaultSub
     */
    public static void getCurrentUserInfo(OnSuccessAndFaultSub<UserInfo> onSuccessAndFaultSub) {
        // The token is looked up through HoyoApplication.appContext on every call rather than
        // cached here, so a token saved after login is used by the next request.
        Observable<HttpResult<UserInfo>> observable = HttpMethods.getInstance().getHttpApi().getCurrentUserInfo(HoyoPerference.getUserToken(HoyoApplication.appContext));
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * getOrderList
     *
     * @param state
     * @param isFinish
     * @param orderno
     */
    public static void getOrderList(int state, int pageSize, String isFinish, String date, String orderno, OnSuccessAndFaultSub<List<ItemOrderList>> onSuccessAndFaultSub) {
        // A null or empty orderno is replaced by "" before the call, so getOrderList(1, 20, "0",
        // d, null, cb) sends "" for orderno; isFinish and date are forwarded unchanged, null
        // included.
        Observable<HttpResult<List<ItemOrderList>>> observable = HttpMethods.getInstance().getHttpApi().getOrderList(HoyoPerference.getUserToken(HoyoApplication.appContext), state, pageSize, isFinish, date, TextUtils.isEmpty(orderno) ? "" : orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * getOrderListMast
     *
     * @param state
     * @param isFinish
     * @param type
     */
    public static void getOrderListMast(int state, int pageSize, String isFinish, int type, OnSuccessAndFaultSub<List<MotherOrderListItem>> onSuccessAndFaultSub) {
        // Same pattern as getOrderList, but an int type replaces date and orderno, and each list
        // entry is parsed as a MotherOrderListItem.
        Observable<HttpResult<List<MotherOrderListItem>>> observable = HttpMethods.getInstance().getHttpApi().getMasterOrderList(HoyoPerference.getUserToken(HoyoApplication.appContext), state, pageSize, isFinish, type);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void getOrderListMastTripApply(int state, int pageSize, String orderno, OnSuccessAndFaultSub<List<TracelApplyListItem>> onSuccessAndFaultSub) {
        // orderno is forwarded as given here, so unlike getOrderList a null value reaches the
        // endpoint as null.
        Observable<HttpResult<List<TracelApplyListItem>>> observable = HttpMethods.getInstance().getHttpApi().getOrderListMastTripApply(HoyoPerference.getUserToken(HoyoApplication.appContext), state, pageSize, orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * 订单详情
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void getOrderDetails(String orderno, OnSuccessAndFaultSub<OrderInfo> onSuccessAndFaultSub) {
        Observable<HttpResult<OrderInfo>> observable = HttpMethods.getInstance().getHttpApi().getOrderDetails(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * 大工单详情
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void getMasterDetails(String orderno, int serverId, OnSuccessAndFaultSub<MotherOrderDetailsItem> onSuccessAndFaultSub) {
        // serverId is sent after orderno, and both are forwarded without checks.
        Observable<HttpResult<MotherOrderDetailsItem>> observable = HttpMethods.getInstance().getHttpApi().getMasterDetails(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, serverId);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * getOrderDetailMastTripApply
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void getOrderDetailMastTripApply(String orderno, OnSuccessAndFaultSub<TracelApplyDetailsItem> onSuccessAndFaultSub) {
        Observable<HttpResult<TracelApplyDetailsItem>> observable = HttpMethods.getInstance().getHttpApi().getOrderDetailMastTripApply(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * orderMastTripApply
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void orderMastTripApply(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // The declared response is a raw HttpResult with no payload type, so it goes through
        // toSubscribe rather than toSubscribe1.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().orderMastTripApply(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * getOrderListChilByMastNo
     *
     * @param mastOrderNo
     * @param pageNo
     * @param pageSize
     * @param state
     * @param onSuccessAndFaultSub
     */
    public static void getOrderListChilByMastNo(String mastOrderNo, int pageNo, int pageSize, int state, OnSuccessAndFaultSub<List<ChildOrderListItem>> onSuccessAndFaultSub) {
        // pageNo, pageSize and state follow the token and master order number in that order; no
        // paging defaults are applied here.
        Observable<HttpResult<List<ChildOrderListItem>>> observable = HttpMethods.getInstance().getHttpApi().getOrderListChilByMastNo(HoyoPerference.getUserToken(HoyoApplication.appContext), mastOrderNo, pageNo, pageSize, state);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * getallChilByMastNo
     *
     * @param mastOrderNo
     * @param pageNo
     * @param pageSize
     * @param state
     * @param onSuccessAndFaultSub
     */
    public static void getallChilByMastNo(String mastOrderNo, int pageNo, int pageSize, int state, OnSuccessAndFaultSub<List<DispatchOrderModel>> onSuccessAndFaultSub) {
        // Takes the same arguments as getOrderListChilByMastNo but calls getallChilByMastNo, and
        // each entry is parsed as a DispatchOrderModel.
        Observable<HttpResult<List<DispatchOrderModel>>> observable = HttpMethods.getInstance().getHttpApi().getallChilByMastNo(HoyoPerference.getUserToken(HoyoApplication.appContext), mastOrderNo, pageNo, pageSize, state);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }


    /**
     * 记录电话服务信息
     *
     * @param orderno
     * @param cMsg
     * @param onSuccessAndFaultSub
     */
    public static void recordCallMsg(String orderno, String cMsg, String phone, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // The endpoint takes phone before cMsg, the reverse of this method's parameter order, so a
        // change to either signature must keep this swap in step.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().recordCallMsg(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, phone, cMsg);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * 上门时间提交
     *
     * @param orderno
     * @param date
     * @param starTime
     * @param endTime
     * @param onSuccessAndFaultSub
     */
    public static void submitHomeTime(String orderno, String date, String starTime, String endTime, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // date, starTime and endTime are forwarded untouched, so the caller must already have them
        // in the format the server expects.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().submitHomeTime(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, date, starTime, endTime);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * 无服务完成
     *
     * @param orderno
     * @param category
     * @param reason
     * @param onSuccessAndFaultSub
     */
    public static void noServiceDone(String orderno, int category, String reason, int isFinish, String appUA, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Arguments are reordered for the endpoint: noServiceDone("A1", 2, "r", 1, ua, cb) calls
        // noServiceDone(token, "A1", ua, 2, 1, "r"), so appUA moves ahead of category and isFinish
        // moves ahead of reason.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().noServiceDone(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, appUA, category, isFinish, reason);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * getProductList
     *
     * @param cate
     * @param pageNo
     * @param onSuccessAndFaultSub
     */
    public static void getProductList(String cate, int pageNo, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Page size is fixed at 30, so callers control only cate and pageNo; because the callback
        // parameter is raw, its type argument is not checked against List<ProductListItem>.
        Observable<HttpResult<List<ProductListItem>>> observable = HttpMethods.getInstance().getHttpApi().getProductList(HoyoPerference.getUserToken(HoyoApplication.appContext), cate, pageNo, 30);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }


    /**
     * 完成工单
     *
     * @param parts
     * @param onSuccessAndFaultSub
     */
    public static void finishOrder(List<MultipartBody.Part> parts, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // No token is added here; finishOrder, posUpImg and reUploadPosImg send only the parts, so
        // every field the endpoint needs must already be among them.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().finishOrder(parts);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * 订单抢单接口
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void robOrder(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Only the token and orderno are sent, and the outcome comes back through the callback.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().robOrder(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * 上门时间历史记录
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void getHomeTimeList(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult<List<BesuchHistoryItem>>> observable = HttpMethods.getInstance().getHttpApi().getHomeTimeList(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        // Subscribed through toSubscribe, whereas getOrderState below uses toSubscribe1.
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * 查询工单状态
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void getOrderState(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // The state comes back as an Integer; getMasterOrderState below is identical apart from
        // the endpoint it calls.
        Observable<HttpResult<Integer>> observable = HttpMethods.getInstance().getHttpApi().getOrderState(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * 查询工单状态
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void getMasterOrderState(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult<Integer>> observable = HttpMethods.getInstance().getHttpApi().getMasterOrderState(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * IsFinish
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void canFinishOrder(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().canFinishOrder(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * 徽章显示
     */
    public static void getOrderListCount(OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // No argument is sent besides the token, and the counts arrive as a single BadgeItem.
        Observable<HttpResult<BadgeItem>> observable = HttpMethods.getInstance().getHttpApi().getOrderListCount(HoyoPerference.getUserToken(HoyoApplication.appContext));
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void posUpImg(List<MultipartBody.Part> parts, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().posUpImg(parts);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void reUploadPosImg(List<MultipartBody.Part> parts, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Same shape as posUpImg; the two differ only in the endpoint they call.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().reUploadPosImg(parts);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void getOrderMoney(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult<OrderCostItem>> observable = HttpMethods.getInstance().getHttpApi().getOrderMoney(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void payOrderMoney(String orderno, String fee, String channelnnumber, int paytype, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // fee stays a String and paytype an int, and both are passed as given together with
        // channelnnumber in signature order.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().payOrderMoney(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, fee, channelnnumber, paytype);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void transferOrderByEng(String orderno, int engineerid, int fromEngineerID, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // The endpoint receives fromEngineerID before engineerid, the reverse of this method's
        // parameters, so transferOrderByEng("A1", 7, 3, cb) calls transferOrderByEng(token, "A1",
        // 3, 7).
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().transferOrderByEng(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, fromEngineerID, engineerid);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void transferOrderMast(String orderno, int engineerid, int fromEngineerID, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Same swap as transferOrderByEng: fromEngineerID is sent ahead of engineerid.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().transferOrderMast(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, fromEngineerID, engineerid);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }


    /**
     * The query is built as a map so that the engineer filter can be left out; page size is fixed
     * at 10, and only pageindex and actiontype vary.
     */
    public static void getOrganizationOrders(int pageindex, int actionType, int engineerId, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Map<String, Integer> filedMap = new HashMap<>();
        filedMap.put("pagesize", 10);
        filedMap.put("pageindex", pageindex);
        filedMap.put("actiontype", actionType);
        // Zero means no engineer filter, so (2, 1, 0) yields {pagesize=10, pageindex=2,
        // actiontype=1} with no EngineerID key.
        if (engineerId != 0) {
            filedMap.put("EngineerID", engineerId);
        }
        // The map keys are case-sensitive strings sent as spelled, so the lower-case keys and
        // EngineerID must keep their exact spelling.
        Observable<HttpResult<List<OrganizationOrdersItem>>> observable = HttpMethods.getInstance().getHttpApi().getOrganizationOrders(HoyoPerference.getUserToken(HoyoApplication.appContext), filedMap);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void getOrganizationOrdersCount(Integer EngineerID, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // EngineerID is a boxed Integer forwarded as is, so a null from the caller reaches the
        // endpoint unchanged; the counts come back as a List<Integer>.
        Observable<HttpResult<List<Integer>>> observable = HttpMethods.getInstance().getHttpApi().getOrganizationOrdersCount(HoyoPerference.getUserToken(HoyoApplication.appContext), EngineerID);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void getEngineerByLeader(OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Only the token is sent, so the member list depends on that token alone.
        Observable<HttpResult<List<TeamMemberItem>>> observable = HttpMethods.getInstance().getHttpApi().getEngineerByLeader(HoyoPerference.getUserToken(HoyoApplication.appContext));
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * gDX_GetLastInfo
     *
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void gDX_GetLastInfo(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult<ItemTongXing>> observable = HttpMethods.getInstance().getHttpApi().gDX_GetLastInfo(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    /**
     * gDX_MoreEng_Submit
     *
     * @param orderno
     * @param otherOrders
     * @param onSuccessAndFaultSub
     */
    public static void gDX_MoreEng_Submit(String orderno, String otherOrders, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // otherOrders is forwarded as a single String, with no joining or splitting done here.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().gDX_MoreEng_Submit(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, otherOrders);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }


    /**
     * 获取限水申请列表
     *
     * @param username
     * @param state
     * @param pageindex
     * @param pagesize
     * @param onSuccessAndFaultSub
     */
    public static void selectLimitApplyList(String username, int state, int pageindex, int pagesize, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // pageindex and pagesize come from the caller here, unlike getOrganizationOrders, which
        // fixes the page size.
        Observable<HttpResult<List<WaterManagerItem>>> observable = HttpMethods.getInstance().getHttpApi().selectLimitApplyList(HoyoPerference.getUserToken(HoyoApplication.appContext), username, state, pageindex, pagesize);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void teamLeaderDetailWater(String datecode, int pageIndex, int pageSize, String stdate, String endate, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // The map holds only Strings, so page values are converted with String.valueOf; for
        // example, pageIndex 3 is sent as "3".
        HashMap<String, String> map = new HashMap<>();
        map.put("SecondCode", datecode);
        map.put("PageIndex", String.valueOf(pageIndex));
        map.put("PageSize", String.valueOf(pageSize));
        // The date range is added only when both ends are non-null, so if either is null neither
        // key is sent, while empty strings still pass this check and are sent.
        if (stdate != null && endate != null) {
            map.put("DateStart", stdate);
            map.put("DateEnd", endate);
        }
        Observable<HttpResult<List<WaterManagerItem>>> observable = HttpMethods.getInstance().getHttpApi().teamLeaderDetailWater(HoyoPerference.getUserToken(HoyoApplication.appContext), map);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }


    /**
     * 提交限水申请
     *
     * @param category
     * @param content
     * @param stdate
     * @param endate
     * @param onSuccessAndFaultSub
     */
    public static void submitLimitApply(int category, String content, String stdate, String endate, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // stdate and endate are always forwarded here, unlike teamLeaderDetailWater, which can
        // leave them out.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().submitLimitApply(HoyoPerference.getUserToken(HoyoApplication.appContext), category, content, stdate, endate);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void getPayImgRejectInfo(String orderno, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // The payload stays a Gson JsonObject, so the caller reads its fields by name.
        Observable<HttpResult<JsonObject>> observable = HttpMethods.getInstance().getHttpApi().getPayImgRejectInfo(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void getAlipay(String orderno, int payType, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Besides orderno and payType, a fixed string literal is sent as the third argument on
        // every call.
        Observable<HttpResult<AlipayParamsItem>> observable = HttpMethods.getInstance().getHttpApi().getAlipayInfo(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, "124060040", payType);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void getOrderPayStatus(String orderno, String tradeNo, String payId, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // tradeNo and payId are both forwarded with orderno, and the status comes back as an
        // Integer.
        Observable<HttpResult<Integer>> observable = HttpMethods.getInstance().getHttpApi().getOrderPayStatus(HoyoPerference.getUserToken(HoyoApplication.appContext), orderno, tradeNo, payId);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void isNetTrue(String orderNo, int netType, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult<Integer>> observable = HttpMethods.getInstance().getHttpApi().isNetTrue(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo, netType);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void isApplynewTrue(String orderNo, String materialCodes, String quantitys, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // materialCodes and quantitys are separate Strings forwarded unchanged; no pairing or
        // validation between them happens here.
        Observable<HttpResult<String>> observable = HttpMethods.getInstance().getHttpApi().isApplynewTrue(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo, materialCodes, quantitys);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void isReturnTrue(String orderNo, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult<Integer>> observable = HttpMethods.getInstance().getHttpApi().isReturnTrue(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * 拒签查看详情
     *
     * @param orderNO
     */
    public static void getCancelDetails(String orderNO, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult<OrderReviewInfo>> observable = HttpMethods.getInstance().getHttpApi().getCancelDetails(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNO);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void getOrderCancelReason(String orderNo, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // The reasons arrive as a List<OrderCancelReason> through toSubscribe.
        Observable<HttpResult<List<OrderCancelReason>>> observable = HttpMethods.getInstance().getHttpApi().getOrderCancelReason(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void engCancelOrder(String orderNo, String reasonid, String cause, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // reasonid is sent as a String, together with the free-text cause.
        Observable<HttpResult<String>> observable = HttpMethods.getInstance().getHttpApi().engCancelOrder(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo, reasonid, cause);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void orderMastAssignMyServAll(String orderNo, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().orderMastAssignMyServAll(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void orderMastAssignEngiAll(String orderNo, String engineerAccount, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // engineerAccount is a String account rather than the int IDs that transferOrderMast
        // takes.
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().orderMastAssignEngiAll(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo, engineerAccount);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    public static void orderMastStart(String orderNo, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        Observable<HttpResult> observable = HttpMethods.getInstance().getHttpApi().orderMastStart(HoyoPerference.getUserToken(HoyoApplication.appContext), orderNo);
        HttpMethods.getInstance().toSubscribe(observable, onSuccessAndFaultSub);
    }

    /**
     * getOrderListChilInServ 在服务中
     *
     * @param state
     * @param pageSize
     * @param isFinish
     * @param orderno
     * @param onSuccessAndFaultSub
     */
    public static void getOrderListChildInServ(int state, int pageSize, String isFinish, String orderno, OnSuccessAndFaultSub<List<TreatingChildOrderListItem>> onSuccessAndFaultSub) {
        // orderno is passed through without the empty-string substitution that getOrderList
        // applies.
        Observable<HttpResult<List<TreatingChildOrderListItem>>> observable = HttpMethods.getInstance().getHttpApi().getOrderListChildInServ(HoyoPerference.getUserToken(HoyoApplication.appContext), state, pageSize, isFinish, orderno);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void getYMFaultType(String type, String orderNo, OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // This wrapper calls get_YM_fault_type, whose name differs from its own; type comes before
        // orderNo in both.
        Observable<HttpResult<List<String>>> observable = HttpMethods.getInstance().getHttpApi().get_YM_fault_type(HoyoPerference.getUserToken(HoyoApplication.appContext), type, orderNo);
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }

    public static void getMainBranMachCount(OnSuccessAndFaultSub onSuccessAndFaultSub) {
        // Only the token is sent, and the counts come back as one DeviceBindItem.
        Observable<HttpResult<DeviceBindItem>> observable = HttpMethods.getInstance().getHttpApi().getMainBranMachCount(HoyoPerference.getUserToken(HoyoApplication.appContext));
        HttpMethods.getInstance().toSubscribe1(observable, onSuccessAndFaultSub);
    }
}
