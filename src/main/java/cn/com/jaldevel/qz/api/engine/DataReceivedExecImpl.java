/*
 * DcspClient calls execute with each received packet. The code strips a 5-byte TPDU header and
 * routes on the first four bytes: a discharge reply "0210" or a key-reset reply "0810". The body
 * is parsed into a bean with DataUtil, and the request id is derived again with
 * TradeUUIDGenerator. The bean is then handed to the CustEngine singleton, which wakes the waiting
 * caller. Short packets, unknown types and parse failures are logged and dropped, so the caller
 * waits out its timeout.
 */
package cn.com.jaldevel.qz.api.engine;

import cn.com.jaldevel.dcsp2.socket.data.DataReceivedExec;
import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.exception.KeyException;
import cn.com.jaldevel.qz.api.exception.ParseDataException;
import cn.com.jaldevel.qz.api.util.DataUtil;
import cn.com.jaldevel.qz.api.util.TradeUUIDGenerator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Logger;

class DataReceivedExecImpl implements DataReceivedExec {
	
	private static Log logger = LogFactory.getLog(DataReceivedExecImpl.class.getName());
	
	public void execute(byte[] data) {
		//接受到数据后的回调函数
		
		//报文中可能含有密钥，只记录长度
		if(logger.isInfoEnabled()) logger.info("接收到数据：" + data.length + " bytes");
		
		//去掉TPDU头
		int tpduLength = 5;
		// Four bytes must follow the header for the type check: an 8-byte packet is dropped, and a
		// 9-byte packet leaves a 4-byte body.
		if(data.length < tpduLength + 4){
			logger.error("解析报文错误,丢弃该报文");
			return;
		}
		// For example, a 20-byte packet gives a 15-byte body, copied from index 5 onward.
		byte[] newData = new byte[data.length-tpduLength];
		System.arraycopy(data, tpduLength, newData, 0, data.length - tpduLength);
		
		if(logger.isDebugEnabled()) logger.debug("去掉TPDU头之后的数据：" + newData.length + " bytes");
		
		TradeDischargeBean dischargeBean = null;
		KeyResetBean keyResetBean = null;
		//判断应答类型，消费撤销（0210）和 密钥重置应答（0810）
		if(newData[0] == 0x30 && newData[1] == 0x32 && newData[2] == 0x31 && newData[3] == 0x30){//0210
			if(logger.isInfoEnabled()) logger.info("接收到消费撤销交易回包.");
			try {
				dischargeBean = DataUtil.getTradeDischargeSendData(newData);
				//消费撤销，生成唯一requestId
				String requestId = TradeUUIDGenerator.generatorTradeDischargeRequest(dischargeBean);
				// If no engine exists, for example after destroy, this call builds one. If that
				// fails, null is returned and the reply is discarded.
				CustEngine eg = CustEngine.getInstance();
				if(eg != null)
					eg.pushTradeResponse(requestId, dischargeBean);
			} catch (ParseDataException e) {
				logger.error("解析报文异常.");
				logger.error(e);
			} catch (KeyException e) {
				logger.error("密钥文件不存在.");
				logger.error(e);
			}
			
		}else if(newData[0] == 0x30 && newData[1] == 0x38 && newData[2] == 0x31 && newData[3] == 0x30){//0810
			if(logger.isInfoEnabled()) logger.info("接收到密钥重置交易回包.");
			try {
				keyResetBean = DataUtil.getKeyResetSendData(newData);
				//密钥重置交易，生成唯一requestId
				String requestId = TradeUUIDGenerator.generatorKeyResetRequest(keyResetBean);
				CustEngine eg = CustEngine.getInstance();
				if(eg != null)
					eg.pushKeyResetResponse(requestId, keyResetBean);
			} catch (ParseDataException e) {
				logger.error(e);
			}
		}else{
			logger.error("解析报文错误,丢弃该报文");
		}
	}

	/**
	 * Does nothing; logging always uses the static commons-logging logger.
	 */
	public void setLogger(Logger logger) {
		
	}

	
}
