/*
 * Protocol number 3001 and its version code, 200000 + 3001 = 203001.
 */
package com.alterel;

public class ProtocolConstants {	
	//协议号
	public static final short protocolCode = 3001;
	//协议版本
	public static final int versionCode = 200000 + protocolCode;
	
	//协议加密密钥
	public static final String token = "YOUR_PROTOCOL_KEY";
}
