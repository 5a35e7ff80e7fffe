package cn.com.jaldevel.qz.api.data;

import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.exception.DataException;

/**
 * unPackData builds the key-reset request; packData parses the reply with the new random data and
 * MAC key.
 */
public interface QZKeyDataFarse {
	/**
	 * 将传入的需要重置密钥的对象对其进行数据的拼写封装
	 * @param bean 密钥重置数据
	 * @return 请求报文
	 */
	public byte[] unPackData(KeyResetBean bean) throws DataException;
	
	/***
	 * 将密钥重置后返回的数据包进行解析，并将密钥与随机数放回到bean中
	 * @param data 返回的报文
	 * @return 解析后的密钥重置数据
	 * @throws DataException
	 */
	public KeyResetBean packData(byte[] data) throws DataException;
}
