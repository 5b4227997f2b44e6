/*
 * Delayed step of a group pull-to-refresh that calls loadGroups on the fragment reached through
 * the listener.
 */
package com.example.zerocloud.fragment;

class GroupRefreshRunnable implements Runnable {
    final GroupRefreshListener listener;

    GroupRefreshRunnable(GroupRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.loadGroups();
    }
}
