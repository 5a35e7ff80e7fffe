// Stand-in for the maker's encryption library, which no registry serves.
package cn.com.jaldevel.encrypt.manage.api;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

public class MiNiEncryptServiceSpi {

	/**
	 * mak is 32 hex digits, a double-length 3DES key. The data is zero-padded to whole 8-byte
	 * blocks and encrypted with DESede in CBC mode under a zero IV; the MAC is the first 4 bytes
	 * of the last block, returned as the bytes of its 8 upper-case hex characters.
	 */
	public byte[] calCustMac(String mak, byte[] data) throws Exception {
		byte[] key = Hex.decodeHex(mak);
		byte[] tripleKey = new byte[24];
		System.arraycopy(key, 0, tripleKey, 0, 16);
		System.arraycopy(key, 0, tripleKey, 16, 8);
		byte[] padded = new byte[(data.length + 7) / 8 * 8];
		System.arraycopy(data, 0, padded, 0, data.length);
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(tripleKey, "DESede"), new IvParameterSpec(new byte[8]));
		byte[] enc = cipher.doFinal(padded);
		byte[] mac = new byte[4];
		System.arraycopy(enc, enc.length - 8, mac, 0, 4);
		return Hex.encodeHexString(mac, false).getBytes("US-ASCII");
	}
}
