/*
 * Checked exception for network communication errors; it carries an optional message and has no
 * cause constructor.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: NetWorkException
 * @Description: 网络通信交互异常
 */
public class NetWorkException extends Exception {

    private static final long serialVersionUID = -5194040450318386794L;

    public NetWorkException() {
        super();

    }

    public NetWorkException(String msg) {
        super(msg);
    }

}
