package com.taobao.tao.image;

import com.pnf.dex2jar;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 受限于长度的LinkedHashMap，移除老数据
 */
public class FixedSizeLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = -6024804267792367369L;
	/**
	 * Static, so it is shared by all maps; it is the limit for every instance created without a
	 * size.
	 */
	private static int MAX_ENTRIES = 20;
	private Integer maxEntries;
	public FixedSizeLinkedHashMap() {
	}

	public FixedSizeLinkedHashMap(int maxSize) {
		maxEntries = maxSize;
	}

	public static int getMaxSize() {
		return MAX_ENTRIES;
	}

	public static void setMaxSize(int maxSize) {
		MAX_ENTRIES = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		return size() > (maxEntries != null ? maxEntries : MAX_ENTRIES);
	}
}
