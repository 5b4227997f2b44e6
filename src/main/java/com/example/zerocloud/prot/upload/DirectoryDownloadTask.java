/*
 * A timed transfer task that also carries the GroupFile it was created for.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.model.GroupFile;

public class DirectoryDownloadTask extends TimedTransferTask {
    public GroupFile source;
    public DirectoryDownloadTask(GroupFile source, String name, Object tag) {
        super(name, tag);
        this.source =source;
    }
}
