/*
 * Caches an announcement row's TextView and the builder reused on each bind.
 */
package cn.zenrevik.ui.room;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class AfficheViewHolder {
	TextView detail_text;
	SpannableStringBuilder sb = new SpannableStringBuilder();
}
