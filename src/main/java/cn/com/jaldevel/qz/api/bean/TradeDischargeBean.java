package cn.com.jaldevel.qz.api.bean;

import java.util.Date;

/**
 * Serves as both the 0200 request and its parsed reply. tReference, tAuthCode, tTrace and
 * tTradeDate are only sent. response, trace, reference, authCode and mac are only filled from the
 * reply.
 */
public class TradeDischargeBean {//交易传入到银联参数bean  0200  交易请求  39（元角分）  D（非数组）
	private String tradeType="0200";//4A	M         交易种类       交易编码（此接口为固定值0200）
	private String tradeProcess="200000";//6A    M   S     交易处理标志
	private Date sendDate=null;//8A M S 发送者日期 发送者的日期和时间。系统时间，由终端服务器端实现
	private Date sendTime=null;//6A M S 发送者时间 根据终端服务器的时间来决定
	/**
	 * tradeType, tradeProcess, sendCde, trancde and tradeAcce are sent without padding. Each must
	 * already have its fixed width (4, 6, 4, 3, 1) or every later field in the message shifts.
	 */
	private String sendCde="";//4N M S 发送者代码 从0001到9999
	private String trancde="0A1";//3A M S  POS操作码
	private String tradeAcce="1";//1A  M  S  交易属性   1:POS消费交易  2:POS消费信息输入
	private String psam="";	//16A M S PSAM卡号 工作密钥的KEY名
	private String termid="";//20A M S 终端号 		POS机或COMBO机中的唯一终端代码
	private String userCode="";//11A M S 用户编码 		分配的商户编码
	/**
	 * unPackData only appends trailing spaces, so the leading zeros described here must be
	 * supplied before setting.
	 */
	private String bill="";//20A M S 票据号 		终端代码+流水号（不足20位前补0）
	/**
	 * Sent as 20 spaces when empty. packData trims it, so a blank field comes back as "".
	 */
	private String merId="";//20A M S 自定义域 		默认为空:20位空格字符
	private String tOutCardNo="";//19A D   扣费卡号 
	private String tReference="";//12A D 	原参考号 
	private String tAuthCode="";//6A D 	原授权号 
	private String tTrace="";//6A D 	原系统流水号 	针对撤消类交易，需要填此三项
	private Date tTradeDate=null;//8A D 	原交易时间 
	private String response="";//2A M D 	响应码
	private String trace="";//6A M D 	系统流水号
	private String reference="";//12A M D 	参考号
	private String authCode="";//6A M D 	授权号
	private String mac="";//8A M D 	MAC
	/**get set method*/
	public String getTradeType() {//交易种类
		return tradeType;
	}
	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}
	public String getTradeProcess() {
		return tradeProcess;
	}
	public void setTradeProcess(String tradeProcess) {
		this.tradeProcess = tradeProcess;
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
	public String getSendCde() {
		return sendCde;
	}
	public void setSendCde(String sendCde) {
		this.sendCde = sendCde;
	}
	public String getTrancde() {
		return trancde;
	}
	public void setTrancde(String trancde) {
		this.trancde = trancde;
	}
	public String getTradeAcce() {
		return tradeAcce;
	}
	public void setTradeAcce(String tradeAcce) {
		this.tradeAcce = tradeAcce;
	}
	public String getPsam() {
		return psam;
	}
	public void setPsam(String psam) {
		this.psam = psam;
	}
	public String getTermid() {
		return termid;
	}
	public void setTermid(String termid) {
		this.termid = termid;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	public String getBill() {
		return bill;
	}
	public void setBill(String bill) {
		this.bill = bill;
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId;
	}
	public String getTOutCardNo() {
		return tOutCardNo;
	}
	public void setTOutCardNo(String outCardNo) {
		tOutCardNo = outCardNo;
	}
	public String getTReference() {
		return tReference;
	}
	public void setTReference(String reference) {
		tReference = reference;
	}
	public String getTAuthCode() {
		return tAuthCode;
	}
	public void setTAuthCode(String authCode) {
		tAuthCode = authCode;
	}
	public String getTTrace() {
		return tTrace;
	}
	public void setTTrace(String trace) {
		tTrace = trace;
	}
	public Date getTTradeDate() {
		return tTradeDate;
	}
	public void setTTradeDate(Date tradeDate) {
		tTradeDate = tradeDate;
	}
	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public String getTrace() {
		return trace;
	}
	public void setTrace(String trace) {
		this.trace = trace;
	}
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
}
