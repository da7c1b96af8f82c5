/*
 * A mutable bean for one file on the device. Every field defaults to zero, null or false until its
 * setter is called.
 */
package org.weldalix.app.model;

/**
 * A file on the device: its id, name, path, size in bytes, the folder (bucket) it lies in, its
 * date and whether it is selected.
 */
public class BaseFile {
    private long id;
    private String name;
    private String path;
    /**
     * A long, so sizes beyond the int range fit.
     */
    private long size;
    private String bucketId;
    /**
     * Kept beside bucketId, so the folder can be shown without another lookup.
     */
    private String bucketName;
    private long date;
    /**
     * Not a property of the file itself; it starts false for each new object.
     */
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
