/*
 * Connection-status callback given to DcspClient. It only logs the disconnect flag and info codes
 * at info level and changes no engine state, not even dcspFlag.
 */
package cn.com.jaldevel.qz.api.engine;

import cn.com.jaldevel.dcsp2.socket.data.DisconnectInfoAble;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DisconnectInfoAbleImpl implements DisconnectInfoAble {
	
	private static Log logger = LogFactory.getLog(DisconnectInfoAbleImpl.class);

	public void disconnectInfo(boolean disconnected) {
		if(logger.isInfoEnabled()){
			logger.info("disconnectInfo:" + disconnected);
		}
	}

	public void info(int code) {
		if(logger.isInfoEnabled()){
			logger.info("info:" + code);
		}
	}

}
