/*
 * Mutable carrier for one slice of a transfer: its byte offset and length within the whole, its
 * index among totalChunks pieces, and the bytes themselves. No member ties length to data.length
 * or checks the offsets, so callers keep them consistent.
 */
package com.example.zerocloud.data;

public class Chunk {
    private long offset;
    private long length;
    private byte[] data;
    private long chunkIndex;
    private long totalChunks;

    public Chunk(){

    }

    /**
     * The arguments run offset, length, chunkIndex, totalChunks, data, which differs from field
     * order; the array is stored without copying.
     */
    public Chunk(long offset, long length, long chunkIndex, long totalChunks, byte[] data){
        this.offset = offset;
        this.length = length;
        this.chunkIndex = chunkIndex;
        this.totalChunks = totalChunks;
        this.data = data;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
    public void setChunkIndex(long chunkIndex){
        this.chunkIndex = chunkIndex;
    }
    public void setTotalChunks(long totalChunks){
        this.totalChunks = totalChunks;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public byte[] getData() {
        return data;
    }

    public long getChunkIndex() {
        return chunkIndex;
    }

    public long getTotalChunks() {
        return totalChunks;
    }
}
