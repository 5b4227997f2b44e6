package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.UploadFileInfo;

/**
 * source is the constructor's UploadFileInfo; fileInfo and size stay null and 0 here.
 */
public class UploadTask extends TimedTransferTask {

    public UploadFileInfo source;
    public FileEntry fileInfo;
    public long size;
    public UploadTask(String name, UploadFileInfo fileInfo,Object tag) {
        super(name, tag);
        this.name2 = name;
        this.source =fileInfo;
        this.tag = tag;
    }

}
