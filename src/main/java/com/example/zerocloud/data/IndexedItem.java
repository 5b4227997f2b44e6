/*
 * Serializable pair of a long id and a protocol EventType payload. The no-argument constructor
 * leaves id 0 and payload null, and neither can be changed afterwards.
 */
package com.example.zerocloud.data;


import java.io.Serializable;
import com.example.zerocloud.prot.types.EventType;

public class IndexedItem implements Serializable {
    private long id=0;
    private EventType payload=null;

    public IndexedItem() {

    }

    public IndexedItem(long  id, EventType payload){
        this.id = id;
        this.payload=payload;
    }
    public long getId(){
        return id;
    }
    public EventType getPayload() {
        return payload;
    }
}
