/*
 * Converts a TradeDischargeBean to and from fixed-width text messages. unPackData joins the
 * request fields in wire order, right-padding the free-text ones, and returns the bytes in the
 * platform default charset. packData cuts a 172-byte reply at fixed offsets into a new bean. The
 * first 138 characters have the same layout in both directions; after them the reply carries
 * response, trace, reference, authorization code and MAC instead of the original-transaction
 * fields.
 */
package cn.com.jaldevel.qz.api.data;

import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.exception.DataException;
import cn.com.jaldevel.qz.api.util.LocalDataUtil;

import org.apache.commons.lang.StringUtils;

public class QZDischargeDataFarseImpl implements QZDischargeDataFarse{

	@Override
	public byte[] unPackData(TradeDischargeBean bean) throws DataException {
    		String tradeType = bean.getTradeType();		//交易类型
    		String tradeProcess = bean.getTradeProcess();	//交易处理标志
    		String sendDate = LocalDataUtil.getDate(bean.getSendDate());	//发送者日期
    		String sendTime = LocalDataUtil.getTime(bean.getSendTime());	//发送时间
    		String sendCode = bean.getSendCde();			//发送者代码
    		String transCode = bean.getTrancde();		//POS操作码
    		String tradeAcce = bean.getTradeAcce();		//交易属性
    		// Only these fields are padded; type, process flag, sender code, operation code and
    		// attribute are appended as given, so their widths decide where every later field
    		// starts.
    		String psamNo = this.strManage(bean.getPsam(),16);			//PSAM卡号
    		String termNo = this.strManage(bean.getTermid(),20);			//终端号
    		String userCode = this.strManage(bean.getUserCode(),11);		//用户编码
    		String bill = this.strManage(bean.getBill(),20);				//票据号
    		String merId = this.strManage(bean.getMerId(),20);		   //自定义域
    		String outCardNo = this.strManage(bean.getTOutCardNo(),19);	   //扣费卡号
    		String reference = this.strManage(bean.getTReference(),12);	//原参考号
    		String authCode = this.strManage(bean.getTAuthCode(),6);		//原授权号
    		String traceNo = this.strManage(bean.getTTrace(),6);			//原系统流水号
    		String tradeDate = LocalDataUtil.getDateByPattern(bean.getTTradeDate()); //原交易日期
    		
    		StringBuffer sb = new StringBuffer();
    		// The append order is the wire layout; the fields up to the card number end at offset
    		// 138 (4+6+8+6+4+3+1+16+20+11+20+20+19).
    		sb.append(tradeType).append(tradeProcess).append(sendDate).append(sendTime).append(sendCode).append(transCode).append(tradeAcce)
    		.append(psamNo).append(termNo).append(userCode).append(bill).append(merId).append(outCardNo).append(reference).append(authCode)
    		.append(traceNo).append(tradeDate);
    		return sb.toString().getBytes();
	}

	@Override
	public TradeDischargeBean packData(byte[] data) throws DataException {
		TradeDischargeBean bean = null;
		if(data == null){
			throw new DataException("data is null error");
		}else if(data.length != 172){
			throw new DataException("data length error");
		}
		bean = new TradeDischargeBean();//创建放回的实例
		String str = new String(data);
		
		bean.setTradeType(str.substring(0, 4));					//交易类型
		bean.setTradeProcess(str.substring(4, 10));					//交易处理标志
		String sendDate = str.substring(10, 18);					//发送者的日期
		String sendTime = str.substring(18, 24);					//发送时间
		// Date and time both receive the same Date parsed from the 14 joined characters, so each
		// one holds the full timestamp.
		bean.setSendDate(LocalDataUtil.getDate(sendDate+sendTime));
		bean.setSendTime(LocalDataUtil.getDate(sendDate+sendTime));
		bean.setSendCde(str.substring(24, 28));						//发送者代码
		bean.setTrancde(str.substring(28, 31));						//POS操作码
		bean.setTradeAcce(str.substring(31, 32));					//交易属性
		bean.setPsam(str.substring(32, 48));						//PSAM卡号
		// Terminal, bill, custom field and card number are trimmed to drop padding, while PSAM and
		// user code keep their full width.
		bean.setTermid(str.substring(48, 68).trim());			//终端号
		bean.setUserCode(str.substring(68, 79));					//用户编码
		bean.setBill(str.substring(79, 99).trim());					//票据号
		bean.setMerId(str.substring(99, 119).trim());					//自定义域
		bean.setTOutCardNo(str.substring(119, 138).trim());				//扣费卡号
		bean.setResponse(str.substring(138, 140));					//响应码
		bean.setTrace(str.substring(140, 146));					//系统流水号
		bean.setReference(str.substring(146, 158));					//参考号
		bean.setAuthCode(str.substring(158, 164));					//授权号
		bean.setMac(str.substring(164, 172));						//MAC
		return bean;
	}
	/**
	 * StringUtils.rightPad adds spaces up to length but returns a longer string unchanged, so
	 * oversized input widens the message.
	 */
	private String strManage(String str,int length){
		return StringUtils.rightPad(str, length);
	}
}
