/*
 * Serializable wrapper pairing a TransferTask with a paused flag. The task reference is fixed
 * after construction, while paused can change.
 */
package com.example.zerocloud.data;

import java.io.Serializable;

public class TaskHolder implements Serializable {
    private TransferTask task;
    private boolean paused;

    public TaskHolder() {

    }

    public TaskHolder(TransferTask task, boolean paused){
        this.task = task;
        this.paused = paused;
    }

    public TransferTask getTask(){
        return task;
    }

    public boolean isPaused(){
        return paused;
    }

    public void setPaused(boolean paused){
        this.paused = paused;
    }
}
