/*
 * Builds and parses the byte messages exchanged with the front end for two request kinds, trade
 * discharge and key reset. Packing turns a bean into request bytes through the shared parser
 * objects and prefixes the tpdu header. For trade discharge it also appends an 8-byte MAC that
 * TradeMacUtil computes over the request bytes alone. Unpacking trade-discharge data splits off
 * the trailing 8 bytes, checks them with TradeMacUtil and then builds the bean, marking a failed
 * check in the response field. TradeMacUtil.setMak must first hold a 32-character key, or both
 * trade-discharge methods throw KeyException, and every DataException surfaces as a
 * ParseDataException.
 */
package cn.com.jaldevel.qz.api.util;

import cn.com.jaldevel.encrypt.util.TypeConvert;
import cn.com.jaldevel.encrypt.util.Unpack;
import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.data.QZDischargeDataFarse;
import cn.com.jaldevel.qz.api.data.QZDischargeDataFarseImpl;
import cn.com.jaldevel.qz.api.data.QZKeyDataFarse;
import cn.com.jaldevel.qz.api.data.QZKeyDataFarseImpl;
import cn.com.jaldevel.qz.api.exception.DataException;
import cn.com.jaldevel.qz.api.exception.KeyException;
import cn.com.jaldevel.qz.api.exception.ParseDataException;

import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: DataUtil
 * @Description: 前置报文的打包与解包
 */
public class DataUtil {
	private static Log logger = LogFactory.getLog(DataUtil.class);

	private static QZDischargeDataFarse qZDischargeDataFarse;
	private static QZKeyDataFarse qZKeyDataFarse;
	
	static
	    {
	        // Each parser object is created once here and shared by every static call below.
	        qZDischargeDataFarse = new QZDischargeDataFarseImpl();
	        qZKeyDataFarse = new QZKeyDataFarseImpl();
	    }
	

	/**
	 * This default sits above the static block that loads tpdu. Class initialization runs in
	 * textual order, so moving this line below that block would overwrite the loaded value with
	 * the default.
	 */
	private static byte[] tpdu = new byte[]{0x60, 0x08, 0x20, 0x00, 0x00};

	// 从tpdu.properties读取tpdu（10位十六进制字符串），失败则使用默认值
	static
	    {
	        try {
	            Properties properties = new Properties();
	            // The name has no leading slash, so the resource is looked up next to DataUtil's
	            // package. A missing file gives load a null stream; the exception is logged and
	            // the default tpdu stays.
	            properties.load(DataUtil.class.getResourceAsStream("tpdu.properties"));
	            String property = properties.getProperty("tpdu");
	            // Only a non-blank value of exactly 10 characters replaces the default; any other
	            // value keeps it and logs at info level.
	            if (StringUtils.isNotBlank(property) && property.length() == 10) {
	                tpdu = TypeConvert.str2Bcd(property);
	                if (logger.isInfoEnabled())
	                    logger.info("load tpdu success ...");
	            } else if (logger.isInfoEnabled()) {
	                logger.info("load tpdu failed. Use Default.");
	            }
	        } catch (Exception e) {
	            logger.error("tpdu.properties参数配置文件错误，未找到该文件。Error:" + e.getMessage());
	        }
	    }
	

	/**
	 * Packs a freshly constructed bean and discards the bytes. If packing reaches the MAC step
	 * while the key is still unset, it throws KeyException.
	 */
	public static void main(String[] args) throws ParseDataException, KeyException {
		TradeDischargeBean tradeDischargeBean = new TradeDischargeBean();
		getTradeDischargeSendData(tradeDischargeBean);
	}

