/*
 * Serializable pairing of a protocol Document with a display name; the no-argument constructor
 * leaves both null.
 */
package com.example.zerocloud.data;


import java.io.Serializable;
import com.example.zerocloud.prot.types.Document;

public class DocumentRef implements Serializable {
    private Document document=null;
    private String name;

    public DocumentRef() {

    }

    public DocumentRef(Document document,String name){
        this.document=document;
        this.name=name;
    }

    public String getName(){
        return name;
    }

    public Document getDocument(){
        return document;
    }
}
