/*
 * Maps the gift-store HTTP response with Gson onto GiftStoreHttpResultInfo and reports the outcome
 * through SendNotice_onGetGiftStoreInfoFinish. Code 1 sends the gift list, any other code sends
 * the decoded message, and a null parse result sends a parse-failure message.
 */
package cn.zenrevik.mod.userinfo.handle;

import cn.zenrevik.base.bean.GiftStoreHttpResultInfo;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.StringCodec;
import cn.zenrevik.mod.userinfo.BaseUserMgrHandle;
import cn.zenrevik.mod.userinfo.SendNotice;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GetGiftStoreHandle extends BaseUserMgrHandle {

	@Override
	public void parseResult(HttpResult httpResult) {
		String str;
		try {
			// With no response or no body, str stays null, and Gson's fromJson returns null for
			// null input, which leads to the parse-failure branch.
			str = (httpResult != null && httpResult.data != null) ? new String(
					httpResult.data, "UTF-8") : null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			SendNotice.SendNotice_onGetGiftStoreInfoFinish(false, null,
					"数据解码异常");
			return;
		}

		Gson gson = new Gson();
		GiftStoreHttpResultInfo result = gson.fromJson(str,
				GiftStoreHttpResultInfo.class);
		if (result != null) {
			if (1 == result.code) {
				// A missing gift list is replaced with an empty one, so success notices never
				// carry null.
				if (result.gifts == null) {
					SendNotice.SendNotice_onGetGiftStoreInfoFinish(true,
							new ArrayList<>(), null);
				} else {
					SendNotice.SendNotice_onGetGiftStoreInfoFinish(true,
							result.gifts, null);
				}
			} else {
				try {
					// If decoding fails, the message is sent undecoded.
					result.message = StringCodec.decode(result.message,
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				SendNotice.SendNotice_onGetGiftStoreInfoFinish(false, null,
						result.message);
			}
		} else {
			SendNotice.SendNotice_onGetGiftStoreInfoFinish(false, null,
					"数据解析失败");
		}

	}

	@Override
	protected void handleError() {

	}

}
