/*
 * Builds identifier strings for requests by joining fields of the request bean with no separator
 * between them.
 */
package cn.com.jaldevel.qz.api.util;

import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;

/**
 * @ClassName: TradeUUIDGenerator
 * @Description: UUID生成器
 */
public class TradeUUIDGenerator
{

    /**
     * 
     * @Title: generatorTradeDischargeRequest
     * @Description: 组装发送数据的UUID
     * @param bean
     * @return
     */
    public static String generatorTradeDischargeRequest(
            TradeDischargeBean bean)
    {
        StringBuilder builder = new StringBuilder();
        // StringBuilder appends the text "null" for a null field, while a null card number fails
        // at the trim call.
        builder.append(bean.getBill());
        builder.append(bean.getSendCde());
        builder.append(bean.getTOutCardNo().trim());

        return builder.toString();
    }

    /**
     * 
     * @Title: generatorKeyResetRequest
     * @Description: 组装密钥重置请求的UUID
     * @param bean
     * @return
     */
    public static String generatorKeyResetRequest(KeyResetBean bean)
    {
        StringBuilder builder = new StringBuilder();
        // The user data is trimmed, so padding spaces do not change the identifier.
        builder.append(bean.getUserData().trim());
        builder.append(bean.getRandomData());
        // Each formatter is used immediately, before the next call re-patterns the same per-thread
        // instance. The identifier therefore ends with 8 date digits followed by 6 time digits.
        builder.append(LocalDataUtil.getSimpleDateFormat("yyyyMMdd")
                .format(bean.getSendDate()));
        builder.append(LocalDataUtil.getSimpleDateFormat("HHmmss")
                .format(bean.getSendTime()));
        return builder.toString();
    }
}
