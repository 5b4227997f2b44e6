/*
 * Mutable UI and transfer state for one shared item: title, url, local path, size and protocol
 * type. It also holds counters for total, count, progress and index, flags for selected, expanded
 * and hidden, and an array of FileParts. Progress has a setter but no getter.
 */
package com.example.zerocloud.data;

import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.model.FilePart;

public class ShareItem {
    String title;
    String url;
    String path;
    int total;
    /**
     * Public with no accessors, like index below, so other code reads and writes it directly.
     */
    public int count;
    int progress;
    boolean selected=false;
    boolean expanded=false;
    boolean hidden=false;
    long size;
    FileEntry2 type;
    public int index;
    /**
     * Stored and returned as the same array, so changes made through getParts alter this item.
     */
    FilePart[] parts;
    public ShareItem(){
    }

    /**
     * Sets only path and type. Title, url and parts stay null, the numbers stay 0, and all three
     * flags stay false until set.
     */
    public ShareItem(String path, FileEntry2 type){
        this.path=path;
        this.type=type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    public void setProgress(int progress){
        this.progress=progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FileEntry2 getType() {
        return type;
    }

    public void setType(FileEntry2 type) {
        this.type = type;
    }
    public void setParts(FilePart[] parts) {
        this.parts = parts;
    }
    public FilePart[] getParts() {
        return parts;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
