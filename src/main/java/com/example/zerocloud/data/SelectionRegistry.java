/*
 * Process-wide static list of selected FileEntry objects, returned as the shared list itself.
 */
package com.example.zerocloud.data;

import java.util.ArrayList;
import java.util.List;

public class SelectionRegistry {
    public static List<FileEntry> selectedEntries=new ArrayList<FileEntry>();
    public static List<FileEntry> getSelectedEntries(){
        return selectedEntries;
    }
}
