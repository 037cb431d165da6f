/*
 * Holds the app's shared constants. They include string codes for gender, subject, vehicle type,
 * time span, sorting, comment, language and banner values; payment, question-type and exam labels;
 * and integer codes that tag requests and results. The class has no methods, so nothing here runs;
 * it only gives each literal one name that all code can compare against. Most string codes are
 * short digit strings reused across families, so a value means something only together with the
 * field it is sent in. The integer codes from 2000 through 2065 are each distinct.
 */
package com.veldador.alineroad.common;

/**
 * 传递信息。包括消息传递的KEY，和请求服务器的REQUEST KEY
 */
public class DeliverConsts {

	//性别
	public	static final CharSequence GENDER_MAN = "1";//男
	/**
	 * The gender codes are typed CharSequence rather than String, so they cannot be passed to a
	 * String parameter without a cast. "1".equals(GENDER_MAN) is still true because the object
	 * held is a String literal.
	 */
	public	static final CharSequence GENDER_WOMAN = "2";//女
	// 科目：一科/二科/三科/四科
	public static final String KE_1 = "1";
	public static final String KE_2 = "2";
	public static final String KE_3 = "3";
	public static final String KE_4 = "4";

	// 车型
	public static final String CAR_TYPE_CAR = "1";		// 小车
	/**
	 * Subjects, car types and time spans all use the digits "1" to "4". A value such as "2" cannot
	 * be mapped back to a family without knowing which field carried it.
	 */
	public static final String CAR_TYPE_VAN = "2";
	public static final String CAR_TYPE_KECHE = "3";		// 客车
	public static final String CAR_TYPE_MOTORBIKE = "4";// 摩托

	//time_type:1一周之内2两周之内、3一个月之内、4两个月之内
	public static final String TIME_1_WEEK = "1"; // 一周内
	public static final String TIME_2_WEEK = "2"; // 两周内
	/**
	 * Codes rise from 1 to 4 as the span widens. Here "3" covers one month, not three weeks.
	 */
	public static final String TIME_1_MONTH = "3"; // 一个月内
	public static final String TIME_2_MONTH = "4"; // 两个月内

	/**
	 * Every sort family uses the same values, 1, 2 and 0. A value only has meaning together with
	 * the parameter it is sent in, and the value alone cannot tell the families apart.
	 */
	//1价格升序排列2价格降序排列0默认排列
	public static final String SORT_PRICE_L2H = "1";
	public static final String SORT_PRICE_H2L = "2";
	public static final String SORT_PRICE_NORMAL = "0";
	//1口碑升序排列,2口碑降序排序,0 默认排序
	public static final String SORT_KOUBEI_L2H = "1";
	public static final String SORT_KOUBEI_H2L = "2";
	public static final String SORT_KOUBEI_NORMAL = "0";
	//1人气升序排列,2人气降序排序,0 默认排序
	public static final String SORT_POPULARITY_L2H = "1";
	public static final String SORT_POPULARITY_H2L = "2";
	public static final String SORT_POPULARITY_NORMAL = "0";

	// 评论类型
    public static final String COMMENT_TYPE_SCHOOL = "1";
	/**
	 * Comment targets reuse "1" to "3", so "2" here means a coach, while "2" in a car-type field
	 * means a van.
	 */
	public static final String COMMENT_TYPE_COACH = "2";
	public static final String COMMENT_TYPE_ACCOMPANY = "3";

	// 语言
	public static final String LANGUAGE_UIGHUR = "uighur";	// 维语
	/**
	 * Language codes are whole lowercase words, not digits, so they must be compared with equals
	 * against the exact spelling, including "mongoliar".
	 */
	public static final String LANGUAGE_KAZAKH = "kazakh";		// 哈语
	public static final String LANGUAGE_MONGOLIAR = "mongoliar";	// 蒙语
	public static final String LANGUAGE_CHINESE = "chinese";		// 汉语

