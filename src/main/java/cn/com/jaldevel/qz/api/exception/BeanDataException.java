/*
 * Checked exception for errors in bean data, built with or without a message and never with a
 * cause.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: BeanDataException
 * @Description: Bean类错误
 */
public class BeanDataException extends Exception {

    private static final long serialVersionUID = 4467897603838741452L;

    public BeanDataException() {
        super();

    }

    public BeanDataException(String msg) {
        super(msg);
    }

}
