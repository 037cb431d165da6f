/*
 * Collects the server endpoints as string constants, each formed from one base address plus
 * index.php with an act parameter naming the server action and app=api. Callers pass these strings
 * to OkGoHelp.request. Since they are compile-time constants, the Java compiler copies their
 * values into each calling class, so a change here takes effect only after the callers are
 * recompiled.
 */
package com.veldador.alineroad.okgo;

/**
 * Only static constants; nothing here is created or changed at run time.
 */
public class OkGoConfig {

    /**
     * Every URL below starts with this value, so changing it moves all endpoints at once. Requests
     * sent through OkGoHelp have their scheme, host and port replaced from the alineroad.server
     * system property, so on that route only the path and query written here reach the server.
     */
    private static final String BASE_PATH = "http://203.0.113.1/";
    //登录
    public static final String URL_USERLOGIN = BASE_PATH + "index.php?act=userLogin&app=api";
    //注册
    public static final String URL_USERREGISTER = BASE_PATH + "index.php?act=userRegister&app=api";
    //验证码
    public static final String URL_VERIFYCODE = BASE_PATH + "index.php?act=verifyCode&app=api";
    //重置密码
    public static final String URL_USERRESET = BASE_PATH + "index.php?act=userReset&app=api";
    //考试
    public static final String URL_EXAM_INFOS = BASE_PATH + "index.php?act=examInfos&app=api";
    //考试结果
    public static final String URL_ANSWERS = BASE_PATH + "index.php?act=answers&app=api";
    //我的订单
    public static final String URL_MY_ORDERS = BASE_PATH + "index.php?act=myOrders&app=api";
    //错题解析
    public static final String URL_WRONG_INFOS = BASE_PATH + "index.php?act=wrong_infos&app=api";
    //更新数据
    public static final String URL_USER_DATA_MODIFY = BASE_PATH + "index.php?act=userDataModify&app=api";
    //搜索教练
    public static final String URL_SINGLE_COACH = BASE_PATH + "index.php?act=single_coach&app=api";
    //教练账户
    public static final String URL_SINGLE_COACH_ACC = BASE_PATH + "index.php?act=single_coach_acc&app=api";
    /**
     * Uses act=coach_acc_item; only the act value differs from the constants around it.
     */
    public static final String URL_COACH_ACC_ITEM = BASE_PATH + "index.php?act=coach_acc_item&app=api";
    //圈子主页
    public static final String URL_CIRCLE_ITEMS = BASE_PATH + "index.php?act=circle_items&app=api";
    //上传图片
    public static final String URL_UPLOAD_IMAGE = BASE_PATH + "index.php?act=upload_file&app=api";
    //发布话题
    public static final String URL_TOPIC_PUBLISH = BASE_PATH + "index.php?act=topic_publish&app=api";
    //话题列表
    public static final String URL_TOPIC_CIRCLE = BASE_PATH + "index.php?act=topic_circle&app=api";
    //教练列表
    public static final String URL_COACH_LIST = BASE_PATH + "index.php?act=cocah_list&app=api";
    //建议
    public static final String URL_SUBMIT_SUGGEST = BASE_PATH + "index.php?act=submit_suggest&app=api";
    //合作表单提交
    public static final String URL_SUBMIT_COOPERATION = BASE_PATH + "index.php?act=submit_cooperation&app=api";
    /**
     * Uses act=package_add; URL_PACKAGE_LIST further down uses act=package_list.
     */
    public static final String URL_PACKAGE_ADD = BASE_PATH + "index.php?act=package_add&app=api";
    //驾校列表
    public static final String URL_SCHOOL_LIST = BASE_PATH + "index.php?act=school_list&app=api";
    /**
     * Uses act=nearby_school; request parameters are not part of this string but travel in the
     * params map passed to OkGoHelp.request.
     */
    public static final String URL_NEARBY_SCHOOL = BASE_PATH + "index.php?act=nearby_school&app=api";
    //驾校详情
    public static final String URL_DETAILS_SCHOOL = BASE_PATH + "index.php?act=details_school&app=api";
    //教练订单约教练
    public static final String URL_MAKE_INQUIRY = BASE_PATH + "index.php?act=make_inquiry&app=api";
    //提交评论
    public static final String URL_CREATE_COMMENT = BASE_PATH + "index.php?act=create_comment&app=api";
    //教练评论
    public static final String URL_COACH_DETAILS_COMMENT = BASE_PATH + "index.php?act=coach_details_comment&app=api";
    /**
     * Uses act=balancePay; act values mix camelCase and snake_case, so each must be copied exactly
     * as written.
     */
    public static final String URL_BALANCE_PAY = BASE_PATH + "index.php?act=balancePay&app=api";
    //评论列表
    public static final String URL_COMMENTS = BASE_PATH + "index.php?act=comments&app=api";
    /**
     * Uses act=open_traffic_order and, like every constant here, ends with app=api.
     */
    public static final String URL_OPEN_TRAFFIC_ORDER = BASE_PATH + "index.php?act=open_traffic_order&app=api";
    /**
     * Uses act=topic_single.
     */
    public static final String URL_TOPIC_SINGLE = BASE_PATH + "index.php?act=topic_single&app=api";
    //获取轮播图
    public static final String URL_GETBANNERS = BASE_PATH + "index.php?act=getBanners&app=api";
    //收藏题
    public static final String URL_COLLECT_LIST = BASE_PATH + "index.php?act=collect_list&app=api";
    //获取用户账户相关信息
    public static final String URL_GETUSERDATA = BASE_PATH + "index.php?act=getUserData&app=api";
    /**
     * Uses act=comment_result.
     */
    public static final String URL_COMMENT_RESULT = BASE_PATH + "index.php?act=comment_result&app=api";
    //教练账户明细
    public static final String URL_COACH_ACC_DETAILS_COMMENT = BASE_PATH + "index.php?act=coach_acc_details_comment&app=api";
    /**
     * Uses act=drive_video.
     */
    public static final String URL_DRIVE_VIDEO = BASE_PATH + "index.php?act=drive_video&app=api";
    //微信获取用户信息
    public static final String URL_USERLOGIN_WECHAT = BASE_PATH + "index.php?act=weChatLogin&app=api";
    //微信绑定手机号
    public static final String URL_WECHAT_PHONE = BASE_PATH + "index.php?act=weChatPhone&app=api";
    //微信获取短信验证码
    public static final String URL_USERLOGIN_WECHAT_VERIFY = BASE_PATH + "index.php?act=weChatSignPhone&app=api";
    //删除收藏题
    public static final String URL_COLLECT_DELETE = BASE_PATH + "index.php?act=collect_delete&app=api";
    //提交评分
    public static final String URL_SUBMIT_SCORE = BASE_PATH + "index.php?act=submit_score&app=api";
    /**
     * Uses act=wepay_traffic_prepay; the matching query constant follows as
     * URL_WEPAY_TRAFFIC_QUERY.
     */
    public static final String URL_WEPAY_TRAFFIC_PREPAY = BASE_PATH + "index.php?act=wepay_traffic_prepay&app=api";
    //微信交通险支付订单查询
    public static final String URL_WEPAY_TRAFFIC_QUERY = BASE_PATH + "index.php?act=wepay_traffic_query&app=api";
    //余额账户充值
    public static final String URL_RECHARGE_BALANCE = BASE_PATH + "index.php?act=recharge_balance&app=api";
    /**
     * Uses act=package_list, beside act=package_add in URL_PACKAGE_ADD.
     */
    public static final String URL_PACKAGE_LIST = BASE_PATH + "index.php?act=package_list&app=api";
    //系数计算请求
    public static final String URL_COEFFICIENT = BASE_PATH + "index.php?act=coefficient&app=api";
    //添加答案
    public static final String URL_CREATE_ANSWER = BASE_PATH + "index.php?act=create_answer&app=api";
    //增加错题
    public static final String URL_ADD_WRONG = BASE_PATH + "index.php?act=add_wrong&app=api";
    //考试成绩
    public static final String URL_EXAM_SCORE_INFOS = BASE_PATH + "index.php?act=exam_score_infos&app=api";
    //收藏学校
    public static final String URL_SCHOOL_COLLECTION = BASE_PATH + "index.php?act=school_collection&app=api";
    /**
     * Uses act=ti_school_list, a separate action from school_list in URL_SCHOOL_LIST.
     */
    public static final String URL_TI_SCHOOL_LIST = BASE_PATH + "index.php?act=ti_school_list&app=api";
    //学校评论主题
    public static final String URL_SCHOOL_DETAILS_COMMENT = BASE_PATH + "index.php?act=school_details_comment&app=api";
    //微信余额充值调起支付
    public static final String URL_RECHARGE_BALANCE_WECHAT = BASE_PATH + "index.php?act=wepay_recharge_prepay&app=api";
    //搜索学校
    public static final String URL_COURSE_SCHOOL = BASE_PATH + "index.php?act=course_school&app=api";
    //学校收藏状态
    public static final String URL_SCHOOL_COLLECTION_STATUS = BASE_PATH + "index.php?act=school_collection_status&app=api";
    /**
     * Uses act=wepay_school_prepay; built by the same concatenation as the others despite the
     * spacing.
     */
    public static final String URL_WEPAY_SCHOOL_PREPAY =BASE_PATH+ "index.php?act=wepay_school_prepay&app=api";
    //报名驾校
    public static final String URL_COURSE_APPLY = BASE_PATH + "index.php?act=school_apply&app=api";
    /**
     * Uses act=school_details_answer.
     */
    public static final String URL_SCHOOL_DETAILS_ANSWER = BASE_PATH + "index.php?act=school_details_answer&app=api";
    //点赞主体
    public static final String URL_SUBMIT_ZAN = BASE_PATH + "index.php?act=submit_zan&app=api";
    /**
     * Uses act=zan_list, next to submit_zan above.
     */
    public static final String URL_ZAN_LIST = BASE_PATH + "index.php?act=zan_list&app=api";
    /**
     * Uses act=topic_comment; the list form is a separate action in URL_TOPIC_COMMENT_LIST.
     */
    public static final String URL_TOPIC_COMMENT = BASE_PATH + "index.php?act=topic_comment&app=api";
    /**
     * Uses act=video_comment; creation goes through act=video_comment_create in the next constant.
     */
    public static final String URL_VIDEO_COMMENT = BASE_PATH + "index.php?act=video_comment&app=api";
    public static final String URL_VIDEO_COMMENT_CREATE = BASE_PATH + "index.php?act=video_comment_create&app=api";
    public static final String URL_TOPIC_COMMENT_LIST = BASE_PATH + "index.php?act=topic_comment_list&app=api";
    //关注列表
    public static final String URL_ATTENTION = BASE_PATH + "index.php?act=attention&app=api";
    //粉丝列表
    public static final String URL_FOCUS_FANS_LIST = BASE_PATH + "index.php?act=focus_fans_list&app=api";
    //获取个人中心圈子
    public static final String URL_CIRCLE_CENTER_OTHER = BASE_PATH + "index.php?act=circle_center_other&app=api";
    //个人中心话题列表
    public static final String URL_TOPIC_CENTER_LIST = BASE_PATH + "index.php?act=topic_center_list&app=api";
    //交通险账户余额
    public static final String URL_BALANCE_TRAFFIC = BASE_PATH + "index.php?act=wepay_traffic_query&app=api";
    /**
     * Uses act=topic_hot_list.
     */
    public static final String URL_TOPIC_HOT_LIST = BASE_PATH + "index.php?act=topic_hot_list&app=api";

}