	//轮播图类型：1、首页轮播图 2、教辅轮播图 3、学车轮播图 4、驾校理论培训轮播图
	public static final String BANNER_TYPE_HOME = "1";
	/**
	 * Banner numbering runs on to 8. Values 5 to 8 go beyond the four types listed in the comment
	 * above.
	 */
	public static final String BANNER_TYPE_LANGUAGE_JIAOYOU = "2";
	public static final String BANNER_TYPE_STUDY = "3";
	public static final String BANNER_TYPE_JXJLPL = "4";
	public static final String BANNER_TYPE_KEMU1 = "5";
	public static final String BANNER_TYPE_KEMU2 = "6";
	public static final String BANNER_TYPE_KEMU3 = "7";
	public static final String BANNER_TYPE_KEMU4 = "8";

	/**
	 * The payment channels are short lowercase strings rather than digits, so they cannot collide
	 * with the numeric codes above.
	 */
	public static final String PAYMENT_WAY_ZFB = "zfb";
	public static final String PAYMENT_WAY_WX = "wx";
	public static final String SMS_CODE_REGIST = "YOUR_SMS_TEMPLATE_CODE";

	/**
	 * This is an Android intent action name. Sender and receiver match only if both use this exact
	 * string.
	 */
	public static final String ACTION_PAY_RESULT = "android.intent.action.ACTION_PAY_RESULT";

	/**
	 * Question-type codes 1 to 3 share their names with the label arrays below.
	 */
	public static final String TI_JUDGMENT = "1";
	public static final String TI_SINPLE_TOPICS = "2";
	public static final String TI_MULT_TOPICS = "3";

	/**
	 * Each label array holds four strings, and the first equals the fourth, so valid indexes are 0
	 * to 3. Reading index 4 throws ArrayIndexOutOfBoundsException. The final modifier stops the
	 * array reference from being replaced, but its elements can still be overwritten.
	 */
	public static final String[] TI_STRING_JUDGMENT = {"判断题","ھۆكۈم قىلىش سۇئالى","قاتە تۋرانى تالداۋ","判断题"};
	public static final String[] TI_STRING_SINPLE_TOPICS = {"单选题","تاق تاللاش سۇئالى","بىرەۋسىن تالداۋ","单选题"};
	public static final String[] TI_STRING_MULT_TOPICS = {"多选题","كۆپ تاللاش سوئالى","كۇپتى تالداۋ","多选题"};
	public static final String[] ANALYSIS = { "试题分析","سوئالنى ئانالىز قىلىش","سۇراۋدى تالقىلاۋ","试题分析"};
	public static final String[] ANSWERS = { "正确答案","\u0628\u0649\u0631\u0633\u0649\u00a0\u062a\u0648\u063a\u0631\u0627\u00a0\u062c\u0627\u06cb\u0627\u067e","\u062f\u06c7\u0631\u0649\u0633\u00a0\u062c\u0627\u06cb\u0627\u067e","正确答案"};
	/**
	 * CommitAnswer, AnswerTrue and AnswerError are not final. Any code can assign a new array to
	 * them, and later readers see whatever array was assigned last.
	 */
	public static String[] CommitAnswer= {"提交答案","تاپشۇرۇش","\u062c\u0627\u06cb\u0627\u067e \u062a\u0627\u067e\u0633\u0649\u0631\u06cb","提交答案"};

	public static String[] AnswerTrue= {"回答正确","جاۋابىڭىز توغرا ","دۇرىس جاۋاپ بەردى","回答正确"};
	public static String[] AnswerError= {"回答错误","\u0628\u0649\u0631\u0633\u0649\u00a0\u062e\u0627\u062a\u0627\u00a0\u062c\u0627\u06cb\u0627\u067e","\u0642\u0627\u062a\u06d5\u00a0\u062c\u0627\u06cb\u0627\u067e","回答错误"};

