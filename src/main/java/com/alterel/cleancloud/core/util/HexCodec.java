package com.alterel.cleancloud.core.util;

import java.io.UnsupportedEncodingException;

/**
 * Provides tools to encode / decode byte arrays into strings in hexadecimal form.
 */
public final class HexCodec {

	/** Lookup table of digits, for fast conversion when binary encoding hex. */
	private static final char[] HEX_DIGITS = { 
		'0', '1', '2', '3', '4', '5', '6', '7',  
		'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'  
	};  
  
	/**
	 * Converts from an array of binary data to a hexadecimal string representation. 
	 * The output string is twice the length of the incoming array.
	 * 
	 * @param bytes The byte array to encode. 
	 * @return The input bytes as a string of hex digits.
	 */
	public static String bytesToHex(byte[] bytes)  
	{  
		if (bytes == null)  
			return null;  
		int len = bytes.length;  
		if (len == 0)  
			return "";  
  
		// Each byte becomes two digits, so the output is exactly twice the input length. A null
		// input returns null and an empty array returns "".
		char[] chars = new char[len * 2];  
		for (int i = 0; i < len; ++i)  
		{  
			// Masking with 0xf0 before the unsigned shift keeps a negative byte's sign bits out of
			// the index. For example, (byte)0xAB yields 10 ('a'), then 11 ('b').
			chars[i * 2] = HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]; // most sig. nibble  
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f]; // least sig. nibble  
		}  
  
		return new String(chars); 
	}  
  
	/**
	 * Converts from an array of binary data to a hexadecimal string representation. 
	 * 
	 * Only a section of the array is converted.
	 * 
	 * @param bytes	 The byte array to encode. 
	 * @param offset The number of bytes into the array where the conversion will begin.
	 * @param maxBytes The maximum number of bytes to convert. 
	 * @return The input bytes as a string of hex digits.
	 */
	public static String bytesToHex(byte[] bytes, int offset, int maxBytes)  
	{  
		if (bytes == null)  
			return null;  
		// The offset itself is not range-checked. maxBytes is clamped to what remains after it:
		// length 10, offset 4 and maxBytes 8 converts 6 bytes.
		int len = bytes.length - offset;  
		if (maxBytes > len)  
			maxBytes = len;  
		if (maxBytes == 0)  
			return "";  
  
		char[] chars = new char[maxBytes * 2];  
		for (int i = 0; i < maxBytes; ++i)  
		{  
			chars[i * 2] = HEX_DIGITS[(bytes[i + offset] & 0xf0) >>> 4]; // most sig. nibble  
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i + offset] & 0x0f]; // least sig. nibble  
		}  
  
		return new String(chars); 
	}  
  
	/**
	 * Converts a single hex character to its corresponding numeric value. 
	 * @param ch A hex character, in the range 0-9, A-F or a-f.
	 * @return The numeric value of the character, or zero if the input is out of range.
	 */
	public static byte hexCharToByte(char ch)  
	{  
		// Any character that is not a hex digit decodes as 0 instead of raising an error, so
		// malformed input silently produces zero nibbles.
		byte res = 0;  
		if (ch >= '0' && ch <= '9')  
			res =  (byte)(ch - '0');  
		else if (ch >= 'a' && ch <= 'f')  
			res = (byte)(ch - 'a' + 10);  
		else if (ch >= 'A' && ch <= 'F')  
			res = (byte)(ch - 'A' + 10);  
		return res;  
	} 
	
	public static String bytesToLatin1String(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) { 
			sb.append((char) (bytes[i] & 0xff));
		}
		return sb.toString();
	}
  
	/**
	 * Simple function that converts hex strings into binary data. The target array must be
	 * large enough to hold the number of bytes required to encode the input.  
	 * 
	 * @param hexstr The input string to decode, which must contain an even number of digits.
	 * @param bytes The byte array to write the hex values into.
	 * @param offset The number of bytes into the array where the conversion will begin.
	 * @param maxBytes The maximum number of bytes to convert. 
	 */
	public static void hexToBytes(String hexstr, byte[] bytes, int offset, int maxBytes)  
	{  
		int len = hexstr.length();  
		// An odd trailing digit is dropped: "abc" decodes to one byte. The target must have room
		// for nbytes entries starting at offset.
		int nbytes = len / 2;  

		if (nbytes > maxBytes)  
			nbytes = maxBytes;  

		for (int i = 0; i < nbytes; ++i)  
		{  
			byte hi = hexCharToByte(hexstr.charAt(i * 2));  
			byte lo = hexCharToByte(hexstr.charAt(i * 2 + 1));  
			// hi is at most 15, so the shift stays within 8 bits. 'f','0' gives (byte)0xF0, which
			// is -16.
			bytes[i + offset] = (byte)((hi << 4) | lo);  
		}  
	}
	
	public static byte[] hexToBytes(String hexstr)
	{  
		byte[] bytes = new byte[hexstr.length()/2];
		hexToBytes(hexstr, bytes, 0, bytes.length);
		return bytes;
	}  
	
	/**
	 * bs is XORed in place, so the caller's array keeps the decoded bytes afterwards. A null bs
	 * returns null.
	 */
	public static String xorToUtf8String(byte[] bs, byte[] key) {
		String s = null;
		
		if (bs != null) {
			xorInPlace(bs, 0, bs.length, key);
			try {
				s = new String(bs, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// Should not happen
				e.printStackTrace();
			}
		}
		
		return s;
	}
	
	/**
	 * The key repeats cyclically from key[0] at position offset, not at index 0. count is clamped
	 * to the array end. The key must be non-empty.
	 */
	public static void xorInPlace(byte[] bs, int offset, int count, byte[] key) {
		int keylen = key.length;
		int end = offset + count;
		if (end > bs.length) {
			end = bs.length;
		}
		for (int index = offset, keyIndex = 0; index < end; index++, keyIndex++) {
			if (keyIndex == keylen) {
				keyIndex = 0;
			}
			bs[index] ^= (byte)key[keyIndex];
		}
	}
	
	/**
	 * Writes an integer value in little-endian order into an array of bytes,
	 * beginning at the offset.
	 * @param value The value to use.
	 * @param bytes The byte array that will be written to.
	 * @param offset The number of bytes into the array where the write will begin.
	 */
	public static void writeInt(int value, byte[] bytes, int offset)
	{
		for (int i = 0; i < 4; i++) {
			// Little-endian order: 0x12345678 is written as 78 56 34 12.
			bytes[offset + i] = (byte)(value >>> (i*8));
		}
	}

	public static byte[] intToBytes(int n) {
		byte[] ret = new byte[4];
		writeInt(n, ret, 0);
		return ret;
	}

	/**
	 * Reads a little-endian integer value from four bytes, beginning at the offset.
	 * @param bytes The byte array to read from.
	 * @param offset The number of bytes into the array where the read will begin.
	 */
	public static int readInt(byte[] bytes, int offset) {
		int ret = 0;
		for (int i = 0; i < 4; i++) {
			// & 0xff stops a negative byte from sign-extending into the higher bytes of the
			// result.
			ret |= (bytes[offset + i] & 0xff) << (8 * i);
		}
		return ret;
	}

	/**
	 * Writes a short value in little-endian order into an array of bytes,
	 * beginning at the offset.
	 * @param value The value to use.
	 * @param bytes The byte array that will be written to.
	 * @param offset The number of bytes into the array where the write will begin.
	 */
	public static void writeShort(short value, byte[] bytes, int offset)
	{
		for (int i = 0; i < 2; i++) {
			bytes[offset + i] = (byte)(value >>> (i*8));
		}
	}

	public static byte[] shortToBytes(short n) {
		byte[] ret = new byte[2];
		writeShort(n, ret, 0);
		return ret;
	}
	/**
	 * Reads a little-endian short value from two bytes, beginning at the offset.
	 * @param bytes The byte array to read from.
	 * @param offset The number of bytes into the array where the read will begin.
	 */
	public static short readShort(byte[] bytes, int offset) {
		short ret = 0;
		for (int i = 0; i < 2; i++) {
			// The compound assignment narrows the result to short, so bytes FF FF read as -1.
			ret |= (bytes[offset + i] & 0xff) << (8 * i);
		}
		return ret;
	}
}
