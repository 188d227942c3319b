/*
 * Names the action keys sent to back-end services. Dotted names such as "order.list" and lowercase
 * single words such as "getuserwifis" are both present, and the Z group uses numeric codes such as
 * "1001". CONFIG_URLS, CONFIG_NO and CONFIG_AREA also serve as keys in the local table that
 * InterfaceDao fills. When LOGIN is resolved, the stored config number and area are appended to
 * its URL. All fields are public static and not final, so any code can reassign them at run time.
 */
package com.renvenix.goloz.config;

/**
 * Constants are grouped under comment headers: config, user and order actions, service orders,
 * device actions and Z codes, followed by an ungrouped tail of contact, address, trip, radio,
 * navigation and vehicle actions. Several field names differ from their values: MODIFY_NAV_SETTING
 * is "setnavsetting", SEND_NAV_DESTINATION is "golonavigate", GET_MY_CAR is "getplatelist",
 * GET_ONLINE_STATE is "getonlinestatus" and GET_MY_Address is "getallarea". Search by the string
 * value when tracing a request.
 */
public class InterfaceConfig {

    // 配置接口
    public static String CONFIG_URLS = "config_service.urls";
    /**
     * InterfaceDao stores the server's "version" value under this key. That stored value is later
     * sent as the config_no parameter when requesting URLs, and "0" is sent when nothing is
     * stored. It is also the first value appended after the LOGIN URL.
     */
    public static String CONFIG_NO = "config_no";
    /**
     * InterfaceDao stores the server's "area" value under this key. That stored value is sent back
     * as the "area" parameter of the next config request, and "1" is sent when nothing is stored.
     * It is also the second value appended after the LOGIN URL.
     */
    public static String CONFIG_AREA = "config_area";


    // 用户基础信息设置接口
    public static String USER_SET_BASE = "user.set_base";

    // 重置密码
    public static String VERIFY_RESET_PASS = "verify.reset_pass";

    // 登录接口
    public static String LOGIN = "login";

    // 注册接口
    public static String REGISTER = "register";

    // 用户头像设置
    public static String USER_SET_FACE = "user.set_face";

    // 首页轮播区域广告列表
    public static String PUBLIC_ADVERT_LIST = "public_advert.list";

    // 删除订单
    public static String ORDER_DELETE = "order.delete";

    // 支付宝充值接口
    public static String SIM_CARD_DO_ALIPAY_VERIFY = "sim_card.do_alipay_verify";
    // 根据序列号获取流量
    public static String SIM_CARD_GET_FLOW_BY_SERIAL = "sim_card.get_flow_by_serial";

    // 获取当前用户评价信息
    public static String APPRAISE_GET_APPRAISE = "appraise.get_appraise";

    // 获取评价列表
    public static String APPRAISE_GET_LIST = "appraise.get_list";

    // 上传日志文件
    public static String LOG_UPLOAD = "log.upload";

    /**
     * 服务的相关
     */
    // 获取服务订单列表
    public static String PAY_ORDER_LIST = "order.list";

    // 发布服务订单接口
    public static String ORDER_CREATE = "order.create";

    // 修改订单
    public static String ORDER_EDIT = "order.edit";

    // 获取订单的金额和是否支付
    public static String ORDER_PREPARE_PAY = "order.prepare_pay";

    // 设置评价
    public static String APPRAISE_SET_APPRAISE = "appraise.set_appraise";

    // 获取订单详情
    public static String ORDER_DETAIL = "order.detail";

    // 获取车服务记录
    public static String ORDER_SERVER_RECORD = "order.service_record";

    // 首页一天一物接口
    public static String ONE_DAY_ONE_GOODS = "goods_service.get_goods";

    // 获取某期流量商品详情
    public static String IND_GOODS_DETAIL = "goods_service.get_detail";

    // 流量商品期次生成
    public static String GOODS_SERVICE_GET_FLOW = "goods_service.get_flow";


    /**
     * 设备的相关
     */
    // 绑定SN号
    public static String BIND_SN = "userbinding";

    // 解绑SN号
    public static String UNBIND_SN = "deleteuserbindinginfo";

    // 获取绑定的SN列表
    public static String SN_LIST = "getuserbindinginfo";

    // 向设备添加WIFI
    public static String ADD_USER_WIFI = "adduserwifi";

    // 设备删除WIFI
    public static String DELETE_USER_WIFI = "deleteuserwifi";

    // 更新WIFI的密码
    public static String UPDATE_USER_WIFI = "updateuserwifi";

    // 获取WIFI列表
    public static String GET_USER_WIFIS = "getuserwifis";

    // 电台获取频道名称列表
    public static String GET_TALK_NAME = "gettalkname";

    // 创建对讲
    public static String CREATE_MY_TALK = "createmytalk";

    // 获取当前用户创建的对讲
    public static String GET_MY_ALL_TALK = "getmyalltalk";

