/*
 * Holds the settings for one connection as plain fields with getters and setters: server address,
 * server port, connection mode, trade kind and local port. Nothing here checks or uses the values.
 * The address starts as an empty string and each int starts at zero until it is set.
 */
package cn.com.jaldevel.qz.api.bean;

public class NetConfiguratorBean {//连接配置信息，传入参数值的bean
	private String dcspServerAddr="";//服务器域名
	private int serverPort;          //服务器端口
	private int pipeMode;            //连接方式
	private int messType;			//交易种类
	private int clientPort;         //本地端口
	/**get set method*/
	public String getDcspServerAddr() {
		return dcspServerAddr;
	}
	public void setDcspServerAddr(String dcspServerAddr) {
		this.dcspServerAddr = dcspServerAddr;
	}
	public int getServerPort() {
		return serverPort;
	}
	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}
	public int getPipeMode() {
		return pipeMode;
	}
	public void setPipeMode(int pipeMode) {
		this.pipeMode = pipeMode;
	}
	public int getMessType() {
		return messType;
	}
	public void setMessType(int messType) {
		this.messType = messType;
	}
	public int getClientPort() {
		return clientPort;
	}
	public void setClientPort(int clientPort) {
		this.clientPort = clientPort;
	}
}
