/*
 * Holds the string names of config sections (SEC_ prefix), the keys of entries within them (KEY_
 * prefix) and default values (VAL_ prefix). A KEY_ and a VAL_ constant with the same suffix form a
 * key and its default, for example KEY_LOGIN_UID with VAL_LOGIN_UID "0". The class has only static
 * final fields and no methods, so it keeps no state and needs no call order.
 */
package cn.zenrevik.base.config;

/**
 * 配置项的默认配置，如该配置的默认字段、默认的Key值
 */
public class ConfDef {
    /**
     * Section names that group the keys below; the string value, not the constant name, is what
     * identifies a section.
     */
    public static final String SEC_PREF = "";
    public static final String SEC_APP = "appconfig";
    public static final String SEC_DOWNLOAD = "download";
    public static final String SEC_SL = "ServiceLevel";
    public static final String SEC_VIP = "vip";
    public static final String SEC_TEST = "test";
    public static final String SEC_LOCATION = "location";
    public static final String SEC_UPGRADE = "update";
    public static final String SEC_UPGRADE_PROMPT = "update-prompt";
    public static final String SEC_LOG = "Log";
 
    /**
     * A key's literal text is its identity, so spellings such as key_toady_date must stay as
     * written even if the constant is renamed.
     */
    public static final String KEY_APP_U_ID = "appuid";
    /**
     * Default for the entry named by KEY_TODAY_DATE; the pairing rests on the suffix even though
     * this constant is declared first and spelled TOADY.
     */
    public static final String VAL_TOADY_DATE="00000000";
    public static final String KEY_TODAY_DATE="key_toady_date";
    public static final String KEY_APP_U_ID_LAST_GET = "appuid_lastget";
    public static final String KEY_APP_DEVICE_ID = "device_id";
    public static final String KEY_SL_DEBUG_VERSION = "LOG_DBG";
    public static final String KEY_LOGIN_NICKNAME = "login_nickname";
    public static final String VAL_LOGIN_NICKNAME = "";
    public static final String KEY_LOGIN_UID = "login_uid";
    public static final String VAL_LOGIN_UID = "0";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_LOGIN_USERNAME = "login_username";
    public static final String VAL_LOGIN_USERNAME = "";
    public static final String KEY_LOGIN_SID = "login_sid";
    public static final String VAL_LOGIN_SID = "";
    public static final String KEY_LOGIN_HEADPIC = "login_headpic";
    public static final String VAL_LOGIN_HEADPIC = "";
    /**
     * Default for KEY_SL_DEBUG_VERSION, declared apart from its key.
     */
    public static final boolean VAL_SL_DEBUG_VERSION = false;    
    /**
     * Default for KEY_APP_ERROR_LOG_LIMIT; it is a long, so assigning it to an int needs an
     * explicit cast.
     */
    public static final long VAL_APP_ERROR_LOG_LIMIT = 30;
    public static final String KEY_APP_ERROR_LOG_LIMIT = "ERROR_LOG_COUNT";
    public static final String KEY_APP_ERROR_LOG_LAST_TIME = "error_log_last_time";
    public static final String KEY_APP_ERROR_LOG_NUM = "error_log_num";
    public static final String KEY_APP_FIRST_INST_VER = "first_inst_ver";
    
    /**
     * The switch defaults to on and the percent to 200; the types differ (boolean, int), so each
     * must be read with its own type.
     */
    public static final String KEY_TEST_SPEED="test_speed";
    public static final boolean VAL_TEST_SPEED_ON= true;
    public static final String KEY_TEST_SPEED_PERCENT="test_speed_percent";
    public static final int VAL_TEST_SPEED_PERCENT=200;
    
    /**
     * Saving the password defaults to on and auto login to off; KEY_LOGIN_AUTOLOGIN_SELECT pairs
     * with VAL_LOGIN_AUTOLOGIN_YES rather than a same-suffix default.
     */
    public static final String KEY_LOGIN_PASSWORD="login_password";
    public static final String VAL_LOGIN_PASSWORD="";
    public static final String KEY_LOGIN_SAVEPASSWORD="login_save_password";
    public static final boolean VAL_LOGIN_SAVEPASSWORD=true;
    public static final String KEY_LOGIN_AUTOLOGIN="login_auto_login";
    public static final boolean VAL_LOGIN_AUTOLOGIN=false;
    public static final String KEY_LOGIN_AUTOLOGIN_SELECT="login_auto_login_select";
    public static final boolean VAL_LOGIN_AUTOLOGIN_YES=true;
    /**
     * This key, like the guide, save path, earphone, singer watch and start picture keys, has no
     * VAL_ default in this class.
     */
    public static final String KEY_PREF_HAS_SHORTCUT="has_shortcut";
    public static final String KEY_PREF_HAS_SHOW_GUIDE = "has_show_guide";
    public static final String KEY_PREF_DOWNLOAD_SAVE_PATH="save_path";
    public static final String KEY_PREF_WIFI_ONLY="audition_use_only_wifi_enable";
    public static final boolean VAL_PREF_WIFI_ONLY=false;  
    public static final String KEY_PREF_EARPHONE_CONTROL="manual_earphone_wire_control";
    public static final String KEY_PREF_SINGER_WATCH="singer_watch";        
    public static final String KEY_PREF_START_PIC="start_pic";
    public static final String KEY_ACT_FROM_PUSH="act_from_push";
    public static final boolean VAL_PREF_ACT_FROM_PUSH=false;
    
    //自动升级
    public static final String KEY_LOG_OFFLINELOG_ON="offline_log_on";
    public static final boolean VAL_LOG_OFFLINELOG_ON=false;  
    /**
     * None of the upgrade keys has a VAL_ default here.
     */
    public static final String KEY_UPGRADE_VERSION = "version";
    public static final String KEY_UPGRADE_PROMPED_TIMES = "prompedtimes";
    public static final String KEY_UPGRADE_SIZE= "size";
    public static final String KEY_UPGRADE_HINT = "hint";
    public static final String KEY_UPGRADE_SOURCE = "source";
    public static final String KEY_UPGRADE_NOWIFI_TIME = "update_nowifi_time";
    
    public static final String KEY_LOG_ACTIVITY_SEND="activity_send";
    /**
     * The key strings keep the spelling longtitude.
     */
    public static final String KEY_LOCATION_LONGTITUDE = "location_longtitude";
    public static final String KEY_LOCATION_LATITUDE = "location_latitude";
    
    
    /**
     * Attempt and success times are kept under separate keys, and neither has a default here.
     */
    public static final String KEY_LOG_LAST_SEND_CLIENTLOG_TIME="last_send_clientlog_time";
    public static final String KEY_LOG_LAST_SEND_CL_SUCC_TIME="last_send_clientlog_suc_time";
}
