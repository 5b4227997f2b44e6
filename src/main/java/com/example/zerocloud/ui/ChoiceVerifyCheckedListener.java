/*
 * Stores the chosen member permission in the verify activity's static selectedVerify field and
 * shows the question layout only for the option that needs it.
 */
package com.example.zerocloud.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.constants.MemberPermission;

class ChoiceVerifyCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final ChoiceVerifyActivity activity;

    ChoiceVerifyCheckedListener(ChoiceVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Values 0, 1 and 2 match admin, admin with question, and refuse, and only value 1 makes
        // questionLayout visible. INVISIBLE keeps the layout's space reserved. Unknown ids change
        // nothing.
        switch (checkedId) {
            case R.id.groupverify_admin:
                ChoiceVerifyActivity.selectedVerify = MemberPermission.fromValue(0);
                activity.questionLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.groupverify_adminqs:
                ChoiceVerifyActivity.selectedVerify = MemberPermission.fromValue(1);
                activity.questionLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.groupverify_refuse:
                ChoiceVerifyActivity.selectedVerify = MemberPermission.fromValue(2);
                activity.questionLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
