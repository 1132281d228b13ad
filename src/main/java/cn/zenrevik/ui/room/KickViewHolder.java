/*
 * Caches a kick or mute row's TextView, builder, and sender and receiver spans.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class KickViewHolder {
	NameSpan senderSpan;
	NameSpan receiveSpan;
	TextView detail_text;
	SpannableStringBuilder sb = new SpannableStringBuilder();
}
