package com.example.zerocloud.data;

/**
 * One way of sharing a file (anonymous, to given ids, to registered users) as offered in a list.
 */
public class ShareType {
    private int id;
    private String title;
    private String desc;
    private boolean checked;

    public ShareType(int id, String title, String desc, boolean checked) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
