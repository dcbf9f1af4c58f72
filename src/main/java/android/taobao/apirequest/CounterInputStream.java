/*
 * Wraps an input stream and adds the positive results of its array read methods to m_count.
 */
package android.taobao.apirequest;

import com.pnf.dex2jar;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CounterInputStream extends FilterInputStream {
	/**
	 * Grows only by positive read results: end of stream (-1) adds nothing, and the single-byte
	 * read and skip are not counted.
	 */
	int m_count = 0;

	protected CounterInputStream(InputStream in) {
		super(in);
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		int t = super.read(buffer);
		if (t > 0) {
			m_count += t;
		}
		return t;
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		int t = super.read(buffer, offset, count);
		if (t > 0) {
			m_count += t;
		}
		return t;
	}
	
}
