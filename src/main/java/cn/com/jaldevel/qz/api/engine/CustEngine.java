/*
 * Sends discharge (0200/0210) and key-reset (0810) requests through one shared DCSP client and
 * turns the asynchronous replies into blocking calls. getInstance builds the engine on first use:
 * it loads posys.properties, then creates the DcspClient with the two callback objects of this
 * package. Each deal method derives a request id from its bean, sends the encoded bytes, then
 * loops on short waits until an entry with that id shows up in the matching static map.
 * DataReceivedExecImpl fills those maps through the push methods, using an id derived from the
 * reply bean. destroy raises isStop and wakes every waiter.
 */
package cn.com.jaldevel.qz.api.engine;

import cn.com.jaldevel.dcsp2.api.DcspClient;
import cn.com.jaldevel.dcsp2.exception.PipeUnreadyException;
import cn.com.jaldevel.dcsp2.socket.data.DataReceivedExec;
import cn.com.jaldevel.dcsp2.socket.data.DisconnectInfoAble;
import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.exception.BeanDataException;
import cn.com.jaldevel.qz.api.exception.DcspException;
import cn.com.jaldevel.qz.api.exception.KeyException;
import cn.com.jaldevel.qz.api.exception.NetWorkException;
import cn.com.jaldevel.qz.api.exception.ParseDataException;
import cn.com.jaldevel.qz.api.exception.PropertiesException;
import cn.com.jaldevel.qz.api.util.DataUtil;
import cn.com.jaldevel.qz.api.util.TradeMacUtil;
import cn.com.jaldevel.qz.api.util.TradeUUIDGenerator;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Singleton that sends requests through the DCSP client and blocks each caller until the matching
 * response arrives, 90 seconds pass, or destroy is called.
 */
public class CustEngine {
	
	private static Log log = LogFactory.getLog(CustEngine.class);
	
	/**
	 * Replies keyed by request id. Each map is also the monitor that the deal methods wait on and
	 * the push methods notify, so a push and the waiters' reads are ordered by the same lock.
	 */
	private static final Map<String,TradeDischargeBean> tradeResponseMap = Collections.synchronizedMap(new HashMap<String,TradeDischargeBean>());
	private static final Map<String,KeyResetBean> keyResetResponseMap = Collections.synchronizedMap(new HashMap<String,KeyResetBean>());
	/**
	 * Created by initDcsp2 and replaced by rebuildDcspClient; while it is null, sendReq sends
	 * nothing.
	 */
	private DcspClient dcspClient = null;
	/**
	 * Both objects are given to DcspClient, which calls them on its own threads; received packets
	 * come back through getInstance and the push methods.
	 */
	private DataReceivedExec dataReceivedExec = new DataReceivedExecImpl();
	private DisconnectInfoAble disconnectInfoAble = new DisconnectInfoAbleImpl();
	
	private static CustEngine instance = null;
	private static Properties prop = new Properties();//posys.properties参数配置文件
	/**
	 * True after initDcsp2 succeeds, false after a rebuild that threw; rebuildDcspClient returns
	 * it.
	 */
	private static transient boolean dcspFlag = false;
	/**
	 * Set by destroy to end every waiting loop; getInstance clears it when it builds a new engine.
	 */
	private static boolean isStop = false;
	
	/**
	 * The properties must load first, because initDcsp2 reads its five settings from them; either
	 * failure aborts construction.
	 */
	private CustEngine() throws Exception{
		initProperties();//初始化posys.properties文件
		initDcsp2(); //初始化Dcsp客户端
	}
	
	private void initProperties()throws PropertiesException{
		try{
			// A name with no leading slash is looked up in this class's package. If the file is
			// missing, in is null and prop.load throws, which the catch turns into
			// PropertiesException.
			InputStream in = this.getClass().getResourceAsStream("posys.properties");
			prop.load(in);
			in.close();
		}catch(Exception e){
			log.error("读取posys.properties参数配置文件错误，未找到该文件。Error:" + e.getMessage());
			throw new PropertiesException("读取posys.properties参数配置文件错误，未找到该文件。");
		}
	}
	
	/**
	 * Returns null for an absent key; in initDcsp2, Integer.parseInt(null) then throws
	 * NumberFormatException, so a missing key is reported as a non-numeric port.
	 */
	private String getProperties(String name){
		return prop.getProperty(name);
	}
	