	/**
	 * 
	 * @Title: getTradeDischargeSendData
	 * @Description: 打包
	 * @param bean
	 * @return
	 * @throws ParseDataException
	 * @throws KeyException
	 */
	public static byte[] getTradeDischargeSendData(TradeDischargeBean bean)
			throws ParseDataException, KeyException {
		byte[] sendData = null;

		byte[] mac = new byte[8];

		byte[] hex = null;
		try {
			// These request bytes are the whole MAC input, so the MAC never covers the tpdu
			// header.
			hex = qZDischargeDataFarse.unPackData(bean);

			if (logger.isDebugEnabled())
				logger.debug("计算mac的数据：" + Unpack.unpack_hex(hex));

			// Only the first 8 bytes of the MAC string's default-charset bytes are copied into the
			// message below.
			mac = TradeMacUtil.calMac(hex).getBytes();

			if (logger.isDebugEnabled())
				logger.debug("得到mac：" + Unpack.unpack_hex(mac));
		} catch (KeyException e) {
			logger.error(e);
			throw e;
		} catch (DataException e) {
			logger.error(e);
			throw new ParseDataException(e.getMessage());
		}

		// 组装发送数据：tpdu + 交易请求 + 8字节mac
		sendData = new byte[hex.length + 8 + tpdu.length];

		// Example with the default 5-byte tpdu and a 40-byte request: the buffer is 53 bytes, with
		// tpdu at 0–4, the request at 5–44 and the MAC at 45–52.
		System.arraycopy(tpdu, 0, sendData, 0, tpdu.length);
		// 交易请求字段
		System.arraycopy(hex, 0, sendData, tpdu.length, hex.length);
		// mac字段
		System.arraycopy(mac, 0, sendData, tpdu.length + hex.length, 8);

		if (logger.isDebugEnabled())
			logger.debug("发送前置：" + Unpack.unpack_hex(sendData));

		return sendData;
	}

	/**
	 * 
	 * @Title: getKeyResetSendData
	 * @Description: 打包
	 * @param bean
	 * @return
	 * @throws ParseDataException
	 */
	public static byte[] getKeyResetSendData(KeyResetBean bean) throws ParseDataException {
		byte[] sendData = null;
		// 数据格式转化
		byte[] hex = null;
		try {
			// Key-reset messages carry no MAC, so the buffer is just tpdu followed by the request
			// bytes.
			hex = qZKeyDataFarse.unPackData(bean);

			// 组装发送数据：tpdu + 请求数据
			sendData = new byte[hex.length + tpdu.length];

			System.arraycopy(tpdu, 0, sendData, 0, tpdu.length);
			// 交易请求字段
			System.arraycopy(hex, 0, sendData, tpdu.length, hex.length);
		} catch (DataException e) {
			logger.error(e);
			throw new ParseDataException(e.getMessage());
		}

		return sendData;
	}

	/**
	 * 
	 * @Title: getTradeDischargeSendData
	 * @Description: 解包
	 * @param data
	 * @return
	 * @throws ParseDataException
	 * @throws KeyException
	 */
	public static TradeDischargeBean getTradeDischargeSendData(byte[] data)
			throws ParseDataException, KeyException {

		TradeDischargeBean dischargeBean = null;

		try {
			// Data must hold at least 8 bytes; the last 8 are the received MAC and the rest is
			// what it is checked against. For example, 50 bytes split into a 42-byte input and a
			// MAC at indexes 42–49.
			byte[] hex = new byte[data.length - 8];
			byte[] mac = new byte[8];

			System.arraycopy(data, 0, hex, 0, data.length - 8);
			// mac字段
			System.arraycopy(data, data.length - 8, mac, 0, 8);

			// 检验mac，错误时应答码置为A0
			boolean macCheck = TradeMacUtil.checkMac(new String(mac), hex);

			if (logger.isDebugEnabled())
				logger.debug("校验mac：" + macCheck);

			// Both branches parse the full data, MAC bytes included. A failed check never stops
			// parsing; it only overrides the response code afterwards, while checkMac itself
			// throws KeyException when no valid key is set.
			if (macCheck) {
				// 数据格式转化
				dischargeBean = qZDischargeDataFarse.packData(data);
			} else {
				// mac错误
				dischargeBean = qZDischargeDataFarse.packData(data);
				dischargeBean.setResponse("A0");
			}
		} catch (DataException e) {
			logger.error(e);
			throw new ParseDataException(e.getMessage());
		} catch (KeyException e) {
			logger.error(e);
			// The KeyException is rethrown as a new instance that carries only the message.
			throw new KeyException(e.getMessage());
		}
		return dischargeBean;
	}

	/**
	 * 
	 * @Title: getKeyResetSendData
	 * @Description: 解包
	 * @param data
	 * @return
	 * @throws ParseDataException
	 */
	public static KeyResetBean getKeyResetSendData(byte[] data)
			throws ParseDataException {
		KeyResetBean keyResetBean = null;
		try {
			// Key-reset replies are parsed directly, with no MAC split or check.
			keyResetBean = qZKeyDataFarse.packData(data);
		} catch (DataException e) {
			logger.error(e);
			throw new ParseDataException(e.getMessage());
		}

		return keyResetBean;
	}

}