    // 加入对讲
    public static String USER_JOIN_TALK = "userjointalk";

    // 修改对讲信息
    public static String MODIFY_TALK_MESSAGE = "modifytalkmessage";

    // 获取当前频道
    public static String GET_CURRENT_RADIO = "getcurrentradio";

    // 当前用户离开对讲
    public static String USER_QUIT_TALK = "userquittalk";

    // 修改设备的头像
    public static String MODIFY_IMAGEURL = "modifyimageurl";

    // 修改性别
    public static String MODIFY_GENDER = "modifygender";

    // 查询点赞列表
    public static String QUERY_DIANZAN = "querydianzan";


    /**
     * Z 相关接口
     */
    // 个人中心主页面
    public static String Z_MY_RED_COUNT = "1001";

    // 获取列表
    public static String Z_HONGBAO_LIST = "1002";

    // 红包具体详情
    public static String Z_HONGBAO_DETAIL = "1003";

    // 红包评价
    public static String Z_HONGBAO_EVALUTION = "1004";

    // GOLO活动列表
    public static String Z_HONGBAO_ACTIVITY = "1005";

    // Mall点赞评论
    public static String PRAISE_ACTIVITY = "1006";

    // 我的点赞评论
    public static String PRAISE_MINE_ACTIVITY = "1007";

    // 检测用户在线状态
    public static String CHECK_USER_ONLINE_STATUS = "checkuseronlinestatus";

    //获取地址列表
    public static String GET_ADDRESS_LIST = "getaddresslist";
    //获取联系人
    public static String NEW_GET_USER_CONTACT = "newgetusercontact";
    //删除联系人
    public static String NEW_DELETE_USER_CONTACT = "newdeleteusercontact";
    //添加联系人
    public static String NEW_ADD_USER_CONTACT = "newaddusercontact";
    //修改联系人
    public static String NEW_UPDATE_USER_CONTACT = "newupdateusercontact";
    //修改昵称
    public static String UPDATE_NICKNAME = "updatenickname";
    //用户登录
    public static String USER_LOGIN = "userlogin";
    //随机发送验证码
    public static String REQ_SEND_CODE = "reqsendcode";
    //验证验证码
    public static String VERIFY_CODE = "verifycode";
    //创建密码
    public static String SET_PASS = "setpass";
    //重置密码
    public static String RESET_PASS = "resetpass";
    //获取用户经纬度
    public static String GET_USER_LOLA = "getuserlola";
    //服务码兑换
    public static String GET_FLOW_BY_SERIAL = "getflowbyserial";
    //获取省
    public static String GET_PROVINCE = "getprovince";
    //获取市
    public static String GET_CITY = "getcity";
    //获取区
    public static String GET_REGION = "getregion";
    //添加地址
    public static String ADD_ADDRESS = "addaddress";
    //更新地址
    public static String UPDATE_ADDRESS = "updateaddress";
    //设置默认地址
    public static String SET_DEFAULT_ADDRESS = "setdefaultaddress";
    //删除地址
    public static String DELETE_ADDRESS = "deleteaddress";
    //获取某用户根据时间段的行程
    public static String GET_TRIP_WGS = "gettripwgs";
    //获取月统计
    public static String MONTH_COUNT = "monthcount";
    //车辆报告列表
    public static String CAR_REPORT_LIST = "carreportlist";
    //获取里程明细
    public static String GET_MILEAGE = "getmileage";
    //获取gps信息
    public static String GET_GPS_INFO = "getgpsinfo";
    //GPS历史记录
    public static String GET_GPS_HISITORY = "getgpshisitory";
    //实时GPS和 数据信息
    public static String GET_REALTIME_GPS = "getrealtimegps";
    //获取行程
    public static String GET_TRIP_RECORD = "gettriprecord";
    //版本更新
    public static String GET_LATEST_VERSION = "getlatestversion";
    //获取频道号
    public static String NEW_GET_CURRENT_RADIO = "newgetcurrentradio";
    //获取电台
    public static String GET_RADIO_STATION = "getradiostation";
    //获取在线状态
    public static String GET_ONLINE_STATE = "getonlinestatus";
    //获取语音开关
    public static String GET_NAV_SETTING = "getnavsetting";
    //更改语音开关
    public static String MODIFY_NAV_SETTING = "setnavsetting";
    //发送目的地到设备
    public static String SEND_NAV_DESTINATION = "golonavigate";
    //活动列表
    public static String GET_ACT_LIST = "getactlist";
    //获取我的车辆
    public static String GET_MY_CAR = "getplatelist";
    //我的车辆删除
    public static String DELETE_PLATE = "deleteplate";
    //我的车辆更新
    public static String UPDATE_PLATE = "updateplate";
    //我的车辆添加
    public static String ADD_PLATE = "addplate";
    //获取全部地区
    public static String GET_MY_Address = "getallarea";
}
