/*
 * Maps the checked radio button of the group-type choice to a GroupType. The result is stored in
 * the activity's static selectedType field, which is shared across every instance rather than held
 * per activity.
 */
package com.example.zerocloud.ui;

import android.widget.RadioGroup;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.group.GroupType;

class ChoiceTypeCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final ChoiceTypeActivity activity;

    ChoiceTypeCheckedListener(ChoiceTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The six buttons map to values 0 to 5 in the order friend, student, work, hobby, life,
        // game. Any other id leaves the previous selection unchanged.
        switch (checkedId) {
            case R.id.grouptype_friend:
                ChoiceTypeActivity.selectedType = GroupType.fromValue(0);
                break;
            case R.id.grouptype_student:
                ChoiceTypeActivity.selectedType = GroupType.fromValue(1);
                break;
            case R.id.grouptype_work:
                ChoiceTypeActivity.selectedType = GroupType.fromValue(2);
                break;
            case R.id.grouptype_hobby:
                ChoiceTypeActivity.selectedType = GroupType.fromValue(3);
                break;
            case R.id.grouptype_life:
                ChoiceTypeActivity.selectedType = GroupType.fromValue(4);
                break;
            case R.id.grouptype_game:
                ChoiceTypeActivity.selectedType = GroupType.fromValue(5);
                break;
        }
    }
}
