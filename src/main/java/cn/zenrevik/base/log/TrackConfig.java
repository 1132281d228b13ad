/*
 * Decides whether tracking is enabled for a key. Six action names are always on. Any other key
 * gets a default code (5 for five event types, otherwise 1), which a stored value under the
 * upper-cased key in "appconfig" can replace. The code then maps to off, network-limited or always
 * on, checked against the current network type.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.NetworkStateUtil;

@SuppressLint("DefaultLocale")
public final class TrackConfig {

    public static boolean isEnabled(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        
        boolean ret = false;
        // valueOf is case-sensitive, so "tt_network" does not match here and falls through to the
        // configured path.
        TrackAction type = parseTrackType(key);
        if(type != null) {
            switch(type) {
                case TT_ACTIVATE :
                case TT_SENDCACHEINFO :
                case TT_SEND_AUDIOFX_INFO :
                case TTRES_PUSH_ACT :
                case TT_PLAY_MUSIC :
                case TT_NETWORK :
                    ret = true;
                    break;
                default :
                    break;
            }
        }
        
        if(ret){
            return true;
        }else{
            long enabled = 1;
            if (TextUtils.isEmpty(key)) {
                enabled = 1;
            } else {
                // parseEventType is also case-sensitive, while the store lookup upper-cases the
                // key: for "crash" the default stays 1, yet a stored "CRASH" value still applies.
                TrackEventType eventType = parseEventType(key);
                if (eventType == null) {
                    enabled = ConfigStore.getLong("appconfig", key.toUpperCase(), enabled);
                } else {
                    switch (eventType) {
                        case AppStart:
                        case ERROR_LOG:
                        case CRASH:
                        case PLAY_XC:
                        case ENTER_ROOM:
                            // Example: key "CRASH" with nothing stored keeps 5 and returns true;
                            // "TEST_SPEED" with nothing stored keeps 1 and returns false.
                            enabled = 5;
                            break;
                        default:
                            enabled = 1;
                            break;
                    }
                    enabled = ConfigStore.getLong("appconfig", key.toUpperCase(), enabled);
                }
            }
            // Code 1 means off and returns before the network type is read.
            if (enabled == 1) {
                return false;
            }
            String currentNetType = NetworkStateUtil.getNetworkTypeName().toUpperCase();
            
            ret = false;
            // Codes: 2 is on only on 2G, 3 on 2G or 3G, 4 only on WIFI, 5 always on. Any other
            // stored value, such as 0 or 7, gives false.
            if (enabled == 2)
                ret = currentNetType.equals("2G");
            else if (enabled == 3)
                ret = (currentNetType.equals("2G") || currentNetType
                        .equals("3G"));
            else if (enabled == 4)
                ret = currentNetType.equals("WIFI");
            else if (enabled == 5)
                ret = true;
            return ret;
        }
    }
    
    /**
     * Returns null for an empty string or any name that is not an exact constant name, instead of
     * throwing.
     */
    public static TrackEventType parseEventType(String s) {
        TrackEventType eventType = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                eventType = TrackEventType.valueOf(s);
            } catch (Exception e) {
                eventType = null;
            }
        }
        return eventType;
    }
    
    private static TrackAction parseTrackType(String s) {
        TrackAction type = null;
        if (!TextUtils.isEmpty(s)) {
            try {
                type = TrackAction.valueOf(s);
            } catch (Exception e) {
                type = null;
            }
        }
        return type;
    }

}
