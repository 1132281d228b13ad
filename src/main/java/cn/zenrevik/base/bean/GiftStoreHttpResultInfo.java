package cn.zenrevik.base.bean;

import java.util.List;

/**
 * Public fields set by callers. gifts holds the GiftStoreInfo entries Gson reads from the reply.
 */
public class GiftStoreHttpResultInfo {
	public int code;
	public List<GiftStoreInfo> gifts;
	public String message;
}
