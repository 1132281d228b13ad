/*
 * Mutable holder for four payment strings: pay type, WAP gateway, sdkGetOrderGateWay and
 * orderInfo. It does no validation or parsing, so every field stays null until its setter is
 * called.
 */
package cn.zenrevik.ui.pay;

public class PayInfo {

	private String payType;// 支付方式
	private String wapPayGateWay;// wap支付网关
	private String sdkGetOrderGateWay;
	private String orderInfo;
	
	
	public String getOrderInfo() {
		return orderInfo;
	}
	public String getPayType() {
		return payType;
	}
	public String getSdkGetOrderGateWay() {
		return sdkGetOrderGateWay;
	}
	public String getWapPayGateWay() {
		return wapPayGateWay;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setSdkGetOrderGateWay(String sdkGetOrderGateWay) {
		this.sdkGetOrderGateWay = sdkGetOrderGateWay;
	}
	public void setWapPayGateWay(String wapPayGateWay) {
		this.wapPayGateWay = wapPayGateWay;
	}
	
	
}
