package cn.zenrevik.core.messagemgr;

/**
 * The message channels; each names the observer interface its notices are sent to.
 */
public enum MessageID {
	OBSERVER_APP, /* IAppObserver */
	OBSERVER_CHAT, /* IChatMgrObserver */
	OBSERVER_CONF, /* IConfigMgrObserver */
	OBSERVER_HALL, /* IHallMgrObserver */
	OBSERVER_LOGSENDER, /* ILogSenderObserver */
	OBSERVER_ONLINELIST, /* IOnlineListMgrObserver */
	OBSERVER_ROOM, /* IRoomMgrObserver */
	OBSERVER_ROOM_INPUT_EVENT, /* IRoomInputEventObserver */
	OBSERVER_ROOM_TABSWITCH_EVENT, /* IRoomTabSwitchObserver */
	OBSERVER_SELECT_SONG, /* ISelectSongObserver */
	OBSERVER_USERINFO, /* IUserInfoObserver */
	OBSERVER_USERPIC /* IUserPicMgrObserver */
}
