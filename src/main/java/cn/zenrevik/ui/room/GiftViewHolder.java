/*
 * Caches a gift row's views, the builder shared by its sender and detail lines, and name spans.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.ImageView;
import android.widget.TextView;

class GiftViewHolder {
	ImageView gift_image;
	TextView sender_txt;
	ImageView gift_image_star;
	TextView detail_text;
	TextView gift_num;
	SpannableStringBuilder sb = new SpannableStringBuilder();
	NameSpan senderSpan;
	NameSpan receiveSpan;
}
