// Stand-in for the maker's encryption library, which no registry serves.
package cn.com.jaldevel.encrypt.util;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class TypeConvert {

	/** Hex digits to packed bytes: "6008200000" gives 60 08 20 00 00. */
	public static byte[] str2Bcd(String str) throws DecoderException {
		return Hex.decodeHex(str);
	}
}
