/*
 * Builds the request URLs that the app sends to its backend, as plain strings; no request is sent
 * here. Callers take the shared instance from getInstance and call one getURL_ method for each
 * backend operation. Most methods start from one of two private prefix builders, which add the
 * operation name, the current time and the shared static version, and then append query pairs.
 * Many methods also append the stored member and user ids, read from PrefsUtils on every call, so
 * a URL always reflects whatever ids are stored at the moment it is built.
 */
package com.brinevan.logistics.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Config {

    // 服务器域名
    public static final String DOMAIN = "http://app.haulage.example/lp";
    //上传图片的域名
    public static final String PIC_DOMAIN = "http://static.haulage.example/www/uploadfile";
    //下载域名
    public static final String DOWNLOAD_DOMAIN = "http://dl.haulage.example/";

    /**
     * Static, so it is shared by every URL built through any instance. Until setVersion is called
     * it is null, and string concatenation then writes the literal text "null" as the version
     * value.
     */
    private static String version;

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String version) {
        Config.version = version;
    }

    private Config() {
    }

    /**
     * Holds the object that getInstance hands out. The class has no instance fields, so this
     * object carries no state of its own.
     */
    private static Config sIntance;

    /**
     * The first call, while the field is null, creates the instance and stores it. Later calls
     * return the stored object.
     */
    public static Config getInstance() {
        if (null == sIntance) {
            synchronized (Config.class) {
                sIntance = new Config();
            }
        }
        return sIntance;
    }

    // 获取请求头
    private String getURL_header(String requestid) {
        // Every query string starts here, so requestid always comes first. For example, with
        // version "2.1", getURL_header("help") gives DOMAIN +
        // "/steel56?requestid=help&timestamp=<current millis>&ostype=1&version=2.1". The timestamp
        // is read on each call, so two URLs for the same operation still differ.
        return DOMAIN + "/steel56?requestid=" + requestid + "&timestamp=" + System.currentTimeMillis() + "&ostype=1&version=" + version;
    }

    // 获取上传请求头
    private String getURL_headerUpLoad(String requestid) {
        // Same parameters as getURL_header, but on the photo path. The submit-load, other-price,
        // unload and invoice methods use this prefix instead.
        return DOMAIN + "/steel56photo?requestid=" + requestid + "&timestamp=" + System.currentTimeMillis() + "&ostype=1&version=" + version;
    }

    // 用户公共参数
    public String getURL_MemberUserIds() {
        // Read fresh on each call, so ids stored after login appear in the next URL built. Values
        // are appended as stored, with memberId first and userId second.
        return "&memberId=" + PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId") + "&userId="
                + PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
    }

    // 用户公共参数,登陆状态
    public String getURL_Type() {
        // Only the transport-order detail and trace methods append this. It reads the stored value
        // under Constants.USER_TYPE.
        return "&type=" + PrefsUtils.getInstance().getValueFromKey(Constants.USER_TYPE);
    }

    // service对应的路由地址
    // 最新抢单信息的id(用于判断是否有新的订单信息更新)
    public String getURL_GetNewestOrder(String grabOrderId) {
        // Example: grabOrderId "42" gives the header for getNewestOrder, then "&grabOrderId=42",
        // then "&memberId=…&userId=…". Any null argument becomes the text "null".
        String urls = getURL_header("getNewestOrder") + "&grabOrderId=" + grabOrderId
                + getURL_MemberUserIds();
        return urls;
    }

    // 运程抢单
    public String getURL_GetGrabOrder(String type, String page, String size) {
        String urls = getURL_header("getGrabOrder")
                + getURL_MemberUserIds() + "&page=" + page
                + "&size=" + size + "&type=" + type;
        return urls;
    }

    // 获取订单详情
    public String getURL_GetGrabOrderInfo(String grabOrderId) {
        String urls = getURL_header("getGrabOrderInfo") + "&grabOrderId="
                + grabOrderId + getURL_MemberUserIds();
        return urls;
    }
    // 获取订单详情新版
    public String getURL_NewGetGrabOrderInfo(String grabOrderId) {
        String urls = getURL_header("getGrabOrderInfoForPD") + "&grabOrderId="
                + grabOrderId + getURL_MemberUserIds();
        return urls;
    }

    // 抢单确认
    public String getURL_GeneGrabOrder(String grabOrderId, String name, String memberName) {
        // Only name and memberName go through Tools.EncodetoGBK. grabOrderId is appended as given.
        String urls = getURL_header("geneGrabOrder")
                + getURL_MemberUserIds() + "&grabOrderId=" + grabOrderId
                + "&name=" + Tools.EncodetoGBK(name) + "&memberName="
                + Tools.EncodetoGBK(memberName);
        return urls;
    }

    // 抢单确认(带成交价)
    public String getURL_GeneGrabOrder(String grabOrderId, String name, String memberName,String tradePrice) {
        // Same requestid and parameters as the three-argument overload, with tradePrice appended
        // as given at the end.
        String urls = getURL_header("geneGrabOrder")
                + getURL_MemberUserIds() + "&grabOrderId=" + grabOrderId
                + "&name=" + Tools.EncodetoGBK(name) + "&memberName="
                + Tools.EncodetoGBK(memberName)+ "&tradePrice="
                + tradePrice;
        return urls;
    }
    /**
     * Also sends the geneGrabOrder requestid, but ends with isAttention instead of tradePrice.
     */
    public String getURL_GeneGrabOrder_gz(String grabOrderId, String name, String memberName,String attention) {
        String urls = getURL_header("geneGrabOrder")
                + getURL_MemberUserIds() + "&grabOrderId=" + grabOrderId
                + "&name=" + Tools.EncodetoGBK(name) + "&memberName="
                + Tools.EncodetoGBK(memberName)+ "&isAttention="
                + attention;
        return urls;
    }
    // 抢单确认(新版)
    public String getURL_NewGeneGrabOrder(String genGrabOrders, String name, String memberName,String preType) {
        // Starts empty so that, if the GBK charset is not supported, the caller receives "" rather
        // than a partial URL.
        String urls="";
        System.out.println(genGrabOrders);
        try {
            // URLEncoder.encode percent-encodes the whole genGrabOrders text as GBK bytes. This
            // way its characters cannot split the surrounding query string.
            String ss= URLEncoder.encode(genGrabOrders, "GBK");
            urls = getURL_header("geneGrabOrderForPD")
                    + getURL_MemberUserIds() + "&genGrabOrders=" + ss
                    + "&name=" + Tools.EncodetoGBK(name) + "&memberName="
                    + Tools.EncodetoGBK(memberName)+"&preType="+preType;
        } catch (UnsupportedEncodingException e) {
        }

        return urls;
    }
    public String getURL_NewGeneGrabOrder_gz(String genGrabOrders, String name, String memberName,String attention) {
        // Builds the same URL as getURL_NewGeneGrabOrder except that the last pair is isAttention
        // instead of preType. On an encoding failure the stack trace is printed and "" is
        // returned.
        String urls="";
        System.out.println(genGrabOrders);
        try {
            String ss= URLEncoder.encode(genGrabOrders, "GBK");
            urls = getURL_header("geneGrabOrderForPD")
                    + getURL_MemberUserIds() + "&genGrabOrders=" + ss
                    + "&name=" + Tools.EncodetoGBK(name) + "&memberName="
                    + Tools.EncodetoGBK(memberName)+"&isAttention="+attention;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return urls;
    }

    //配载获取运输单
    public String getURL_MyTranOrder(String page, String size, String type, String orderStatus) {
        // page and size are strings inserted as given, so the caller chooses their format.
        String urls = getURL_header("getMyTranOrder") + getURL_MemberUserIds()
                + "&page=" + page + "&size="
                + size + "&type=" + type + "&orderStatus=" + orderStatus;
        return urls;
    }

    //历史单
    public String getURL_MyHisTranOrder(String page, String size, String type) {
        // Same paging parameters as getURL_MyTranOrder, without orderStatus.
        String urls = getURL_header("getMyHisTranOrder") + getURL_MemberUserIds()
                + "&page=" + page + "&size="
                + size + "&type=" + type;
        return urls;
    }

    //getTranOrderInfo-获取运输单详情
    public String getURL_getTranOrderInfo(String tranOrderId, String carId) {
        // Appends getURL_Type after the member and user ids, which most other builders do not. All
        // three transport-order detail builders share the getTranOrderInfo requestid and differ
        // only in which identifying keys they send.
        String urls = getURL_header("getTranOrderInfo") + "&tranOrderId=" + tranOrderId + "&carId=" + carId + getURL_MemberUserIds() + getURL_Type();
        return urls;
    }

    //我的运单的详情
    public String getURL_getTranOrderInfomy(String loadingBilldId,String tranOrderId, String carId) {
        // Sends the load-bill key before the transport-order and car ids, followed by the member,
        // user and type pairs.
        String urls = getURL_header("getTranOrderInfo") + "&loadingBilldId="+loadingBilldId+"&tranOrderId=" + tranOrderId + "&carId=" + carId + getURL_MemberUserIds() + getURL_Type();
        return urls;
    }
    //按装货单获取运输单详情
    public String getURL_getTranOrderInfo(String loadingBilldId) {
        // Only the load-bill key identifies the order here; no tranOrderId or carId pair is sent.
        String urls = getURL_header("getTranOrderInfo") + "&loadingBilldId=" + loadingBilldId + getURL_MemberUserIds() + getURL_Type();
        return urls;
    }

    //updateOrderTrace-更改运单状态接口
    public String getURL_updateOrderTrace(String loadingBillId, String orderId, String carId, String traceStatus) {
        // Also ends with the type pair from getURL_Type.
        String urls = getURL_header("updateOrderTrace") + "&loadingBillId=" + loadingBillId + "&orderId=" + orderId + "&carId=" + carId + "&traceStatus=" + traceStatus + getURL_MemberUserIds() + getURL_Type();
        return urls;
    }

    //getCarStatus-获取车辆信息（在途状态、车辆状态）
    public String getURL_getCarStatus(String loadingBillId, String tranOrderId, String carId) {
        String urls = getURL_header("getCarStatus") + "&loadingBillId=" + loadingBillId + "&tranOrderId=" + tranOrderId + "&carId=" + carId + getURL_MemberUserIds();
        return urls;
    }

    //getCarLine-获取车辆路线
    public String getURL_getCarLine(String carId, String orderId) {
        // Sends no member or user ids, and gpsType is always 1.
        String urls = getURL_header("getCarLine") + "&carId=" + carId + "&orderId=" + orderId + "&gpsType=1";
        return urls;
    }

    //planCar-配车列表接口
    public String getURL_getPlanCar() {
        String urls = getURL_header("planCar") + getURL_MemberUserIds();
        return urls;
    }

    //confirmPlanCar-配车接口
    public String getURL_getConfirmPlanCar(String tranOrderId, String carIds, String loadWeight) {
        // carIds is one string inserted as given, so a caller passing several cars must join them
        // itself before the call.
        String urls = getURL_header("confirmPlanCar") + "&tranOrderId=" + tranOrderId + "&carIds=" + carIds + "&loadWeight=" + loadWeight + getURL_MemberUserIds();
        return urls;
    }

    //rePlanCar-补配车接口
    public String getURL_getRePlanCar(String tranOrderId) {
        String urls = getURL_header("rePlanCar") + "&tranOrderId=" + tranOrderId + getURL_MemberUserIds();
        return urls;
    }

    //confirmRePlanCar-确认补配车
    public String getURL_confirmRePlanCar(String tranOrderId, String carIds, String loadWeight) {
        String urls = getURL_header("confirmRePlanCar") + "&tranOrderId=" + tranOrderId + "&carIds=" + carIds + "&loadWeight=" + loadWeight + getURL_MemberUserIds();
        return urls;
    }

    //submitLoad-提交装货
    public String getURL_getSubmitLoad(String loadingBillId, String isAdditional, String traceStatus, String carId, String orderId, String type) {
        // Reads the stored userId and memberId directly, in that order, instead of calling
        // getURL_MemberUserIds.
        String urls = getURL_headerUpLoad("submitLoad") + "&loadingBillId=" + loadingBillId + "&isAdditional=" + isAdditional + "&traceStatus=" + traceStatus + "&carId=" + carId +
                "&orderId=" + orderId + "&type=" + type + "&userId=" + PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId") +
                "&memberId=" + PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.memberId");
        return urls;
    }

    //submitLoad-提交装货(不带补配和会员参数)
    public String getURL_getSubmitLoad1(String loadingBillId, String traceStatus, String carId, String orderId, String type) {
        // Leaves out isAdditional and memberId; only the stored userId is appended.
        String urls = getURL_headerUpLoad("submitLoad") + "&loadingBillId=" + loadingBillId + "&traceStatus=" + traceStatus + "&carId=" + carId +
                "&orderId=" + orderId + "&type=" + type + "&userId=" + PrefsUtils.getInstance().getValueFromKey("com.brinevan.logistics.userId");
        return urls;
    }

    //司机列表
    public String getURL_getMyDriver(String type) {
        String urls = getURL_header("getMyDriver") + getURL_MemberUserIds() + "&type=" + type;
        return urls;
    }

    //getUpdateCarDriver-更换司机
    public String getURL_getUpdateCarDriver(String carID, String driverId, String type) {
        String urls = getURL_header("updateCarDriver") + getURL_MemberUserIds() + "&carId=" + carID + "&driverId=" + driverId + "&type=" + type;
        return urls;
    }

    //submitOtherPrice-提交非基准运价
    public String getURL_getSubmitOtherPrice(String carId, String orderId, String otherPrice, String type) {
        // Uses the photo path and sends no stored ids, only the four arguments.
        String urls = getURL_headerUpLoad("submitOtherPrice") + "&carId=" + carId + "&orderId=" + orderId + "&otherPrice=" + otherPrice + "&type=" + type;
        return urls;
    }

    //submitUnLoad-卸货
    public String getURL_SubmitUnLoad(String carId, String orderId, String type) {
        // Like the other-price URL, it carries only the given car, order and type values.
        String urls = getURL_headerUpLoad("submitUnLoad") + "&carId=" + carId + "&orderId=" + orderId + "&type=" + type;
        return urls;
    }

    // submitCarGPS-提交车辆位置
    public String getURL_submitCarGPS(String longitude, String latitude, String content) {
        // carNum comes from the stored user name, passed through Tools.EncodetoGBK. Coordinates
        // and content are appended as given, and type is always 1.
        String urls = getURL_header("submitCarGPS") + "&carNum=" + Tools.EncodetoGBK(PrefsUtils.getInstance().getValueFromKey(Constants.USER_NAME))
                + "&longitude=" + longitude + "&latitude=" + latitude
                + "&content=" + content + "&type=1" + getURL_MemberUserIds();
        return urls;
    }

    // login-登录
    public String getURL_login(String username, String password,
                               String machineCode) {
        // pushtoken is read from preferences when the URL is built. If no token has been stored,
        // the value is whatever PrefsUtils returns for a missing key.
        String urls = getURL_header("login") + "&username=" + Tools.EncodetoGBK(username) + "&password=" + Tools.EncodetoGBK(password) + "&machineCode=" + machineCode + "&pushtoken" + "=" + PrefsUtils.getInstance().getValueFromKey(Constants.PREFERENCES_PUSHTOKEN);
        return urls;
    }

    // Register-注冊
    public String getURL_Register(String account, String pwd, String checkcode) {
        // Sends no stored ids, since the three values come straight from the caller.
        String urls = getURL_header("register") + "&cellphone=" + account
                + "&password=" + pwd + "&checkcode=" + checkcode;
        return urls;
    }

    // CheckCode-验证码获取
    public String getURL_CheckCode(String account) {
        // Carries only the header and the cellphone value.
        String urls = getURL_header("getCheckcode") + "&cellphone="
                + account;
        return urls;
    }

    // 獲取版本更新信息GetVersions
    public String getURL_versionss() {
        String urls = getURL_header("version");
        return urls;
    }

    /**
     * help-帮助
     */
    public String getURL_help() {
        String urls = getURL_header("help");
        return urls;
    }

    // getMyInfoData-获取用户信息
    public String getURL_getMyInfoData(String memberId, String userId) {
        // Takes the ids as arguments rather than reading them from preferences.
        // getURL_getUserInfo, getURL_getMyScoreInfo and getURL_logout do the same.
        String urls = getURL_header("getMyInfo") + "&memberId=" + memberId
                + "&userId=" + userId;
        return urls;
    }

    // getMyCar-个人车辆信息
    public String getURL_getMyCar(String type) {
        String urls = getURL_header("getMyCar") + getURL_MemberUserIds() + "&type=" + type;
        return urls;
    }

    // addCar-个人车辆新增和修改
    public String getURL_addCar(String carId, String number, String name, String card, String mobile, String vin,
                                String info, String load, String length, String model, String owner, String engine, String driverId) {
        // Thirteen values are appended in a fixed order, all inserted as given.
        String urls = getURL_header("addCar") + getURL_MemberUserIds() + "&carId=" + carId + "&number="
                + number + "&name=" + name + "&card=" + card + "&mobile=" + mobile
                + "&vin=" + vin + "&info=" + info + "&load=" + load
                + "&length=" + length + "&model=" + model + "&owner=" + owner + "&engine" + "=" + engine
                + "&driverId=" + driverId;
        return urls;
    }

    public String getURL_setCarStatus(String userId, String memberId, String carId, String status) {
        // This is the only builder that checks for null. When carId is null the carId pair is left
        // out entirely, while the other arguments still become "null" if null.
        String urls = getURL_header("updateCarStatus") + "&userId=" + userId
                + "&memberId=" + memberId + "&status=" + status + (carId == null ? "" : ("&carId=" + carId));

        return urls;
    }

    // delCar-删除车辆
    public String getURL_delCar(String carId, String driverId) {
        String urls = getURL_header("delCar") + "&carId=" + carId + getURL_MemberUserIds() + "&driverId=" + driverId;
        return urls;
    }

    // getUserInfo-获取用户信息
    public String getURL_getUserInfo(String memberId, String userId) {
        String urls = getURL_header("getUserInfo") + "&memberId=" + memberId
                + "&userId=" + userId;
        return urls;
    }

    // updateUserInfo-修改用户信息
    public String getURL_updateUserInfo(String memberId, String userId,
                                        String username, String password, String mobile, String name,
                                        String card, String memberName) {
        String urls = getURL_header("updateUserInfo") + "&memberId=" + memberId
                + "&userId=" + userId + "&username=" + username + "&password="
                + password + "&mobile=" + mobile + "&name=" + name + "&card="
                + card + "&memberName=" + memberName;
        return urls;
    }

    public String getURL_getMyAccInfo() {
        String urls = getURL_header("getMyAccInfo") + getURL_MemberUserIds();
        return urls;
    }

    public String getURL_getMyMonthAccInfo(int monthType, int page, int size) {
        // The int arguments are converted to decimal text. For example, monthType 3, page 1 and
        // size 20 give "&monthType=3&page=1&size=20".
        String urls = getURL_header("getMyMonthAccInfo") + getURL_MemberUserIds() + "&monthType=" + monthType + "&page=" + page + "&size=" + size;
        return urls;
    }

    // getMyScore-我的积分
    public String getURL_getMyScoreInfo(String page, String size,
                                        String memberId, String userId) {
        String urls = getURL_header("getMyScore") + "&memberId=" + memberId
                + "&userId=" + userId + "&page=" + page + "&size=" + size;
        return urls;
    }

    // logout-登出
    public String getURL_logout(String memberId, String userId) {
        String urls = getURL_header("logout") + "&memberId=" + memberId
                + "&userId=" + userId;
        return urls;
    }

    // push-推送设置
    public String getURL_push(String isPush) {
        String urls = getURL_header("push") + getURL_MemberUserIds() + "&isPush=" + isPush;
        return urls;
    }

    // GPS--车辆状态数据提交
    public String getURL_GPS(String content) {
        // Skips the common header, so this URL has no requestid, timestamp, ostype or version.
        // content is appended as given after "c=".
        String urls = DOMAIN + "/steel56GPS?c=" + content;
        return urls;
    }

    // getDlwl-代理物流公司
    public String getURL_getDlwl(String type) {
        String urls = getURL_header("getDlwl") + getURL_MemberUserIds() + "&type=" + type;
        return urls;
    }

    // updPassword-修改密码
    public String getURL_updPassword(String oldPassword, String newPassword) {
        // Both passwords go through Tools.EncodetoGBK before being appended.
        String urls = getURL_header("updPassword") + getURL_MemberUserIds()
                + "&oldPassword=" + Tools.EncodetoGBK(oldPassword) + "&newPassword=" + Tools.EncodetoGBK(newPassword);
        return urls;
    }

    public String getURL_getMyAccInfo(String page, String size, String type, String queryType) {
        // Sends the same requestid as the no-argument overload and adds paging, type and
        // queryType.
        String urls = getURL_header("getMyAccInfo") + getURL_MemberUserIds()
                + "&page=" + page + "&size=" + size + "&type=" + type + "&queryType=" + queryType;
        return urls;
    }

    public String getURL_getMyAccDetailInfo(String settleId, String type) {
        String urls = getURL_header("getMyAccDetailInfo") + getURL_MemberUserIds()
                + "&settleId=" + settleId + "&type=" + type;
        return urls;
    }

    public String getURL_uploadInvoice(String settleId, String invoiceCode, String type) {
        // Uses the photo path, and invoiceCode is appended last.
        String urls = getURL_headerUpLoad("uploadInvoice") + getURL_MemberUserIds()
                + "&settleId=" + settleId + "&type=" + type + "&invoiceCode=" + invoiceCode;
        return urls;
    }

}
