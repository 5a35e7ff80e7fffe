/*
 * Checked exception for key handling errors; TradeMacUtil throws it when the MAC key is unusable.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: KeyException
 * @Description: 密钥处理错误
 */
public class KeyException extends Exception {

    private static final long serialVersionUID = 1L;

    public KeyException() {
        super();

    }

    public KeyException(String msg) {
        super(msg);
    }

}
