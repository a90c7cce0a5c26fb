/*
 * Result delivered for one image request: the bytes, which tier supplied them, and the URL, target
 * and bundle map the caller gave, the last two possibly null.
 */
package net.renroria.mobile.android.image;

import java.util.Map;

public class ImageEvent {

    /**
     * MEMORY for a memory-cache hit, DISK for a disk-cache hit, NETWORK for a fresh download, as
     * set by ImageRepository.
     */
    public enum Source {
        DISK, MEMORY, NETWORK
    }

    private Source source;
    private byte[] data;
    private String url;
    private String target;
    private Map<String, String> bundleMap;

    public ImageEvent(Source source, byte[] data, String url, String target, Map<String, String> bundleMap) {
        this.source = source;
        this.data = data;
        this.url = url;
        this.target = target;
        this.bundleMap = bundleMap;
    }

    public Source getSource() {
        return source;
    }

    public byte[] getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getTarget() {
        return target;
    }

    public Map<String, String> getBundleMap() {
        return bundleMap;
    }


    @Override
    public String toString() {
        // The image bytes are left out of the string.
        return "ImageEvent{" +
                "source=" + source +
                ", url='" + url + '\'' +
                ", target='" + target + '\'' +
                ", bundleMap=" + bundleMap +
                '}';
    }
}
