package cn.zenrevik.ui.room;

import android.widget.TextView;

/**
 * Cached views of one selected-song row, stored in the row's tag.
 */
class SelectViewHold
{
	// 粉丝名
	TextView fansName;
	// 歌名
	TextView songName;
	// 状态
	TextView stutas;
	// 时间
	TextView time;
}
