/*
 * Serializable folder record whose package-private fields default to empty strings and a zero
 * size, with the modified time kept as a string. Both constructors create an empty childIds list,
 * and getChildIds hands out that same list for callers to fill.
 */
package com.example.zerocloud.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Folder implements Serializable {
    String path="";
    String parentPath="";
    long size=0;
    String modifiedTime="";
    String thumbnailPath="";
    String name="";
    private List<Long> childIds;

    public Folder() {
        childIds=new ArrayList<>();
    }

    /**
     * The parameters run name, size, path, parentPath, modifiedTime, thumbnailPath, unlike field
     * order. Since five are strings, swapped arguments still compile, so keep call sites in this
     * order.
     */
    public Folder(String name, long size, String path, String parentPath, String modifiedTime, String thumbnailPath) {
        this.name=name;
        this.size=size;
        this.thumbnailPath=thumbnailPath;
        this.path=path;
        this.parentPath=parentPath;
        this.path=path;
        this.modifiedTime=modifiedTime;
        childIds=new ArrayList<>();
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy, so additions are kept with the folder.
     */
    public List<Long> getChildIds() {
        return childIds;
    }


}
