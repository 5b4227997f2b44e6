/*
 * Public-field record of one file's path, title, parent path, size, modified time, MIME type and
 * extension.
 */
package com.example.zerocloud.data;

public class FileRecord {
    public String path;
    public String title;
    public String parentPath;
    public long size;
    public long modifiedTime;
    public String mimeType;
    public String extension;
}
