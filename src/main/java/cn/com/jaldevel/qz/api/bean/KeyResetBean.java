package cn.com.jaldevel.qz.api.bean;

import java.util.Date;

/**
 * Serves as both the 0800 key-reset request and its parsed reply. Only tradeType, sendCde,
 * sendDate, sendTime, randomData and userData are sent. response, posRandomData and macKey are
 * only filled from the reply.
 */
public class KeyResetBean {//密钥重置，传入参数值的bean 	0800 密钥重置请求  D（密钥分发指向为短密钥获取请求） 	8
	private String tradeType="0800";//4A	M		交易种类 		交易编码(此接口为固定值：0800)
	/**
	 * Sent without padding, so it must already be 4 characters or every later field shifts.
	 */
	private String sendCde=null; 	//4N	M	S	发送者代码 		从0001到9999 
	private Date sendDate=null;   //8A  M   S   发送者日期   发送者的日期和时间。系统时间，由终端服务器端实现
	private Date sendTime=null;   //6A  M   S   发送者时间             根据终端服务器的时间来决定
	/**
	 * Also sent without padding; it must be exactly 16 characters to keep userData at its offset.
	 */
	private String randomData=""; //16A   M D 	随机数 		产生解密随机密码需要的随机数
	private String response=""; //2A	M D 	响应码
	private String posRandomData=""; //16A	M D 	POS随机数 		解密MAC Key获得的明文随机数
	private String macKey="";   //32A	M D 	MAC KEY（密钥）	
	/**
	 * Padded on the right with spaces to 20 characters when sent. The reply carries it at offsets
	 * 88 to 108.
	 */
	private String userData="123";//  20A	M    公安发送的具体用户数据区
	/**get set method*/
	public String getTradeType() {
		return tradeType;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public String getSendCde() {
		return sendCde;
	}
	public void setSendCde(String sendCde) {
		this.sendCde = sendCde;
	}
	public Date getSendDate() {
		return sendDate;
	}
	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}
	public String getRandomData() {
		return randomData;
	}
	public void setRandomData(String randomData) {
		this.randomData = randomData;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public String getPosRandomData() {
		return posRandomData;
	}
	public void setPosRandomData(String posRandomData) {
		this.posRandomData = posRandomData;
	}
	public String getMacKey() {
		return macKey;
	}
	public void setMacKey(String macKey) {
		this.macKey = macKey;
	}
	public String getUserData() {
		return userData;
	}
	public void setUserData(String userData) {
		this.userData = userData;
	}
}
