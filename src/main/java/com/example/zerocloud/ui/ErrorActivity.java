package com.example.zerocloud.ui;

import android.app.Activity;
import android.os.Bundle;

import com.example.zerocloud.R;

import java.util.Timer;

/**
 * Shows that the app ran into an error, then closes itself after three seconds (ErrorFinishTask).
 */
public class ErrorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		new Timer().schedule(new ErrorFinishTask(this), 3000);
	}
}
