package com.ixdetro.libary.cache;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffers come from a ByteArrayPool and go back to it when the
 * buffer grows and on close.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

	private static final int DEFAULT_SIZE = 256;

	private final ByteArrayPool mPool;

	/**
	 * size is the expected byte count (a download's content length, -1 when unknown).
	 */
	public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
		mPool = pool;
		buf = mPool.getBuf(Math.max(size, DEFAULT_SIZE));
	}

	@Override
	public void close() {
		mPool.returnBuf(buf);
		buf = null;
	}

	private void expand(int len) {
		if (count + len <= buf.length) {
			return;
		}
		byte[] newbuf = mPool.getBuf((count + len) * 2);
		System.arraycopy(buf, 0, newbuf, 0, count);
		mPool.returnBuf(buf);
		buf = newbuf;
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		expand(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		expand(1);
		super.write(oneByte);
	}
}
