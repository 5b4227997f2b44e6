/*
 * Mutable name, path and integer count for one folder; until set, the two strings are null and the
 * count is 0.
 */
package com.example.zerocloud.data;

public class FolderInfo {
    private String name;
    private String path;
    private int count;

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getPath(){
        return path;
    }

    public void setPath(String path){
        this.path=path;
    }

    public int getCount(){
        return count;
    }

    public void setCount(int count){
        this.count=count;
    }
}
