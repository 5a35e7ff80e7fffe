/*
 * Computes and checks MACs over message bytes through MiNiEncryptServiceSpi.calCustMac, using the
 * key held in the static mak. setMak must first set that key to a 32-character string; both
 * methods reject a blank or different-length key with KeyException. A service failure in calMac
 * becomes a KeyException, while checkMac treats it as a mismatch and returns false. MAC bytes
 * become strings through the platform default charset.
 */
package cn.com.jaldevel.qz.api.util;

import cn.com.jaldevel.encrypt.manage.api.MiNiEncryptServiceSpi;
import cn.com.jaldevel.qz.api.exception.KeyException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: TradeMacUtil
 * @Description: 交易报文的MAC计算与检查
 */
public class TradeMacUtil
{
    public static Log logger = LogFactory.getLog(TradeMacUtil.class);

    public static MiNiEncryptServiceSpi encryptSpi = new MiNiEncryptServiceSpi();

    /**
     * A single key shared by every caller of this class; setMak replaces it for all later calls.
     */
    public static transient String mak = "";

    public static void setMak(String key)
    {
        mak = key;
    }

    /**
     * 
     * @Title: checkMac
     * @Description:
     * @param mac
     * @param data
     * @return
     * @throws KeyException
     */
    public static boolean checkMac(String mac, byte[] data)
            throws KeyException
    {
        String calculatedMac = null;

        byte[] macByte = null;

        // A 16-character or blank key is rejected here before the service is called.
        if (StringUtils.isBlank(mak) || mak.length() != 32)
            throw new KeyException("Key Is Null");
        try
        {
            macByte = encryptSpi.calCustMac(mak, data);
        }
        catch (Exception e)
        {
            logger.error(e);
            // A service error is reported as a failed check rather than an exception, so the
            // caller sees the same result as a wrong MAC.
            return false;
        }

        if (macByte == null)
            return false;

        calculatedMac = new String(macByte);
        if (logger.isDebugEnabled())
            logger.debug("mac:" + calculatedMac);


        // The comparison ignores case, so an upper-case received MAC matches a lower-case computed
        // one.
        if (StringUtils.equalsIgnoreCase(calculatedMac, mac))
            return true;

        return false;
    }

    /**
     * 
     * @Title: calMac
     * @Description:
     * @param data
     * @return
     * @throws KeyException
     */
    public static String calMac(byte[] data) throws KeyException
    {
        byte[] macByte = null;

        if (StringUtils.isBlank(mak) || mak.length() != 32)
            throw new KeyException("Key Is Null");

        try
        {
            
            macByte = encryptSpi.calCustMac(mak, data);
        }
        catch (Exception e)
        {
            logger.error(e);
            throw new KeyException(e.getMessage());
        }

        // A null result from the service is passed on as null rather than raised as an error.
        if (macByte == null)
        {
            return null;
        }

        if (logger.isDebugEnabled())
            logger.debug("mac:" + new String(macByte));

        return new String(macByte);
    }
}
