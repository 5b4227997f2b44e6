/*
 * Serializable pair of a protocol EmailType, held as kind, and a name. Both are null by default
 * and read-only once constructed.
 */
package com.example.zerocloud.data;


import java.io.Serializable;
import com.example.zerocloud.prot.types.EmailType;

public class NamedRef implements Serializable {
    private EmailType kind=null;
    private String name=null;

    public NamedRef() {

    }

    public NamedRef(EmailType kind, String name){
        this.kind=kind;
        this.name=name;
    }
    public String getName(){
        return name;
    }
    public EmailType getKind(){
        return kind;
    }
}
