package com.taobao.downloader.request;

/**
 * One file of a request. Two items are equal when url, size, md5 and name are equal, so the same
 * file asked for by several requests is downloaded once.
 */
public class Item {
    public String url;
    /** Expected length in bytes; 0 means unknown. */
    public long size;
    /** Expected md5 (hex); empty means unchecked. */
    public String md5;
    /** File name in the request's folder; empty means the last segment of the url path. */
    public String name;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Item)) {
            return false;
        }
        Item other = (Item) o;
        return size == other.size && same(url, other.url) && same(md5, other.md5) && same(name, other.name);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "Item{" + url + ", " + name + "}";
    }
}