	//TI_SINPLE_TOPICS 单选题  TI_MULT_TOPICS 多选题  TI_JUDGMENT 判断题

	// 请求网络错误信息
	public static final String STR_ERROR = "网络请求失败";
	// 请求网络正常返回值
	public static final String STATUS_OK = "1";
	public static String PHONE_KEFU = "0000-0000000";
	/**
	 * Payment states are read by position: PAY_STATE[1] gives the second label, "已支付". PAY_STATE
	 * has three entries, so any state code above 2 throws. The field is not final and can be
	 * replaced at runtime.
	 */
	public static String[] PAY_STATE= { "未付款","已支付","已取消"};
	/**
	 * Exercise types are descriptive string keys, not digits, so they cannot be mistaken for the
	 * server codes above.
	 */
	public static final String EXERCISE_TYPE_WRONG = "exercise_type_wrong";
	public static final String EXERCISE_TYPE_SPECIAL = "exercise_type_special";
	public static final String EXERCISE_TYPE_RANDOM = "exercise_type_random";
	public static final String EXERCISE_TYPE_SEQUENCE = "exercise_type_sequence";

	/**
	 * Key under which the current city name is passed.
	 */
	public static final String LOCATION_CITY = "location_city";		// 当前城市

	/**
	 * These six codes form their own 1001 to 1006 block, well below the 2000-range codes, so the
	 * two groups never share a value.
	 */
	public static final int REQUEST_CODE_CHOOSE_CITY = 1001;
	public static final int REQUEST_CODE_SELECT_IMG = 1002;
	public static final int REQUEST_CODE_MODIFY = 1003;
	public static final int REQUEST_CODE_CHOOSE_QUESTION_BANK = 1004;
	public static final int REQUEST_CODE_CHOOSE_LANGUAGE = 1005;
	public static final int REQUEST_CODE_CHOOSE_SCHOOL = 1006;

	/**
	 * Request codes start at 2008, directly after the result block 2000 to 2007 further down, so
	 * the two blocks meet without overlap.
	 */
	public static final int REQUEST_VIDEO_LIST = 2008;
	public static final int REQUEST_LOGIN = 2009;
	public static final int REQUEST_GET_PIN = 2010;
	public static final int REQUEST_REGISTER = 2011;
	public static final int REQUEST_RESET = 2012;
	public static final int REQUEST_CREATE_ANSWER = 2013;
	public static final int REQUEST_SINGLE_COACH = 2014;
	public static final int REQUEST_COACH_DETAILS_COMMENT = 2015;
	public static final int REQUEST_CREATE_COMMENT = 2016;
	public static final int REQUEST_VIDEO_COMMENT_CREATE = 2017;
	public static final int REQUEST_DRIVE_VIDEO = 2018;
	public static final int REQUEST_VIDEO_COMMENT_REFRESH = 2019;
	public static final int REQUEST_VIDEO_COMMENT_LOAD = 2020;
	public static final int REQUEST_COMMENT_RESULT = 2021;
	public static final int REQUEST_COMMENTS_REFRESH = 2022;
	public static final int REQUEST_COMMENTS_LOAD = 2023;

	public static final int REQUEST_GET_USER_DATA = 2024;
	public static final int REQUEST_PACKAGE_LIST_REFRESH = 2025;
	public static final int REQUEST_PACKAGE_LIST_LOAD = 2026;
	public static final int REQUEST_ADD_PACKAGE = 2027;
	public static final int REQUEST_SUBMIT_COOPERATION = 2028;
	public static final int REQUEST_SUBMIT_SUGGEST = 2029;
	public static final int REQUEST_TOPIC_HOT_LIST_REFRESH = 2030;
	public static final int REQUEST_TOPIC_HOT_LIST_LOAD = 2031;
	public static final int REQUEST_TOPIC_CIRCLE_REFRESH = 2032;
	public static final int REQUEST_TOPIC_CIRCLE_LOAD = 2033;
	public static final int REQUEST_CIRCLE_ITEMS = 2034;

