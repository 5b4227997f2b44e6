package com.example.zerocloud.data;

import com.example.zerocloud.prot.GroupConstants;

import java.io.Serializable;

/**
 * Serializable pair of an id and an event type. The no-arg constructor leaves id at 0 and payload
 * null.
 */
public class IndexedItem implements Serializable {
    private long id=0;
    private GroupConstants.EventType payload=null;

    public IndexedItem() {

    }

    public IndexedItem(long  id, GroupConstants.EventType payload){
        this.id = id;
        this.payload=payload;
    }
    public long getId(){
        return id;
    }
    public GroupConstants.EventType getPayload() {
        return payload;
    }
}
