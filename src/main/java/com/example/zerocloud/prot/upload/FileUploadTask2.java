/*
 * Uploads one local file as a multi-part transaction. It opens a transaction with the protocol
 * server, creates one remote file per FilePart through that part's file client, and registers an
 * encrypted record that maps the file to those parts. It then reads the file round-robin into
 * per-part buffers, which WriteTask jobs on the manager's executor write out. One CountDownLatch,
 * a per-part lock array and a shared lock object go to every WriteTask, and run() waits on the
 * latch before deciding whether to commit. If a transaction handle was obtained and the task does
 * not end Completed with a SUCCESS result, the finally block sends a cancel request for it.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Chunk;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.message.CancelTransactionRequest;
import com.example.zerocloud.prot.message.CounterPacket;
import com.example.zerocloud.prot.message.EntryPacket;
import com.example.zerocloud.prot.message.FileInfoPacket;
import com.example.zerocloud.prot.message.OffsetPacket;
import com.example.zerocloud.prot.message.RecordPacket;
import com.example.zerocloud.prot.model.FileBlock;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.task.TaskState;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * 上传单个文件：创建事务、创建分块文件、分发数据并提交事务
 */
class FileUploadTask2 implements Runnable {
    /**
     * Supplies the data server, the executor, the WriteTask factory and the image and video
     * extension sets used after commit.
     */
    final UploadManager manager;

    /**
     * Shared progress object: run() writes state, result, error, sizes and the final FileEntry
     * into it, and reads state to notice cancellation and transferred to check completeness.
     */
    final UploadTask task;
    /**
     * One entry per storage target; its length sets the channel count given to ChannelDistributor,
     * the number of remote files and the number of upload buffers.
     */
    final FilePart parts[];
    /**
     * Only together with preview does it make run() upload a compressed copy instead of the file
     * at filePath.
     */
    final boolean resize;
    final boolean preview;
    final String filePath;
    final String fileKind;
    /**
     * Directory the new entry is placed in; for kind "WP" its entries are also used to avoid a
     * name clash.
     */
    final FileEntry2 fileInfo;

    FileUploadTask2(UploadManager manager, UploadTask task, FilePart[] parts, boolean resize, boolean preview, String filePath, String fileKind, FileEntry2 fileInfo) {
        this.manager = manager;
        this.task = task;
        this.parts = parts;
        this.resize = resize;
        this.preview = preview;
        this.filePath = filePath;
        this.fileKind = fileKind;
        this.fileInfo = fileInfo;
    }


    @Override
    public void run() {
        // Stays 0 until the transaction is created, which is how finally knows whether there is
        // anything to cancel.
        long handle = 0;
        DataInputStream bfile = null;

        try {
            // A task canceled before start goes through the catch, which keeps the Canceled state,
            // and finally still runs markDone.
            if (task.state == TaskState.Canceled) {
                Logger.logWarn("upload","抛出异常--取消");
                throw new Exception("task is cancled");
            }
            //目标地址信息
            FilePart[] parts = this.parts;
            CounterPacket cpar;

            File file = null;
            // The thumbnail step further down still reads filePath, not this compressed copy.
            if (resize && preview) {
                file = BitmapUtils.compressImageFile(filePath, 100);
            } else {
                file = new File(filePath);
            }


            // The 2 MiB stream buffer equals the flush threshold used in the upload loop.
            if (file.exists()) {
                bfile = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 2097152));
            } else {
                // A missing file ends the task as Canceled with FILE_NOT_EXIST before any
                // transaction is opened, so finally has no handle to cancel and only calls
                // markDone.
                task.error = new Exception("CreateTransaction Error");
                task.state = TaskState.Canceled;
                task.result = ResultCode.FILE_NOT_EXIST;
                return;
            }
        /*
         * Start Upload
         */
            int initial = new Random().nextInt(Integer.MAX_VALUE);
            // The random seed drawn above goes to ChannelDistributor, into the host record and
            // into entry.seed, so the seed that decides the split is stored with the file.
            task.totalSize = file.length();
            //将文件数据按地址分发
            ChannelDistributor channelDistributor = new ChannelDistributor(initial, 1, 4, parts.length, file.length());
            //创建事务
            Logger.logDebug("upload","创建事务");
            cpar = new CounterPacket();
            // A CounterPacket with counter 1 opens the transaction; its reply is the handle passed
            // to every later packet.
            cpar.counter = 1;
            task.result = manager.dataServer.getProtocol().send(cpar);
            if (task.result != ResultCode.SUCCESS) {
                task.error = new Exception("CreateTransaction Error");
                task.state = TaskState.Failed;
                return;
            } else {
                handle = cpar.reply;

            }

