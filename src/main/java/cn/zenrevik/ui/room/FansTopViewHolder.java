/*
 * Caches a fan-ranking row's TextView, name span and reusable builder.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class FansTopViewHolder {
	NameSpan userSpan;
	TextView detail_text;
	SpannableStringBuilder sb = new SpannableStringBuilder();
}
