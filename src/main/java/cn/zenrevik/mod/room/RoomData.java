/*
 * Process-wide singleton that caches the current room's state: room info, the audience and admin
 * lists with an id index, the full gift map by type, and the gift map filtered for display now.
 * Nearly every method is synchronized on the instance. The display map is rebuilt whenever either
 * the gift list or the room info is set, so it stays null until both are present. Server time is
 * derived from an offset captured from the first room info.
 */
package cn.zenrevik.mod.room;

import cn.zenrevik.base.bean.GifInfo;
import cn.zenrevik.base.bean.RoomInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomData {
	static RoomData _instance = new RoomData();

	public static RoomData getInstance() {
		return _instance;
	}

	RoomInfo roomInfo;
	ArrayList admin;
	ArrayList all;
	HashMap userSet;
	HashMap giftList;
	HashMap giftShowList;
	long timediff = 0;
	long systm = 0;
	boolean hasRefrensh = false;

	public synchronized ArrayList getAdmin() {
		return new ArrayList(admin);
	}

	/**
	 * Returns users whose online status is "1" or whose role is "11", in the sorted order of all.
	 * Returns null, not an empty list, until setAllUser has stored a list.
	 */
	public synchronized ArrayList getAllUser() {

		ArrayList ret = new ArrayList();
		if (all != null) {
			for (Iterator it = all.iterator(); it.hasNext();) {
				UserInfo ui = (UserInfo) it.next();
				if ("1".equals(ui.getOnlineStatus()) || "11".equals(ui.getRole())) {
					ret.add(ui);
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Linear search through every type's list. Ids 60 and 91 fall back to a new GifInfo carrying
	 * only a name and id, but only after a gift list has been stored.
	 */
	public synchronized GifInfo getGiftById(int id) {
		if (giftList != null) {
			Set entry = giftList.entrySet();
			Iterator mapiter = entry.iterator();
			while (mapiter.hasNext()) {
				Map.Entry ent = (Map.Entry) mapiter.next();
				ArrayList lst = (ArrayList) ent.getValue();

				if (lst != null) {
					for (Iterator it = lst.iterator(); it.hasNext();) {
						GifInfo element = (GifInfo) it.next();
						if (id == element.getGiftId())
							return element;
					}
				}
			}
			if (id == 60) {
				GifInfo gi = new GifInfo();
				gi.setName("羽毛");
				gi.setGiftId(60);
				return gi;
			} else if (id == 91) {
				GifInfo gi = new GifInfo();
				gi.setName("金羽毛");
				gi.setGiftId(91);
				return gi;
			}
			return null;
		}
		return null;
	}

	public synchronized HashMap getGiftList() {
		return giftList == null ? null : giftList;
	}

	public synchronized HashMap getGiftShowList() {
		return giftShowList == null ? null : giftShowList;
	}

	public synchronized RoomInfo getRoomInfo() {
		return roomInfo;
	}

	/**
	 * Estimated server time in seconds: local seconds minus the offset saved by setRoomInfo.
	 * Example: local 1000 with duration base 940 gives offset 60, so a later local 1010 reads 950.
	 * A zero offset means none was captured, and both branches give the same number then.
	 */
	public long getSystm() {
		if (timediff == 0)
			return System.currentTimeMillis() / 1000;
		else {
			return System.currentTimeMillis() / 1000 - timediff;
		}
	}

	public synchronized UserInfo getUserById(String id) {
		return userSet == null ? null : (UserInfo) userSet.get(id);
	}

	/**
	 * Rebuilds giftShowList from giftList, dropping type 0, type -2 unless its birthday condition
	 * holds, and every gift outside its start..end window. The bounds are inclusive, so a gift
	 * with start 100 and end 200 is still shown at time 200. Types left with no gifts get no key.
	 */
	public synchronized void refreshGiftData(UserInfo singer) {

		if (giftList != null) {
			giftShowList = new HashMap();
			long systm = getSystm();
			for (Map.Entry<Integer, ArrayList> entry : (Set<Map.Entry<Integer, ArrayList>>) giftList.entrySet()) {
				if (0 == entry.getKey()){
					continue;
				}

				// Type -2 gifts are shown only when the singer's birthday is today (distance 0).
				if (-2 == entry.getKey() && (null == singer || null == singer.birthday || (0 != singer.birthday.distance))) {
					continue;
				}
				ArrayList lst = entry.getValue();
				if (lst != null) {
					ArrayList tmp = new ArrayList();

					for (Iterator it = lst.iterator(); it.hasNext();) {
						GifInfo element = (GifInfo) it.next();
						if (element.getStartTime() <= systm && element.getEndTime() >= systm) {
							tmp.add(element);
						}
					}

					if (!CollectionUtils.isEmpty(tmp)) {
						giftShowList.put(entry.getKey(), tmp);
					}
				}
			}
		}
	}

	public synchronized void setAdmin(ArrayList admin) {
		this.admin = admin;
	}

	public synchronized void setAllUser(ArrayList all) {
		this.all = all;
		if (this.all != null) {

			if (this.userSet != null)
				this.userSet.clear();
			userSet = new HashMap();
			Collections.sort(all, UserInfo.descendingScoreOrder);
			String hostId = "@@@";
			UserInfo host = null;
			if (roomInfo != null) {
				host = roomInfo.getUserInfo();
				hostId = host.getId();
			}

			// Rebuilds the id index, and copies the chat id of the audience entry that matches the
			// host onto the room's host UserInfo.
			for (Iterator it = all.iterator(); it.hasNext();) {
				UserInfo userInfo = (UserInfo) it.next();
				if (hostId.equals(userInfo.getId())) {
					host.setChatId(userInfo.getChatId());
				}
				userSet.put(userInfo.getId(), userInfo);
			}
		}
	}

	public synchronized void setGiftList(HashMap giftList) {
		this.giftList = giftList;
		if (roomInfo != null) {
			refreshGiftData(roomInfo.getUserInfo());
		}
	}

	public synchronized void setRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
		// 计算时间差
		if (timediff == 0 && roomInfo != null) {
			systm = roomInfo.getDurationBase();
			timediff = System.currentTimeMillis() / 1000 - systm;
		}

		if (roomInfo != null) {
			refreshGiftData(roomInfo.getUserInfo());
		}
	}

	/**
	 * Applies an incremental audience change. Entries of type "1" add users not yet indexed, type
	 * "2" removes the user with the same id, and users whose onlinestatus is not "1" are ignored
	 * (a missing status counts as "1"). Does nothing until setAllUser has stored a list. A JSON
	 * error stops processing there but keeps earlier changes, and the list is re-sorted either
	 * way.
	 */
	public synchronized void updateUsers(JSONObject res) {
		if (res != null) {
			if (all != null) {
				try {

					JSONArray oll = res.getJSONArray("userlist");
					for (int i = 0; i < oll.length(); i++) {
						JSONObject jsonObject = oll.getJSONObject(i);
						if (jsonObject.has("user") && jsonObject.has("type")) {
							String ty = jsonObject.getString("type");
							JSONArray users = jsonObject.getJSONArray("user");
							for (int j = 0; j < users.length(); j++) {
								JSONObject userItem = users.getJSONObject(j);

								if ("1".equals(userItem.optString("onlinestatus", "1"))) {
									UserInfo ui = UserInfo.parseUser(userItem);

									if (ty.equalsIgnoreCase("1")) {
										if (!this.userSet.containsKey(ui.getId())) {
											all.add(ui);
											userSet.put(ui.getId(), ui);
										}
									} else if (ty.equalsIgnoreCase("2")) {
										int sz = all.size();
										for (Iterator it = all.iterator(); it.hasNext();) {
											UserInfo element = (UserInfo) it.next();
											if (element.getId().equals(ui.getId())) {
												all.remove(element);
												userSet.remove(element.getId());
												// Leaving the loop right after remove keeps the
												// iterator from advancing over the modified list.
												break;
											}
										}
									}
								}
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Collections.sort(all, UserInfo.descendingScoreOrder);
			}
		}

	}

}
