/*
 * Checked exception for errors in the data exchange service; its constructors take only an
 * optional message.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: DcspException
 * @Description: 数据交换服务异常类
 */
public class DcspException extends Exception {

    private static final long serialVersionUID = 1L;

    public DcspException() {
        super();

    }

    public DcspException(String msg) {
        super(msg);
    }

}
