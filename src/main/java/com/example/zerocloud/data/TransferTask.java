/*
 * Serializable mutable state of one transfer: a url, a byte buffer, an integer status and five
 * long counters (position, total, size, length and start), all zero or null until set.
 * FileEntry.equals compares a FileEntry's offset with position, so changing position changes which
 * entries match this task.
 */
package com.example.zerocloud.data;

import java.io.Serializable;

public class TransferTask implements Serializable {
    private String url;
    private byte[] data;
    private int status;
    private long position;
    private long total;
    private long size;
    private long length;
    private long start;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored array itself; setData likewise keeps the caller's array without copying.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotal(){
        return total;
    }

    public void setTotal(long total){
        this.total=total;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getLength() {
        return length;
    }

    public long getStart() {
        return start;
    }
}
