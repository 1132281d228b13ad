/*
 * Compile-time settings for the pay package: a debug flag, account identifiers and test server
 * endpoints.
 */
package cn.zenrevik.ui.pay;

public interface Constants {
	boolean IS_SDK_PAY_DEBUG = true;
	String APP_ID = "YOUR_WECHAT_APP_ID";// 微信
	String PARTNER_ID = "YOUR_PARTNER_ID"; // 商户id
	String PRIVATE_KEY = "YOUR_PRIVATE_KEY";// 商户密钥

	/* 测试服务器 地址存放 */
	String URL_TEST = "http://192.168.11.7:8080/sdkTest/";
	/**
	 * Built by appending the servlet name to URL_TEST, so changing the base changes both.
	 */
	String URL_TEST_GET_PARAMS = URL_TEST + "GetSdkParmServlet";

}
