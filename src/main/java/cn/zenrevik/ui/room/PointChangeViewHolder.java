/*
 * Caches a points-change row's TextView, name span and reusable builder.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class PointChangeViewHolder {
	TextView detail_text;
	NameSpan userSpan;
	SpannableStringBuilder sb = new SpannableStringBuilder();
}
