/*
 * Marks a user's nickname in chat text as clickable. It carries the user id, name, online status,
 * chat id, admin flag and levels. toCharSequence makes the display text with this span over all of
 * it, drawn in a fixed blue without underline. A click calls OnSpanClick with the span itself, so
 * the handler can read all of these fields. An online status of "0" shows a fixed placeholder
 * instead of the name.
 */
package cn.zenrevik.ui.room;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NameSpan extends ClickableSpan {
	public NameSpan(long idL,String nameS,OnSpanClick click){
		this.clickListener = click;
		this.nickName = nameS;
		this.userId = idL;
		// New spans count as online, so the real name shows until a set call changes the status.
		onlinestatus = "1";
	}
	String nickName = null;
	String onlinestatus = null;
	long userId = 0;
	int textColor = Color.parseColor("#249ef6");
	int richLevel = 0;
	int starLevel = 0;
	public void set(String uid,String name,String status){
		// An empty uid maps to 0. Any other value goes through Long.valueOf, which throws
		// NumberFormatException for null or non-numeric text.
		if("".equals(uid)){
			userId = 0;
		}else{
			userId = Long.valueOf(uid);
		}
		nickName = name;
		onlinestatus = status;
	}
	public void set(long idL,String nameS,String online){
		this.userId = idL;
		this.nickName = nameS;
		onlinestatus = online;
	}
	public SpannableString toCharSequence(){
		String name = nickName;
		if("0".equals(onlinestatus)){
			name = "神秘人";
		}
		// A trailing space is added and the span covers it as well, so "Tom" becomes "Tom " with
		// the span over 0 to 4. With EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays
		// outside the span.
		SpannableString ss = new SpannableString(name + " ");
		int len = ss.length();
		if(len > 0){
			ss.setSpan(this, 0,len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
	public String getName(){
		return nickName;
	}
	public long getUserId(){
		return userId;
	}
	String chatid;
	boolean isAdmin;
	public boolean getIsAdmin(){
		return isAdmin;
	}
	public void setChatId(String id){
		this.chatid = id;
	}
	public void setIsAdmin(boolean admin){
		this.isAdmin = admin;
	}
	public String getChatId(){
		return chatid;
	}
	
	public int getRichLevel(){
		return richLevel;
	}
	
	public int getStarLevel(){
		return starLevel;
	}
	public void setLevel(int richl,int starl){
		this.richLevel = richl;
		this.starLevel = starl;
	}
	
	
	
	@Override
	public void updateDrawState(TextPaint ds) {
		// Replaces ClickableSpan's default link styling, the link colour with an underline, with
		// plain blue text.
		ds.setColor(textColor);
		ds.setUnderlineText(false);
	}
	
	OnSpanClick clickListener;
	public static interface OnSpanClick{
		public void onClick(NameSpan span);
	}
	
	@Override
	public void onClick(View paramView) {
		if(clickListener != null){
			clickListener.onClick(this);
		}
	}
}
