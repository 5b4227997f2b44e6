/*
 * Serializable pairing of a string tag with a boolean flag. The tag is fixed after construction,
 * while the flag can be changed.
 */
package com.example.zerocloud.data;

import java.io.Serializable;

public class Tagged implements Serializable {
    String tag;
    boolean flag;

    public Tagged() {

    }

    public Tagged(String tag, boolean flag){
        this.tag=tag;
        this.flag=flag;
    }

    public String getTag(){
        return tag;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
