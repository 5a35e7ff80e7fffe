/*
 * Tests CustEngine against a FrontServer that is started fresh on the configured port before each
 * test, then closed and joined after it, along with the current engine. Several tests close that
 * server and bind a bare ServerSocket on the same port instead: it accepts but never answers, so
 * the tests can watch waiting, destroy, reply matching and disconnect logging. The last test feeds
 * frames straight to DataReceivedExecImpl without any connection.
 */
package cn.com.jaldevel.qz.api.engine;

import static org.junit.Assert.*;

import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.exception.BeanDataException;
import cn.com.jaldevel.qz.api.exception.KeyException;
import cn.com.jaldevel.qz.api.util.TradeMacUtil;
import cn.com.jaldevel.qz.api.util.TradeUUIDGenerator;

import frontserver.FrontServer;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The engine's jobs against the stand-in front server on the port posys.properties names. */
public class CustEngineTest {

	/**
	 * Reads serverPort from posys.properties next to CustEngine; a missing resource or a
	 * non-numeric value surfaces as IllegalStateException while the class loads.
	 */
	private static int port() {
		try (InputStream in = CustEngine.class.getResourceAsStream("posys.properties")) {
			Properties prop = new Properties();
			prop.load(in);
			return Integer.parseInt(prop.getProperty("serverPort"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static final int PORT = port();
	private FrontServer server;
	private Thread serverThread;

	@Before
	public void startServer() throws Exception {
		// Clears the MAC key so no key survives from an earlier test's sign-on;
		// dischargeBeforeSignOnRaisesKeyException depends on this.
		TradeMacUtil.setMak("");
		server = new FrontServer(PORT);
		// serve blocks in accept until close, so it needs its own thread.
		serverThread = new Thread(server::serve);
		serverThread.start();
	}

	/** The port is free only once the accepting thread has ended. */
	private void stopServer() throws Exception {
		// Closing the socket makes accept throw, which ends serve's loop.
		server.close();
		serverThread.join();
	}

	@After
	public void stop() throws Exception {
		// The server goes first; with nothing listening, getInstance may give null, hence the
		// check before destroy.
		stopServer();
		CustEngine engine = CustEngine.getInstance();
		if (engine != null)
			engine.destroy();
	}

	private static KeyResetBean signOn() {
		KeyResetBean bean = new KeyResetBean();
		bean.setSendCde("0001");
		bean.setSendDate(new Date());
		bean.setSendTime(new Date());
		// Exactly 16 hex characters; beanChecksRaiseBeanDataException shows that 15 characters or
		// an empty value are refused.
		bean.setRandomData("0123456789ABCDEF");
		return bean;
	}

	private static TradeDischargeBean discharge(String cardNo) {
		TradeDischargeBean bean = new TradeDischargeBean();
		bean.setSendCde("0001");
		bean.setSendDate(new Date());
		bean.setSendTime(new Date());
		bean.setTTradeDate(new Date());
		// A 20-character bill, which DataUtilTest finds at offsets 79 to 99 of the request.
		bean.setBill("00010000000000000001");
		bean.setTOutCardNo(cardNo);
		bean.setTReference("000000000000");
		bean.setTTrace("000000");
		return bean;
	}

	@Test
	public void startReturnsNullWithNothingListeningAndAnEngineWithAServer() throws Exception {
		// With the server closed nothing listens, so no engine can be built.
		stopServer();
		assertNull(CustEngine.getInstance());
		startServer();
		assertNotNull(CustEngine.getInstance());
	}

	@Test
	public void signOnInstallsTheMacKeyAndDischargeComesBackApproved() throws Exception {
		CustEngine engine = CustEngine.getInstance();
		assertEquals("00", engine.dealKeyReset(signOn()).getResponse());
		// A 32-character key shows that the key from the sign-on reply was installed.
		assertEquals(32, TradeMacUtil.mak.length());

		TradeDischargeBean reply = engine.dealDischarge(discharge("6222000011112222"));
		assertEquals("00", reply.getResponse());
		assertEquals("6222000011112222", reply.getTOutCardNo());
		// The server assigns trace, reference and auth code, so only their digit counts can be
		// checked.
		assertTrue(reply.getTrace().matches("\\d{6}"));
		assertTrue(reply.getReference().matches("\\d{12}"));
		assertTrue(reply.getAuthCode().matches("\\d{6}"));
	}

	@Test
	public void rebuildIsTrueWhenItConnectsAndFalseWhenNothingListens() throws Exception {
		CustEngine engine = CustEngine.getInstance();
		// rebuildDcspClient reports whether a new connection was made.
		assertTrue(engine.rebuildDcspClient());
		stopServer();
		assertFalse(engine.rebuildDcspClient());
	}

	@Test
	public void destroyReleasesAWaitingCallerAndTheNextStartBuildsANewEngine() throws Exception {
		stopServer();
		ExecutorService caller = Executors.newSingleThreadExecutor();
		// Listens on the loopback address like the server but never replies, so a request waits.
		try (ServerSocket silent = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())) {
			CustEngine engine = CustEngine.getInstance();
			Future<KeyResetBean> reply = caller.submit(() -> engine.dealKeyReset(signOn()));
			// Reads the 2-byte length, the 5-byte TPDU and the 58-character key-reset body, so the
			// request has surely been sent before destroy runs.
			new DataInputStream(silent.accept().getInputStream()).readFully(new byte[2 + 5 + 58]);
			engine.destroy();
			// destroy must wake the waiting caller, whose call then returns null within five
			// seconds.
			assertNull(reply.get(5, TimeUnit.SECONDS));
			// After destroy, getInstance must build a new engine.
			assertNotSame(engine, CustEngine.getInstance());
		} finally {
			caller.shutdown();
		}
	}

	@Test
	public void otherCallersRepliesDoNotShortenTheWait() throws Exception {
		stopServer();
		ExecutorService caller = Executors.newSingleThreadExecutor();
		try (ServerSocket silent = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())) {
			CustEngine engine = CustEngine.getInstance();
			// Installing a key directly lets the discharge request get its MAC without a sign-on.
			TradeMacUtil.setMak("0123456789ABCDEFFEDCBA9876543210");
			TradeDischargeBean request = discharge("6222000011112222");
			Future<TradeDischargeBean> reply = caller.submit(() -> engine.dealDischarge(request));
			// A discharge body is 184 characters: 176 of data plus an 8-character MAC.
			new DataInputStream(silent.accept().getInputStream()).readFully(new byte[2 + 5 + 184]);
			// About half a second of replies under other keys; none may complete the call or cut
			// its wait short.
			for (int i = 0; i < 100; i++) {
				engine.pushTradeResponse("other" + i, new TradeDischargeBean());
				Thread.sleep(5);
			}
			TradeDischargeBean response = new TradeDischargeBean();
			// The reply is keyed the way the engine keys its pending request, and the same object
			// must come back.
			engine.pushTradeResponse(TradeUUIDGenerator.generatorTradeDischargeRequest(request), response);
			assertSame(response, reply.get(5, TimeUnit.SECONDS));
		} finally {
			caller.shutdown();
		}
	}

	@Test
	public void aLostConnectionIsLogged() throws Exception {
		stopServer();
		StringWriter log = new StringWriter();
		WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
		// Captures what DisconnectInfoAbleImpl logs, so the disconnect report can be compared.
		Logger.getLogger(DisconnectInfoAbleImpl.class).addAppender(appender);
		try (ServerSocket silent = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())) {
			assertNotNull(CustEngine.getInstance());
			// Closing the accepted socket at once ends the client's reader, which reports the lost
			// connection.
			silent.accept().close();
			// Polls for at most 50 times 100 ms, so five seconds.
			for (int i = 0; i < 50 && log.toString().isEmpty(); i++)
				Thread.sleep(100);
			// SimpleLayout writes the level, a dash and the message.
			assertEquals("INFO - disconnectInfo:true", log.toString().trim());
		} finally {
			// Removed so later tests do not write into this writer.
			Logger.getLogger(DisconnectInfoAbleImpl.class).removeAppender(appender);
		}
	}

	@Test
	public void beanChecksRaiseBeanDataException() throws Exception {
		CustEngine engine = CustEngine.getInstance();
		KeyResetBean noDate = signOn();
		noDate.setSendDate(null);
		KeyResetBean blankSendCde = signOn();
		blankSendCde.setSendCde(" ");
		KeyResetBean blankRandom = signOn();
		blankRandom.setRandomData("");
		KeyResetBean shortRandom = signOn();
		shortRandom.setRandomData("0123456789ABCDE");
		// Each bean has a single bad field (null date, blank send code, empty or 15-character
		// random data), and each must raise BeanDataException.
		for (KeyResetBean bean : new KeyResetBean[] { noDate, blankSendCde, blankRandom, shortRandom }) {
			try {
				engine.dealKeyReset(bean);
				fail("accepted a bad key-reset bean");
			} catch (BeanDataException expected) {
			}
		}
		TradeDischargeBean noTradeDate = discharge("6222000011112222");
		noTradeDate.setTTradeDate(null);
		TradeDischargeBean blankBill = discharge("6222000011112222");
		blankBill.setBill(" ");
		TradeDischargeBean blankCard = discharge("");
		for (TradeDischargeBean bean : new TradeDischargeBean[] { noTradeDate, blankBill, blankCard }) {
			try {
				engine.dealDischarge(bean);
				fail("accepted a bad discharge bean");
			} catch (BeanDataException expected) {
			}
		}
	}

	@Test(expected = KeyException.class)
	public void dischargeBeforeSignOnRaisesKeyException() throws Exception {
		// startServer left the MAC key empty, so a discharge without sign-on must fail with
		// KeyException.
		CustEngine.getInstance().dealDischarge(discharge("6222000011112222"));
	}

	@Test
	public void shortAndUnknownFramesAreDropped() {
		DataReceivedExecImpl exec = new DataReceivedExecImpl();
		// A TPDU followed by a body too short to parse, and then one of an unknown type; the test
		// passes as long as execute throws on neither.
		exec.execute(new byte[] { 0x60, 0x08, 0x20, 0x00, 0x00, 0x30, 0x32, 0x31 });
		exec.execute(new byte[] { 0x60, 0x08, 0x20, 0x00, 0x00, 0x30, 0x39, 0x39, 0x39 });
	}
}
