/*
 * Collects the header fields of a request to the cloud, filled through setters that each return
 * whether their input was accepted. The guid and mac arrays are allocated at fixed sizes up front,
 * and the setters write into them rather than replacing them.
 */
package com.alterel.cleancloud.core.common;

import android.text.TextUtils;

import com.alterel.cleancloud.core.util.HexCodec;
import com.alterel.cleancloud.core.util.LocaleUtils;

/**
 * 向云端请求的包头
 *
 */
public class CloudRequestHeader {
    public short version; // 自定义app versionCode
    public int type; // guid对应的类型
    public byte[] packageName; // 包名
    public byte[] appName; // 自定义app名
    public byte[] guid = new byte[16]; // guid
    public byte[] mac = new byte[6]; // mac地址
    public short level = 0; // 请求级别


    public boolean setMac(String macStr) {
        if(TextUtils.isEmpty(macStr)) return false;

        byte []macBytes = LocaleUtils.toPaddedBytes(macStr);
        // Copies at most six bytes: a longer byte form is cut off, and a shorter one leaves the
        // remaining mac bytes unchanged.
        int cpyLen = (mac.length < macBytes.length ? mac.length : macBytes.length);
        System.arraycopy(macBytes, 0, mac, 0, cpyLen);
        return true;
    }

    /**
     *   设置guid
     *          guid,格式: 32个16进制字符;
     */
    public boolean setGuid(String guid, int guidType) {
        this.type = guidType;
        // A null guid keeps the previous guid bytes while the type is still updated, and the
        // method reports success either way.
        if (guid != null)
            HexCodec.hexToBytes(guid, this.guid, 0, 16);
        return true;
    }

    /**
     *pkgName, app名，必须非null
     *          自定义app名
     *         app版本
     */
    public boolean setVersionAndNames(short version, String pkgName, String appName) {
        if (pkgName == null || appName == null) {
            return false;
        }
        this.version = version;
        // getBytes uses the platform default charset.
        this.packageName = pkgName.getBytes();
        this.appName = appName.getBytes();
        return true;
    }

    public boolean setLevel(String strLevel) {
        // An empty or null string leaves level unchanged and still returns true.
        if (!TextUtils.isEmpty(strLevel)) {
            try {
                // The value is parsed as an int and then narrowed to its low 16 bits, so 70000
                // becomes 4464.
                this.level = Integer.valueOf(strLevel).shortValue();
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
