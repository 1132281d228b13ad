/*
 * Caches an entry-notice row's text, guard badge image, reusable builder and name span.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

class EnterViewHolder {
	NameSpan userSpan;
	TextView detail_text;
	ImageView guard_image;
	SpannableStringBuilder sb = new SpannableStringBuilder();
}
