/*
 * Caches a song-request row's TextView, name span and reusable builder.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class SelectSongViewHolder {
	TextView detail_text;
	NameSpan userSpan;
	SpannableStringBuilder sb = new SpannableStringBuilder();
}
