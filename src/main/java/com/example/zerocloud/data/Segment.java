/*
 * Named range of long start and end values, readable through getters only. The empty constructor
 * gives 0, 0 and a null name.
 */
package com.example.zerocloud.data;

public class Segment {
    long start;
    long end;
    String name;
    public Segment(){

    }
    public Segment(String name,long start,long end){
        this.start=start;
        this.end=end;
        this.name=name;
    }

    public String getName(){
        return name;
    }

    public long getStart(){
        return start;
    }

    public long getEnd(){
        return end;
    }
}