	private void initDcsp2() throws DcspException{
		try {
			dcspClient = new DcspClient(getProperties("dcspServerAddr"), Integer.parseInt(getProperties("pipeMode")), Integer.parseInt(getProperties("messType")), Integer.parseInt(getProperties("clientPort")), Integer.parseInt(getProperties("serverPort")), dataReceivedExec, disconnectInfoAble);
		}catch(NumberFormatException e){
			log.error("端口非数字异常。Error:" + e.getMessage());
			throw new DcspException("端口非数字异常。");
		}catch (Exception e) {
			log.error(e);
			throw new DcspException(e.getMessage());
		}
		dcspFlag = true;
		if(log.isInfoEnabled()) log.info("init dcsp success.");
	}
	
	/**
	 * Synchronized so that concurrent first calls build only one engine. On failure it returns
	 * null and stores nothing, so the next call tries the construction again.
	 */
	public static synchronized CustEngine getInstance(){
		if(instance == null){
			try {
				instance = new CustEngine();
				if(instance != null)
					isStop = false;
			}catch (Exception e) {
				log.error(e);
				return null;
			}
			if(log.isInfoEnabled()) log.info("CustEngine Instance Success.");
		}
		return instance;
	}
	
	public TradeDischargeBean dealDischarge(TradeDischargeBean bean) throws BeanDataException, NetWorkException, PipeUnreadyException,
			ParseDataException, KeyException{
		//参数检查
		if(bean == null)
			throw new BeanDataException("TradeDischargeBean is null");
		if(bean.getSendDate() == null)
			throw new BeanDataException("TradeDischargeBean sendDate is null");
		if(bean.getTTradeDate() == null)
			throw new BeanDataException("TradeDischargeBean tTradeDate is null");
		if(bean.getSendTime() == null)
			throw new BeanDataException("TradeDischargeBean sendTime is null");
		if(StringUtils.isBlank(bean.getSendCde()))
			throw new BeanDataException("TradeDischargeBean sendCde is blank");
		if(StringUtils.isBlank(bean.getBill()))
			throw new BeanDataException("TradeDischargeBean bill is blank");
		if(StringUtils.isBlank(bean.getTOutCardNo()))
			throw new BeanDataException("TradeDischargeBean tOutCardNo is blank");
		if(StringUtils.isBlank(bean.getTReference()))
			throw new BeanDataException("TradeDischargeBean tReference is blank");
		if(StringUtils.isBlank(bean.getTTrace()))
			throw new BeanDataException("TradeDischargeBean tTrace is blank");
		
		TradeDischargeBean retBean = null;
		// Up to 90 seconds, in waits of at most 1000 ms. A notifyAll for another caller's response
		// wakes the wait early but does not shorten the 90 seconds.
		long deadline = System.currentTimeMillis() + 90 * 1000L;
		boolean waiting = true;
		//生成请求id，用以查看response返回值
		String requestId = TradeUUIDGenerator.generatorTradeDischargeRequest(bean);
		
		byte[] sendData = null;
		try{
			sendData = DataUtil.getTradeDischargeSendData(bean);
		}catch(ParseDataException e) {
			log.error(e);
			throw e;
		}catch(KeyException e2){
			log.error("密钥不存在，请先签到。");
			throw e2;
		}
		
		//执行Dcsp客户端发报
		this.sendReq(sendData);
		
		// If destroy sets isStop, the loop exits without reaching the else branch, so the caller
		// gets null rather than a bean with "98".
		while(waiting && !isStop){
			//当依然没有收到返回结果，则当前线程wait，
			if(tradeResponseMap.containsKey(requestId)==false && System.currentTimeMillis() < deadline){
				synchronized (tradeResponseMap) {
					try {
						tradeResponseMap.wait(1000);
					} catch (InterruptedException e) {
						// The interrupt is only logged and the loop keeps waiting until the reply,
						// the deadline or destroy.
						log.error(e);
					}
				}
			}else{
				//收到返回结果或等待已满90秒；未收到结果时返回98，交易超时失败返回
				waiting = false;
				synchronized (tradeResponseMap) {
					TradeDischargeBean response = tradeResponseMap.get(requestId);
					if(response != null){
						retBean = response;
						tradeResponseMap.remove(requestId);
					}else{
						// On timeout the caller's own request bean is changed and returned, not a
						// copy.
						bean.setResponse("98");
						retBean = bean;
						if(log.isInfoEnabled()) log.info("交易超时,返回98");
					}
				}
				break;
			}
		}
		return retBean;
	}
	
