/*
 * Downloads a file stored as several blocks into a local path on behalf of a SingleDownloadTask.
 * For each block it creates the file through the session config, then opens it on that block's
 * server client. It then starts one RangeReadTask per block on the owner's executor, giving each
 * reader the shared per-block buffer array that this thread drains. The calling thread asks a
 * ChannelDistributor for each block's next chunk in turn, refills that block's frame from its
 * buffer when the frame runs short, and writes through a 1 MiB buffered stream while raising
 * percent. Every exit path ends in markDone, which wakes callers of await.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.crypto.GrowableByteBuffer;
import com.example.zerocloud.prot.message.OpenFileRequest;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.utils.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class FileDownloadWorker implements Runnable {
    final FileEntry source;
    final String filePath;
    final SingleDownloadTask task;
    final String remotePath;
    final UploadManager owner;
    FileDownloadWorker(UploadManager owner, FileEntry fileInfo, String dstFile, SingleDownloadTask task, String remotePath) {
        this.owner=owner;
        source = fileInfo;
        filePath = dstFile;
        this.task = task;
        this.remotePath=remotePath;
    }
    @Override
    public void run() {
        try{
            // The distributor is sized with the block count and the file size; the loop below asks
            // it for chunk lengths and per-block refill limits.
            ChannelDistributor sender = new ChannelDistributor((int) source.rate, 1, 4, source.blocks.size(), source.size);
            FileOutputStream fos = new FileOutputStream(filePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos, 1048576);
            try {
                // A zero-size file skips all network work and is set to 100 percent, which lets
                // the completion check pass.
                if (source.size > 0) {
                    List<FileClient> item_in = new ArrayList<FileClient>();
                    for (int i = 0; i < source.blocks.size(); i++) {
                        FileBlock item = source.blocks.get(i);
                        // Each block must pass createFile, have a client for its server and open
                        // successfully; the first failure sets Failed with its own message and
                        // returns.
                        task.result = UILApplication.getInstance().sessionConfig.createFile(item);
                        FileClient in = owner.dataServer.getClient(item.server.id);

                        if (task.result == ResultCode.Success) {
                            if (in != null) {
                                // A cancel seen while opening throws, so the catch deletes the
                                // partial file and the state stays Canceled.
                                if (task.state == TaskState.Canceled) {
                                    Logger.logWarn("upload", "抛出异常--取消");
                                    throw new Exception("task is cancled");
                                }
                                OpenFileRequest request = new OpenFileRequest(remotePath, item.name,item.id);
                                task.result = in.openFile(request);
                            } else {
                                task.error = new Exception("ClientFileServerInfo Error");
                                task.state = TaskState.Failed;
                                // Returning inside the try skips the catch, but the stream close
                                // and markDone in the finally blocks still run.
                                return;
                            }

                            if (task.result == ResultCode.Success) {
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
                        // count starts equal to the frame length, so the frame looks fully
                        // consumed and this block's first chunk forces a refill from bufs[i].
                        frames[i] = new GrowableBuffer(i, 524288);
                        frames[i].count=524288;
                        if(task.state==TaskState.Canceled) {
                            Logger.logWarn("upload", "抛出异常--取消");
                            throw new Exception("task is cancled");
                        }
                        owner.executor.execute(owner.new RangeReadTask(remotePath, task, item_in, i, source, bufs, sender,lock));
                    }

                    task.totalSize = source.size;
                    int index = 0;
                    int offset = 0;
                    int length = source.blocks.size();
                    // tios[i] counts the bytes moved so far from bufs[i] into frame i, and caps
                    // each later refill.
                    long[] tios = new long[source.blocks.size()];
                    if(task.state==TaskState.Canceled) {
                        Logger.logWarn("upload", "抛出异常--取消");
                        throw new Exception("task is cancled");
                    }
                    long written = 0;
                    // Round-robin over the blocks; a frame is refilled from its reader buffer when it runs short
                    while (written != task.totalSize && task.state == TaskState.Running) {
                        // A zero chunk gives this block nothing this turn; the index still
                        // advances and wraps after the last block.
                        int slice = sender.nextChunk(index);
                        if (slice != 0) {
                            GrowableBuffer data = frames[index];
                            final int nSrcCount = data.buffer.length-data.count;
                            if(slice>nSrcCount) {
                                // The unread tail moves to the front and the new bytes go right
                                // after it. Example: a 524288-byte frame with count 500000 has
                                // 24288 unread bytes; a 30000 slice is larger, so those bytes move
                                // to 0 and the refill lands at offset 24288.
                                System.arraycopy(data.buffer, data.count, data.buffer,0, nSrcCount);
                                offset=nSrcCount;
                                GrowableByteBuffer buf = bufs[index];
                                Logger.logDebug("upload", System.currentTimeMillis() + "->" + "等待数据," + "索引:" + index + " 当前数据量:" + buf.size());
                                // Pulls as many bytes as were consumed, but no more than
                                // sender.getTarget(index) minus tios[index]; in the example that
                                // is up to 500000.
                                int nCount=(int) Math.min(data.count, sender.getTarget(index) - tios[index]);
                                // Polls once a millisecond until the reader buffer holds enough
                                // bytes, and stops early only when task.error is set.
                                while (buf.size()<nCount) {
                                    if(task.error!=null)
                                        break;
                                    Thread.sleep(1);
                                }
                                Logger.logDebug("upload", System.currentTimeMillis() + "->" + "开始拿数据," + "索引:" + index + " 当前数据量:" + buf.size());
                                // The copy and the removal happen under the buffer's monitor, so
                                // other code that synchronizes on the same buffer never sees just
                                // one of them.
                                synchronized (buf) {
                                    buf.copyTo(0,data.buffer,offset,nCount);
                                    buf.removeRange(0,nCount);
                                }
                                tios[index] += nCount;
                                data.count=0;
                            }
                            // Writes slice bytes from the read position and then advances it; in
                            // the example, 30000 bytes from 0, which leaves count at 30000.
                            bos.write(data.buffer, data.count, slice);
                            written += slice;
                            data.count += slice;
                            // Multiplying by 100 before dividing keeps precision: 262144 of
                            // 1048576 gives 25. The stored percent never goes down.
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
                // Completed needs no error, 100 percent and a state that is still Running;
                // otherwise the state is left as it is.
                if (task.error == null && task.percent == 100 && task.state == TaskState.Running) {
                    task.state = TaskState.Completed;
                    bos.flush();
                }
            }
            finally{
                // Closing flushes the buffered bytes and releases the file on both success and
                // exception.
                bos.close();
            }
    }
    catch (Exception e)
    {
        try {
            File file=new File(filePath);
            file.delete();
        }
        catch (Exception ex){
            task.error = e;
        }

        // A cancel thrown above keeps Canceled; any other exception turns the task Failed.
        if(task.state!=TaskState.Canceled)
            task.state = TaskState.Failed;
    }
    finally
{
    // The latch is counted down on every way out of run, so callers of await wake.
    task.markDone();
}
}

}
