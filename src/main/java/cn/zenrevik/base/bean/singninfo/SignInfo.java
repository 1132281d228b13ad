/*
 * Holds one sign-in record's date, reward and message as plain strings filled through setters.
 * Implementing Serializable lets instances go through Java object serialization, so each field
 * type must stay serializable.
 */
package cn.zenrevik.base.bean.singninfo;

import java.io.Serializable;

/**
 * 签到详细内容
 */
public class SignInfo implements Serializable {
	// 变量
	private String date;
	private String reward;
	private String message;

	public final String getDate() {
		return date;
	}

	public final void setDate(String date) {
		this.date = date;
	}

	public final String getReward() {
		return reward;
	}

	public final void setReward(String reward) {
		this.reward = reward;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

}
