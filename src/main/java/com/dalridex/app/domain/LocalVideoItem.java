/*
 * Carries one video found on the device as plain strings, with no parsing or checks. Numeric
 * values such as duration_size and size are kept as text, so any arithmetic needs a parse first.
 */
package com.dalridex.app.domain;

/**
 * A video found on the device: duration is the "mm:ss" text, duration_size the length in ms.
 */
public class LocalVideoItem {
    private String id;
    private String img;
    private String path;
    private String duration;
    /**
     * For a 90-second video this holds "90000" while duration holds "01:30".
     */
    private String duration_size;
    private String size;

    public String getDuration() {
        return duration;
    }

    public String getDuration_size() {
        return duration_size;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDuration_size(String duration_size) {
        this.duration_size = duration_size;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
