/*
 * Nested permission class holds the signatureOrSystem string constant.
 */
package cn.zenrevik.live;

/**
 * 提供一些在此工程中使用的在AndroidManifest.xml中定义的字符常量。
 */
public final class Manifest {

	public static final class permission {
		public static final String signatureOrSystem = "signatureOrSystem";
	};
};
