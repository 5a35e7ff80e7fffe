/*
 * Formats Dates as yyyyMMdd, HHmmss or yyyyMMddHHmmss strings and parses the last form back. It
 * keeps one SimpleDateFormat per thread and re-patterns it on each request. Because a thread
 * always gets that same instance, a caller must finish with a returned formatter before asking for
 * another pattern on the same thread.
 */
package cn.com.jaldevel.qz.api.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocalDataUtil
{
    private static final String DISPLAY_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_TIME_FORMAT = "yyyyMMddHHmmss";
    private static final String DATE_FORMAT = "yyyyMMdd";
    private static final String TIME_FORMAT = "HHmmss";

    // 将simpleDateFormat存储于ThreadLocal中，可以通过几个方法来进行使用get()/set()/initialValue()/remove()
    private static ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * 获取当前线程的时间格式化类，并设置为指定格式
     * 
     * @param format
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getSimpleDateFormat(String format)
    {
        // 获取时间格式化类
        SimpleDateFormat simpleDateFormat = threadLocal.get();
        // 判断是否存在
        if (simpleDateFormat == null)
        {
            simpleDateFormat = new SimpleDateFormat(format);
            // Storing the new formatter makes every later call on this thread reuse it instead of
            // allocating one.
            threadLocal.set(simpleDateFormat);
        }
        else
        {
            // 直接修改属性字段
            simpleDateFormat.applyPattern(format);
        }
        // For example, getDate(d) followed by getTime(d) on one thread use a single object,
        // switched from yyyyMMdd to HHmmss by the second call.
        return simpleDateFormat;
    }

    /**
     * 获取yyyyMMdd
     * 
     * @param date
     *            DateTime
     * @return String
     */
    public static String getDate(Date date)
    {

        SimpleDateFormat simpleDateFormat = LocalDataUtil
                .getSimpleDateFormat(DATE_FORMAT);
        return simpleDateFormat.format(date);
    }

    /**
     * 获取HHmmss
     * 
     * @param date
     *            DateTime
     * @return String
     */
    public static String getTime(Date date)
    {

        SimpleDateFormat simpleDateFormat = LocalDataUtil
                .getSimpleDateFormat(TIME_FORMAT);
        return simpleDateFormat.format(date);
    }

    /**
     * 获取yyyyMMddHHmmss
     * 
     * @param date
     *            DateTime
     * @return String
     */
    public static String getDateByPattern(Date date)
    {

        SimpleDateFormat simpleDateFormat = LocalDataUtil
                .getSimpleDateFormat(DATE_TIME_FORMAT);
        return simpleDateFormat.format(date);
    }

    /**
     * 将date字符串装换成date对象
     * 
     * @param date
     * @return
     */
    public static Date getDate(String date)
    {
        SimpleDateFormat simpleDateFormat = LocalDataUtil
                .getSimpleDateFormat(DATE_TIME_FORMAT);
        try
        {
            // The parser starts lenient and reads from the start of the text, so out-of-range
            // fields roll over rather than fail, and trailing characters may be ignored.
            return simpleDateFormat.parse(date);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Reached only when parsing fails; the stack trace is printed and null is returned instead
        // of throwing.
        return null;
    }
}
