/*
 * Checks DataUtil's packing and parsing of key-reset and discharge messages. Each packed frame
 * must begin with the 5-byte TPDU, followed by fixed-width ASCII fields. Replies are built from
 * the request text the way the front server builds them, then parsed back and compared. A fixed
 * MAC key is installed before each test so discharge MACs can be computed and checked.
 */
package cn.com.jaldevel.qz.api.util;

import static org.junit.Assert.*;

import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.exception.KeyException;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/** The request and reply layouts, behind the TPDU from tpdu.properties. */
public class DataUtilTest {

	private static final byte[] TPDU = { 0x60, 0x08, 0x20, 0x00, 0x00 };

	@Before
	public void installKey() {
		// 32 hex digits: a double-length 3DES key.
		TradeMacUtil.setMak("0123456789ABCDEFFEDCBA9876543210");
	}

	/**
	 * Checks the TPDU prefix and returns the rest of the frame as text.
	 */
	private static String body(byte[] frame) {
		assertArrayEquals(TPDU, Arrays.copyOf(frame, 5));
		return new String(frame, 5, frame.length - 5);
	}

	@Test
	public void keyResetRequestAndReplyLayouts() throws Exception {
		KeyResetBean bean = new KeyResetBean();
		bean.setSendCde("0001");
		// A fixed time makes the whole request text predictable.
		bean.setSendDate(LocalDataUtil.getDate("20261217103000"));
		bean.setSendTime(bean.getSendDate());
		bean.setRandomData("0123456789ABCDEF");
		String request = body(DataUtil.getKeyResetSendData(bean));
		// 4 + 4 + 14 + 16 + 20 = 58 characters: type, send code, date and time, random data and a
		// 20-character tail.
		assertEquals("0800000120261217103000" + "0123456789ABCDEF" + "123                 ", request);

		String key = "00112233445566778899AABBCCDDEEFF";
		// Copies characters 4 to 38 of the request, then adds the response code, the server's
		// random data, a 32-character key and the request's last 20 characters.
		String reply = "0810" + request.substring(4, 38) + "00" + "FEDCBA9876543210" + key + request.substring(38);
		KeyResetBean parsed = DataUtil.getKeyResetSendData(reply.getBytes());
		assertEquals("00", parsed.getResponse());
		assertEquals("FEDCBA9876543210", parsed.getPosRandomData());
		assertEquals(key, parsed.getMacKey());
		// Request and reply must give the same key, which is how a reply finds its waiting
		// request.
		assertEquals(TradeUUIDGenerator.generatorKeyResetRequest(bean), TradeUUIDGenerator.generatorKeyResetRequest(parsed));
	}

	@Test
	public void dischargeRequestCarriesItsMacAndTheReplyIsParsedAndChecked() throws Exception {
		TradeDischargeBean bean = new TradeDischargeBean();
		bean.setSendCde("0001");
		bean.setSendDate(new Date());
		bean.setSendTime(bean.getSendDate());
		bean.setTTradeDate(bean.getSendDate());
		bean.setBill("00010000000000000001");
		bean.setTOutCardNo("6222000011112222");
		String request = body(DataUtil.getTradeDischargeSendData(bean));
		assertEquals(176 + 8, request.length());
		// The MAC covers exactly the first 176 characters.
		assertEquals(TradeMacUtil.calMac(request.substring(0, 176).getBytes()), request.substring(176));
		assertEquals("00010000000000000001", request.substring(79, 99));
		// The 16-digit card is padded with spaces to 19 characters.
		assertEquals("6222000011112222   ", request.substring(119, 138));

		// 4 + 134 + 2 + 6 + 12 + 6 = 164 characters before the MAC is added.
		String reply = "0210" + request.substring(4, 138) + "00" + "000123" + "123456789012" + "654321";
		reply += TradeMacUtil.calMac(reply.getBytes());
		TradeDischargeBean parsed = DataUtil.getTradeDischargeSendData(reply.getBytes());
		assertEquals("00", parsed.getResponse());
		assertEquals("000123", parsed.getTrace());
		assertEquals("123456789012", parsed.getReference());
		assertEquals("654321", parsed.getAuthCode());
		assertEquals(TradeUUIDGenerator.generatorTradeDischargeRequest(bean), TradeUUIDGenerator.generatorTradeDischargeRequest(parsed));

		// Offset 164 is the first MAC character; changing it must turn the parsed response into
		// A0.
		String badMac = reply.substring(0, 164) + (reply.startsWith("0", 164) ? "1" : "0") + reply.substring(165);
		assertEquals("A0", DataUtil.getTradeDischargeSendData(badMac.getBytes()).getResponse());

		// A non-hex first digit makes the MAC service fail, and packing must then raise
		// KeyException.
		TradeMacUtil.setMak("Z123456789ABCDEFFEDCBA9876543210");
		try {
			DataUtil.getTradeDischargeSendData(bean);
			fail("packed a request under a key the MAC service rejects");
		} catch (KeyException expected) {
		}
	}
}
