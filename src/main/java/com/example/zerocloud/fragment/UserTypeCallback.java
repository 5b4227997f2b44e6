/*
 * Background job that checks the user type through the application's session config and stores a
 * normalised code in the base fragment's errorCode. It then posts UserTypeRunnable to uiHandler,
 * which hands that code to handleErrorCode. The code is passed through the shared field, not
 * through the runnable.
 */
package com.example.zerocloud.fragment;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.ui.BackgroundTask;
import com.example.zerocloud.prot.result.ResultCode;

class UserTypeCallback implements BackgroundTask {
    final BaseFragment fragment;

    UserTypeCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        try {
            // If this throws, errorCode is cleared and handled as NO_RESULT.
            fragment.errorCode = UILApplication.getInstance().sessionConfig.checkUserType();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.errorCode = null;
        }
        // Mapping: null becomes NO_RESULT and SUCCESS becomes DONE; every other code is passed on
        // unchanged.
        if (fragment.errorCode == null) {
            fragment.errorCode = ResultCode.NO_RESULT;
        } else if (fragment.errorCode == ResultCode.SUCCESS) {
            fragment.errorCode = ResultCode.DONE;
        }
        fragment.uiHandler.post(new UserTypeRunnable(this));
    }
}
