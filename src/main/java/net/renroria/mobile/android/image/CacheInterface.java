/*
 * Byte-array cache keyed by URL, initialized before use, with single-key removal and full
 * clearing.
 */
package net.renroria.mobile.android.image;

public interface CacheInterface {

    public void initialize();

    public byte[] get(String url);

    public void put(String url, byte[] data);

    public void remove(String url);

    public void clear();
}
