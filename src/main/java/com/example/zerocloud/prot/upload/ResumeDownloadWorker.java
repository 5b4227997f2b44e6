/*
 * Downloads a group file, stored as several blocks, into a local path on behalf of a
 * DirectoryDownloadTask. Each block is opened with an OpenDownloadRequest built from the group id,
 * block name, file id and block id. One GroupReadTask per block then runs on the owner's executor.
 * The blocks are merged into the output by asking a ChannelDistributor for each block's next chunk
 * in turn. Cancel is noticed only through the loop condition, and every exit runs markDone
 * followed by a System.gc call.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.crypto.GrowableByteBuffer;
import com.example.zerocloud.prot.message.OpenDownloadRequest;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class ResumeDownloadWorker implements Runnable {
    final GroupFile source;
    final String filePath;
    final DirectoryDownloadTask task;
    final UploadManager owner;
    ResumeDownloadWorker(UploadManager owner, GroupFile fileInfo, String dstFile, DirectoryDownloadTask task) {
        this.owner=owner;
        source = fileInfo;
        filePath = dstFile;
        this.task = task;
    }
    @Override
    public void run() {
        try{
            ChannelDistributor sender = new ChannelDistributor((int) source.rate, 1, 4, source.blocks.size(), source.size);
            // Opening the stream creates or truncates the destination before any block is opened.
            FileOutputStream fos = new FileOutputStream(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 1048576);
            try {
                // An empty file skips all block work and jumps straight to 100 percent.
                if (source.size > 0) {
                    List<FileClient> item_in = new ArrayList<FileClient>();
                    for (int i = 0; i < source.blocks.size(); i++) {
                        FileBlock item = source.blocks.get(i);
                        task.result = UILApplication.getInstance().sessionConfig.createFile(item);
                        FileClient in = owner.dataServer.getClient(item.server.id);

                        // A block needs a successful createFile, a client for its server and a
                        // successful openGroupFile; the first miss sets Failed with its own
                        // message and returns.
                        if (task.result == ResultCode.Success) {
                            if (in != null) {
                                OpenDownloadRequest request = new OpenDownloadRequest(source.groupId, item.name, source.fileId,item.id);
                                task.result = in.openGroupFile(request);
                            } else {
                                task.error = new Exception("ClientFileServerInfo Error");
                                task.state = TaskState.Failed;
                                // This return skips the catch, but the close and the markDone in
                                // the finally blocks still run.
                                return;
                            }

                            if (task.result == ResultCode.Success) {
                                // item_in keeps one opened client per block, in block order, for
                                // the readers that receive it with their index.
                                item_in.add(in);
                            } else {
                                task.error = new Exception("OpenFile Error");
                                task.state = TaskState.Failed;
                                return;
                            }
                        } else {
                            task.error = new Exception("CreateFile Error");
                            task.state = TaskState.Failed;
                            return;
                        }
                    }
                    GrowableByteBuffer[] bufs = new GrowableByteBuffer[source.blocks.size()];
                    GrowableBuffer[] frames = new GrowableBuffer[source.blocks.size()];
                    Object lock = new Object();
                    for (int i = 0; i < source.blocks.size(); i++) {
                        bufs[i] = new GrowableByteBuffer(1048576);
                        frames[i] = new GrowableBuffer(i, 524288);
                        // A full count makes the frame read as exhausted, so the first chunk for
                        // the block triggers a refill.
                        frames[i].count=524288;
                        owner.executor.execute(owner.new GroupReadTask(task, item_in, i, source, bufs, sender,lock));
                    }

                    task.totalSize = source.size;
                    int index = 0;
                    int offset = 0;
                    int length = source.blocks.size();
                    // tios holds, per block, the bytes already taken from its reader buffer, which
                    // limits each refill.
                    long[] tios = new long[source.blocks.size()];
                    long written = 0;
                    // Round-robin over the blocks; a frame is refilled from its reader buffer when it runs short
                    while (written != task.totalSize && task.state == TaskState.Running) {
                        // When a block's chunk is zero the loop moves on to the next index,
                        // wrapping to 0 after the last block.
                        int slice = sender.nextChunk(index);
                        if (slice != 0) {
                            GrowableBuffer data = frames[index];
                            final int nSrcCount = data.buffer.length-data.count;
                            if(slice>nSrcCount) {
                                // The unconsumed tail moves to the front. Example: a count of
                                // 520000 leaves 4288 bytes; a 10000 slice is larger, so those
                                // bytes go to 0 and new data follows at 4288.
                                System.arraycopy(data.buffer, data.count, data.buffer,0, nSrcCount);
                                offset=nSrcCount;
                                GrowableByteBuffer buf = bufs[index];
                                Logger.logDebug("upload", System.currentTimeMillis() + "->" + "等待数据," + "索引:" + index + " 当前数据量:" + buf.size());
                                // Refill size is the consumed byte count, capped by
                                // sender.getTarget(index) minus tios[index]; in the example that
                                // is at most 520000.
                                int nCount=(int) Math.min(data.count, sender.getTarget(index) - tios[index]);
                                // Busy-waits in 1 ms steps for the reader to supply nCount bytes,
                                // and leaves only if task.error becomes non-null.
                                while (buf.size()<nCount) {
                                    if(task.error!=null)
                                        break;
                                    Thread.sleep(1);
                                }
                                Logger.logDebug("upload", System.currentTimeMillis() + "->" + "开始拿数据," + "索引:" + index + " 当前数据量:" + buf.size());
                                // Holding the buffer's monitor makes the copy and the removal one
                                // step for any code that locks the same buffer.
                                synchronized (buf) {
                                    buf.copyTo(0,data.buffer,offset,nCount);
                                    buf.removeRange(0,nCount);
                                }
                                tios[index] += nCount;
                                // The read position resets, so the write starts at the moved tail.
                                data.count=0;
                            }
                            bos.write(data.buffer, data.count, slice);
                            written += slice;
                            data.count += slice;
                            // Example: 524288 of 2097152 bytes written gives 25 percent; the value
                            // only ever increases.
                            long percent = (100 * written) / task.totalSize;
                            if (percent > task.percent)
                                task.percent = (int) percent;
                        }
                        index++;
                        if (index == length)
                            index = 0;
                    }
                } else {
                    task.percent = 100;
                }
                // Only a run that is still Running, error-free and at 100 percent becomes
                // Completed and flushes.
                if (task.error == null && task.percent == 100 && task.state == TaskState.Running) {
                    task.state = TaskState.Completed;
                    bos.flush();
                }
            }
            finally{
                bos.close();
            }
        }
        catch (Exception e)
        {
            // Any exception, a cancel included, leaves the task Failed with that exception
            // recorded before the partial file is removed.
            task.error = e;
            task.state = TaskState.Failed;
            try
            {
                File file=new File(filePath);
                file.delete();
            }
            catch (Exception ex)
            {
                // If deleting throws, the same error and state are set again and run returns, and
                // the finally block still executes.
                task.error = e;
                task.state = TaskState.Failed;
                return;
            }
        }
        finally {
            // markDone runs before the collection request, so threads blocked in await are
            // released first.
            task.markDone();
            System.gc();
        }
    }

}
