/*
 * Exposes a ByteBuffer's remaining bytes as an InputStream, reading from its current position and
 * advancing it, so the buffer is consumed as the stream is read.
 */
package com.miui.optimizecenter.similarimage.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * This class wraps a ByteBuffer as an InputStream.
 */
class ByteBufferInputStream extends InputStream {

    private ByteBuffer mBuf;

    public ByteBufferInputStream(ByteBuffer buf) {
        mBuf = buf;
    }

    @Override
    public int read() {
        if (!mBuf.hasRemaining()) return -1;
        // The mask maps a signed byte to 0–255, so a byte of -1 is returned as 255 and -1 means
        // only end of stream.
        return mBuf.get() & 0x0000000FF;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) {
        if (!mBuf.hasRemaining()) return -1;
        int count = Math.min(length, mBuf.remaining());
        mBuf.get(bytes, offset, count);
        return count;
    }
}
