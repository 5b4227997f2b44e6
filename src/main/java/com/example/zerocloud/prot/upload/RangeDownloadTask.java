/*
 * A timed task whose constructor sets only name, tag and length; source starts null and offset
 * starts at zero.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.model.GroupFile;

public class RangeDownloadTask extends TimedTransferTask {
    public GroupFile source;
    public long offset;
    public long length;
    public RangeDownloadTask(String name, long size,Object tag) {
        super(name, tag);
        this.length=size;
    }
}
