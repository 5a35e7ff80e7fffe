/*
 * Checked exception for errors in a configuration file, created either empty or with a message.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: PropertiesException
 * @Description: 配置文件错误
 */
public class PropertiesException extends Exception {

    private static final long serialVersionUID = 1L;

    public PropertiesException() {
        super();

    }

    public PropertiesException(String msg) {
        super(msg);
    }

}
