package com.example.zerocloud.data;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.example.zerocloud.prot.group.ChatMessage;
import com.example.zerocloud.prot.model.FileEntry;
import com.example.zerocloud.prot.model.GroupFile;

/**
 * Static state shared by the whole process. The two maps are concurrent, but the three lists are
 * plain ArrayLists, so cross-thread access needs outside locking.
 */
public class GlobalState {
    public static List<ShareItem> shareItems = new ArrayList<>();
    public static List<FileEntry> remoteFiles = new ArrayList<>();
    public static List<ShareItem> selectedItems = new ArrayList<>();
    public static Map<Long, List<ChatMessage>> groupUploads =
            new ConcurrentHashMap<>();
    public static Map<Long, List<GroupFile>> groupDownloads =
            new ConcurrentHashMap<>();
    /**
     * The upload, download and group-file download loops run while their flag is true. All three
     * start true on every process start.
     */
    public static boolean uploadsRunning = true;
    public static boolean downloadsRunning = true;
    public static boolean groupDownloadsRunning = true;
}
