package com.example.zerocloud.prot.upload;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Adds once-a-second progress reporting to a transfer task.
 */
public abstract class TimedTransferTask extends AbstractTransferTask {
    Timer timer;
    public long transferred;
    long lastTransferred;
    public long totalSize;
    public long elapsed;
    public long speed;
    public long percent;
    public long lastUpdate;
    public String name2;


    public TimedTransferTask(String name, Object tag) {
        super(name,tag);
        this.name2 = name;
        // java.util.Timer runs a daemon thread here that lives until the tick cancels it.
        timer = new Timer(true);
        ProgressTimerTask timerTask = new ProgressTimerTask(this);
        timer.schedule(timerTask, 0, 1000);
    }
    public long getPercent() {
        return percent;
    }

    public void setPercent(long percent) {
        this.percent = percent;
    }
    class ProgressTimerTask extends TimerTask {
        public TimedTransferTask task;

        public ProgressTimerTask(TimedTransferTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            // Running and None keep reporting; Completed reports once more and stops the timer.
            // Any other state stops the timer on the next tick.
            switch (state) {
                case Completed:
                    timer.cancel();
                case None:
                case Running:
                    // Speed is bytes per one-second tick: 5000000 after 3000000 gives 2000000.
                    speed = (transferred - lastTransferred);
                    if(transferred>lastTransferred) {
                        lastTransferred = transferred;
                        // The timer also stops once transferred reaches totalSize.
                        if (transferred == totalSize)
                            timer.cancel();
                    }
                    setChanged();
                    notifyObservers(task);
                    break;
                default:
                    timer.cancel();
                    break;
            }
        }
    }
}