	public KeyResetBean dealKeyReset(KeyResetBean bean) throws BeanDataException, NetWorkException, PipeUnreadyException, 
		ParseDataException{
		//参数检查
		if(bean == null)
			throw new BeanDataException("KeyResetBean is null");
		if(bean.getSendDate() == null)
			throw new BeanDataException("KeyResetBean sendDate is null");
		if(bean.getSendTime() == null)
			throw new BeanDataException("KeyResetBean sendTime is null");
		if(StringUtils.isBlank(bean.getSendCde()))
			throw new BeanDataException("KeyResetBean sendCde is blank");
		if(StringUtils.isBlank(bean.getRandomData()))
			throw new BeanDataException("KeyResetBean randomData is blank");
		// randomData must be exactly 16 characters; blank values were already rejected above.
		if(bean.getRandomData().length() != 16)
			throw new BeanDataException("KeyResetBean randomData length error");
		
		KeyResetBean retBean = null;
		long deadline = System.currentTimeMillis() + 90 * 1000L;
		boolean waiting = true;
		String requestId = TradeUUIDGenerator.generatorKeyResetRequest(bean);
		
		byte[] sendData = null;
		try{
			sendData = DataUtil.getKeyResetSendData(bean);
		}catch(ParseDataException e){
			log.error(e);
			throw e;
		}
		//执行Dcsp客户端发报
		this.sendReq(sendData);
		
		while(waiting && !isStop){
			//当依然没有收到返回结果，则当前线程wait，
			if(keyResetResponseMap.containsKey(requestId)==false && System.currentTimeMillis() < deadline){
				synchronized (keyResetResponseMap) {
					try {
						keyResetResponseMap.wait(1000);
					} catch (InterruptedException e) {
						log.error(e);
					}
				}
			}else{
				//收到返回结果或等待已满90秒；未收到结果时返回98，交易超时失败返回
				waiting = false;
				synchronized (keyResetResponseMap) {
					KeyResetBean response = keyResetResponseMap.get(requestId);
					if(response != null){
						retBean = response;
						keyResetResponseMap.remove(requestId);
					}else{
						bean.setResponse("98");
						retBean = bean;
						if(log.isInfoEnabled()) log.info("签到交易超时，返回98.");
						// The break skips the key update, so a timed-out sign-in leaves the stored
						// key unchanged.
						break;
					}
				}
			
				if(log.isInfoEnabled()) log.info("开始更新密钥...");
				// Only reply code "00" installs the key; any other code just logs, and the loop
				// then ends because waiting is false.
				if(StringUtils.equals(retBean.getResponse(),"00")){//当签到交易成功时，存入密钥
					//过程密钥更新
					TradeMacUtil.setMak(retBean.getMacKey());
					if(log.isInfoEnabled()) log.info("更新密钥成功。");
					//置空，后续过程不再使用
					retBean.setMacKey("");
				}else{//签到交易失败时，仅记录日志
					if(log.isInfoEnabled()) log.info("签到失败,应答码:"+retBean.getResponse()+"。 更新密钥失败。");
				}
			}
			
		}
		return retBean;
	}
	
	//发送数据
	private void sendReq(byte[] data)throws PipeUnreadyException{
		// A null client or empty data sends nothing and throws nothing, so the caller then waits
		// out the 90 seconds.
		if(dcspClient != null){
			if(data != null && data.length > 0){
				dcspClient.send(data);
			}
		}
	}
	
	/**
	 * Stops the current client and builds a new one from the same properties. If stop throws, no
	 * new client is built and the method returns false.
	 */
	public boolean rebuildDcspClient(){
		try {
			dcspClient.stop();
			initDcsp2();
			if(log.isInfoEnabled()) log.info("rebuild dcsp client finished");
		}catch (Exception e) {
			log.error(e);
			dcspFlag = false;
		}
		return dcspFlag;
	}
	
	/**
	 * notifyAll lets waiters see isStop at once instead of after their current 1-second wait.
	 * Clearing instance makes the next getInstance build a fresh engine and reset isStop. The
	 * static maps are not cleared.
	 */
	public void destroy(){
		isStop = true;
		synchronized (keyResetResponseMap) {
			keyResetResponseMap.notifyAll();
		}
		synchronized (tradeResponseMap) {
			tradeResponseMap.notifyAll();
		}
		this.dcspClient.stop();
		instance = null;
	}
	
	/** **********************************package 方法*********************************************************/
	//放入数据（消费撤销）
	protected void pushTradeResponse(String tradeRequestKey, TradeDischargeBean bean) {
		synchronized (tradeResponseMap) {
			tradeResponseMap.put(tradeRequestKey, bean);
			tradeResponseMap.notifyAll();
		}
	}
	
	//放入数据（密钥重置）
	protected void pushKeyResetResponse(String keyResetRequestKey, KeyResetBean bean){
		synchronized (keyResetResponseMap) {
			keyResetResponseMap.put(keyResetRequestKey, bean);
			keyResetResponseMap.notifyAll();
		}
	}
	
}
