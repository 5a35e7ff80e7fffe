// Stand-in for the maker's encryption library, which no registry serves.
package cn.com.jaldevel.encrypt.util;

import org.apache.commons.codec.binary.Hex;

public class Unpack {

	/** Bytes to hex text. */
	public static String unpack_hex(byte[] data) {
		return Hex.encodeHexString(data, false);
	}
}
