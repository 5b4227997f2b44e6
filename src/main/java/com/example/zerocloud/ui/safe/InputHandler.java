package com.example.zerocloud.ui.safe;

import android.os.Handler;

/**
 * The UI-thread handler of CertificateInputActivity. The gallery decoder posts its result
 * (CertificateInputResultShower) here; no messages are sent to it.
 */
class InputHandler extends Handler {
    final CertificateInputActivity activity;

    InputHandler(CertificateInputActivity activity) {
        this.activity = activity;
    }
}
