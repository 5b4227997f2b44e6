/*
 * Switches FindHintActivity between two recovery modes when the radio selection changes. The email
 * option sets fromEmail and shows only the email layout. The certificate option clears fromEmail
 * and shows only the certificate layout. Any other id changes nothing.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.example.zerocloud.R;

class FindHintCheckListener implements RadioGroup.OnCheckedChangeListener {

    final FindHintActivity activity;

    FindHintCheckListener(FindHintActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {

            case R.id.findhint_fromEmail:
                activity.fromEmail = true;
                activity.emailLayout.setVisibility(View.VISIBLE);
                activity.certificateLayout.setVisibility(View.GONE);
                break;

            case R.id.findhint_fromCertificate:
                activity.fromEmail = false;
                activity.emailLayout.setVisibility(View.GONE);
                activity.certificateLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
