package com.example.zerocloud.data;

import com.example.zerocloud.prot.GroupConstants;

import java.io.Serializable;

/**
 * Serializable pair of a kind and a name. Both are null after the no-arg constructor.
 */
public class NamedRef implements Serializable {
    private GroupConstants.EmailType kind=null;
    private String name=null;

    public NamedRef() {

    }

    public NamedRef(GroupConstants.EmailType kind, String name){
        this.kind=kind;
        this.name=name;
    }
    public String getName(){
        return name;
    }
    public GroupConstants.EmailType getKind(){
        return kind;
    }
}
