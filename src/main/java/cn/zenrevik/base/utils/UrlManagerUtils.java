/*
 * Builds the request URLs the app sends to its log, config, live-room, gift, payment, login and
 * device-registration servers. Most methods concatenate a fixed host prefix with caller values.
 * The log and config URLs instead pass a shared parameter block and a type through DES encryption
 * and Base64 encoding before appending the result to Host. A static initializer can redirect the
 * proxy host to a test server from manifest meta-data. This happens once, before any method reads
 * KWXHOST or KWXSERVICE.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.base.utils.crypt.KuwoDES;
import cn.zenrevik.live.App;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlManagerUtils {

    private static final String LOGURL = "http://log.zenrevik.cn/music.yl";
	private static final String TAG = "UrlManagerUtils";


    public static final String SIGN_UNAME_URL_PRE = "http://i.zenrevik.cn/US/2014/api/sign_uname.jsp";

    private static String SONG_IMAGE_URL;
    private static final String WELCOME_PIC_URL = "http://artistpic.zenrevik.cn/pic.web?";
    private static final String UID_FETCH_URL = "http://mreg.zenrevik.cn/regsvr.auth?";
    /**
     * Cached common query block, filled by the first createCommonParams call and reused
     * afterwards.
     */
    protected static String sCmnParams = null;

    /**
     * Proxy endpoint; heartbeat requests put cmd in their own query string on this host.
     */
    public static String KWXHOST = "http://zhiboserver.zenrevik.cn/proxy.p";
    /**
     * Derived from KWXHOST when the field is initialised, so any later host change must rebuild it
     * too.
     */
    public static String KWXSERVICE = KWXHOST + "?cmd=";
    public static String KWXSERVICE_TEST = "http://203.0.113.114/proxy.p?cmd=";// 测试

    public static String KWXWEBSERVICE = "http://x.zenrevik.cn/KuwoLive/";

    static {
        // Static initialisers run in textual order, so the KWXHOST and KWXSERVICE defaults above
        // are already set when this block may overwrite them.
        Context mAppContext = App.getInstance().getApplicationContext();
        try {
            // 读取meta中的模式标识
            ApplicationInfo appInfo = mAppContext.getPackageManager().getApplicationInfo(mAppContext.getPackageName(), PackageManager.GET_META_DATA);
            // The manifest meta-data key usetesthost selects the proxy host; without it the
            // production values stay.
            Object testMode = appInfo.metaData.get("usetesthost");
            if (testMode != null) {
                String mode = testMode.toString().trim();
                // Only the trimmed value "true", in any letter case, switches hosts; for example "
                // TRUE " matches but "yes" does not.
                if (mode.toLowerCase().equals("true")) {
                    KWXHOST = "http://203.0.113.114/proxy.p";
                    // Rebuilt here because KWXSERVICE captured the old KWXHOST when the field was
                    // initialised.
                    KWXSERVICE = KWXHOST + "?cmd=";

                } else if (mode.toLowerCase().startsWith("true:")) {
                }
            }
        } catch (Exception e) {
            // 未得到正确的meta信息,用正式版地址
            e.printStackTrace();
        }
    }
    /**
     * 创建一个公共参数
     */
    public static synchronized StringBuilder createCommonParams() {
        // A new builder is returned on every call, so callers can append their own parameters
        // without altering the cached text.
        StringBuilder builder = new StringBuilder();
        // Device id, version and install source are read only on the first call; later changes to
        // them are not reflected.
        if (sCmnParams == null) {
            // 末尾带&
            builder.append("user=").append(DeviceInfo.DEVICE_ID);
            builder.append("&prod=").append(AppInfo.VERSION_NAME);
            builder.append("&corp=kuwo");
            builder.append("&source=").append(AppInfo.INSTALL_SOURCE);

            // The trailing & lets callers append "type=..." directly.
            builder.append("&");

            sCmnParams = builder.toString();
        } else {
            builder.append(sCmnParams);
        }
        return builder;
    }

    /**
     * Produces Host followed by Base64(DES(common params + extParam)). For example, the plaintext
     * "user=D&prod=V&corp=kuwo&source=S&type=clog" is encrypted with KuwoDES.SECRET_KEY and its
     * Base64 text follows q=.
     */
    private static String createURL(String extParam) {
        StringBuilder builder = UrlManagerUtils.createCommonParams();
        builder.append(extParam);

        // getBytes() without arguments uses the platform default charset.
        byte[] bytes = builder.toString().getBytes();
        // des加密
        byte[] desBytes = KuwoDES.encrypt(bytes, bytes.length, KuwoDES.SECRET_KEY, KuwoDES.SECRET_KEY_LENGTH);
        // base64编码
        String base64String = new String(Base64Coder.encode(desBytes, desBytes.length));

        // Host is declared further down but is read at call time, so it is already set by then.
        return (Host + base64String);
    }

    /**
     * 获得实时日志上报地址
     */
    public static String getSendRealtimeLogUrl() {
        // Returns the fixed log address without the encrypted query that getSendRealtimeLogUrlOld
        // builds.
        return LOGURL;
    }

    public static String getSendRealtimeLogUrlOld() {
        return createURL("type=ilog");
    }

    /**
     * 获得发送运行日志接口
     */
    public static String getSendClientLogUrl() {
        return createURL("type=clog");

    }

    public static String getCheckCopyrightRequest() {
        return createURL("type=ipdomain");
    }

    public static String getUpdateServerConfigRequest() {
        return createURL("type=getconfig");
    }

    public static String getMineUrl(String uids, String websid, String tip) {
        // Values are inserted as given, without URL encoding, here and in the other plain
        // concatenating builders.
        return KWXWEBSERVICE + "GetMine?websid=" + websid + "&uids=" + uids + "&tip=" + tip;
    }

    public static String getSelectSongUrl(String rid) {
        return KWXWEBSERVICE + "lb/getSelectedSong?rid=" + rid;
    }

    public static String getRequestSongUrl(String pageNO, String Uid, String pageSize) {
        return KWXWEBSERVICE + "lb/GetMySongsServlet?uid=" + Uid + "&pageNo=" + pageNO + "&pageSize=" + pageSize;
    }

    public static String getPaySongUrl(String songname, String artist, String msg, String rid) {
        // The single-argument URLEncoder.encode uses the platform default charset; rid is not
        // encoded.
        return KWXWEBSERVICE + "lb/selectSong?rid=" + rid + "&song=" + URLEncoder.encode(songname) + "&singer=" + URLEncoder.encode(artist) + "&msg=" + URLEncoder.encode(msg);
    }


    public static String getTopFans30DaysUrl(String rid) {
        return KWXWEBSERVICE + "GetTopFans30DaysList?uid=" + rid;
    }

    public static String getHFUrl() {
        return KWXWEBSERVICE + "HFServlet";
    }

    public static String getFeedBackUrl() {
        return "http://x.zenrevik.cn/KuwoLive/SaveUserOpinion";
    }

    public static String getWelcomePicUrl(String date, int duration, int screenwidth, int screenHeight) {
        // Unlike createURL, this query is sent as plain text with no encryption.
        StringBuffer sb = new StringBuffer();
        sb.append("user=").append(DeviceInfo.DEVICE_ID);
        sb.append("&prod=").append(AppInfo.VERSION_NAME);
        sb.append("&source=").append(AppInfo.INSTALL_SOURCE);
        sb.append("&type=startup_pic");
        sb.append("&date=").append(date);
        sb.append("&duration=").append(duration);
        sb.append("&from=ar");
        sb.append("&width=").append(screenwidth);
        sb.append("&height=").append(screenHeight);
        sb.append("&adstatistics=1");
        String url = WELCOME_PIC_URL + sb.toString();

        return url;

    }

    public static String getSendGiftUrl(String rid, String singerid, String type, String gid, String cnt) {
        // The random r value makes each call return a different URL.
        return KWXWEBSERVICE + "SendGift?rid=" + rid + "&tid=" + singerid + "&gid=" + gid + "&cnt=" + cnt + "&type=" + type + "&r=" + Math.random();
    }

    public static String getFansrankUrl(String rid) {
        return KWXSERVICE + "getfansrank&rid=" + rid;
    }

    public static String getGitListUrl() {
        return KWXWEBSERVICE + "GetGiftList";
    }

    public static String getHeartbeatUrl(String loginuid, String loginsid, String chatid, String tid) {
        // Uses KWXHOST rather than KWXSERVICE because the query begins with src parameters and
        // only then names cmd=heartbeat.
        return KWXHOST + "?src=other_web&src2=1102001001&cmd=heartbeat&uid="
                + loginuid
                + "&sid="
                + loginsid
                + "&chatid="
                + chatid
                + "&rid=" + tid;
    }

    public static String getAliWebPayUrl(String loginuid, String loginsid, String cash) {
        // The web pay variant sends payType 101, and the SDK variants below send 102.
        return "https://203.0.113.7/pay_T/klive/mobile/pay?src=klmobile&service=kuwolive&payType=101&cash="
                + cash + "&customerid=164807878&agentId=0&userId=" + loginuid
                + "&sessionId=" + loginsid;

    }

    public static String getAliSdkPayUrl_170(String loginuid, String loginsid, String cash) {
        return "https://203.0.113.170/pay_T/klive/mobile/pay?src=klmobile&service=kuwolive&payType=102&cash="
                + cash + "&customerid=164807878&agentId=0&userId=" + loginuid
                + "&sessionId=" + loginsid;
    }

    public static String getAliSdkPayUrl_7(String loginuid, String loginsid,
                                           String cash, String customerid) {
        // Unlike getAliSdkPayUrl_170, the customer id comes from the caller.
        return "https://pay.zenrevik.cn/pay/klive/mobile/pay?src=klmobile&service=kuwolive&payType=102&cash="
                + cash
                + "&customerid="
                + customerid
                + "&agentId=0&userId="
                + loginuid
                + "&sessionId=" + loginsid;

    }

    public static String getAliSdkPayUrl_test(String loginuid, String loginsid,
                                              String cash, String customerid) {
        return "https://pay.zenrevik.cn/pay_TEST/klive/mobile/pay?src=klmobile&service=kuwolive&payType=102&cash="
                + cash
                + "&customerid="
                + customerid
                + "&agentId=0&userId="
                + loginuid
                + "&sessionId=" + loginsid;

    }

    // ================================================================================
    // 支付逻辑
    // ================================================================================
    public static String getPaySourceIdUrl(String stamp) {
        // The token is URL-encoded because it is sent as a query value.
        return "http://x.zenrevik.cn/KuwoLive/InitPayInfo?token="
                + URLEncoder.encode(stamp);
    }

    // 测试 sourceId的请求地址
    public static String getPaySourceIdUrl_test(String stamp) {
        return "http://203.0.113.37/KuwoLive/InitPayInfo?token="
                + URLEncoder.encode(stamp);
    }

    public static String getEnryRoomUrl(String loginuid, String loginsid, String tid, String token) {
        return KWXSERVICE + "enterroom&uid=" + loginuid + "&sid=" + loginsid + "&rid=" + tid + "&plat=1&token=" + token;
    }

    public static String getAnonyuserLoginUrl() {
        return KWXSERVICE + "getanonyuser";
    }

    public static String getRoomAllUserUrl(String rid) {
        return KWXSERVICE + "getroomuser&rid=" + rid;
    }


    public static String getFavUrl(String loginuid, String loginsid, String tid) {
        // getUnFavUrl builds the same request with type=2.
        return KWXSERVICE + "opfav&uid=" + loginuid + "&sid=" + loginsid + "&tid=" + tid + "&type=1";
    }

    public static String getUnFavUrl(String loginuid, String loginsid, String tid) {
        return KWXSERVICE + "opfav&uid=" + loginuid + "&sid=" + loginsid + "&tid=" + tid + "&type=2";
    }

    public static String getOutLoginUrl(String loginuid, String loginsid) {
        return KWXSERVICE + "logout&uid=" + loginuid + "&sid=" + loginsid;
    }

    public static String getAdminList(String loginuid, String loginsid) {
        return KWXSERVICE + "getroomadminlist&uid=" + loginuid + "&sid=" + loginsid + "&type=2";
    }

    public static String getSearchRoomUrl(String idlist, String loginuid, String loginsid) {
        return KWXSERVICE + "getusersinfobyids&type=2&uid=" + loginuid + "&sid=" + loginsid + "&idlist=" + idlist;
    }

    public static String getHallUrl() {
        return KWXSERVICE + "gethall";
    }

    public static String getUserInfoUrl(String loginuid, String tid) {
        return KWXSERVICE + "getuserinfo&uid=" + loginuid + "&tid=" + tid;
    }

    public static String getSignUrl(String username, String pwd) {
        // Each value starts as "1" and stays so if its encoding is not reached.
        String nickName = "1";
        String uName = "1";
        String pWord = "1";
        try {
            // Username and password are each URL-encoded twice, which the urlencode=1 flag below
            // tells the server.
            uName = StringUtils.encodeUrl(StringUtils.encodeUrl(username, "utf-8"),
                    "utf-8");
            pWord = StringUtils.encodeUrl(StringUtils.encodeUrl(pwd, "utf-8"),
                    "utf-8");
            // The nickname is taken from the username as well.
            nickName = StringUtils.encodeUrl(StringUtils.encodeUrl(username, "utf-8"), "utf-8");
        } catch (Exception e) {
            // On failure, name and password fall back to "1"; nickName keeps whatever it held
            // before the exception.
            uName = "1";
            pWord = "1";
        }
        String nick_name_key = nickName;
        String user_name_key = uName;
        String password_key = pWord;
        StringBuilder builder = new StringBuilder();
        builder.append(UrlManagerUtils.SIGN_UNAME_URL_PRE).append("?");
        // uid and sid are sent empty.
        builder.append("uid=").append("");
        builder.append("&sid=").append("");
        builder.append("&username=").append(user_name_key);
        builder.append("&password=").append(password_key);
        builder.append("&nick=").append(nick_name_key);
        builder.append("&format=json").append("&urlencode=1");
        builder.append("&dev_id=").append(DeviceInfo.DEVICE_ID);
        builder.append("&dev_name=").append(AppInfo.VERSION_NAME);
        builder.append("&src=").append(AppInfo.INSTALL_SOURCE);
        return builder.toString();
    }

    public static String getLoginUrl(String username, String pwd) {
        String pwdString = null;
        String nameString = null;
        try {
            // Name and password travel as Base64 of their UTF-8 bytes, not URL-encoded.
            nameString = Base64Coder.encode(username.getBytes("utf8"));
            pwdString = Base64Coder.encode(pwd.getBytes("utf8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://loginserver.zenrevik.cn/u.s?type=login&uname=" + nameString + "&pwd="
                + pwdString + "&dev_key=web&dev_name=web&req_enc=utf8&res_enc=utf8";
    }

    public static String getMyInfoUrl(String loginuid, String loginsid, String username, String logintype) {
        String user_name_key = null;
        try {
            // Drops the last code point until the UTF-8 form fits 24 bytes. For example, ten
            // 3-byte CJK characters give 30 bytes, so two are removed and 24 bytes remain.
            // offsetByCodePoints keeps surrogate pairs whole.
            while (username.getBytes("UTF-8").length > 24) {
                username = username.substring(0, username.offsetByCodePoints(username.length(), -1));
            }
            user_name_key = URLEncoder.encode(username, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding failure the caller gets an empty string instead of a URL.
            return "";
        }
        return KWXSERVICE + "getmyinfo&uid=" + loginuid + "&sid=" + loginsid + "&secrectname=" + user_name_key + "&logintype=" + logintype;
    }

    public static String getGiftListUrl() {
        // Builds the same URL as getGitListUrl.
        return KWXWEBSERVICE + "GetGiftList";
    }

    public static String getMyfcsUrl(String loginuid) {
        return KWXWEBSERVICE + "GetMyFocusForMobile?uid=" + loginuid;
    }

    public static String getWatchedSingerUrl(String singerId) {
        return KWXWEBSERVICE + "GetMyWatchedSinger?uids=" + singerId;
    }


    /**
     * Prefix used by createURL; the Base64 ciphertext follows q= directly.
     */
    public static String Host = "http://mobi.zenrevik.cn/mobi.s?f=kuwo&q=";

    /**
     * 供uid获取相关的获取串
     */
    public static String getUidUrl(String uid) {
        // 请求接口串;
        StringBuffer buf = new StringBuffer();
        // uid is left out when it is empty or "0".
        if (!TextUtils.isEmpty(uid) && !uid.equals("0")) {
            buf.append("&uid=").append(uid);
        }
        // The device id fills both the mac and the hd fields.
        buf.append("&mac=").append(DeviceInfo.DEVICE_ID);// 手机的mac地址
        buf.append("&hd=").append(DeviceInfo.DEVICE_ID);// 手机硬盘id
        buf.append("&vmac=").append("");// 虚拟硬盘id
        buf.append("&ver=").append(AppInfo.VERSION_NAME);
        buf.append("&src=").append(AppInfo.INSTALL_SOURCE);
        // 客户端来源
        String MODEL = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.DEVICE;
        buf.append("&dev=").append(MODEL);// 设备类型和名字
        String urlTmepParam = buf.toString(); // 要加密的url
        LogMgr.d(TAG, "url params: " + urlTmepParam);

        String params = urlTmepParam; // 要加密的url
        // The byte length of this plaintext is sent in the URL, so the server can tell the
        // original size.
        byte[] bytesParam = params.getBytes();

        // 加密;
        String result = new String(Base64Coder.encode(bytesParam, bytesParam.length, "<secret>"));
        // 全请求串;
        // 原始参数的长度
        String url = UID_FETCH_URL + bytesParam.length + "&" + result;
        LogMgr.d(TAG, "url: " + url);
        return url;
    }
}
