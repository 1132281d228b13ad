/*
 * Mutable outcome of a top-up: a success flag and a message. toString prints both, for example "[
 * isSucess:false,message:x]".
 */
package cn.zenrevik.ui.pay;

public class PayResult {
	/* sucess: 表示充值success/fail : 表示充值失败 message:内容。(如果fail，需要message显示原因) */
	private boolean isSucess;
	private String message;
	public String getMessage() {
		return message;
	}
	public boolean isSucess() {
		return isSucess;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSucess(boolean isSucess) {
		this.isSucess = isSucess;
	}
	@Override
	public String toString() {
		
		return "[ isSucess:"+isSucess+",message:"+message+"]";
	}
	

}
