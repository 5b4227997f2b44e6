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
    public static Map<Long, List<ChatMessage>> detailsByFolder =
            new ConcurrentHashMap<>();
    public static Map<Long, List<GroupFile>> thumbnailsByFolder =
            new ConcurrentHashMap<>();
    /**
     * All three settings start true on every process start. Nothing here saves them.
     */
    public static boolean autoSync = true;
    public static boolean notifyEnabled = true;
    public static boolean wifiOnly = true;
}
