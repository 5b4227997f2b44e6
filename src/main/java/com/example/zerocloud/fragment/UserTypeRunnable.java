/*
 * Step posted to uiHandler that passes the fragment's stored errorCode and its activity to
 * handleErrorCode on that handler's thread.
 */
package com.example.zerocloud.fragment;

class UserTypeRunnable implements Runnable {
    final UserTypeCallback callback;

    UserTypeRunnable(UserTypeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.handleErrorCode(callback.fragment.errorCode, callback.fragment.getActivity());
    }
}
