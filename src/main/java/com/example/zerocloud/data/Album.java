/*
 * Serializable album record with a folder path and a name, both starting as empty strings, and a
 * list of long ids.
 */
package com.example.zerocloud.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {
    private String  folderPath="";
    private String name="";
    private List<Long>ids;

    public Album() {
       ids=new ArrayList<>();
    }

    public String getName(){
        return name;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setName(String text){
        this.name=text;
    }

    public void setFolderPath(String path){
        this.folderPath=path;
    }

    /**
     * Returns the list built in the constructor itself, not a copy, so callers add ids to it in
     * place.
     */
    public List<Long> getIds(){
        return ids;
    }
}
