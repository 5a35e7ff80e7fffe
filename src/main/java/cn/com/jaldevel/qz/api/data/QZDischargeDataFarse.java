package cn.com.jaldevel.qz.api.data;

import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.exception.DataException;

/**
 * unPackData builds the outgoing request bytes, and packData parses a reply into a bean.
 */
public interface QZDischargeDataFarse {
	/**
	 * 对交易所用的数据进行封装，拼成定长的请求报文
	 * @param bean 交易数据
	 * @return 请求报文
	 * @throws DataException
	 */
	public byte[] unPackData(TradeDischargeBean bean) throws DataException;
	/**
	 * 对返回的报文进行解析，将返回的数据放回到bean中
	 * @param data 返回的报文
	 * @return 解析后的交易数据
	 * @throws DataException
	 */
	public TradeDischargeBean packData(byte[] data) throws DataException;
}
