/*
 * Starts read and write jobs for remote files on the shared TaskExecutor and runs the per-index
 * workers those jobs use. Each start method builds a task object, sets its state, queues a worker,
 * and returns at once; callers watch state, error and progress on the returned object. The write
 * workers (WriteTask, GroupWriteTask) send one GrowableBuffer each, and the buffer's offset picks
 * the slot in the client, server-info, handle and lock arrays. The read workers (RangeReadTask,
 * GroupReadTask) pull one block index in 524288-byte requests into a GrowableByteBuffer. They stop
 * pulling while that buffer already holds that much.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.crypto.GrowableByteBuffer;
import com.example.zerocloud.prot.message.ChunkSendPacket;
import com.example.zerocloud.prot.message.ChunkUploadPacket;
import com.example.zerocloud.prot.message.ReadFileRequest;
import com.example.zerocloud.prot.message.ReadGroupFileRequest;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.executor.TaskExecutor;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * 主要提供读文件、写文件的异步访问方法
 */
public class UploadManager extends FileEntry2 {
    /**
     * Looked up before a job is queued: getServer by file id in startDownload, and getClientList
     * by group id in startGroupWrite.
     */
    ProtocolClient dataServer = null;

    /**
     * Both extension lists are filled by initExtensions from the constructor.
     */
    @SuppressWarnings("unused")
    List<String> videoExtensions;
    @SuppressWarnings("unused")
    List<String> imageExtensions;

    public UploadManager(ProtocolClient dataServer) {
        this.dataServer = dataServer;
        // extra, offset and rootName are inherited from FileEntry2 and are reset here for the
        // manager's own entry.
        this.extra = null;
        this.offset = 0;
        this.rootName = "云盘";
        initExtensions();
    }

    /**
     * Shared singleton executor. Every start method hands its worker to it and returns without
     * waiting for the work.
     */
    TaskExecutor executor = TaskExecutor.getInstance();
    /**
     * Each of these three sizes is 2048 * 1024 = 2,097,152 bytes; headerSize is 1,048,576 bytes.
     */
    private final int blockSize = 2048 * 1024;
    private final int sliceSize = 2048 * 1024;
    private final int segmentSize = 2048 * 1024;
    private final int headerSize = 1024 * 1024;

    private void initExtensions() {
        // The null check makes a second call a no-op, so the entries are not added twice; both
        // lists are created together.
        if (imageExtensions == null) {
            imageExtensions = new ArrayList<String>();
            videoExtensions = new ArrayList<String>();

            imageExtensions.add("jpeg");
            imageExtensions.add("jpg");
            imageExtensions.add("png");
            imageExtensions.add("gif");
            imageExtensions.add("bmp");

            videoExtensions.add("rmvb");
            videoExtensions.add("mp4");
            videoExtensions.add("mov");
            videoExtensions.add("rm");
            videoExtensions.add("avi");
        }

    }

    // region DownloadTask相关
    public RangeDownloadTask startDownload(String localPath, long fileId,
                                           Object attachedObj, boolean resumable, boolean autoDelete) {
        RangeDownloadTask task = new RangeDownloadTask(localPath, fileId,
                attachedObj);

        // With no server for this file id, the task comes back already Failed with an error set,
        // and no worker is queued.
        if (dataServer.getServer(fileId) == null) {
            task.error = new Exception("DataServer is null");
            task.state = TaskState.Failed;
        } else {
            // Set before execute, so the task already reads Running when the worker starts.
            task.state = TaskState.Running;
            executor.execute(new FileUploadTask(this, fileId, resumable,
                    autoDelete, localPath, task));
        }
        return task;
    }

    public UploadTask startUpload(String remotePath, String key, FileEntry2 args,
                                  Object attachedObj, FilePart[] serverInfoArr, boolean resumable,
                                  boolean autoDelete) {
        // No server lookup is made here, so the task always goes straight to Running and a
        // FileUploadTask2 is queued.
        UploadTask task = new UploadTask(key, args, attachedObj);
        task.state = TaskState.Running;
        executor.execute(new FileUploadTask2(this, task, serverInfoArr,
                resumable, autoDelete, key, remotePath, args));
        return task;
    }

    public SingleDownloadTask startSingleUpload(String remotePath, FileEntry args, String key,
                                                Object attachedObj) {
        // Unlike startDownload and startGroupWrite, this path does no server check before queuing
        // the worker.
        SingleDownloadTask task = new SingleDownloadTask(args, key, attachedObj);
        task.state = TaskState.Running;
        executor.execute(new FileDownloadWorker(this, args, key, task,
                remotePath));
        return task;
    }

