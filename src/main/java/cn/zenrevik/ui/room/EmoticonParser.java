/*
 * Turns emoticon codes such as [/0泪] inside chat text into inline images, and offers related
 * lookups. One shared instance is created on the first getInstance call. It compiles one regex
 * that alternates every code, and builds a map from each code to the drawable id at the same index
 * in mEmoticonIds. addSmileySpans and getVisualCharNum scan text with that regex. getResId is
 * separate: it resolves drawable ids by field name through reflection and caches them in a static
 * map.
 */
package cn.zenrevik.ui.room;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonParser{

	private static EmoticonParser sInstance=null;
	
	private Pattern mPattern = null;
	private HashMap mSmileyTextToId = null;
	/**
	 * Paired by index with mEmoticonTexts: the code at index i is drawn with the id at index i, so
	 * both arrays must be edited together and kept in the same order.
	 */
	private static int []mEmoticonIds= null;
	/**
	 * Cache from field name to resolved resource id, filled by getResId and shared by every caller
	 * for the life of the process.
	 */
	private static HashMap residMap=new HashMap();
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
				R.drawable.m1,R.drawable.m2,R.drawable.m3,R.drawable.m4,R.drawable.m5,R.drawable.m6,R.drawable.m7,R.drawable.m8,R.drawable.m9,
				R.drawable.m10,R.drawable.m11,R.drawable.m12,R.drawable.m13,R.drawable.m14,R.drawable.m15,R.drawable.m16,R.drawable.m17,
				R.drawable.m18,R.drawable.m19,R.drawable.m20,R.drawable.m21,R.drawable.m22,R.drawable.m23,R.drawable.m24,R.drawable.m25,
				R.drawable.m26,R.drawable.m27,R.drawable.m28,R.drawable.m29,R.drawable.m30,R.drawable.m31,R.drawable.m32,R.drawable.m33,
				R.drawable.m34,R.drawable.m35,R.drawable.m36,R.drawable.m37,R.drawable.m38,R.drawable.m39,R.drawable.m40,R.drawable.m41,
				R.drawable.m42,R.drawable.m43,R.drawable.m44,R.drawable.m45,R.drawable.m46,R.drawable.m47,R.drawable.m48,R.drawable.m49,
				R.drawable.m50,R.drawable.m51,R.drawable.m52,R.drawable.m53,R.drawable.m54,R.drawable.m55,R.drawable.m56,R.drawable.m57,
				R.drawable.m58,R.drawable.m59,R.drawable.m60,R.drawable.m61,R.drawable.m62,R.drawable.m63,R.drawable.m64,R.drawable.m65,
				R.drawable.m66,R.drawable.m67,R.drawable.m68,R.drawable.m69
		};
		
	}

	private EmoticonParser(){
		// build picture pattern
		mPattern = buildPattern();

		// build smiley table
		mSmileyTextToId = buildSmileyRes();

	}

	private Pattern buildPattern() {
		// The capacity is only a starting size; the builder grows as needed.
		StringBuilder patternString = new StringBuilder(mEmoticonTexts.length * 6);

		// Produces (code1|code2|...) with each code quoted, because the codes contain [ and ],
		// which are regex metacharacters; the trailing | is then overwritten by the closing
		// parenthesis.
		patternString.append('(');
		for (String s : mEmoticonTexts) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	private HashMap buildSmileyRes() {
		HashMap map = new HashMap(mEmoticonIds.length);
		// Bounded by the id array's length, and reads the text at the same index for each id.
		for (int i = 0; i < mEmoticonIds.length; i++) {
			map.put(mEmoticonTexts[i], mEmoticonIds[i]);
		}

		return map;
	}

	public static EmoticonParser getInstance(){
		if(sInstance==null){
			sInstance=new EmoticonParser();
		}
		return sInstance;
	}


	/**
	 * Returns a copy of text where each emoticon code is covered by an ImageSpan of its drawable,
	 * 30dp square. The code characters stay in the text, so length and copied text still contain
	 * the code. Alignment 0 is ImageSpan bottom alignment.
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

	/**
	 * Same as the overload above, but wh is in pixels and each image is drawn at wh+5 square, e.g.
	 * wh 40 gives 45x45 px.
	 */
	public SpannableStringBuilder addSmileySpans(CharSequence text,Context ctx,int wh) {
		SpannableStringBuilder builder=new SpannableStringBuilder(text);

		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			Integer id = (Integer) mSmileyTextToId.get(matcher.group());
			Drawable drawable = ctx.getResources().getDrawable(id);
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
	 * Resolves a static int field named _rn on class c, e.g. "f3" on R.drawable, to its value;
	 * returns -1 when the lookup throws.
	 */
	public int getResId(String _rn,Context _mContext,Class c) {
		int id=-1;
		try {
			Integer these_result=(Integer)residMap.get(_rn);
			if(these_result!=null){
				return these_result;
			}
			// getDeclaredField sees only fields declared on c itself, and for a static field
			// getInt ignores its argument.
			Field field = c.getDeclaredField(_rn);
			id = field.getInt(field);
			// Only successful lookups are cached, so an unknown name repeats the reflection on
			// every call.
			residMap.put(_rn, id);
		} catch (Exception e) {				
		}
		return id;		
	}
	
	/**
	 * Counts each emoticon code as one character: "hi[/0泪]" becomes "hi1", giving 3 instead of 7.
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
	 * Inverted sense: returns false when text is exactly a known code, true for anything else,
	 * including partial codes.
	 */
	public boolean parserText(String text) {
		Integer id = (Integer) mSmileyTextToId.get(text);
		if (id == null)
			return true;
		else
			return false;
	}
	
}