	public static final int REQUEST_SCHOOL_LIST_REFRESH = 2035;
	public static final int REQUEST_SCHOOL_LIST_LOAD = 2036;
	public static final int REQUEST_COACH_LIST_REFRESH = 2037;
	public static final int REQUEST_COACH_LIST_LOAD = 2038;
	public static final int REQUEST_COACH_ACC_ITEM_REFRESH = 2039;
	public static final int REQUEST_COACH_ACC_ITEM_LOAD = 2040;
	public static final int REQUEST_SCHOOL_COLLECTION = 2041;
	public static final int REQUEST_COLLECT_DELETE = 2042;
	public static final int REQUEST_SCHOOL_COLLECTION_STATUS = 2043;
	public static final int REQUEST_COLLECT_LIST_REFRESH = 2044;
	public static final int REQUEST_COLLECT_LIST_LOAD = 2045;
	public static final int REQUEST_SINGLE_COACH_ACC = 2046;
	public static final int REQUEST_COACH_ACC_DETAILS_COMMENT = 2047;
	/** 免费预约*/
	public static final int REQUEST_MAKE_INQUIRY =  2048;
	/**
	 * These RESULTTYPE codes, 2049 to 2053, sit inside the request numbering between 2048 and
	 * 2054. The name prefix, not the numeric range, shows which kind a code is.
	 */
	public static final int RESULTTYPE_EXAM_INFOS= 2049;
	public static final int RESULTTYPE_ADD_WRONG = 2050;
	public static final int RESULTTYPE_GET_WEIGHT = 2051;
	public static final int RESULTTYPE_SUBMIT_SCORE = 2052;
	public static final int RESULTTYPE_WRONG_INFOS = 2053;

	public static final int REQUEST_EXAM_SCORE_INFOS = 2054;
	public static final int REQUEST_OPEN_TRAFFIC_ORDER = 2055;

	public static final int REQUEST_WEPAY_TRAFFIC_PREPAY = 2056;
	public static final int REQUEST_WEPAY_TRAFFIC_QUERY = 2057;
	public static final int REQUEST_COURSE_APPLY = 2058;			// 课程报名
	public static final int REQUEST_RECHARGE_BALANCE = 2059;		// 充值余额
	public static final int REQUEST_RECHARGE_BALANCE_WECHAT = 2060;
	public static final int REQUEST_WECHAT_PHONE = 2061;
	public static final int REQUEST_USERLOGIN_WECHAT_VERIFY = 2062;		// 微信手机登录
	public static final int REQUEST_BALANCE_TRAFFIC = 2063;		// 余额提车
	// 我的订单刷新
	public static final int REQUEST_MY_ORDERS_REFRESH = 2064;
	// 我的订单加载更多
	public static final int REQUEST_MY_ORDERS_LOADMORE = 2065;
	// 个人信息修改
	public static final int REQUEST_USER_DATA_MODIFY = 5002;
	// 驾校
	public static final int REQUEST_TI_SCHOOL_LIST = 5001;

//	!!!============================================================================
//	**Result
//	!!!============================================================================
	public static final int RESULTTYPE_BANNER = 2000;
	/**
	 * The result block fills 2000 to 2007. A new code placed outside 2000 to 2065 keeps every
	 * integer code unique.
	 */
	public static final int RESULTTYPE_NEARBY_SCHOOL = 2001;
	public static final int RESULTTYPE_SCHOOL_DETAILS = 2002;
	public static final int RESULTTYPE_SCHOOL_COMMENTS = 2003;
	public static final int RESULTTYPE_SCHOOL_QAS = 2004;
	public static final int RESULTTYPE_SCHOOL_LESSONS = 2005;
	public static final int RESULTTYPE_SCHOOL_PROBLEMS_REFRESH = 2006;
	public static final int RESULTTYPE_SCHOOL_PROBLEMS_LOAD = 2007;

}
