// Stand-in for the payment front server, which cannot be had here. It answers the library's
// key-reset (0800) and discharge (0200) requests on the loopback address, framed as the stand-in
// DcspClient frames them: a 2-byte big-endian length, then the bytes.
package frontserver;

import cn.com.jaldevel.encrypt.manage.api.MiNiEncryptServiceSpi;
import cn.com.jaldevel.encrypt.util.Unpack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FrontServer {

	private static final int TPDU_LENGTH = 5;
	private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
	private final AtomicInteger trace = new AtomicInteger();
	private final SecureRandom random = new SecureRandom();
	private final MiNiEncryptServiceSpi encryptSpi = new MiNiEncryptServiceSpi();
	private final ServerSocket serverSocket;

	public FrontServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		FrontServer server = new FrontServer(Integer.parseInt(args[0]));
		System.out.println("front server listening on " + server.serverSocket.getLocalSocketAddress());
		server.serve();
	}

	/** Accepts connections until the server socket is closed, each served on its own thread. */
	public void serve() {
		try {
			while (true) {
				final Socket socket = serverSocket.accept();
				new Thread("front-server-connection") {
					public void run() {
						handle(socket);
					}
				}.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void handle(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				byte[] frame = new byte[in.readUnsignedShort()];
				in.readFully(frame);
				if (frame.length < TPDU_LENGTH)
					continue;
				String reply = answer(new String(frame, TPDU_LENGTH, frame.length - TPDU_LENGTH, "US-ASCII"));
				if (reply == null)
					continue;
				byte[] body = reply.getBytes("US-ASCII");
				out.writeShort(TPDU_LENGTH + body.length);
				out.write(frame, 0, TPDU_LENGTH);
				out.write(body);
				out.flush();
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	/** The reply to one request without its TPDU, or null for a request that gets none. */
	private String answer(String req) throws Exception {
		if (req.length() == 58 && req.startsWith("0800")) {
			String key = hex(16);
			keys.put(req.substring(4, 8), key);
			return "0810" + req.substring(4, 38) + "00" + hex(8) + key + req.substring(38, 58);
		}
		if (req.length() == 184 && req.startsWith("0200")) {
			String key = keys.get(req.substring(24, 28));
			String response = key != null && mac(key, req.substring(0, 176)).equals(req.substring(176)) ? "00" : "A0";
			if (key == null)
				key = hex(16);
			String reply = "0210" + req.substring(4, 138) + response + String.format("%06d", trace.incrementAndGet() % 1000000)
					+ digits(12) + digits(6);
			return reply + mac(key, reply);
		}
		return null;
	}

	private String mac(String key, String data) throws Exception {
		return new String(encryptSpi.calCustMac(key, data.getBytes("US-ASCII")), "US-ASCII");
	}

	private String hex(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		return Unpack.unpack_hex(data);
	}

	private String digits(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}
}
