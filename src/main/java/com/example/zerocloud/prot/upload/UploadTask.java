package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;

/**
 * source is the constructor's FileEntry2; fileInfo and size stay null and 0 here.
 */
public class UploadTask extends TimedTransferTask {

    public FileEntry2 source;
    public FileEntry fileInfo;
    public long size;
    public UploadTask(String name, FileEntry2 fileInfo,Object tag) {
        super(name, tag);
        this.name2 = name;
        this.source =fileInfo;
        this.tag = tag;
    }

}