    public DirectoryDownloadTask startGroupWrite(GroupFile info, String localPath,
                                                 Object attachedObj) {
        DirectoryDownloadTask task = new DirectoryDownloadTask(info, localPath,
                attachedObj);
        // The client list for the group id must exist; otherwise the task is returned Failed and
        // nothing runs.
        if (dataServer.getClientList(info.id) == null) {
            task.error = new Exception("DataClientList is null");
            task.state = TaskState.Failed;
        } else {
            task.state = TaskState.Running;
            executor.execute(new ResumeDownloadWorker(this, info, localPath,
                    task));
        }
        return task;
    }

    // region WriteFile相关内部类
    class WriteTask implements Runnable {
        private List<FileClient> clients = null;
        private FilePart[] serverInfos = null;
        /**
         * One monitor per index. Writes to the same index run one at a time, in the order they
         * take the monitor.
         */
        private Object[] locks = null;
        private long[] handles = null;
        /**
         * Shared across writers; it bounds how many chunk writes are in flight at once.
         */
        private Semaphore semaphore = null;

        private String remotePath;
        private UploadTask job;
        private GrowableBuffer buffer;
        private Object lock;
        private long total;
        /**
         * The waiting side is released by countDown: once on an error, or when transferred reaches
         * total.
         */
        private final CountDownLatch done;

        public WriteTask(String remotePath, UploadTask job,
                         List<FileClient> clientList, FilePart[] serverInfoArr,
                         GrowableBuffer value, Object[] indexLock, Object fileLock,
                         long length, long[] handles, CountDownLatch countDown,
                         Semaphore semaphore) {
            this.remotePath = remotePath;
            this.job = job;
            clients = clientList;
            buffer = value;
            locks = indexLock;
            lock = fileLock;
            total = length;
            this.handles = handles;
            done = countDown;
            // Every WriteTask built for the same job writes its length into job.totalSize.
            job.totalSize = total;
            this.serverInfos = serverInfoArr;
            this.semaphore = semaphore;
        }

        @Override
        public void run() {
            synchronized (locks[buffer.offset]) { // 保证同索引异步写操作与写顺序一致。
                Logger.logDebug("upload", "等待UploadThread上传，索引="
                        + buffer.offset);
                try {
                    // If interrupted, the stack trace is printed and the write still goes ahead.
                    semaphore.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    // The state is rechecked after the permit is taken. A cancel then goes to the
                    // catch, which keeps the Canceled state and counts the latch down.
                    if (job.state == TaskState.Canceled) {
                        throw new Exception("task is cancled");
                    }
                    Logger.logDebug("upload", "开始UploadThread上传，索引="
                            + buffer.offset);
                    FileClient client = clients.get(buffer.offset);
                    FilePart serverInfo = serverInfos[buffer.offset];
                    Logger.logDebug("upload", "开始写入文件数据,服务器ID:"
                            + serverInfo.serverId + " 句柄:"
                            + handles[buffer.offset] + " 位置:" + buffer.mark
                            + " 长度:" + buffer.count);

                    // The packet carries the whole buffer, whose mark is logged as the file
                    // position and count as the length, together with the job and the shared file
                    // lock.
                    ChunkUploadPacket packet = new ChunkUploadPacket(remotePath,
                            serverInfo.serverId, handles[buffer.offset], buffer,
                            job, lock);

                    job.result = client.writeFileWithHead(packet);
                    Logger.logDebug("upload", "UploadThread上传完成，索引="
                            + buffer.offset + "errorCode=" + job.result);
                    // A non-success result marks the job Failed and counts down once. The finally
                    // block still returns the permit.
                    if (job.result != ResultCode.Success) {
                        job.error = new Exception("WriteFile Error");
                        job.state = TaskState.Failed;
                        done.countDown();
                        return;
                    }
                    // Several index writers add to transferred at once, so the sum is made under
                    // the job's monitor. reset then drops the sent array and zeroes offset and
                    // count.
                    synchronized (job) {
                        job.transferred += buffer.count;
                        Logger.logDebug("upload", "UploadThread上传完成更新总进度，索引="
                                + buffer.offset);
                        buffer.reset();
                    }
                } catch (Exception e) {
                    // A cancel keeps its Canceled state; any other error turns the job Failed.
                    job.error = e;
                    if (job.state != TaskState.Canceled) {
                        job.state = TaskState.Failed;
                    }

                    done.countDown();
                    return;
                } finally {
                    // Runs on every path, including the early returns. Example: total 4,194,304
                    // sent as two 2,097,152-byte chunks; after the second adds its count,
                    // transferred equals total and the latch is counted down.
                    semaphore.release();
                    if (job.transferred == total) {
                        done.countDown();
                        Logger.logDebug("upload", "写入完成通知.");
                    }
                }
            }
        }
    }

    // endregion

