/*
 * Base state for a transfer. The constructor starts the task as Running with a one-count latch.
 * cancel only changes the state. markDone releases every thread blocked in await.
 */
package com.example.zerocloud.prot.upload;

import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.task.TaskState;

import java.util.Observable;
import java.util.concurrent.CountDownLatch;

public abstract class AbstractTransferTask extends Observable {
    public TaskState state;
    public ResultCode result;
    public Exception error;
    public String name;
    public Object tag;
    public CountDownLatch doneLatch;
    public AbstractTransferTask(String name, Object tag){
        this.name=name;
        this.tag=tag;
        state=TaskState.Running;
        doneLatch = new CountDownLatch(1);
    }
    public void cancel() {
        state=TaskState.Canceled;
    }
    public void await(){
        try {
            doneLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns true once the latch has reached zero; later calls keep returning true, because
     * countDown on a zero latch does nothing.
     */
    public boolean markDone() {
        doneLatch.countDown();

       return (doneLatch.getCount()==0);
    }
}
