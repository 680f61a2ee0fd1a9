package com.ixdetro.libary.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps returned byte buffers, up to sizeLimit bytes in all, and hands them out again, so that
 * downloads do not allocate a new buffer for every chunk and image. When full, the buffers
 * returned longest ago are dropped first.
 */
public class ByteArrayPool {

	private final List<byte[]> byLastUse = new ArrayList<byte[]>();

	private final int sizeLimit;

	private int currentSize = 0;

	public ByteArrayPool(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	/**
	 * A pooled buffer of at least len bytes (the smallest that fits), or a new one.
	 */
	public synchronized byte[] getBuf(int len) {
		byte[] best = null;
		for (byte[] buf : byLastUse) {
			if (buf.length >= len && (best == null || buf.length < best.length)) {
				best = buf;
			}
		}
		if (best == null) {
			return new byte[len];
		}
		currentSize -= best.length;
		byLastUse.remove(best);
		return best;
	}

	public synchronized void returnBuf(byte[] buf) {
		if (buf == null || buf.length > sizeLimit) {
			return;
		}
		byLastUse.add(buf);
		currentSize += buf.length;
		while (currentSize > sizeLimit) {
			currentSize -= byLastUse.remove(0).length;
		}
	}

	public synchronized void clear() {
		byLastUse.clear();
		currentSize = 0;
	}
}
