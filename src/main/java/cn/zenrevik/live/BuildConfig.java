package cn.zenrevik.live;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
