// Stand-in for the maker's DCSP client library, which no registry serves.
package cn.com.jaldevel.dcsp2.socket.data;

/** Receives each frame that the client reads. */
public interface DataReceivedExec {
	void execute(byte[] data);
}
