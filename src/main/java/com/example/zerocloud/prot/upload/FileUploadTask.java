/*
 * Uploads one local file into a folder as a server transaction whose bytes are spread over several
 * storage parts. The run method opens the transaction, derives the folder's group key, creates one
 * remote file per part and sends the encrypted file info. It then reads the file in chunk sizes
 * chosen by a seeded ChannelDistributor, going round-robin over the parts, and hands each filled
 * buffer to a GroupWriteTask on the owner's executor. Those tasks share the progress record, the
 * per-part locks and semaphores, a timestamp lock and one latch. The transaction is committed only
 * when everything succeeded, and cancelled in the finally block otherwise.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.data.Chunk;
import com.example.zerocloud.prot.client.FileClient;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.crypto.ChannelDistributor;
import com.example.zerocloud.prot.message.CancelTransactionRequest;
import com.example.zerocloud.prot.message.CounterPacket;
import com.example.zerocloud.prot.message.DataChunkPacket2;
import com.example.zerocloud.prot.message.OffsetPacket;
import com.example.zerocloud.prot.message.RecordPacket2;
import com.example.zerocloud.prot.message.TimestampPacket2;
import com.example.zerocloud.prot.model.FilePart;
import com.example.zerocloud.prot.model.GroupFile;
import com.example.zerocloud.prot.model.GroupKey;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.prot.task.TaskState;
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
 * Runnable for a single file; all outcome reporting goes through the progress object rather than
 * return values or thrown exceptions.
 */
class FileUploadTask implements Runnable {
    final boolean compress;
    final long folderId;
    /**
     * Shared status record: run writes state, result, error, sizes and the resulting GroupFile
     * here, and passes the same object to every write task.
     */
    final RangeDownloadTask progress;
    final String filePath;
    final boolean resize;
    final UploadManager owner;


    FileUploadTask(UploadManager manager, long folderId, boolean compress, boolean resize, String filePath, RangeDownloadTask progress) {
        this.owner = manager;
        this.folderId = folderId;
        this.compress = compress;
        this.resize = resize;
        this.filePath = filePath;
        this.progress = progress;
    }

