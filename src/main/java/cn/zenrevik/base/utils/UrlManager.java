/*
 * Builds request URL strings for many server endpoints, mostly by concatenating caller values onto
 * a few static base URLs. The proxy and live hosts are chosen once at class initialisation,
 * depending on AppConfig.isTestHostEnabled(). Configuration requests share a device and build
 * prefix from getCommonParams, which getSignedUrl encrypts and encodes behind mobileUrl. Several
 * proxy commands carry Md5Hasher signatures over session values, a timestamp and sometimes a
 * random number. Most other arguments are appended as given, without URL encoding.
 */
package cn.zenrevik.base.utils;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.Time;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.utils.cipher.ByteCipher;
import cn.zenrevik.base.utils.cipher.KeyedCipher;
import cn.zenrevik.base.utils.cipher.Md5Hasher;
import cn.zenrevik.ui.user.MyCheckFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public final class UrlManager
{
    /**
     * Null until getCommonParams first builds it, then reused as is, so later changes to
     * DeviceInfo.deviceId or the AppConfig values are not reflected.
     */
    protected static String cachedParams = null;

    /** The proxy base URL; a test host when test hosts are enabled. */
    public static String proxyBaseUrl = (AppConfig.isTestHostEnabled() ? "http://203.0.113.114/proxy.p" : "http://liveproxy.example/proxy.p");
    /**
     * Computed once from proxyBaseUrl at class initialisation; assigning proxyBaseUrl later does
     * not change it.
     */
    public static String proxyCmdUrl = proxyBaseUrl + "?cmd=";
    public static String liveUrl = (AppConfig.isTestHostEnabled() ? "http://203.0.113.37/live/" : "http://live.example/live/");
    public static String backupProxyUrl = "http://203.0.113.37/proxy.p?cmd=";
    /**
     * Prefix used by getSignedUrl; the encoded ciphertext follows directly after its q= parameter.
     */
    public static String mobileUrl = "http://mobile.example/mobi.s?f=kuwo&q=";

    public static String getAnonyUserUrl()
    {
        return proxyCmdUrl + "getanonyuser";
    }

    public static String getAuditPictureUrl(String url, String username, String websid)
    {
        String urls = null;
        try
        {
            // Only url is encoded, while username and websid go in as given. UTF-8 is a charset
            // every Java platform must support; if encoding still failed, urls would stay null and
            // "null" would be appended.
            urls = URLEncoder.encode(url, "utf-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }
        return liveUrl + "AuditPiture?funType=add&type=1&cat=koowolive&userid=" + username + "&websid=" + websid + "&url=" + urls;
    }

    public static String getChatSigUrl(String uid, String sid, String rid,String chatid)
    {
        // 100 is only the initial capacity; the builder grows for longer values.
        StringBuilder buffer = new StringBuilder(100);
        buffer.append(proxyCmdUrl);
        buffer.append("getchatsig");
        buffer.append("&uid=").append(uid);
        buffer.append("&sid=").append(sid);
        buffer.append("&rid=").append(rid);
        buffer.append("&chatid=").append(chatid);
        return buffer.toString();

    }

    /**
     * Gets the common params.
     *
     * @return the common params
     */
    private static synchronized StringBuilder getCommonParams()
    {
        // A fresh builder is returned on each call, so callers can append a command without
        // altering the cached prefix. synchronized lets only one thread build the cache at a time.
        StringBuilder buffer = new StringBuilder();
        if (cachedParams == null)
        {
            buffer.append("user=").append(DeviceInfo.deviceId);
            buffer.append("&prod=").append(AppConfig.baseVersionName);
            buffer.append("&corp=kuwo");
            buffer.append("&source=").append(AppConfig.apkName);
            // The trailing & lets a command follow directly, e.g. "type=getconfig" yields
            // "...&source=<apk>&type=getconfig".
            buffer.append("&");
            cachedParams = buffer.toString();
        }
        else
        {
            buffer.append(cachedParams);
        }
        return buffer;
    }


    public static String getConfigUrl()
    {
        // Signed the same way as getIlogUrl and getIpDomainUrl; only the type command differs.
        return getSignedUrl("type=getconfig");
    }

    public static String getLoginUrl(String uname, String pwd)
    {
        String sgin_uname = null;
        String sgin_upwd = null;
        try
        {
            // Each credential's UTF-8 bytes go through ByteCipher.encodeToString, and the results
            // are appended without URL encoding.
            sgin_uname = ByteCipher.encodeToString(uname.getBytes("utf8"));
            sgin_upwd = ByteCipher.encodeToString(pwd.getBytes("utf8"));


        }
        catch (UnsupportedEncodingException e)
        {
            // "utf8" is an accepted alias of UTF-8, so this path is not expected; if it ran, both
            // values would stay null and appear as "null".
            e.printStackTrace();
        }

        return "http://login.example/u.s?type=login&uname=" + sgin_uname + "&pwd=" + sgin_upwd + "&dev_key=web&dev_name=web&req_enc=utf8&res_enc=utf8";

    }

    public static String getMyConsumeUrl(String uid, String sid )
    {
        String year = "0";
        String month = "0";
        // calendarData is split on "-", with part 0 used as the year and part 1 as the month, so
        // it must hold at least two dash-separated parts.
        if (MyCheckFragment.calendarData != null)
        {

            year = MyCheckFragment.calendarData.split("-")[0];
            month = MyCheckFragment.calendarData.split("-")[1];

        }
        else
        {
            // With no selected date, the current time in GMT+8 supplies year and month. Time.month
            // counts from 0, so January (0) is sent as "1".
            Time t = new Time("GMT+8");
            t.setToNow();
            year = Integer.toString(t.year);
            month = Integer.toString(t.month + 1);
        }
        // uid fills both the uid and the userid parameters.
        return liveUrl + "GetMyConsume?uid=" + uid + "&userid=" + uid + "&websid=" + sid + "&year=" + year + "&month=" + month;

    }

    public static String getSignUnameUrl(String uname, String upwd)
    {

        String uname_final;
        String upwd_final;
        // Stays "1" if StringCodec throws before the nickname assignment runs.
        String nickname = "1";

        try
        {

            // Each value passes through StringCodec.encode twice, and the nick is encoded from the
            // same uname.
            uname_final = StringCodec.encode(StringCodec.encode(uname,"utf-8"), "utf-8");
            upwd_final = StringCodec.encode(StringCodec.encode(upwd,"utf-8"), "utf-8");
            nickname = StringCodec.encode(StringCodec.encode(uname, "utf-8"), "utf-8");

        }
        catch (Exception e)
        {
            // On any failure both credentials fall back to "1", while nickname keeps whatever
            // value it had reached.
            uname_final = "1";
            upwd_final = "1";
        }

        StringBuilder buffer = new StringBuilder();
        // uid and sid are always sent empty.
        buffer.append("http://account.example/US/2014/api/sign_uname.jsp?uid=&sid=");
        buffer.append("&username=").append(uname_final);
        buffer.append("&password=").append(upwd_final);
        buffer.append("&nick=").append(nickname);
        buffer.append("&format=json&urlencode=1");
        buffer.append("&dev_id=").append(DeviceInfo.deviceId);
        buffer.append("&dev_name=").append(AppConfig.baseVersionName);
        buffer.append("&src=").append(AppConfig.apkName);
        return buffer.toString();
    }

    /**
     * Encrypts the common params followed by the command and appends them to the mobile URL.
     */
    private static String getSignedUrl(String command)
    {
        // The plaintext is the common prefix plus the command, e.g.
        // "user=...&source=...&type=ilog".
        StringBuilder buffer = getCommonParams();
        buffer.append(command);
        String url = buffer.toString();
        // getBytes() uses the platform default charset, and the byte count is passed to encrypt
        // with the array.
        byte dataBytes[] = url.getBytes();
        int len = dataBytes.length;
        byte key[] = KeyedCipher.key;
        int keylen = KeyedCipher.keyLength;
        byte buf[] = KeyedCipher.encrypt(dataBytes, len, key);
        // ByteCipher encodes the whole encrypted array, and the resulting text becomes the q
        // value.
        url = new String(ByteCipher.encode(buf, buf.length));
        url = mobileUrl + url;
        return url;
    }

    /**
     * Gets the startup pic url.
     *
     * @param date the date
     * @param width the width
     * @param height the height
     * @return the startup pic url
     */
    public static String getStartupPicUrl(String date, int width, int height)
    {
        // getCommonParams is not used here: there is no corp parameter, and the query goes to its
        // own host in plain text.
        StringBuilder builder = new StringBuilder();
        builder.append("user=").append(DeviceInfo.deviceId);
        builder.append("&prod=").append(AppConfig.baseVersionName);
        builder.append("&source=").append(AppConfig.apkName);
        builder.append("&type=startup_pic");
        builder.append("&date=").append(date);
        builder.append("&duration=7");
        builder.append("&from=ar");
        builder.append("&width=").append(width);
        builder.append("&height=").append(height);
        builder.append("&adstatistics=1");
        String result = "http://artistpic.example/pic.web?" + builder.toString();
        return result;
    }

    public static String getExchangeShellUrl(String num, String username,
            String websid)
    {
        // num is sent as both the exshell and the excoin amount.
        return liveUrl + "lb/ExchangeShell?exshell=" + num + "&excoin=" + num
               + "&userid=" + username + "&websid=" + websid;
    }

    public static String getEnterRoomUrl(String uid, String sid, String tid,
                                         String rid, String token, String logtype)
    {
        // tid is sent as secrectname, followed by the apk name, AppConfig.getAppUid() as macid,
        // the base version, plat=1, the token and the login type.
        return proxyCmdUrl + "enterroom&uid=" + uid + "&sid=" + sid + "&rid="
                + rid + "&secrectname=" + tid + "&from=" + AppConfig.apkName + "&macid=" + AppConfig.getAppUid() + "&appversion="
                + AppConfig.baseVersionName+"&plat=1"+"&token="+token+"&logintype="+logtype;
    }

    public static String getGiftListUrl()
    {
        return liveUrl + "GetGiftListForAndroid";
    }

    public static String getFansRankUrl(String uid)
    {
        return proxyCmdUrl + "getfansrank&rid=" + uid;
    }

    public static String getFavoriteUrl(String uid, String sid, String tid)
    {
        // Identical to getFavoriteTypeTwoUrl except for type=1 versus type=2.
        return proxyCmdUrl + "opfav&uid=" + uid + "&sid=" + sid + "&tid=" + tid
               + "&type=1";
    }

    public static String getFavoriteTypeTwoUrl(String uid, String sid, String tid)
    {
        return proxyCmdUrl + "opfav&uid=" + uid + "&sid=" + sid + "&tid=" + tid
               + "&type=2";
    }
    public static String getGiftSendUrl(String uid, String sid, String rid,
                                        String tid, String gid,String tm)
    {
       // md5 hashes tm immediately followed by sid, e.g. tm "100" and sid "7" hash "1007".
       String md5 = Md5Hasher.hash(tm+sid);
        // The query is built on proxyBaseUrl with src ahead of cmd, and count and type are fixed
        // at 1 and 0.
        return proxyBaseUrl + "?src=android_mbox&" + "cmd=sendgift" + "&uid="
                + uid + "&sid=" + sid + "&rid=" + rid + "&tid=" + tid + "&gid="
                + gid + "&cnt=1&type=0" + "&tm=" + tm + "&md5=" + md5 + "&batch=0";
    }

    public static String getGiftStorehouseListUrl(String uid, String sid)
    {
        return proxyCmdUrl + "getgiftstorehouselist" + "&uid=" + uid + "&sid=" + sid;
    }

    public static String getHallUrl()
    {
        return proxyCmdUrl + "gethall";
    }

    public static String getHeartbeatUrl(String uid, String sid, String chatid,
                                         String rid, String tm, String chatnum, String strnum)
    {
        // r is a new random integer from 0 to 999999 on each call, so two heartbeats with the same
        // tm still get different tokens.
        String r=String.valueOf(new Random().nextInt(1000000));
        // The token hashes the fixed prefix, uid, sid, rid, tm, r and the fixed suffix in that
        // order. chatid, chatnum and strnum are sent but not hashed.
        String token=Md5Hasher.hash("SALT_PREFIX"+uid+sid+rid+tm+r+"SALT_SUFFIX");
        return proxyBaseUrl + "?src=android_mbox&src2="+AppConfig.apkName
                + "&cmd=heartbeat" + "&uid=" + uid + "&sid="
                + sid + "&chatid=" + chatid + "&rid=" + rid+"&chatnum="+chatnum+"&strnum="+strnum
                + "&r="+r+"&tm="+tm+"&token="+token+"&from="+AppConfig.apkName+"&macid="+AppConfig.getAppUid()+"&appversion="+AppConfig.baseVersionName;
    }

    public static String getHFUrl()
    {
        return liveUrl + "HFServlet";
    }

    public static String getIlogUrl()
    {
        return getSignedUrl("type=ilog");
    }

    public static String getInitPayInfoUrl(String token, int channelIdInt)
    {
        // A fixed host is used rather than liveUrl, so the test-host switch does not affect it.
        // The one-argument URLEncoder.encode uses the platform default charset.
        return "http://live.example/live/InitPayInfo?" + "channelid=" + channelIdInt
               + "&token=" + URLEncoder.encode(token);
    }

    public static String getIpDomainUrl()
    {
        return getSignedUrl("type=ipdomain");

    }

    public static String getLogoutUrl(String uid, String sid)
    {
        return proxyCmdUrl + "logout&uid=" + uid + "&sid=" + sid;
    }

    public static String getLogUrl()
    {
        return "http://log.example/music.yl";
    }

    public static String getMobileFocusUrl()
    {

        return "http://172.17.80.14/live/getMobileFocus";
    }

    public static String getMyFocusUrl(String uid, String websid)
    {
        return liveUrl + "GetMyFocus?userid=" + uid + "&uid=" + uid + "&websid=" + websid;
    }

    public static String getMyInfoUrl(String uid, String sid, String tid, String logintype)
    {

        // The split literal still forms "&secrectname=" followed by tid.
        return proxyCmdUrl + "getmyinfo&src=android_mbox&uid=" + uid + "&sid=" + sid + "&secrectname" +
                "=" + tid + "&logintype="+logintype+"&from=" + AppConfig.apkName + "&macid=" + AppConfig.getAppUid() + "&appversion="
                + AppConfig.baseVersionName;
    }

    public static String getMySongsUrl(String offset, String uid, String count)
    {
        // The offset argument is sent as pageNo and count as pageSize.
        return liveUrl + "lb/GetMySongsServlet?uid=" + uid
               + "&pageNo=" + offset + "&pageSize=" + count + "&type=phone";
    }
    public static String getPayUrl(String username, String sid, String money,String customid)
    {
        // money fills cash, customid fills customerid, and sid fills sessionId.
        return "https://pay.example/pay/klive/mobile/pay?src=klmobile&service=kuwolive&payType=102&cash="
                + money + "&customerid=" + customid + "&agentId=0" + "&userId="
                + username + "&sessionId=" + sid;

    }

    public static String getPreEnterRoomUrl(String uid, String sid, String rid,String password)
    {
        return proxyCmdUrl + "preenterroom&uid=" + uid + "&sid=" + sid + "&rid=" + rid+"&password="+password;
    }
    public static String getRechargeUrl(String username,
                                        String websid, String type)
    {
        // type is sent as the page parameter.
        return liveUrl + "RechargeForPhone?userid=" + username
               + "&websid=" +  websid + "&page=" + type;

    }

    public static String getRegisterUrl(String appUid)
    {
        // The query starts with "&". The uid pair is added only for a non-empty appUid other than
        // "0", the same test UidFetcher.fetch applies.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(appUid) && !appUid.equals("0"))
        {
            sb.append("&uid=").append(appUid);
        }
        sb.append("&mac=").append(DeviceInfo.deviceId);
        sb.append("&hd=").append(DeviceInfo.deviceId);
        // vmac is always sent with an empty value.
        sb.append("&vmac=");
        sb.append("&ver=").append(AppConfig.baseVersionName);
        sb.append("&src=").append(AppConfig.apkName);
        // dev joins manufacturer, model and device name with single spaces.
        sb.append("&dev=").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE);
        String param = sb.toString();
        // The unencrypted parameters, including the device id, are written to the debug log.
        KuwoLog.logDebug("UrlManagerUtils", "url params: " + param);
        byte dataByte[] = param.getBytes();
        String key = "KEY_PLACEHOLDER";
        // The default-charset bytes are encrypted by ByteCipher with a fixed string key.
        String ecyptedStr = new String(ByteCipher.encrypt(dataByte, dataByte.length, key));
        // The URL carries the plaintext byte count, then "&", then the encrypted text, e.g. 120
        // bytes of parameters give "regsvr.auth?120&" plus the ciphertext.
        param = "http://register.example/regsvr.auth?" + dataByte.length + "&" + ecyptedStr;
        KuwoLog.logDebug("UrlManagerUtils", "url: " + param);
        return param;

    }

    public static String getRoomAdminListUrl(String uid, String sid)
    {
       return proxyCmdUrl+"getroomadminlist&uid=" + uid + "&sid=" + sid+"&type=2";

    }

    public static String getRoomUserUrl(String rid)
    {
        return proxyCmdUrl + "getroomuser&rid=" + rid;
    }

    public static String getSaveOpinionUrl()
    {
        return "http://live.example/live/SaveUserOpinion";
    }

    public static String getSelectedSongUrl(String rid)
    {
        return liveUrl + "lb/getSelectedSong?rid=" + rid;
    }

    public static String getSelectSongUrl(String name, String tag, String username, String rid)
    {
        // Song name, singer tag and username are URL-encoded with the platform default charset,
        // while rid goes in as given.
        return liveUrl + "lb/selectSong?rid=" + rid
               + "&song=" + URLEncoder.encode(name) + "&singer=" + URLEncoder.encode(tag)
               + "&msg=" + URLEncoder.encode(username);
    }

    public static  String getSendGiftUrl(String rid, String tid, String type,
                                         String gid, String cnt)
    {
      // Math.random() appends a new fraction in [0, 1) each call, so repeated identical sends
      // produce different URLs.
      return  liveUrl + "SendGift?rid="
                + rid + "&tid=" + tid + "&gid=" + gid +"&cnt="+cnt+"&type="+type+ "&r="+ Math.random();
    }

    public static String getSignInUrl(String uid,
                                      String sid, String tm)
    {
        // r is an integer from 0 to 99, made by truncating Math.random() * 100.
        int r=(int) (Math.random() * 100);
        // Follows getGiftSendUrl's rule: the hash of tm followed by sid.
        String md5 =  Md5Hasher.hash(tm+sid);
        // The token hashes the prefix, uid, sid, tm, r and suffix; unlike the heartbeat token, it
        // has no rid.
        String token= Md5Hasher.hash("SALT_PREFIX"+uid+sid+tm+r+"SALT_SUFFIX");
        StringBuilder stringBuilder=new StringBuilder();
        // tm is sent twice, as tmt and as tm, together with token, r and md5.
        stringBuilder.append(proxyBaseUrl).append("?src=android_mbox&").append("cmd=signin").append("&uid=").append(uid).append("&sid=").append(sid).append("&tmt=").append(tm).
                append("&token=").append(token).append("&r=").append(r).append("&tm=").append(tm).append("&md5=").append(md5);
        return stringBuilder.toString();
    }

    public static String getSingerGiftRecUrl(String uid, String websid)
    {
        String year = "0";
        String month = "0";
        String day = "0";
        // Same date source as getMyConsumeUrl, but the selected date also needs a third
        // dash-separated part for the day.
        if (MyCheckFragment.calendarData != null)
        {

            year = MyCheckFragment.calendarData.split("-")[0];
            month = MyCheckFragment.calendarData.split("-")[1];
            day = MyCheckFragment.calendarData.split("-")[2];
        }
        else
        {
            Time t = new Time("GMT+8");
            t.setToNow();
            year = Integer.toString(t.year);
            month = Integer.toString(t.month + 1);
            // monthDay counts from 1, so unlike month it needs no adjustment.
            day = Integer.toString(t.monthDay);
        }
        return liveUrl + "GetSingerGiftRec?uid=" + uid + "&userid=" + uid + "&websid=" + websid + "&year=" + year + "&month=" + month + "&day=" + day;
    }

    public static String getStarBattleUrl(String currentRound, String uid)
    {
        // act and actid are fixed; only round and uid vary.
        return liveUrl + "StarBattleSeason2?act=3&actid=6&round=" + currentRound + "&uid=" + uid;

    }

    public static String getTopFans7DaysUrl(String uid)
    {
        return liveUrl + "GetTopFans7DaysList?uid=" + uid;
    }

    public static String getTopFans30DaysUrl(String uid)
    {
        return liveUrl + "GetTopFans30DaysList?uid=" + uid;
    }


    public static String getUpdateNicknameUrl(String nickname, String uid, String sid)
    {
        // uid is sent as both uid and tid, and nickname is appended without encoding.
        return proxyCmdUrl + "updatemyinfo&src=android_mbox&uid=" + uid + "&tid="
               + uid + "&sid=" + sid + "&nickname=" + nickname;
    }

    public static String getUpdateOnlineStatusUrl(String uid, String sid,
            String roomId)
    {
        // roomId is sent as onlinestatus, with uid again as tid and fixed src and src2 values.
        return proxyCmdUrl + "updatemyinfo&uid=" + uid + "&sid=" + sid + "&tid="
               + uid + "&onlinestatus=" + roomId + "&src=other_web&src2=1102001001";
    }

    public static String getUploadStreamUrl(String id)
    {
        return liveUrl + "UploadStream?id=" + id + "&cat=" + "koowolive";
    }

    public static String getUserInfoUrl(String uid, String logintype)
    {
        // logintype is sent in the tid parameter.
        return proxyCmdUrl + "getuserinfo&uid=" + uid + "&tid=" + logintype;
    }

    public static String getUsersInfoByIdsUrl(String userid, String uid, String sid)
    {
        // userid becomes the idlist value, with type fixed at 2.
        return proxyCmdUrl + "getusersinfobyids&type=2&uid="+uid+"&sid="+sid+"&idlist="+userid;

    }

}
