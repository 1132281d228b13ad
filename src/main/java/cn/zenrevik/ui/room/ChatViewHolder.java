/*
 * Caches a public chat row's TextView, reusable builder, and sender and receiver spans.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class ChatViewHolder {
	TextView detail_text;
	SpannableStringBuilder sb = new SpannableStringBuilder();
	NameSpan senderSpan;
	NameSpan receiveSpan;
}
