/*
 * Serializable description of one resource: an integer type, name, path, hash, thumbnail bytes and
 * owner, plus five lists. The list names do not follow their element types: folders holds
 * NamedRef, images PhotoRef, videos AddressEntry, audios IndexedItem and documents DocumentRef.
 * Values are fixed at construction and exposed through getters only, with lists and thumbnail
 * stored and returned as passed.
 */
package com.example.zerocloud.data;

import java.io.Serializable;
import java.util.List;

public class ResourceDetail implements Serializable {
    private int type;
    private String name = "";
    private String path;
    private String hash;
    private byte[] thumbnail;
    private String owner;

    private List<NamedRef> folders;
    private List<PhotoRef> images;
    private List<AddressEntry> videos;
    private List<IndexedItem> audios;
    private List<DocumentRef> documents;

    /**
     * Leaves type 0, name as the empty string, and every other field null, including all five
     * lists.
     */
    public ResourceDetail(){

    }

    /**
     * The list arguments come as images, folders, documents, videos, audios; each has a distinct
     * element type, so a swapped pair fails to compile.
     */
    public ResourceDetail(int type, String name, String path, String hash,List<PhotoRef> images,List<NamedRef> folders,
                          List<DocumentRef> documents,List<AddressEntry> videos,List<IndexedItem> audios, byte[] thumbnail, String owner){
        this.type=type;
        this.name=name;
        this.path=path;
        this.hash=hash;
        this.images=images;
        this.folders=folders;
        this.documents=documents;
        this.videos=videos;
        this.audios=audios;
        this.thumbnail=thumbnail;
        this.owner=owner;
    }

    /**
     * Same as the full constructor without type, which stays 0; a null name here replaces the
     * empty-string default.
     */
    public ResourceDetail(String name, String path, String hash,List<PhotoRef> images,List<NamedRef> folders,
    List<DocumentRef> documents,List<AddressEntry> videos,List<IndexedItem> audios, byte[] thumbnail, String owner){
        this.name=name;
        this.path=path;
        this.hash=hash;
        this.images=images;
        this.folders=folders;
        this.documents=documents;
        this.videos=videos;
        this.audios=audios;
        this.thumbnail=thumbnail;
        this.owner=owner;
    }

    public int getType(){
        return type;
    }

    public String getName() {
        return name;
    }

    public String  getPath() {
        return path;
    }

    public String getHash() {
        return hash;
    }

    public byte[] getThumbnail(){
        return thumbnail;
    }

    public List<NamedRef>getFolders(){
        return folders;
    }

    public List<PhotoRef> getImages(){
        return images;
    }

    public List<AddressEntry>getVideos(){
        return videos;
    }

    public List<IndexedItem>getAudios(){
        return audios;
    }

    public List<DocumentRef> getDocuments(){
        return documents;
    }

    public String getOwner(){
        return owner;
    }
}
