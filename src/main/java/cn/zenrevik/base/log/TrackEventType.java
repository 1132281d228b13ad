/*
 * Event names whose default tracking codes TrackConfig.isEnabled picks.
 */
package cn.zenrevik.base.log;

public enum TrackEventType {
    AppStart,
    ERROR_LOG,
    CRASH,
    ENTER_ROOM,
    TEST_SPEED,
    PLAY_XC_ERR,
    PLAY_XC
}
