/*
 * Checked exception for packing and unpacking errors; DataUtil throws it carrying the message of a
 * DataException.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: ParseDataException
 * @Description: 解包、打包类错误
 */
public class ParseDataException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParseDataException() {
        super();

    }

    public ParseDataException(String msg) {
        super(msg);
    }

}
