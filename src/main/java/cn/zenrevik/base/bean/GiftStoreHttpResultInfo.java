package cn.zenrevik.base.bean;

import java.util.List;

/**
 * Public fields set by callers. gifts is a raw List whose element type isn't fixed here.
 */
public class GiftStoreHttpResultInfo {
	public int code;
	public List gifts;
	public String message;
}
