package cn.zenrevik.ui.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.zenrevik.base.uilib.DensityUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that maps emoticon tokens to drawable ids and turns tokens in text into ImageSpans.
 */
public class EmoticonParser{

	private static EmoticonParser sInstance=null;
	
	private Pattern mPattern = null;
	private HashMap mSmileyTextToId = null;
	private static int []mEmoticonIds= null;
	/**
	 * Static cache shared by every caller, keyed by field name only, so the same name looked up in
	 * two classes returns whichever was cached first.
	 */
	private static HashMap residMap=new HashMap();
	/**
	 * Must stay index-aligned with mEmoticonIds. Both hold 69 entries, and the first 49 form the
	 * "/0" group.
	 */
	private static String []mEmoticonTexts={  
		"[/0亲亲]",
		"[/0伤不起]",
		"[/0伤透了]",	
		"[/0好的]",		
		"[/0委屈]",
		"[/0媚眼]",
		"[/0红脸]",
		"[/0尴尬]",		
		"[/0帅哥]",		
		"[/0很好]",
		"[/0泪]",
		"[/0美女]",
		"[/0调皮]",
		"[/0迷茫]",		
		"[/0飞吻]",		
		"[/0鼓掌]",		
		"[/0勾引]",					
		"[/0发怒]",		
		"[/0可怜]",		
		"[/0囧]",		
		"[/0坏笑]",		
		"[/0抓狂]",		
		"[/0抱抱]",		
		"[/0抽]",		
		"[/0拜托]",		
		"[/0挑逗]",		
		"[/0挖鼻]",		
		"[/0狂亲]",		
		"[/0狂汗]",		
		"[/0狂笑]",
		"[/0石化]",
		"[/0偷笑]",
		"[/0吹口哨]",
		"[/0呲牙]",
		"[/0哼]",	
		"[/0扮鬼脸]",
		"[/0白眼]",
		"[/0耶]",			
		"[/0色]",
		"[/0钱]",
		"[/0闭嘴]",
		"[/0阴险]",
		"[/0再见]",
		"[/0惊讶]",
		"[/0吐血]",
		"[/0咒骂]",
		"[/0嘘]",
		"[/0晕]",		
		"[/0鄙视]",		
		
		"[/1拜拜]",
		"[/1捶地笑]",
		"[/1加油]",
		"[/1可怜]",
		"[/1路过]",
		
		"[/2不要逼我]",
		"[/2卖萌]",
		"[/2去跑骚]",
		"[/2捂脸跑]",	
		"[/2有灰机]",	
		
		
		"[/3哼]",
		"[/3花痴]",
		"[/3泪奔]",	
		"[/3你欺负我]",	
		"[/3去约会吧]",
		
		
		"[/4打发点吧]",
		"[/4鬼脸]",
		"[/4楼上疯了]",	
		"[/4妹子来啊]",
		"[/4求包养]",	
		
	};

	static{
		// drawable resource ids, index-aligned with mEmoticonTexts
		mEmoticonIds=new int[]{
				2130837895,2130837906,2130837917,2130837928,2130837939,2130837950,2130837961,2130837962,2130837963,
				2130837896,2130837897,2130837898,2130837899,2130837900,2130837901,2130837902,2130837903,
				2130837904,2130837905,2130837907,2130837908,2130837909,2130837910,2130837911,2130837912,
				2130837913,2130837914,2130837915,2130837916,2130837918,2130837919,2130837920,2130837921,
				2130837922,2130837923,2130837924,2130837925,2130837926,2130837927,2130837929,2130837930,
				2130837931,2130837932,2130837933,2130837934,2130837935,2130837936,2130837937,2130837938,
				2130837940,2130837941,2130837942,2130837943,2130837944,2130837945,2130837946,2130837947,
				2130837948,2130837949,2130837951,2130837952,2130837953,2130837954,2130837955,2130837956,
				2130837957,2130837958,2130837959,2130837960
		};
		
	}

	private EmoticonParser(){
		// build picture pattern
		mPattern = buildPattern();

		// build smiley table
		mSmileyTextToId = buildSmileyRes();

	}

	/**
	 * Every token ends with "]" and has no "]" inside, so no token is a prefix of another and the
	 * order of alternatives does not matter.
	 */
	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(mEmoticonTexts.length * 6);

		patternString.append('(');
		for (String s : mEmoticonTexts) {
			// Quoting keeps "[" from being read as a character class.
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Swaps the trailing "|" for ")". The table must be non-empty, or the lone "(" would be
		// replaced.
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	/**
	 * Every pattern alternative needs an entry here, or the lookup in addSmileySpans returns null
	 * and unboxing it throws.
	 */
	private HashMap buildSmileyRes() {
		HashMap map = new HashMap(mEmoticonIds.length);
		for (int i = 0; i < mEmoticonIds.length; i++) {
			map.put(mEmoticonTexts[i], mEmoticonIds[i]);
		}

		return map;
	}

	/**
	 * Built lazily without locking.
	 */
	public static EmoticonParser getInstance(){
		if(sInstance==null){
			sInstance=new EmoticonParser();
		}
		return sInstance;
	}


	/**
	 * The builder copies text, so match offsets apply to it unchanged. The token text stays
	 * underneath each span.
	 */
	public SpannableStringBuilder addSmileySpans(CharSequence text,Context ctx) {
		SpannableStringBuilder builder=new SpannableStringBuilder(text);

		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Integer id = (Integer) mSmileyTextToId.get(matcher.group());
			Drawable drawable = ctx.getResources().getDrawable(id);
			drawable.setBounds(0, 0, DensityUtils.dip2px(ctx, 30f), DensityUtils.dip2px(ctx, 30f));
			builder.setSpan(new ImageSpan(drawable, 0), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	public SpannableStringBuilder addSmileySpans(CharSequence text,Context ctx,int wh) {
		SpannableStringBuilder builder=new SpannableStringBuilder(text);

		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Integer id = (Integer) mSmileyTextToId.get(matcher.group());
			Drawable drawable = ctx.getResources().getDrawable(id);
			// Adds 5 px to each side, so wh=40 gives a 45x45 drawable.
			drawable.setBounds(0, 0, wh+5, wh+5);
			builder.setSpan(new ImageSpan(drawable, 0), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}
	
	public int[] getEmoticonIDs() {
		return mEmoticonIds;
	}

	public String[] getEmoticonTexts() {
		return mEmoticonTexts;
	}
	
	/**
	 * Returns -1 when the field is missing or unreadable. Failures are not cached, so they are
	 * retried on every call.
	 */
	public int getResId(String _rn,Context _mContext,Class c) {
		int id=-1;
		try {
			Integer these_result=(Integer)residMap.get(_rn);
			if(these_result!=null){
				return these_result;
			}
			Field field = c.getDeclaredField(_rn);
			id = field.getInt(field);
			residMap.put(_rn, id);
		} catch (Exception e) {				
		}
		return id;		
	}
	
	/**
	 * Counts each emoticon as one character: "hi[/0泪]" becomes "hi1", giving 3.
	 */
	public int getVisualCharNum(CharSequence text){
		String sequence_tmp=text.toString();
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			sequence_tmp=sequence_tmp.replace(matcher.group(), "1");
		}			
		return sequence_tmp.length();
	}

	/**
	 * Returns true when text is not exactly one known token, and false for a token such as
	 * "[/0泪]".
	 */
	public boolean parserText(String text) {
		Integer id = (Integer) mSmileyTextToId.get(text);
		if (id == null)
			return true;
		else
			return false;
	}
	
}
