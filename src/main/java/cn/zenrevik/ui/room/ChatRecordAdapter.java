/*
 * Turns a list of chat-room event JSON objects into list rows. getItemViewType reads each object's
 * "cmd" field and maps it to a type from 1 to 11. getView then reuses or inflates a layout for
 * that type, keeps the layout's widgets in a holder stored as the view tag, parses the JSON into a
 * message object and passes it to a matching refresh method. Each refresh method clears the
 * holder's reusable SpannableStringBuilder, appends plain text, clickable NameSpan pieces and
 * image spans, and sets the result on the row's TextView. The textHight field is measured once and
 * shared by all later rows for emoticon sizing. The click listener from setSpanClick reaches only
 * spans created after that call, so it belongs before the first rows are built.
 */
package cn.zenrevik.ui.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Song;
import cn.zenrevik.base.bean.UserPageInfo;
import cn.zenrevik.base.image.ListImageLoader;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.live.R;
import cn.zenrevik.mod.room.entry.KickMsg;
import cn.zenrevik.ui.room.entry.ChatMsg;
import cn.zenrevik.ui.room.entry.EnterRoomMsg;
import cn.zenrevik.ui.room.entry.FansTopMsg;
import cn.zenrevik.ui.room.entry.GiftSendMsg;
import cn.zenrevik.ui.room.entry.PointMsg;
import cn.zenrevik.ui.room.entry.PriChatMsg;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChatRecordAdapter extends BaseAdapter {
	/**
	 * Backing list of items; getItem's callers cast each element to JSONObject, so every element
	 * is expected to be one.
	 */
	List mItems = null;
	Context context = null;
	protected static final String TAG = ChatRecordAdapter.class.getName();
	/**
	 * Holds the command of the item most recently classified by getItemViewType; each call
	 * overwrites it, so it reflects only the last position asked about.
	 */
	String cmd = "";
	private LayoutInflater mInflater;
	/**
	 * Pixel height of the glyph 我 in the first TextView measured, 0 until then; EmoticonParser
	 * receives it so that emoticon images match the text height.
	 */
	int textHight = 0;
	/**
	 * Listener handed to every NameSpan made by newSpan.
	 */
	private NameSpan.OnSpanClick spanClick;
	int testIndex = 0;
	/**
	 * Image loader for gift icons; refreshGiftSendView creates one from context if this is null.
	 */
	ListImageLoader loader = null;
	/**
	 * Profile of the user who was logged in when the adapter was built, so the user's own gifts
	 * are not anonymised; it stays null if nobody was logged in at that time.
	 */
	UserPageInfo myinfo;

	/**
	 * Keeps the caller's list reference, so later changes to that list appear after
	 * notifyDataSetChanged; the current user's page info is read once here and not refreshed.
	 */
	public ChatRecordAdapter(List mItems, Context context, ListImageLoader loader) {
		if (this.mItems != null)
			this.mItems.clear();

		this.mItems = mItems;
		this.context = context;

		if (ModMgr.getUserMgr().getCurrentUser() != null) {
			myinfo = ModMgr.getUserMgr().getCurrentUser().getUserPageInfo();
		}
		mInflater = LayoutInflater.from(context);
		this.loader = loader;
	}

	/**
	 * Reports 12 so that every value getItemViewType returns (1 to 11) is below the count, as
	 * BaseAdapter requires.
	 */
	@Override
	public int getViewTypeCount() {
		return 12;
	}
	/**
	 * Spans are created with id 0 and an empty name when a holder is built, and the refresh
	 * methods fill in real values through set on each bind.
	 */
	public NameSpan newSpan(long id, String name) {
		return new NameSpan(id, name, spanClick);
	}
	/**
	 * Maps the "cmd" string to a layout type; for example "notifygift" gives 3 and any unlisted
	 * command gives 11. A missing "cmd" key makes getString throw JSONException, which falls back
	 * to 1, the public chat type.
	 */
	@Override
	public int getItemViewType(int position) {
		try {
			JSONObject json = (JSONObject) getItem(position);
			cmd = json.getString("cmd");

			if (cmd.equals("channel"))
				return 1;
			if (cmd.equals("notifyenter"))
				return 2;
			if (cmd.equals("notifygift"))
				return 3;
			if (cmd.equals("notifyaffiche"))
				return 4;
			if (cmd.equals("notifyselectedsong"))
				return 5;
			if (cmd.equals("notifykick"))
				return 6;
			if (cmd.equals("notifyuserpointchange"))
				return 7;
			if (cmd.equals("notifyfanstop"))
				return 8;
			if (cmd.equals("primsgTo"))
				return 9;
			if (cmd.equals("primsg"))
				return 10;
			return 11;

		} catch (JSONException e) {
			e.printStackTrace();
			return 1;
		}

	}

	@Override
	public int getCount() {
		// An unset list counts as empty, so the list shows no rows.
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null instead of throwing when the list is unset or the position is past its end.
	 */
	@Override
	public synchronized Object getItem(int position) {
		return mItems != null && position < mItems.size() ? mItems.get(position) : null;
	}


	/**
	 * Works out which type the recycled convertView was built for from its holder class, compares
	 * that with the wanted type to decide on reuse, then inflates if needed, parses the JSON item
	 * and delegates to the type's refresh method.
	 */
	@Override
	@SuppressLint("CutPasteId")
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Stays 1 when convertView is null, untagged, or tagged with a holder class not tested
		// below.
		int original = 1;

		if (convertView != null && convertView.getTag() != null) {
			if (convertView.getTag() instanceof ChatViewHolder) {
				original = 1;
			} else if (convertView.getTag() instanceof EnterViewHolder) {
				original = 2;
			} else if (convertView.getTag() instanceof GiftViewHolder) {
				original = 3;
			} else if (convertView.getTag() instanceof AfficheViewHolder) {
				original = 4;
			} else if (convertView.getTag() instanceof SelectSongViewHolder) {
				original = 5;
			} else if (convertView.getTag() instanceof KickViewHolder) {
				original = 6;
			} else if (convertView.getTag() instanceof PointChangeViewHolder) {
				original = 7;
			} else if (convertView.getTag() instanceof FansTopViewHolder) {
				original = 8;
			}

		}
		View view = null;
		// 复用视图的类型与当前类型不符时重新创建
		if (type <= 8 && original <= 8 && type != original) {
			view = null;
		} else {
			view = convertView;
		}

		switch (type) {
		case 1:
			ChatViewHolder chatViewHolder = null;

			// With no reusable view, the layout is inflated, its TextView is looked up once, and
			// the spans that every later rebind of this row will reuse are created.
			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_pub_chat_item, parent, false);
				chatViewHolder = new ChatViewHolder();
				chatViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				chatViewHolder.senderSpan = newSpan(0, "");
				chatViewHolder.receiveSpan = newSpan(0, "");
				view.setTag(chatViewHolder);
			} else {
				chatViewHolder = (ChatViewHolder) view.getTag();
			}
			// When parsing returns null, no refresh runs and the row keeps whatever text its view
			// already had.
			ChatMsg chatMsg = ChatMsg.parseJsonToChatMsgEx((JSONObject) getItem(position));
			if (chatMsg != null) {
				refreshPubChatView(chatMsg, chatViewHolder);
			}

			break;
		// Type 9 ("primsgTo") shows a private message sent by the current user, parsed by
		// parseJsonToPrichatMsg.
		case 9:
			PriChatViewHolder priChatViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_pri_chat_item, parent, false);
				priChatViewHolder = new PriChatViewHolder();

				priChatViewHolder.senderSpan = newSpan(0, "");
				priChatViewHolder.receiveSpan = newSpan(0, "");
				priChatViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				view.setTag(priChatViewHolder);
			} else {
				priChatViewHolder = (PriChatViewHolder) view.getTag();
			}
			PriChatMsg msg = PriChatMsg.parseJsonToPrichatMsg((JSONObject) getItem(position));

			if (msg != null) {
				refreshPriChatView(msg, priChatViewHolder);
			}

			break;
		// Type 10 ("primsg") shares the layout and holder of type 9 but parses with
		// parseJsonToPrichatMsg2 and shows the current user as the receiver.
		case 10:
			// Variables declared in case 9 live in the switch block's single scope, so they are
			// reassigned here rather than declared again.
			priChatViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_pri_chat_item, parent, false);
				priChatViewHolder = new PriChatViewHolder();

				priChatViewHolder.senderSpan = newSpan(0, "");
				priChatViewHolder.receiveSpan = newSpan(0, "");
				priChatViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				view.setTag(priChatViewHolder);
			} else {
				priChatViewHolder = (PriChatViewHolder) view.getTag();
			}

			msg = PriChatMsg.parseJsonToPrichatMsg2((JSONObject) getItem(position));
			if (msg != null) {
				refreshPriChatView2(msg, priChatViewHolder);
			}

			break;
		// Type 2 (entry notice) also caches the guard badge ImageView, whose visibility
		// refreshEnterView sets on every bind.
		case 2:
			EnterViewHolder enterViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_enter_item, parent, false);
				enterViewHolder = new EnterViewHolder();
				enterViewHolder.detail_text = (TextView) view.findViewById(R.id.enter_detail_text);
				enterViewHolder.guard_image = (ImageView) view.findViewById(R.id.guard_image);
				enterViewHolder.userSpan = newSpan(0, "");
				view.setTag(enterViewHolder);
			} else {
				enterViewHolder = (EnterViewHolder) view.getTag();
			}
			EnterRoomMsg enterRoomMsg = EnterRoomMsg.parseJsonToEnterMsg((JSONObject) getItem(position));
			if (enterRoomMsg != null) {
				refreshEnterView(enterRoomMsg, enterViewHolder);
			}

			break;
		// Type 8 (fan ranking) binds through FansTopMsg and refreshFansTop.
		case 8:
			FansTopViewHolder fansTopViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_fans_top_item, parent, false);
				fansTopViewHolder = new FansTopViewHolder();
				fansTopViewHolder.userSpan = newSpan(0, "");
				fansTopViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				view.setTag(fansTopViewHolder);
			} else {
				fansTopViewHolder = (FansTopViewHolder) view.getTag();
			}

			FansTopMsg fansTopMsg = FansTopMsg.parseJsonToFansTopMsg((JSONObject) getItem(position));
			if (fansTopMsg != null) {
				refreshFansTop(fansTopMsg, fansTopViewHolder);
			}

			break;
		// Type 3 (gift) caches two TextViews, the gift icon and the count label, all of which
		// refreshGiftSendView fills.
		case 3:
			GiftViewHolder giftViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_gift_show_item, parent, false);
				giftViewHolder = new GiftViewHolder();
				giftViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				giftViewHolder.sender_txt = (TextView) view.findViewById(R.id.sender_txt);
				giftViewHolder.gift_image = (ImageView) view.findViewById(R.id.gift_image);
				giftViewHolder.gift_num = (TextView) view.findViewById(R.id.gift_num);
				giftViewHolder.senderSpan = newSpan(0, "");
				giftViewHolder.receiveSpan = newSpan(0, "");
				view.setTag(giftViewHolder);
			} else {
				giftViewHolder = (GiftViewHolder) view.getTag();
			}
			GiftSendMsg giftSendMsg = GiftSendMsg.parseJsonToGiftMsg((JSONObject) getItem(position));
			if (giftSendMsg != null) {
				refreshGiftSendView(giftSendMsg, giftViewHolder);
			}

			break;
		// Type 5 reads the "song" array straight from the JSON and shows only its first element.
		case 5:
			SelectSongViewHolder selectSongViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_selectsong_item, parent, false);
				selectSongViewHolder = new SelectSongViewHolder();
				selectSongViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				selectSongViewHolder.userSpan = newSpan(0, "");
				view.setTag(selectSongViewHolder);
			} else {
				selectSongViewHolder = (SelectSongViewHolder) view.getTag();
			}

			JSONArray song = ((JSONObject) getItem(position)).optJSONArray("song");
			if (song != null && song.length() != 0) {
				Song s = Song.parseSong(song.optJSONObject(0));
				// If Song.parseSong returns null, the row keeps its previous text.
				if (s != null) {
					refreshSelectSongView(s, selectSongViewHolder);
				}
			} else {
				// An absent or empty array clears the text so that a recycled row shows nothing
				// stale.
				selectSongViewHolder.detail_text.setText("");
			}

			break;

		// Type 6 (kick or mute) binds through KickMsg and refreshKickView.
		case 6:
			KickViewHolder kickViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_kick_item, parent, false);
				kickViewHolder = new KickViewHolder();
				kickViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				kickViewHolder.senderSpan = newSpan(0, "");
				kickViewHolder.receiveSpan = newSpan(0, "");
				view.setTag(kickViewHolder);
			} else {
				kickViewHolder = (KickViewHolder) view.getTag();
			}
			KickMsg kickMsg = KickMsg.parseJsonToKickMsg((JSONObject) getItem(position));
			if (kickMsg != null) {
				refreshKickView(kickMsg, kickViewHolder);
			}

			break;
		// Type 7 (points change) binds through PointMsg and refreshPointChangeView.
		case 7:
			PointChangeViewHolder pointChangeViewHolder = null;

			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_pointchange_item, parent, false);
				pointChangeViewHolder = new PointChangeViewHolder();
				pointChangeViewHolder.userSpan = newSpan(0, "");
				pointChangeViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				view.setTag(pointChangeViewHolder);
			} else {
				pointChangeViewHolder = (PointChangeViewHolder) view.getTag();
			}
			PointMsg pointChangeMsg = PointMsg.parseJsonToPointMsg((JSONObject) getItem(position));
			if (pointChangeMsg != null) {
				refreshPointChangeView(pointChangeMsg, pointChangeViewHolder);
			}

			break;
		// Type 4 (announcement) needs no name spans, since the row holds only a fixed label and
		// the decoded content.
		case 4:
			AfficheViewHolder afficheViewHolder = null;
			if (view == null) {
				view = mInflater.inflate(R.layout.chat_room_affiche_show_item, parent, false);
				afficheViewHolder = new AfficheViewHolder();
				afficheViewHolder.detail_text = (TextView) view.findViewById(R.id.detail_text);
				view.setTag(afficheViewHolder);
			} else {
				afficheViewHolder = (AfficheViewHolder) view.getTag();
			}

			JSONObject json = (JSONObject) getItem(position);
			// A missing "content" becomes "", so the row shows only the label.
			String content = json.optString("content", "");
			// URL-decodes the content with the platform default charset; a "+" in the content
			// becomes a space.
			content = URLDecoder.decode(content);
			afficheViewHolder.sb.clear();
			afficheViewHolder.sb.append("系统公告:");
			afficheViewHolder.sb.append(content);

			afficheViewHolder.detail_text.setText(afficheViewHolder.sb);
			break;
		// Unknown commands (type 11) get no binding, so the recycled view is returned untouched,
		// or an empty view when none is available.
		default:
			if (view == null) {
				view = new View(context);
			}
			break;
		}

		return view;
	}

	/**
	 * Composes the sender span, an optional short number in parentheses, an optional grey 对 with
	 * the receiver span, a grey 说: and the message with emoticons turned into images. It returns
	 * early, leaving the old text, when the message body is null.
	 */
	private void refreshPubChatView(ChatMsg chatMsg, ChatViewHolder viewHolder) {
		if (chatMsg == null || chatMsg.chatmsg == null)
			return;
		viewHolder.sb.clear();
		// Passes "1" in the argument where gift and entry rows pass the sender's onlinestatus.
		viewHolder.senderSpan.set(chatMsg.senderid, chatMsg.sendername, "1");
		viewHolder.senderSpan.setLevel(chatMsg.senderrichlevel,0);
		viewHolder.sb.append(viewHolder.senderSpan.toCharSequence());		
		// The number is shown only when it has 1 to 8 characters; for example "8888" gives
		// "(8888)", while an empty value or one of 9 or more characters is left out.
		if(chatMsg.senderLianghao.length()<9&&chatMsg.senderLianghao.length()>0){
			viewHolder.sb.append("(");
			viewHolder.sb.append(chatMsg.senderLianghao);
			viewHolder.sb.append(")");
		}
		viewHolder.sb.append(" ");
		if (!TextUtils.isEmpty(chatMsg.receivername)) {
			viewHolder.receiveSpan.set(chatMsg.receiverid, chatMsg.receivername, "1");
			viewHolder.receiveSpan.setLevel(chatMsg.senderrichlevel,0);
			viewHolder.sb.append(getGreyColorText("对 "));
			viewHolder.sb.append(" ");
			viewHolder.sb.append(viewHolder.receiveSpan.toCharSequence());
			if(chatMsg.receiverLianghao.length()<9&&chatMsg.receiverLianghao.length()>0){
				viewHolder.sb.append("(");
				viewHolder.sb.append(chatMsg.receiverLianghao);
				viewHolder.sb.append(")");
			}

		}
		viewHolder.sb.append(" ");
		viewHolder.sb.append(getGreyColorText("说: "));
		
		// Measured lazily on the first bind that needs it, because a holder's TextView paint is
		// needed first; every later row of any type reuses the value.
		if (textHight == 0) {
			Rect bounds = new Rect();
			Paint textPaint = viewHolder.detail_text.getPaint();
			textPaint.getTextBounds("我", 0, 1, bounds);
			textHight = bounds.height();
		}
		
		// The emoticon-parsed message goes last, so its image spans sit after all name spans.
		viewHolder.sb.append(EmoticonParser.getInstance().addSmileySpans(chatMsg.chatmsg, viewHolder.detail_text.getContext(), textHight));
		viewHolder.detail_text.setText(viewHolder.sb);

	}

	/**
	 * Renders 我 对 followed by the receiver span, 说: and the message; the current user is the fixed
	 * sender, so only receiveSpan is filled.
	 */
	private void refreshPriChatView(PriChatMsg priChatMsg, PriChatViewHolder priChatViewHolder) {
		if (priChatMsg == null)
			return;
		priChatViewHolder.sb.clear();
		priChatViewHolder.sb.append("我").append(" ").append("对").append(" ");
		priChatViewHolder.receiveSpan.set(priChatMsg.receiverid, priChatMsg.receivername, "1");
		priChatViewHolder.sb.append(priChatViewHolder.receiveSpan.toCharSequence());
		priChatViewHolder.sb.append(" ").append("说:");
		
		if (textHight == 0) {
			Rect bounds = new Rect();
			Paint textPaint = priChatViewHolder.detail_text.getPaint();
			textPaint.getTextBounds("我", 0, 1, bounds);
			textHight = bounds.height();
		}
		priChatViewHolder.sb.append(EmoticonParser.getInstance().addSmileySpans(priChatMsg.chatmsg, priChatViewHolder.detail_text.getContext(), textHight));
		
		priChatViewHolder.detail_text.setText(priChatViewHolder.sb);

	}

	/**
	 * Mirror of refreshPriChatView: the sender span comes first and the fixed 我 is the receiver.
	 */
	private void refreshPriChatView2(PriChatMsg priChatMsg, PriChatViewHolder priChatViewHolder) {
		if (priChatMsg == null)
			return;
		priChatViewHolder.sb.clear();
		priChatViewHolder.senderSpan.set(priChatMsg.senderid, priChatMsg.sendername, "1");
		priChatViewHolder.sb.append(priChatViewHolder.senderSpan.toCharSequence());
		priChatViewHolder.sb.append(" ").append("对").append(" ").append("我");
		priChatViewHolder.sb.append(" ").append("说:");
		
		if (textHight == 0) {
			Rect bounds = new Rect();
			Paint textPaint = priChatViewHolder.detail_text.getPaint();
			textPaint.getTextBounds("我", 0, 1, bounds);
			textHight = bounds.height();
		}
		priChatViewHolder.sb.append(EmoticonParser.getInstance().addSmileySpans(priChatMsg.chatmsg, priChatViewHolder.detail_text.getContext(), textHight));
		priChatViewHolder.detail_text.setText(priChatViewHolder.sb);
	}

	/**
	 * The status picks the text: "1" is a request with the song name in 《》, "2" means the host
	 * accepted, and "3" means the host refused. Any other status leaves the builder empty, so the
	 * row is blank.
	 */
	private void refreshSelectSongView(Song song, SelectSongViewHolder selectSongViewHolder) {
		if (song == null || song.fansName == null)
			return;
		selectSongViewHolder.sb.clear();
		String fansName = song.fansName;
		if ("1".equals(song.status)) {
			selectSongViewHolder.sb.append(fansName).append("点歌《").append(song.songName).append("》");
		} else if ("2".equals(song.status)) {
			selectSongViewHolder.sb.append("主播同意了").append(fansName).append("的点歌");
		} else if ("3".equals(song.status)) {
			selectSongViewHolder.sb.append("主播拒绝了").append(fansName).append("点的歌《").append(song.songName).append("》");
		}
		selectSongViewHolder.detail_text.setText(selectSongViewHolder.sb);
	}

	/**
	 * Builds 恭喜, the nickname span, an optional rid in parentheses and the ranking phrase; an
	 * empty nickname returns early and keeps the old text.
	 */
	private void refreshFansTop(FansTopMsg fansTopMsg, FansTopViewHolder fansTopViewHolder) {
		if (fansTopMsg == null || TextUtils.isEmpty(fansTopMsg.nickname))
			return;
		fansTopViewHolder.sb.clear();
		fansTopViewHolder.sb.append("恭喜");
		fansTopViewHolder.userSpan.set(fansTopMsg.userid, fansTopMsg.nickname, fansTopMsg.onlinestatus);
		fansTopViewHolder.sb.append(fansTopViewHolder.userSpan.toCharSequence()).append(" ");
		// Any non-null rid shorter than 9 characters is shown; for example "123" gives "(123)".
		if(fansTopMsg.rid!=null&&fansTopMsg.rid.length()<9){
			fansTopViewHolder.sb.append("(");
			fansTopViewHolder.sb.append(fansTopMsg.rid);
			fansTopViewHolder.sb.append(")");
		}
		fansTopViewHolder.sb.append("进入本场粉丝榜");
		fansTopViewHolder.detail_text.setText(fansTopViewHolder.sb);
	}

	/**
	 * Fills two TextViews from one builder: first the sender span for sender_txt, then the builder
	 * is cleared and reused for the detail line.
	 */
	private void refreshGiftSendView(GiftSendMsg giftSendMsg, GiftViewHolder viewHolder) {
		if (giftSendMsg == null || giftSendMsg.giftname == null)
			return;
		viewHolder.sb.clear();
		String sendername = giftSendMsg.sendername;
		// onlinestatus 为 0 的其他用户显示为神秘人
		if("0".equals(giftSendMsg.senderOnlinestatus)&&myinfo!=null&&myinfo.getNickname()!=null&&sendername!=null&&!sendername.equals(myinfo.getNickname())){
			sendername = "神秘人";
		}
		viewHolder.senderSpan.set(giftSendMsg.senderid, sendername, giftSendMsg.senderOnlinestatus);
		viewHolder.senderSpan.setLevel(giftSendMsg.senderrichlevel,0);
		viewHolder.senderSpan.setChatId(giftSendMsg.fchatid);

		viewHolder.sb.append(viewHolder.senderSpan.toCharSequence());
		// Order matters here, because the clear below wipes the builder for the detail line after
		// sender_txt has been given its content.
		viewHolder.sender_txt.setText(viewHolder.sb);
		EmoticonParser mEmoticonParser = EmoticonParser.getInstance();
		// Looks for a bundled drawable named "a" plus the gift id, for example gift 12 gives
		// "a12"; a positive id means a local image exists, otherwise the loader fetches the icon
		// by gift id.
		int res = mEmoticonParser.getResId("a" + giftSendMsg.giftid, context, R.drawable.class);
		if (loader == null) {
			loader = new ListImageLoader(context);
		}

		if (res > 0) {
			viewHolder.gift_image.setVisibility(View.VISIBLE);
			loader.displayResource(res, viewHolder.gift_image);
			viewHolder.gift_num.setText(" X " + giftSendMsg.num + "个");
		} else {
			String url = "http://image.example/live/gift/" + giftSendMsg.giftid + "_50.png";
			loader.displayImage(url, viewHolder.gift_image);
			viewHolder.gift_image.setVisibility(View.VISIBLE);
			viewHolder.gift_num.setText(" X " + giftSendMsg.num + "个");
		}

		viewHolder.sb.clear();
		viewHolder.sb.append("送给 ");
		// When the receiver is the room's singer, a fixed host label replaces the receiver's name.
		if (Long.valueOf(ModMgr.getRoomMgr().getCurrentRoomInfo().getSingerInfo().getId()) == giftSendMsg.receiverid) {
			viewHolder.sb.append("主播").append(" ");
		} else {
			viewHolder.sb.append(giftSendMsg.receivername + " ");
		}
		// For example, num 3 with gift name X ends the line with "3个X".
		viewHolder.sb.append(giftSendMsg.num + "个").append(giftSendMsg.giftname);
		viewHolder.detail_text.setText(viewHolder.sb);

	}

	/**
	 * A userid of 10 or more characters gets a plain welcome with the id and no guard badge. Other
	 * users get the welcome, optional level and phone icons, the name span, an optional short
	 * number and a guard badge.
	 */
	private void refreshEnterView(EnterRoomMsg enterRoomMsg, EnterViewHolder enterViewHolder) {
		if (enterRoomMsg == null || enterRoomMsg.nickname == null)
			return;
		enterViewHolder.sb.clear();
		String nickname = enterRoomMsg.nickname;
		String userid = enterRoomMsg.userid;
		String lh = enterRoomMsg.lianghao;
		if (userid.length() >= 10) {// 游客
			enterViewHolder.sb.append("欢迎游客  ");
			enterViewHolder.sb.append(userid);
			enterViewHolder.sb.append(" 进入房间");
			enterViewHolder.guard_image.setVisibility(View.GONE);
			enterViewHolder.detail_text.setText(enterViewHolder.sb);
		} else {
			// A onlinestatus of "0" replaces the nickname with a fixed anonymous label.
			if ("0".equals(enterRoomMsg.onlinestatus)) {
				nickname = "神秘人";
			}

			enterViewHolder.userSpan.set(userid, nickname, enterRoomMsg.onlinestatus);
			enterViewHolder.userSpan.setLevel(enterRoomMsg.richlevel,0);
			enterViewHolder.userSpan.setChatId(enterRoomMsg.chatid);
			enterViewHolder.sb.append("欢迎 ");
			// The level icon is looked up as "f" plus richlevel, for example level 5 gives "f5";
			// it is skipped for level 0 or when onlinestatus is "0".
			if (enterRoomMsg.richlevel > 0 && !"0".equals(enterRoomMsg.onlinestatus)) {
				enterViewHolder.sb.append(" ");
				EmoticonParser mEmoticonParser = EmoticonParser.getInstance();
				int res = mEmoticonParser.getResId("f" + String.valueOf(enterRoomMsg.richlevel), context, R.drawable.class);
				if (res > 0) {
					Drawable drawable = context.getResources().getDrawable(res);

					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

					ImageSpan span = new ImageSpan(drawable, 0);
					// The ImageSpan covers only the single space just appended, so the icon takes
					// the place of that character.
					enterViewHolder.sb.setSpan(span, enterViewHolder.sb.length() - 1, enterViewHolder.sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Any platform other than "0" adds a phone icon, which likewise covers a trailing
			// space.
			if (!"0".equals(enterRoomMsg.platform)) {
				enterViewHolder.sb.append(" ");
				Drawable drawable = context.getResources().getDrawable(R.drawable.mobile_phone_small);
				// Also measures textHight if no earlier row has, so that later chat rows can use
				// it.
				if (textHight == 0) {
					Rect bounds = new Rect();
					Paint textPaint = enterViewHolder.detail_text.getPaint();
					textPaint.getTextBounds("我", 0, 1, bounds);
					textHight = bounds.height();
				}
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(drawable, 0);
				enterViewHolder.sb.setSpan(span, enterViewHolder.sb.length() - 1, enterViewHolder.sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}

			enterViewHolder.sb.append(enterViewHolder.userSpan.toCharSequence());
			// The number is shown only when it is non-empty, not "0", shorter than 9 characters,
			// and the user is not hidden.
			if (!TextUtils.isEmpty(lh) && !lh.equals("0")&&lh.length()<9 && !"0".equals(enterRoomMsg.onlinestatus)) {
				enterViewHolder.sb.append("(" + lh + ")");
			}
			enterViewHolder.sb.append("进入房间");

			// Two specific guardid values each pick a badge drawable named "guard" plus the id;
			// any other value hides the image so that a recycled row does not keep an old badge.
			if ("6701".equals(enterRoomMsg.guardid)) {
				enterViewHolder.guard_image.setVisibility(View.VISIBLE);
				EmoticonParser mEmoticonParser = EmoticonParser.getInstance();
				int rs = mEmoticonParser.getResId("guard6701", context, R.drawable.class);
				if (rs > 0)
					enterViewHolder.guard_image.setBackgroundResource(rs);
			} else if ("6702".equals(enterRoomMsg.guardid)) {
				enterViewHolder.guard_image.setVisibility(View.VISIBLE);
				EmoticonParser mEmoticonParser = EmoticonParser.getInstance();
				int rs = mEmoticonParser.getResId("guard6702", context, R.drawable.class);
				if (rs > 0)
					enterViewHolder.guard_image.setBackgroundResource(rs);
			} else {
				enterViewHolder.guard_image.setVisibility(View.GONE);
			}
			enterViewHolder.detail_text.setText(enterViewHolder.sb);
		}
	}

	/**
	 * Type 1 ends with 踢出房间 and type 2 with 禁言5分钟, both showing the receiver as plain text. Type 4
	 * shows the receiver as a clickable span and ends with 解除禁言. Any other type leaves the cleared
	 * builder empty.
	 */
	private void refreshKickView(KickMsg kickMsg, KickViewHolder kickViewHolder) {
		if (kickMsg == null || kickMsg.receivername == null)
			return;
		kickViewHolder.sb.clear();
		if (kickMsg.type == 1) {

			kickViewHolder.sb.append(kickMsg.receivername).append(" ");
			kickViewHolder.sb.append("被").append(" ");
			kickViewHolder.senderSpan.set(kickMsg.senderid, kickMsg.sendername, "1");
			kickViewHolder.sb.append(kickViewHolder.senderSpan.toCharSequence()).append(" ");
			kickViewHolder.sb.append("踢出房间");

		} else if (kickMsg.type == 2) {

			kickViewHolder.sb.append(kickMsg.receivername).append(" ");
			kickViewHolder.sb.append("被").append(" ");
			kickViewHolder.senderSpan.set(kickMsg.senderid, kickMsg.sendername, "1");
			kickViewHolder.sb.append(kickViewHolder.senderSpan.toCharSequence()).append(" ");
			kickViewHolder.sb.append("禁言5分钟");

		} else if (kickMsg.type == 4) {
			kickViewHolder.receiveSpan.set(kickMsg.receiverid, kickMsg.receivername, "1");
			kickViewHolder.sb.append(kickViewHolder.receiveSpan.toCharSequence()).append(" ");
			kickViewHolder.sb.append("被").append(" ");
			kickViewHolder.senderSpan.set(kickMsg.senderid, kickMsg.sendername, "1");
			kickViewHolder.sb.append(kickViewHolder.senderSpan.toCharSequence()).append(" ");
			kickViewHolder.sb.append("解除禁言");
		}
		kickViewHolder.detail_text.setText(kickViewHolder.sb);
	}

	/**
	 * Composes the user span, a reason chosen by pointtype and the points gained.
	 */
	private void refreshPointChangeView(PointMsg pointChangeMsg, PointChangeViewHolder pointChangeViewHolder) {
		if (pointChangeMsg == null || pointChangeMsg.nickname == null)
			return;
		pointChangeViewHolder.sb.clear();
		pointChangeViewHolder.userSpan.set(pointChangeMsg.userid, pointChangeMsg.nickname, "1");
		pointChangeViewHolder.sb.append(pointChangeViewHolder.userSpan.toCharSequence()).append(" ");
		// pointtype is parsed to an int to choose the reason; values outside 1 to 17 add nothing,
		// so pointtype "20" with change 5 renders the name followed by two spaces and 获得5个积分.
		switch (Integer.valueOf(pointChangeMsg.pointtype)) {
		case 1:
			pointChangeViewHolder.sb.append("连续签到");
			break;
		case 2:
			pointChangeViewHolder.sb.append("直播间登录停留30分钟");
			break;
		case 3:
			pointChangeViewHolder.sb.append("进入3个直播间且每个房间间停留15分钟");
			break;
		case 4:
			pointChangeViewHolder.sb.append("送出10根羽毛/5根金羽毛");
			break;
		case 5:
			pointChangeViewHolder.sb.append("补签");
			break;
		case 6:
			pointChangeViewHolder.sb.append("参与房间发言");
			break;
		case 7:
			pointChangeViewHolder.sb.append("首次充值");
			break;
		case 8:
			pointChangeViewHolder.sb.append("首次送礼");
			break;
		case 9:
			pointChangeViewHolder.sb.append("累计消费达100元");
			break;
		case 10:
			pointChangeViewHolder.sb.append("一次性送礼金额大于等于1000元");
			break;
		case 11:
			pointChangeViewHolder.sb.append("关注主播");
			break;
		case 12:
			pointChangeViewHolder.sb.append("取消关注主播");
			break;
		case 13:
			pointChangeViewHolder.sb.append("当天直播满1个小时");
			break;
		case 14:
			pointChangeViewHolder.sb.append("游戏消费");
			break;
		case 15:
			pointChangeViewHolder.sb.append("点亮/延长点亮徽章");
			break;
		case 16:
			pointChangeViewHolder.sb.append("获得星悦官方活动前三名");
			break;
		case 17:
			pointChangeViewHolder.sb.append("拍卖行累计消费100元");
			break;
		default:
			break;
		}
		pointChangeViewHolder.sb.append(" ").append("获得").append(String.valueOf(pointChangeMsg.change)).append("个积分");
		pointChangeViewHolder.detail_text.setText(pointChangeViewHolder.sb);
	}

	/**
	 * Wraps content in an HTML font tag with color #848484 and parses it into styled text.
	 */
	public Spanned getBlueColorText(String content) {
		Spanned spanned = Html.fromHtml("<font color=\"" + "#848484" + "\">" + content + "</font>");
		return spanned;
	}

	/**
	 * Used by refreshPubChatView for the 对 and 说: connectors; the content is placed into HTML
	 * text, so markup characters in it are parsed as HTML.
	 */
	public Spanned getGreyColorText(String content) {
		Spanned spanned = Html.fromHtml("<font color=\"" + "#848484" + "\">" + content + "</font>");
		return spanned;
	}

	/**
	 * Builds an img tag whose src is the resource id, which imageGetter turns back into a
	 * drawable; ids of 0 or less give an empty builder.
	 */
	public Spanned getImage(int id) {
		if (id > 0) {
			return Html.fromHtml("<img src='" + id + "'/>", imageGetter, null);
		}
		return new SpannableStringBuilder();
	}

	/**
	 * Swaps the list reference without notifying observers, so callers follow this with
	 * notifyDataSetChanged.
	 */
	public void setItems(List mItems) {
		this.mItems = mItems;
	}

	/**
	 * Parses the src back to an int resource id; an unparseable src or a missing resource returns
	 * null, otherwise the drawable is sized to its intrinsic bounds.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id = -1;
			try {
				id = Integer.parseInt(source);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Drawable d = null;
			if (id != -1) {
				try {
					d = context.getResources().getDrawable(id);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}

				if (d != null) {
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				}
			}
			return d;
		}
	};

	/**
	 * Only NameSpans created after this call get the listener, since newSpan passes the current
	 * value at creation.
	 */
	public void setSpanClick(NameSpan.OnSpanClick spanClick) {
		this.spanClick = spanClick;

	}

}
