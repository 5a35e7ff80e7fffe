// Stand-in for the maker's DCSP client library, which no registry serves.
package cn.com.jaldevel.dcsp2.api;

import cn.com.jaldevel.dcsp2.exception.PipeUnreadyException;
import cn.com.jaldevel.dcsp2.socket.data.DataReceivedExec;
import cn.com.jaldevel.dcsp2.socket.data.DisconnectInfoAble;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP client whose frames are a 2-byte big-endian length and then the bytes. A reader thread
 * hands each frame to the DataReceivedExec and reports a lost connection to the
 * DisconnectInfoAble. pipeMode and messType are kept but not used by this stand-in.
 */
public class DcspClient {

	private final int pipeMode;
	private final int messType;
	private final Socket socket = new Socket();
	private final DataOutputStream out;
	private volatile boolean stopped = false;

	public DcspClient(String serverAddr, int pipeMode, int messType, int clientPort, int serverPort,
			final DataReceivedExec dataReceivedExec, final DisconnectInfoAble disconnectInfoAble) throws IOException {
		this.pipeMode = pipeMode;
		this.messType = messType;
		if (clientPort > 0)
			socket.bind(new InetSocketAddress(clientPort));
		socket.connect(new InetSocketAddress(serverAddr, serverPort));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		final DataInputStream in = new DataInputStream(socket.getInputStream());
		Thread reader = new Thread("dcsp-reader") {
			public void run() {
				try {
					while (true) {
						byte[] frame = new byte[in.readUnsignedShort()];
						in.readFully(frame);
						dataReceivedExec.execute(frame);
					}
				} catch (IOException e) {
					if (!stopped)
						disconnectInfoAble.disconnectInfo(true);
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void send(byte[] data) throws PipeUnreadyException {
		if (stopped || socket.isClosed())
			throw new PipeUnreadyException("connection is not open");
		try {
			out.writeShort(data.length);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			throw new PipeUnreadyException(e.getMessage());
		}
	}

	public void stop() {
		stopped = true;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
