/*
 * Caches a private-message row's views; both message directions share this holder.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class PriChatViewHolder {
	TextView detail_text;
	NameSpan senderSpan;
	NameSpan receiveSpan;
	SpannableStringBuilder sb = new SpannableStringBuilder();
}