    // region ReadFile
    class RangeReadTask implements Runnable {
        /**
         * Reads one block index of a file into blocks[index], moving from position 0 up to the
         * target taken from the distributor.
         */
        private List<FileClient> clients = null;
        private GrowableByteBuffer[] blocks = null;

        private String remotePath;
        private SingleDownloadTask task;
        private int index;
        private FileEntry request;
        private ChannelDistributor progress;
        private Object lock;

        public RangeReadTask(String remotePath, SingleDownloadTask task,
                             List<FileClient> clients, int index, FileEntry request,
                             GrowableByteBuffer[] fileBlocks, ChannelDistributor progress,
                             Object lock) {
            this.remotePath = remotePath;

            this.task = task;
            this.clients = clients;
            this.index = index;
            this.request = request;
            this.blocks = fileBlocks;
            this.progress = progress;
            this.lock = lock;
        }

        @Override
        public void run() {
            long transferred = 0; // 当前已下载字节数
            FileBlock block = request.blocks.get(index);
            FileClient client = clients.get(index);
            GrowableByteBuffer buffer = blocks[index];
            // Number of bytes this index must fetch; the loop ends when transferred reaches it
            // exactly.
            long target = progress.getTarget(index);
            while (task.state == TaskState.Running) {
                // Back-pressure: while the buffer holds 524288 bytes or more, the thread sleeps 1
                // ms and checks again instead of requesting more.
                if (buffer.size() >= 524288) {
                    Logger.logDebug("upload", System.currentTimeMillis()
                            + "->空闲了,索引:" + index + " 当前数据量:" + buffer.size());
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    continue;
                }

                try {
                    // The state is rechecked inside the loop because another thread can change it
                    // between checks.
                    if (task.state == TaskState.Canceled) {
                        Logger.logWarn("upload", "抛出异常--取消");
                        throw new Exception("task is cancled");
                    }
                    Logger.logDebug("upload", System.currentTimeMillis()
                            + "->开始下载数据,索引:" + index + " 当前数据量:" + buffer.size());
                    // Reads at most 524288 bytes per request. Example: target 1,200,000 gives
                    // requests of 524288, 524288 and 151424, after which transferred equals
                    // target.
                    long len = Math.min(524288L, target - transferred);

                    ReadFileRequest packet = new ReadFileRequest(remotePath,
                            block.serverId, block.fileId, transferred, len, task,
                            lock);

                    // The result is stored on the shared task; anything but Success is raised and
                    // handled by the catch.
                    task.result = client.readFile(packet);
                    if (task.result != ResultCode.Success) {
                        throw new Exception("ReadFile Error");
                    }
                    transferred += len;
                    byte[] data = packet.getData();
                    // 数据处理
                    synchronized (buffer) {
                        buffer.append(data);
                    }
                    if (transferred == target) {
                        Logger.logDebug("upload", System.currentTimeMillis()
                                + "->所有数据均下载完成,索引:" + index + " 当前数据量:"
                                + buffer.size());
                        break;
                    }
                } catch (Exception e) {
                    task.state = TaskState.Failed;
                    task.error = e;
                    break;
                }
            }
        }
    }

    // endregion

    // region GroupRead相关内部类

    class GroupReadTask implements Runnable {
        private List<FileClient> clients = null;
        private GrowableByteBuffer[] blocks = null;

        private DirectoryDownloadTask task;
        private int index;
        private GroupFile info;
        private ChannelDistributor progress;
        private Object lock;
        private long handle, totalSize;

        public GroupReadTask(DirectoryDownloadTask task,
                             List<FileClient> clients, int index, GroupFile info,
                             GrowableByteBuffer[] fileBlocks, ChannelDistributor progress,
                             Object lock) {
            this.task = task;
            this.clients = clients;
            this.index = index;
            this.info = info;
            this.blocks = fileBlocks;
            this.progress = progress;
            this.lock = lock;
            // The group id and size are copied once here and sent unchanged with every request.
            this.handle = info.id;
            this.totalSize = info.size;
        }

