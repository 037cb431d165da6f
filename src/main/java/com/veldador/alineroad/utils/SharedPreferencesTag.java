/*
 * Gathers string constants used as SharedPreferences keys, so every reader and writer of a stored
 * value refers to the same spelling. Nothing here touches storage itself. Changing a constant's
 * text leaves values saved under the old text unreachable. KEY_CITY, KEY_BIRTHDAY and KEY_INTEGRAL
 * are not final, so other code could reassign them, and they cannot serve as switch case labels.
 */
package com.veldador.alineroad.utils;

/**
 * @describe 保存本地数据Tag
 */
public class SharedPreferencesTag {

    /*********************************************************************************************************************************************************************
     ****************************************************************************** SharedPreferences(开始) **************************************************************
     *********************************************************************************************************************************************************************/

    //用户信息
    public static final String USER = "user";
    /**
     * Every key text in this class is currently distinct. Two constants with equal text would
     * address the same entry in a given preferences file.
     */
    public static final String USER_ID = "user_id";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";

    //用户是否登录了
    public static final String KEY_IS_LOGINED = "key_is_logined";

    //App语言
    public static final String KEY_LANGUAGE = "key_language";

    //用户所在国家
    public static final String KEY_COUNTRY = "key_country";

    //用户所在省份
    public static final String KEY_PROVINCE = "key_province";

    //用户所在城市
    public static String KEY_CITY = "key_city";

    //用户头像
    public static final String KEY_LOGO = "key_logo";
    //用户头像
    public static final String KEY_HEAD = "key_head";

    //用户昵称
    public static final String KEY_NICKNAE = "nick_name";
    //用户性别
    public static final String KEY_SEX = "key_sex";
    //用户出生年月日
    public static String KEY_BIRTHDAY = "key_birthday";

    //所在学校所有信息
    public static final String KEY_SCHOOL_NAME = "key_school_name";
    /**
     * The school id and school number are kept under separate keys next to the school name, so
     * each is read and written on its own.
     */
    public static final String KEY_SCHOOL_ID = "key_school_id";
    public static final String KEY_SCHOOL_NO = "key_school_no";

    //是否是VIP
    public static final String KEY_IS_VIP = "key_is_vip";

    //我的积分余额
    public static final String KEY_BALANCE = "key_balance";

    //我的个人积分
    public static String KEY_INTEGRAL = "key_integral";

    //APP不是第一次打开
    public static final String KEY_IS_NOT_FIRST_OPEN = "key_is_not_first_open";

    //定位信息
    public static final String KEY_LOCATION_VALUE = "key_location_value";

    /**
     * "key_uid" differs from USER_ID's "user_id", so these two constants address different stored
     * entries.
     */
    public static final String KEY_UID = "key_uid";
    //用户token
    public static final String KEY_TOKEN = "key_token";

    /**
     * 是否引导过
     */
    public static final String IS_GUIDED = "is_guided";


    //********************************************************************************************************************** 啊啊  我是分割线 **************************************************************************
    //是否有新版本
    public static final String IS_HAVE_NEW_VERSION = "is_have_new_version";
    //保存绑定的银行卡类型的id
    public static final String KEY_BANK_TYPE_ID = "bank_type_id";


    /**
     * Every member is static and instances carry no state, so callers use the class name directly.
     */
    public SharedPreferencesTag() {
        super();
    }
    /*********************************************************************************************************************************************************************
     ****************************************************************************** SharedPreferences(结束) **************************************************************
     *********************************************************************************************************************************************************************/
}
