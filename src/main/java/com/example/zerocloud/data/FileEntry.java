/*
 * Client-side view of one remote file or folder: name, description, modified date, length and
 * offset, two selection flags, and two protocol objects held as info and state. Fields are public
 * and are also reachable through accessors, though length and state have setters only. The path
 * field is meant for folder entries.
 */
package com.example.zerocloud.data;


import java.util.Date;
import com.example.zerocloud.prot.model.FileEntry2;

public class FileEntry {
    public String name;
    public String description = "";
    public Date modifiedDate;
    public long length;
    public long offset;
    public boolean selected;
    public boolean checked;
    /**
     * Fully qualified because the protocol class has the same simple name as this one.
     */
    public com.example.zerocloud.prot.model.FileEntry info;
    public FileEntry2 state;
    /**
     * Server-side path of a folder entry.
     */
    public String path;

    public FileEntry() {
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public com.example.zerocloud.prot.model.FileEntry getInfo() {
        return info;
    }

    public void setInfo(com.example.zerocloud.prot.model.FileEntry info) {
        this.info = info;
    }

    public void setState(FileEntry2 state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    // Equal to a transfer task whose position matches this entry's offset
    @Override
    public boolean equals(Object object) {
        // Any other argument gives false, including another FileEntry or this entry itself. A
        // collection of TransferTask searched with a FileEntry, as contains or remove do through
        // this method, therefore matches a task by this offset.
        return object instanceof TransferTask && getOffset() == ((TransferTask) object).getPosition();
    }
}
