/*
 * A timed download task that records its FileEntry; name2 and tag receive the same values the
 * parent constructors store.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.model.FileEntry;

public class SingleDownloadTask extends TimedTransferTask {
    public FileEntry fileInfo;

    public SingleDownloadTask(FileEntry fileInfo, String name, Object tag) {
        super(name,tag);
        this.name2 = name;
        this.fileInfo=fileInfo;
        this.tag = tag;
    }
}
