/*
 * Action names matched by exact, case-sensitive name in TrackConfig.isEnabled; the last six,
 * TT_ACTIVATE through TT_NETWORK, are always enabled there.
 */
package cn.zenrevik.base.log;

/*package*/ enum TrackAction {
    TT_STARTUP,
    TT_DOWN_LYRIC,
    TT_DOWN_PIC,
    TT_DOWN_BIG_PIC,
    TT_DOWN_SONGLIST,
    TT_CLICK_AD,
    TT_USER_LOGIN,
    TT_DOWN_MUSIC,
    TT_SEARCH_MUSIC,
    TT_SEARCH_LRC,
    TT_UPDATE,
    TT_DOWN_SET,
    TT_CLOSE,
    TT_SPEECH_SEARCH,
    TT_GET_SONGURL,
    TT_MENU_CLICK,
    TT_RECO_FP,
    TT_DOWN_USERLIST,
    TT_ACT_SWITCH_SONG,
    TT_AUTHORIZATION,
    TT_CREATE_AZBB_SHORTCUT,
    /**
     * From here to the end, isEnabled returns true without reading any configuration.
     */
    TT_ACTIVATE,
    TT_SENDCACHEINFO,
    TT_SEND_AUDIOFX_INFO,
    TTRES_PUSH_ACT,
    TT_PLAY_MUSIC,
    TT_NETWORK
}
