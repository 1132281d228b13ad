/*
 * Holds one handler per room notification kind, each taking the message's JSONObject, and every
 * body is empty, so calling any of them has no effect.
 */
package cn.zenrevik.ui.room;

import org.json.JSONObject;

public class MsgProcessMethods {
	public MsgProcessMethods() {
	}

	public void notifygift(JSONObject obj) {

	}

	public void notifyaudience(JSONObject obj) {

	}
	
	public void notifyusercnt(JSONObject obj) {

	}

	public void notifychatid(JSONObject obj) {

	}

	public void notifyaccount(JSONObject obj) {

	}

	public void notifyflyword(JSONObject obj) {

	}

	public void notifyenter(JSONObject obj) {

	}

	public void notifydj(JSONObject obj) {

	}

	public void notifylvlup(JSONObject obj) {

	}

	public void notifykick(JSONObject obj) {

	}

	public void notifyrole(JSONObject obj) {

	}

	public void notifyfansrank(JSONObject obj) {

	}

	public void notifysofa(JSONObject obj) {

	}

	public void notifyfanstop(JSONObject obj) {

	}

	public void notifyglobalgift(JSONObject obj) {

	}

}
