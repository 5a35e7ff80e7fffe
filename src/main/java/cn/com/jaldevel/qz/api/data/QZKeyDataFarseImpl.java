/*
 * Converts a KeyResetBean to and from key-reset messages. unPackData joins type, sender code,
 * date, time, random data and user data padded to 20 characters. packData cuts a reply at fixed
 * offsets into a new bean.
 */
package cn.com.jaldevel.qz.api.data;

import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.exception.DataException;
import cn.com.jaldevel.qz.api.util.LocalDataUtil;

public class QZKeyDataFarseImpl implements QZKeyDataFarse{

	/**
	 * Reads 108 characters laid out as 4+4+8+6+16+2+16+32+20; shorter input makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	@Override
	public KeyResetBean packData(byte[] data) throws DataException {
		String str = new String(data);
		KeyResetBean bean = new KeyResetBean();
		
		bean.setTradeType(str.substring(0, 4));
		bean.setSendCde(str.substring(4, 8));
		String sendDate = str.substring(8, 16);
		String sendTime = str.substring(16, 22);
		// Both date and time get the same Date parsed from the 14 joined characters.
		bean.setSendDate(LocalDataUtil.getDate(sendDate+sendTime));
		bean.setSendTime(LocalDataUtil.getDate(sendDate+sendTime));
		bean.setRandomData(str.substring(22, 38));					//返回的随机数
		bean.setResponse(str.substring(38, 40));					//响应码
		bean.setPosRandomData(str.substring(40, 56));				//POS的随机数
		bean.setMacKey(str.substring(56, 88));						//MAC密钥
		bean.setUserData(str.substring(88, 108));					//用户区数据
		return bean;
	}

	@Override
	public byte[] unPackData(KeyResetBean bean) throws DataException {
		String tradeType = bean.getTradeType();		//获取交易类型
		String sendCode = bean.getSendCde();
		String sendDate = LocalDataUtil.getDate(bean.getSendDate());
		String sendTime = LocalDataUtil.getTime(bean.getSendTime());
		String randData = bean.getRandomData();
		String userData = this.strManage(bean.getUserData(), 20);
		
		StringBuffer sb = new StringBuffer();
		sb.append(tradeType).append(sendCode).append(sendDate).append(sendTime).append(randData).append(userData);
		return sb.toString().getBytes();
	}
	/**
	 * 将传入的字符串长度进行格式化，如果小于length就在后面补空格
	 * @param str 原字符串
	 * @param length 目标长度
	 * @return 补齐后的字符串
	 */
	private String strManage(String str ,int length){
		// Pads with trailing spaces only. For the default user data "123", size is 17 and the
		// result is 20 characters. Longer strings pass through unchanged, and null throws
		// NullPointerException.
		if(str.length() < length ){
			int size = length - str.length();
			for(int i = 0;i < size;i++){
				str = str + " ";
			}
		}
		return str;
	}
}
