package com.example.zerocloud.data;

/**
 * Remembers the screen the user is on, so that incoming messages for the open group chat are shown
 * at once and the others are counted as unread.
 */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();

    private volatile StatEvent type = StatEvent.other;
    private volatile Long targetId;

    public static StatisticsManager getInstance() {
        return instance;
    }

    /**
     * targetId is the group id for StatEvent.group and null otherwise.
     */
    public static void record(StatEvent type, Long targetId) {
        synchronized (instance) {
            instance.type = type;
            instance.targetId = targetId;
        }
    }

    public StatEvent getType() {
        return type;
    }

    public Long getTargetId() {
        return targetId;
    }
}
