/*
 * Reacts to the lock switch. Turning it on asks for the account password, and turning it off opens
 * GestureActivity for a result with request code 2.
 */
package com.example.zerocloud.ui.gesture;

import android.content.Intent;
import android.widget.CompoundButton;

class GestureSwitchListener implements CompoundButton.OnCheckedChangeListener {
  final Gesture gesture;

  GestureSwitchListener(Gesture gesture) {
    this.gesture = gesture;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    if (isChecked) {
      // isComplete is raised while ResetDialogListener and ResetOnDismissListener flip the switch
      // themselves, so those flips are ignored here.
      if (!this.gesture.lockSwitch.isComplete()) {
        this.gesture.showVerifyPasswordDialog();
        return;
      }
      return;
    }
    if (!this.gesture.lockSwitch.isComplete()) {
      Intent intent = new Intent(this.gesture, GestureActivity.class);
      intent.setFlags(1);
      this.gesture.startActivityForResult(intent, 2);
    }
  }
}
