// Stand-in for the maker's DCSP client library, which no registry serves.
package cn.com.jaldevel.dcsp2.socket.data;

/** Told when the client's connection is lost. */
public interface DisconnectInfoAble {
	void disconnectInfo(boolean disconnected);
}
