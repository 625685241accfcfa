/*
 * Reads one byte from a stream as an unsigned value from 0 to 255, or -1 at end of stream.
 */
package com.tordatia.junk.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReference;

public final class ByteReader {
    private static AtomicReference<byte[]> sBuffer = new AtomicReference<>();

    private ByteReader() {
    }

    public static int readUnsignedByte(InputStream is) throws IOException {
        byte[] buffer = new byte[1];
        int readLen = is.read(buffer, 0, 1);
        int num = readLen;
        // Masking turns the byte -1 into 255, so only end of stream returns -1.
        if (readLen != -1) {
            num = buffer[0] & 0xFF;
        }
        return num;
    }
}
