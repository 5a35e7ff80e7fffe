/*
 * Plays the point-of-sale side against a running front server: it signs on with a key-reset
 * request, then sends one discharge trade built from the command-line card number and bill and
 * prints the reply fields. Sign-on has to come first, because discharge needs the MAC key that the
 * sign-on reply installs. The engine is destroyed in the finally block even when a call throws.
 */
package example;

import cn.com.jaldevel.qz.api.bean.KeyResetBean;
import cn.com.jaldevel.qz.api.bean.TradeDischargeBean;
import cn.com.jaldevel.qz.api.engine.CustEngine;

import java.util.Date;

import org.apache.log4j.BasicConfigurator;

/**
 * Plays the point-of-sale back end: signs on, then runs one discharge trade with the card number
 * and bill given as arguments.
 */
public class PosExample {

	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		CustEngine engine = CustEngine.getInstance();
		// getInstance gives null when nothing answers on the configured port, so the program stops
		// here instead of failing on the first call.
		if (engine == null) {
			System.out.println("no engine: is the front server running?");
			return;
		}
		try {
			KeyResetBean signOn = new KeyResetBean();
			signOn.setSendCde("0001");
			signOn.setSendDate(new Date());
			signOn.setSendTime(new Date());
			// Gives exactly 16 upper-case hex digits; a nanoTime of 255 becomes 00000000000000FF,
			// and a 15-character value is rejected by the bean check.
			signOn.setRandomData(String.format("%016X", System.nanoTime()));
			System.out.println("sign-on response: " + engine.dealKeyReset(signOn).getResponse());

			TradeDischargeBean trade = new TradeDischargeBean();
			trade.setSendCde("0001");
			trade.setSendDate(new Date());
			trade.setSendTime(new Date());
			trade.setTTradeDate(new Date());
			// Needs two arguments; with fewer this throws after sign-on has been sent, and the
			// finally block still destroys the engine.
			trade.setTOutCardNo(args[0]);
			trade.setBill(args[1]);
			trade.setTReference("000000000000");
			trade.setTTrace("000000");
			TradeDischargeBean reply = engine.dealDischarge(trade);
			System.out.println("discharge response: " + reply.getResponse() + ", trace: " + reply.getTrace()
					+ ", reference: " + reply.getReference() + ", auth code: " + reply.getAuthCode());
		} finally {
			engine.destroy();
		}
	}
}
