/*
 * Serializable pair of a protocol PhoneType value, held in the field photo, and a name. Both can
 * be set only through the two-argument constructor.
 */
package com.example.zerocloud.data;


import java.io.Serializable;
import com.example.zerocloud.prot.types.PhoneType;

public class PhotoRef implements Serializable {
    private PhoneType photo=null;
    private String name;

    public PhotoRef() {

    }

    public PhotoRef(PhoneType photo,String name){
        this.photo=photo;
        this.name=name;
    }

    public String getName(){
        return name;
    }

    public PhoneType getPhoto(){
        return photo;
    }
}
