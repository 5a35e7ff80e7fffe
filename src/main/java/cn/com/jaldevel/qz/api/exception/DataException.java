/*
 * Checked exception for message data found wrong, carrying an optional detail message.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: DataException
 * @Description: 报文数据错误
 */
public class DataException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataException() {
        super();

    }

    public DataException(String msg) {
        super(msg);
    }

}
