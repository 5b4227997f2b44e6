/*
 * Process-wide singleton that runs submitted tasks on a cached thread pool, which creates threads
 * as needed and reuses idle ones.
 */
package com.example.zerocloud.prot.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private ExecutorService executor;


    private TaskExecutor() {
        executor = Executors.newCachedThreadPool();
    }

    public static TaskExecutor getInstance(){
        return INSTANCE;
    }

    public void execute(Runnable task){
        executor.execute(task);
    }
}
