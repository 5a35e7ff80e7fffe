// Stand-in for the maker's DCSP client library, which no registry serves.
package cn.com.jaldevel.dcsp2.exception;

/** Thrown by send when the connection is not open. */
public class PipeUnreadyException extends Exception {

	private static final long serialVersionUID = 1L;

	public PipeUnreadyException(String msg) {
		super(msg);
	}
}
