package com.example.zerocloud.data;

import com.example.zerocloud.prot.GroupConstants;

import java.io.Serializable;

/**
 * Serializable pair of a document type and a name. The no-arg constructor leaves both null.
 */
public class DocumentRef implements Serializable {
    private GroupConstants.Document document=null;
    private String name;

    public DocumentRef() {

    }

    public DocumentRef(GroupConstants.Document document,String name){
        this.document=document;
        this.name=name;
    }

    public String getName(){
        return name;
    }

    public GroupConstants.Document getDocument(){
        return document;
    }
}
