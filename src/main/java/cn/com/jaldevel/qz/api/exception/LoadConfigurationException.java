/*
 * Checked exception for failures while loading configuration, created either empty or with a
 * message text.
 */
package cn.com.jaldevel.qz.api.exception;

/**
 * @ClassName: LoadConfigurationException
 * @Description: 配置加载错误
 */
public class LoadConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public LoadConfigurationException() {
        super();

    }

    public LoadConfigurationException(String msg) {
        super(msg);
    }

}