            if(fileKind.equals("WP")) {
                if(fileInfo.entries == null || fileInfo.entries.size() == 0) {
                    // Entries are loaded only when none are in memory, so the clash check below
                    // has names to compare against.
                    fileInfo.load("WP", false);
                }
            }

            //客户端保存的文件信息
            FileEntry entry = new FileEntry();
            entry.directory = fileInfo;
            entry.name = file.getName();

            if(fileKind.equals("WP")) {
                if(fileInfo.entries.size() > 0) {
                    // While an equal entry exists in the directory, the name is Base64-encoded
                    // again; the loop ends only once contains returns false, with equality decided
                    // by FileEntry.equals.
                    while(fileInfo.entries.contains(entry)) {
                        entry.name = Base64Codec.encode(entry.name);
                    }
                }
            }

            //客户端保存的文件信息
            byte[] secretFileInfo = entry.name.getBytes("UTF-8");
            // The plaintext length is taken before encryption and sent next to the ciphertext in
            // the record.
            int raw_fileinfo_len = secretFileInfo.length;
            secretFileInfo = manager.dataServer.encrypt(secretFileInfo);


            //主机保存的文件信息
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Host record layout before encryption: file length as a long, seed as an int, one
            // zero byte, part count as a long, then for each part its partId and checksum as
            // longs, appended in the loop.
            os.write(ByteUtils.longToBytes(file.length()));
            os.write(ByteUtils.intToBytes(initial));
            os.write(0);
            os.write(ByteUtils.longToBytes(parts.length));
            // Filled with each remote file's checksum from createFile; the same values go to the
            // host record, the FileBlock list and every WriteTask.
            long[] array_offset = new long[parts.length];

            List crs = new ArrayList<>();

            List<FileBlock> fbs = new ArrayList<>();

            Logger.logDebug("upload","创建文件");
            //创建存储文件
            for (int i = 0; i < parts.length; i++) {
                FilePart p = parts[i];

                //创建通道
                task.result = UILApplication.getInstance().sessionConfig.createChannel(p);
                // The client is looked up even when channel creation failed, but the result is
                // checked first, so a null client is only reported after a successful channel.
                FileClient client = manager.dataServer.getFileClient(p.server.id);
                if(task.result != ResultCode.SUCCESS) {
                    task.error = new Exception("CreateFile Error");
                    task.state = TaskState.Failed;
                    return;
                } else {
                    if(client == null) {
                        task.error = new Exception("ClientFileServerInfo Error");
                        task.state = TaskState.Failed;
                        return;
                    } else {
                        crs.add(client);
                    }
                }


                //创建文件
                if(task.state == TaskState.Canceled) {
                    Logger.logWarn("upload","抛出异常--取消");
                    throw new Exception("task is cancled");
                }
                // Creates part i's remote file under the transaction handle, with the
                // distributor's target value for index i.
                FileInfoPacket cfi = new FileInfoPacket(fileKind, channelDistributor.getTarget(i), handle, p.partId);
                task.result = client.createFile(cfi);
                if (task.result != ResultCode.SUCCESS) {
                    task.error = new Exception("CreateFile Error");
                    task.state = TaskState.Failed;
                    return;
                }
                array_offset[i] = cfi.getChecksum();

                fbs.add(new FileBlock(p, array_offset[i]));
                os.write(ByteUtils.longToBytes(p.partId));
                os.write(ByteUtils.longToBytes(array_offset[i]));
            }
            //加密主机存储的文件信息
            int raw_fileinfo_offset_len = os.size();
            // The plaintext size of the record is taken before encryption, like raw_fileinfo_len.
            byte[] raw_fileinfo_offset = manager.dataServer.encrypt(os.toByteArray());


            //创建主机文件记录
            if(task.state == TaskState.Canceled) {
                Logger.logWarn("upload","抛出异常--取消");
                throw new Exception("task is cancled");
            }
            Logger.logDebug("upload","创建文件记录");
            // Registers the file under the directory id with both encrypted blobs; a failure here
            // leaves the handle set, so finally cancels the transaction.
            RecordPacket gcfpar = new RecordPacket(
                    fileKind,
                    fileInfo.id,
                    raw_fileinfo_len,
                    secretFileInfo,
                    raw_fileinfo_offset_len,
                    raw_fileinfo_offset,
                    handle
            );


