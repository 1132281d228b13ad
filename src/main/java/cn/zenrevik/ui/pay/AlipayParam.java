/*
 * Plain mutable bean with four string fields: callBackUrl, failReason, reqParas and result. It
 * does no validation, so each field stays null until its setter is called, and the getters return
 * exactly what was set.
 */
package cn.zenrevik.ui.pay;

public class AlipayParam {

	private String callBackUrl;
	private String failReason;
	private String reqParas;
	private String result;
	
	
	public String getCallBackUrl() {
		return callBackUrl;
	}
	public String getFailReason() {
		return failReason;
	}
	public String getReqParas() {
		return reqParas;
	}
	public String getResult() {
		return result;
	}
	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}
	
	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}
	public void setReqParas(String reqParas) {
		this.reqParas = reqParas;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
}