        @Override
        public void run() {
            long transferred = 0; // 当前已下载字节数
            FileBlock block = info.blocks.get(index);
            FileClient client = clients.get(index);
            GrowableByteBuffer buffer = blocks[index];
            long target = progress.getTarget(index);
            while (task.state == TaskState.Running) {
                if (buffer.size() >= 524288) {
                    Logger.logDebug("upload", System.currentTimeMillis()
                            + "->空闲了,索引:" + index + " 当前数据量:" + buffer.size());
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    continue;
                }
                Logger.logDebug("upload", System.currentTimeMillis()
                        + "->开始下载数据,索引:" + index + " 当前数据量:" + buffer.size());
                // Remaining bytes for this index, capped at 524288 on the next line.
                long len = target - transferred;
                try {
                    len = Math.min(524288L, len);
                    ReadGroupFileRequest packet = new ReadGroupFileRequest(
                            handle, block.fileId, block.serverId, totalSize,
                            transferred, len, task, lock);

                    task.result = client.readGroupFile(packet);
                    if (task.result != ResultCode.Success) {
                        throw new Exception("ReadFile Error");
                    }

                    // The local count is advanced under the shared lock before the data is
                    // appended.
                    synchronized (lock) {
                        transferred += len;
                    }
                    // 数据处理
                    byte[] data = packet.getData();
                    synchronized (buffer) {
                        buffer.append(data);
                    }
                    // Exact equality with target ends the loop. Otherwise it continues while the
                    // task stays Running.
                    if (transferred == target) {
                        Logger.logDebug("upload", System.currentTimeMillis()
                                + "->所有数据均下载完成,索引:" + index + " 当前数据量:"
                                + buffer.size());
                        break;
                    }
                } catch (Exception e) {
                    task.state = TaskState.Failed;
                    task.error = e;
                    break;
                }
            }
        }
    }

    /**
     * Group counterpart of WriteTask: it sends one buffer through writeGroupFileWithHead with the
     * file id, and reads server info from a List by buffer.offset. It has no cancel check before
     * sending, and any exception sets the job Failed.
     */
    class GroupWriteTask implements Runnable {
        private List<FileClient> clients = null;
        private Object[] locks = null;
        private long[] handles = null;
        private Semaphore semaphore = null;

        private List<FilePart> serverInfos = null;

        private RangeDownloadTask job;
        private GrowableBuffer buffer;
        private Object lock;
        private long total;
        private long fileId;
        private final CountDownLatch done;

        public GroupWriteTask(RangeDownloadTask job, List<FileClient> clientList,
                              List<FilePart> serverInfoArr, GrowableBuffer value,
                              Object[] indexLock, Object fileLock, long length,
                              long[] handles, CountDownLatch countDown, Semaphore semaphore,
                              long fileId) {
            this.job = job;
            clients = clientList;
            buffer = value;
            locks = indexLock;
            lock = fileLock;
            this.handles = handles;
            done = countDown;
            this.semaphore = semaphore;
            this.serverInfos = serverInfoArr;
            this.total = length;
            // Every GroupWriteTask for the same job writes its length into job.totalSize.
            job.totalSize = total;
            this.fileId = fileId;
        }

        @Override
        public void run() {
            // buffer.offset is the index used for the lock, client, server info and handle.
            synchronized (locks[buffer.offset]) { // 保证同索引异步写操作与写顺序一致。
                Logger.logDebug("upload", "等待GroupUploadThread上传，索引="
                        + buffer.offset);
                try {
                    semaphore.acquire();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                Logger.logDebug("upload", "开始GroupUploadThread上传，索引="
                        + buffer.offset);
                try {
                    FileClient client = clients.get(buffer.offset);
                    FilePart serverInfo = serverInfos.get(buffer.offset);
                    Logger.logDebug("upload", "开serverInfo始写入文件数据,服务器ID:"
                            + serverInfo.serverId + " 句柄:"
                            + handles[buffer.offset] + " 位置:" + buffer.mark
                            + " 长度:" + buffer.count);

                    // Same packet fields as in WriteTask, but keyed by fileId rather than a remote
                    // path.
                    ChunkSendPacket packet = new ChunkSendPacket(fileId,
                            serverInfo.serverId, handles[buffer.offset],
                            buffer, job, lock);

                    job.result = client.writeGroupFileWithHead(packet);

                    // A failed write counts the latch down once here; the finally block still
                    // releases the permit.
                    if (job.result != ResultCode.Success) {
                        job.error = new Exception("WriteFile Error");
                        job.state = TaskState.Failed;
                        done.countDown();
                        return;
                    }
                    // Progress from concurrent index writers is summed under the job's monitor,
                    // then the buffer's array is dropped.
                    synchronized (job) {
                        job.transferred += buffer.count;
                        Logger.logDebug("upload",
                                "GroupUploadThread上传完成更新总进度，索引="
                                        + buffer.offset);
                        buffer.reset();
                    }
                } catch (Exception e) {
                    // Unlike WriteTask, a Canceled state is not kept here; every exception sets
                    // Failed.
                    job.error = e;
                    job.state = TaskState.Failed;
                    done.countDown();
                    return;
                } finally {
                    semaphore.release();
                    // Completion is signalled once the summed count matches length, on whichever
                    // writer reaches it.
                    if (job.transferred == total) {
                        done.countDown();
                        Logger.logDebug("upload", "写入完成通知.");
                    }
                }
            }
        }
    }

    // endregion

}
