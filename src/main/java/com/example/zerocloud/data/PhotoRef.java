package com.example.zerocloud.data;

import com.example.zerocloud.prot.GroupConstants;

import java.io.Serializable;

/**
 * Serializable pair of a phone type value and a name. The no-arg constructor leaves both null.
 */
public class PhotoRef implements Serializable {
    private GroupConstants.PhoneType photo=null;
    private String name;

    public PhotoRef() {

    }

    public PhotoRef(GroupConstants.PhoneType photo,String name){
        this.photo=photo;
        this.name=name;
    }

    public String getName(){
        return name;
    }

    public GroupConstants.PhoneType getPhoto(){
        return photo;
    }
}