            task.result = manager.dataServer.getProtocol().send(gcfpar);
            if (task.result != ResultCode.SUCCESS) {
                task.error = new Exception("CreateFileInfo Error");
                task.state = TaskState.Failed;
                return;
            } else {
                // The record reply becomes the entry id and task.size; the entry is only added to
                // the directory after commit.
                long result = gcfpar.getValue();
                task.size = result;
                //保存的文件信息
                entry.createdAt = new Date();
                entry.extra = "";
                entry.directory = fileInfo;
                entry.id = result;
                entry.length = file.length();
                entry.seed = initial;
                entry.blocks = fbs;
                task.fileInfo = entry;
            }


            // An empty file skips the upload and sets transferred to 0, which then equals
            // file.length() in the commit check.
            if (file.length() > 0) {
                /**
                 * Upload
                 */
                GrowableBuffer uploadChunk[] = new GrowableBuffer[crs.size()];
                long writeOffset[] = new long[crs.size()];
                // One latch for all WriteTasks; run() blocks on it after the loop.
                CountDownLatch latch = new CountDownLatch(1);

                Object lock[] = new Object[crs.size()];
                Object lock2 = new Object();
                Semaphore semaphore[] = new Semaphore[crs.size()];


                for (int i = 0; i < uploadChunk.length; i++) {
                    // Capacity is the 2 MiB threshold plus maxStep, and a buffer is flushed once
                    // it reaches 2097152 bytes. Provided a step never exceeds maxStep, one more
                    // read always fits: at 2097151 bytes, a full step still lands inside the
                    // array.
                    uploadChunk[i] = new GrowableBuffer(i, 2097152 + channelDistributor.maxStep);
                    lock[i] = new Object();
                    semaphore[i] = new Semaphore(1);
                }

                int target = 0;
                int size = crs.size();
                long uploaded = 0;
                long sizeOfFile = file.length();
                Logger.logDebug("upload","开始拆分文件"+ task.state);

                if(task.state == TaskState.Canceled) {
                    Logger.logWarn("upload","抛出异常--取消");
                    throw new Exception("task is cancled");
                }
                // Targets are visited in turn (0, 1, …, size-1, then 0 again), and one step is
                // read per visit; the loop also stops as soon as task.state leaves Running.
                while (uploaded != sizeOfFile && task.state == TaskState.Running) {
                    // A step of 0 reads nothing on this visit, but the buffer check below still
                    // runs, so a completed target can flush its tail.
                    int step = channelDistributor.nextChunk(target);

                    GrowableBuffer wb = uploadChunk[target];
                    if (step != 0) {
                        // Both uploaded and the buffer count move only once step bytes have been
                        // read; end of file before that fails the task.
                        bfile.readFully(wb.buffer, wb.count, step);
                        uploaded += step;
                        wb.count += step;
                    }
                    if(task.state == TaskState.Canceled) {
                        Logger.logWarn("upload","抛出异常--取消");
                        throw new Exception("task is cancled");
                    }
                    // A buffer is sent once it holds at least 2097152 bytes, or once the
                    // distributor reports the target complete while data remains.
                    if (wb.count >= 2097152
                            || (channelDistributor.isComplete(target) && wb.count > 0)) {

                        synchronized (lock[target]) {
                            // mark records where this buffer starts in the part's remote file, and
                            // writeOffset then advances by its length, so buffers for one target
                            // get consecutive, non-overlapping offsets in submission order.
                            wb.mark = writeOffset[target];
                            writeOffset[target] += wb.count;
                            Logger.logDebug("upload","正在上传，索引="+target);

                            if(task.state == TaskState.Canceled) {
                                throw new Exception("task is cancled");
                            }
                            // The sent buffer is handed to the WriteTask, and a fresh buffer
                            // replaces it, so the reader never writes into data already queued for
                            // upload.
                            manager.executor.execute(manager.new WriteTask(fileKind,task, crs, parts, wb, lock, lock2, sizeOfFile, array_offset, latch, semaphore[target]));
                            uploadChunk[target] = new GrowableBuffer(target, 2097152 + channelDistributor.maxStep);
                        }
                    }
                    target++;
                    if (target == size) {
                        target = 0;
                    }
                }

                Logger.logDebug("upload","等待所有线程执行完毕");
                if(task.state == TaskState.Canceled) {
                    throw new Exception("task is cancled");
                }
                // Commit is decided only after this returns, using the transferred, error and
                // state values on task.
                latch.await();
            } else {
                task.transferred = 0;
            }
            Logger.logDebug("upload","收到上传结束信号,exception="+task.error+"taskState=" + task.state);
            // All four conditions must hold to commit. A short transfer, such as 3 MiB of a 4 MiB
            // file, skips commit without setting Completed, so finally cancels the transaction.
            if (task.result == ResultCode.SUCCESS && task.error == null && task.transferred == file.length() && task.state == TaskState.Running) {
                /**
                 * Commit
                 */
                Logger.logWarn("upload","提交事务");
                // An OffsetPacket carrying the handle commits the transaction; only after it
                // succeeds is the entry added to the directory and the task marked Completed.
                OffsetPacket pfspar = new OffsetPacket(handle);
                task.result = manager.dataServer.getProtocol().send(pfspar);
                if (task.result != ResultCode.SUCCESS) {
                    task.error = new Exception("SubmitTransaction Error");
                    task.state = TaskState.Failed;
                    return;
                }
                fileInfo.addEntry(task.fileInfo);
                task.state = TaskState.Completed;
                Logger.logWarn("upload","提交事务完成");
                //生成压缩图像文件
                try {
                    // Thumbnail generation runs after completion, and its failures are only
                    // printed, so they never change the task's outcome; the extension is the text
                    // after the last dot, lower-cased.
                    int a = entry.name.lastIndexOf(".");
                    if (a != -1) {
                        String extend = entry.name.substring(a + 1).toLowerCase();
                        if (manager.imageExtensions.contains(extend)) {
                            // Images use loadThumbnail on the original path; the encrypted bytes
                            // are sent with the plaintext length and also stored locally as a
                            // Chunk.
                            byte[] data = BitmapUtils.compressToKb(BitmapUtils.loadThumbnail(filePath, -1), 3);
                            int len = data.length;
                            data = manager.dataServer.encrypt(data);
                            EntryPacket tep = new EntryPacket(entry.id, fileKind, len, data);
                            UILApplication.getInstance().sessionConfig.getProtocol().send(tep);
                            Chunk chunk = new Chunk(
                                    UILApplication.getInstance().sessionConfig.getProtocol().userId,
                                    0L,
                                    entry.id,
                                    len,
                                    data);
                            try {
                                UILApplication.database.insertThumbnail(chunk);
                                Logger.logDebug("upload","thumbnail-ok");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }


                        } else if(manager.videoExtensions.contains(extend)){

                            // Videos take an 80 by 80 cached thumbnail; the send and the local
                            // insert mirror the image branch.
                            byte[] data = BitmapUtils.compressToKb(BitmapUtils.loadCachedThumbnail(filePath, 80, 80, 3), 3);
                            int len = data.length;
                            data = manager.dataServer.encrypt(data);
                            EntryPacket tep = new EntryPacket(entry.id, fileKind, len, data);
                            UILApplication.getInstance().sessionConfig.getProtocol().send(tep);
                            Chunk chunk = new Chunk(
                                    UILApplication.getInstance().sessionConfig.getProtocol().userId,
                                    0L,
                                    entry.id,
                                    len,
                                    data);
                            try {
                                UILApplication.database.insertThumbnail(chunk);
                                Logger.logDebug("upload","thumbnail-ok");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        } catch (Exception ex) {

            task.error = ex;
            // A Canceled state is kept, so cancellation stays distinguishable from failure.
            if (task.state != TaskState.Canceled) {
                task.state = TaskState.Failed;
            }
            ex.printStackTrace();
            Logger.logWarn("upload","接收-抛出异常--取消--"+ex.getMessage());
        } finally {
            // Runs on every exit path that obtained a handle, including early returns after a
            // failed create, record or commit step.
            if ((task.state != TaskState.Completed || task.result != ResultCode.SUCCESS)
                    && handle != 0) {
                Logger.logWarn("upload","撤销事务");
                CancelTransactionRequest cpar = new CancelTransactionRequest(handle);
                try {
                    manager.dataServer.getProtocol().send(cpar);
                } catch (Exception e1) {
                    // A failed cancel overwrites the earlier error and forces Failed, even after a
                    // Canceled state.
                    task.error = e1;
                    task.state = TaskState.Failed;
                }
            }
            if (bfile != null) {
                try {
                    bfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // markDone is reached on every path, including the missing-file return.
            task.markDone();
        }

    }
}