    @Override
    public void run() {
        // Zero means no transaction was opened yet; the finally block relies on this to skip
        // cancelling when creation never succeeded.
        long tranId = 0;
        DataInputStream fileStream = null;

        try {

            int currentPartIndex;
            long submittedBytes;
            long totalBytes;
            GrowableBuffer[] packets;
            long[] markers;
            CountDownLatch latch;
            Semaphore[] slots;
            Object timestampLock;
            Object[] partLocks;
            GroupKey groupKeys = new GroupKey();
            List<FileClient> clients = null;
            List<FilePart> parts = null;
            GroupFile groupFile = null;;
            CipherKey cipherKey = null;
            parts = owner.dataServer.getParts(folderId);
            clients = new ArrayList<>();
            File file;
            // A compressed copy is uploaded only when both flags are set; with either flag false
            // the original file at filePath is sent unchanged.
            if (compress && resize) {
                file = BitmapUtils.compressImageFile(filePath, 100);
            } else {
                file = new File(filePath);
            }
            // The total is taken from the file actually uploaded, which may be the compressed copy
            // rather than the original.
            progress.totalSize = file.length();
            // The 2097152-byte (2 MiB) read buffer matches the threshold at which part buffers are
            // sent below.
            fileStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file), 2097152));
            int seed;
            ChannelDistributor distributor;
            long[] offset;
            // The labeled loop runs at most once, because every path ends in a break. The label
            // lets the per-part loop abandon the whole attempt with break upload.
            upload:
            do {
                Random random = new Random();
                // The seed is non-negative. The same value drives the distributor and is written
                // both into the encrypted file info and into the GroupFile record.
                seed = random.nextInt(Integer.MAX_VALUE);
                distributor = new ChannelDistributor(seed, 1, 4, parts.size(), file.length());

                Logger.logDebug("upload", "创建事务");
                CounterPacket tran = new CounterPacket();
                // A counter request with value 1 opens the transaction; its reply field carries
                // the transaction id.
                tran.counter = 1;

                progress.result = owner.dataServer.getServerClient().send(tran);
                if (progress.result != ResultCode.SUCCESS) {
                    progress.error = new Exception("CreateTransaction Error");
                    progress.state = TaskState.Failed;
                    break;
                }
                tranId = tran.reply;

                Logger.logDebug("upload", "创建文件信息");
                groupFile = new GroupFile();
                groupFile.name = file.getName();

                progress.result = owner.dataServer.getGroupKey(folderId, groupKeys);
                if (progress.result != ResultCode.SUCCESS) {
                    progress.error = new Exception("getGroupKey Error");
                    progress.state = TaskState.Failed;
                    break;
                }

                if (progress.result != ResultCode.SUCCESS) {
                    progress.error = new Exception("updateUserPrivateKey Error");
                    progress.state = TaskState.Failed;
                    break;
                }

                // One key derived from the group key and salt encrypts the filename, the file info
                // block and later the thumbnail.
                byte[] rawAesKey = owner.dataServer.deriveKey(groupKeys.key, groupKeys.salt);
                cipherKey = new CipherKey(rawAesKey);

                byte[] encryptedFilename;
                int filenameLength;

                byte[] fileInfoBytes = file.getName().getBytes("UTF-8");
                // The plaintext byte length of the UTF-8 name is kept, because only the encrypted
                // bytes are sent alongside it.
                filenameLength = fileInfoBytes.length;
                encryptedFilename = owner.dataServer.encrypt(cipherKey, fileInfoBytes);

                // File info: size, seed, flag, part count, then size and id of each part
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(ByteUtils.longToBytes(file.length()));
                stream.write(ByteUtils.intToBytes(seed));
                // A single zero byte sits between the seed and the part count, and the count is
                // written as an 8-byte long.
                stream.write(0);
                stream.write(ByteUtils.longToBytes(parts.size()));
                offset = new long[parts.size()];

                Logger.logDebug("upload", "循环创建文件");
                for (int i = 0; i < parts.size(); i++) {
                    FilePart part = parts.get(i);

                    // The file is created for the part before the client lookup, but the result is
                    // only checked after getClient returns. A lookup that returns null fails the
                    // attempt separately.
                    progress.result = UILApplication.getInstance().sessionConfig.createFile(part);
                    FileClient client = owner.dataServer.getClient(part.server.serverId);
                    if (progress.result != ResultCode.SUCCESS) {
                        progress.error = new Exception("CreateFile Error");
                        progress.state = TaskState.Failed;
                        break upload;
                    }

                    if (client == null) {
                        progress.error = new Exception("ClientFileServerInfo Error");
                        progress.state = TaskState.Failed;
                        break upload;
                    }
                    clients.add(client);

                    // Each part's remote file is tagged with the distributor's target for index i,
                    // the transaction id and the part size. The reply value becomes offset[i],
                    // which is written with the size into the info block and later passed to every
                    // write task.
                    TimestampPacket2 file2 = new TimestampPacket2(folderId, distributor.getTarget(i), tranId, part.size);
                    progress.result = client.createGroupFile(file2);

                    if (progress.result != ResultCode.SUCCESS) {
                        progress.error = new Exception("CreateFile Error");
                        progress.state = TaskState.Failed;
                        break upload;
                    }

                    offset[i] = file2.getValue();
                    stream.write(ByteUtils.longToBytes(part.size));
                    stream.write(ByteUtils.longToBytes(offset[i]));
                }

                // The plaintext length is recorded before encryption, so the packet carries both
                // the original size and the encrypted bytes.
                int tmpFileInfoLen = stream.size();
                byte[] fileInfoBytes2 = owner.dataServer.encrypt(cipherKey, stream.toByteArray());

                DataChunkPacket2 fileInfoPacket = new DataChunkPacket2(folderId, filenameLength, tmpFileInfoLen, encryptedFilename, fileInfoBytes2, tranId);
                progress.result = owner.dataServer.getServerClient().send(fileInfoPacket);
                if (progress.result != ResultCode.SUCCESS) {
                    progress.error = new Exception("CreateFileInfo Error");
                    progress.state = TaskState.Failed;
                    break;
                }

                // The reply to the info packet is the new file's id, stored both in the GroupFile
                // and in progress.offset.
                long fileId = fileInfoPacket.getValue();
                progress.offset = fileId;

                groupFile.date = new Date();
                groupFile.remark = "";
                groupFile.fileId = fileId;
                groupFile.size = file.length();
                groupFile.seed = seed;
                groupFile.folderId = folderId;
                groupFile.ownerId = owner.dataServer.getServerClient().userId;
                groupFile.type = 1;
                progress.source = groupFile;

                // Empty file: metadata is created but no data is read. Since transferred is 0 and
                // the length is 0, the commit check below passes as long as the state is still
                // Running.
                if (file.length() <= 0) {
                    progress.transferred = 0;
                    break;
                }

                submittedBytes = 0;
                currentPartIndex = 0;
                packets = new GrowableBuffer[clients.size()];
                markers = new long[clients.size()];
                timestampLock = new Object();
                partLocks = new Object[clients.size()];
                latch = new CountDownLatch(1);
                slots = new Semaphore[clients.size()];
                totalBytes = file.length();
                for (int i = 0; i < packets.length; i++) {
                    // The capacity adds distributor.maxStep to the 2 MiB send threshold, because a
                    // buffer just under the threshold may take another chunk before it is sent.
                    packets[i] = new GrowableBuffer(i, 2097152 + distributor.maxStep);
                    partLocks[i] = new Object();
                    slots[i] = new Semaphore(1);
                }

                Logger.logDebug("upload", new Date().toLocaleString() + "开始拆分文件");
                try {
                    // Read the file round-robin over the servers and hand full buffers to slice tasks
                    while (true) {
                        // The loop stops once every byte has been read or the state is no longer
                        // Running. Other code may change the state while the write tasks run.
                        if (totalBytes == submittedBytes || progress.state != TaskState.Running) {
                            break;
                        }

                        int readSize = distributor.nextChunk(currentPartIndex);
                        GrowableBuffer packet = packets[currentPartIndex];
                        // Reads until exactly readSize bytes arrive; an early end of file fails the
                        // upload. A zero-size chunk reads nothing.
                        if (readSize != 0) {
                            // readFully writes at packet.count, so consecutive chunks for the same
                            // part are appended to one buffer.
                            fileStream.readFully(packet.buffer, packet.count, readSize);
                            submittedBytes += readSize;
                            packet.count += readSize;
                        }

                        // A buffer is held back when it is under 2 MiB and either its part still
                        // expects data or it is empty. It is sent when it reaches 2 MiB, or when
                        // the part is complete and some bytes remain. For example, a completed
                        // part holding 500 KB is sent as its final piece.
                        if (packet.count < 2097152) {
                            if (!distributor.isComplete(currentPartIndex) || packet.count <= 0) {
                                currentPartIndex++;
                                if (currentPartIndex == clients.size()) {
                                    currentPartIndex = 0;
                                }
                                continue;
                            }
                        }

                        // The part's lock is held while the buffer is handed off and replaced, the
                        // same lock objects that the write tasks receive.
                        synchronized (partLocks[currentPartIndex]) {

                            Logger.logDebug("upload", new Date().toLocaleString() + "开始发送数据，索引=" + currentPartIndex);
                            // The mark is the buffer's starting byte position within its part. Two
                            // consecutive 2 MiB sends for one part get marks 0 and 2097152.
                            packet.mark = markers[currentPartIndex];
                            markers[currentPartIndex] += packet.count;
                            // Each task gets the part's own semaphore, which has a single permit,
                            // together with the shared latch, the offsets and the total size.
                            owner.executor.execute(owner.new GroupWriteTask(progress, clients, parts, packet, partLocks, timestampLock, totalBytes, offset, latch, slots[currentPartIndex], folderId));
                            // A new buffer replaces the one now owned by the submitted task, so
                            // later reads never write into bytes still being sent.
                            packets[currentPartIndex] = new GrowableBuffer(currentPartIndex, 2097152 + distributor.maxStep);
                        }

                        currentPartIndex++;
                        if (currentPartIndex == clients.size()) {
                            currentPartIndex = 0;
                        }
                    }

                    Logger.logDebug("upload", new Date().toLocaleString() + "等待所有任务完成");
                    // Blocks until the shared latch reaches zero; run itself never counts it down.
                    latch.await();
                    Logger.logDebug("upload", "收到信号量通知");
                } catch (Exception e) {
                    progress.error = e;
                    progress.state = TaskState.Failed;
                    break;
                }
                // Ends the single pass after a normal finish; the exception path above breaks with
                // the state set to Failed.
                break;
            } while (true);

            // The commit requires no recorded error, a transferred count equal to the file length,
            // and a state still Running.
            if (progress.error == null && progress.transferred == file.length() && progress.state == TaskState.Running) {
                Logger.logWarn("upload", "准备提交事务");
                // Sending the transaction id in an OffsetPacket commits the transaction; only a
                // successful reply marks the task Completed.
                OffsetPacket packet = new OffsetPacket(tranId);

                progress.result = owner.dataServer.getServerClient().send(packet);
                if (progress.result != ResultCode.SUCCESS) {
                    progress.error = new Exception("SubmitTransaction Error");
                    progress.state = TaskState.Failed;
                } else {
                    progress.state = TaskState.Completed;
                    Logger.logDebug("upload", "事务提交完成");

                    try {
                        String temp = groupFile.name;
                        // The extension is taken after the last dot and lowercased. Names without
                        // a dot get no thumbnail.
                        int i = temp.lastIndexOf(".");
                        if (i == -1) {
                        } else {
                            String ext = groupFile.name.substring(i + 1).toLowerCase();
                            if (owner.imageExtensions.contains(ext)) {
                                // The image thumbnail is sent to the server encrypted with the
                                // file key and stored locally in the session's encoded form. Both
                                // copies carry the plaintext length as blockSize.
                                byte[] buff = BitmapUtils.compressToKb(BitmapUtils.loadThumbnail(filePath, -1), 3);
                                int blockSize = buff.length;
                                byte[] temp1 = owner.dataServer.encrypt(cipherKey, buff);
                                byte[] temp2 = UILApplication.getInstance().sessionConfig.encode(buff);
                                RecordPacket2 saveRecord = new RecordPacket2(groupFile.fileId, folderId, blockSize, temp1);
                                UILApplication.getInstance().sessionConfig.getServerClient().send(saveRecord);
                                Chunk thumbnail = new Chunk(UILApplication.getInstance().sessionConfig.getServerClient().userId, folderId, groupFile.fileId, blockSize, temp2);
                                try {
                                    UILApplication.database.insertThumbnail(thumbnail);
                                    Logger.logDebug("upload", "thumbnail-ok");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else if(owner.videoExtensions.contains(ext)){
                                // Videos follow the same path as images, but their thumbnail comes
                                // from loadCachedThumbnail.
                                byte[] buff = BitmapUtils.compressToKb(BitmapUtils.loadCachedThumbnail(filePath, 80, 80, 3), 3);
                                int blockSize = buff.length;
                                byte[] temp1 = owner.dataServer.encrypt(cipherKey, buff);
                                byte[] temp2 = UILApplication.getInstance().sessionConfig.encode(buff);
                                RecordPacket2 record = new RecordPacket2(groupFile.fileId, folderId, blockSize, temp1);
                                UILApplication.getInstance().sessionConfig.getServerClient().send(record);
                                Chunk saveChunk = new Chunk(UILApplication.getInstance().sessionConfig.getServerClient().userId, folderId, groupFile.fileId, blockSize, temp2);
                                try {
                                    UILApplication.database.insertThumbnail(saveChunk);
                                    Logger.logDebug("upload", "thumbnail-ok");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions thrown outside the inner data loop, including file opening and packet
            // building, land here and mark the task Failed.
            progress.error = e;
            progress.state = TaskState.Failed;
        } finally {
            // Any run that opened a transaction and did not reach Completed cancels it. If sending
            // the cancel throws, that exception replaces the earlier error.
            if (progress.state != TaskState.Completed && tranId != 0) {
                Logger.logWarn("upload", "撤销事务");
                CancelTransactionRequest mess = new CancelTransactionRequest(tranId);

                try {
                    progress.result = owner.dataServer.getServerClient().send(mess);
                } catch (Exception e2) {
                    progress.error = e2;
                    progress.state = TaskState.Failed;
                }
                Logger.logWarn("upload", "撤销事务完成");
            }

            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }

            // markDone runs last on every path, after the cancel and the stream close.
            progress.markDone();
        }
    }
}
