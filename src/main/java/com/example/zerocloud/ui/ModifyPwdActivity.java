/*
 * Changes the account password. The layout depends on UILApplication.isShowing, which
 * LoginActivity sets on its deep-link path and clears before registration. On OK, the four inputs
 * are checked in a fixed order and the first failure shows a toast. Only when all pass is the
 * loading dialog shown and ModifyPwdTask queued on the inherited connection thread. Handler
 * messages are dropped on destroy.
 */
package com.example.zerocloud.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.utils.ToastUtil;

/**
 * 修改密码
 */
@SuppressLint("NewApi")
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private EditText hintEdit;
	private TextView okView;
	private Button backButton;
	String oldPassword;
	String newPassword;
	private String confirmPassword;
	String passwordHint;
	/**
	 * clientInfo is the application's session config, and clientSession is its client, both read
	 * in initModifyPwdViews.
	 */
	com.example.zerocloud.prot.upload.ProtocolClient clientInfo;
	private ProtocolClient clientSession;
	PrefStore userSettings;
	Handler handler = new ModifyPwdHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UILApplication.isShowing) {
			setContentView(R.layout.modify_pwd_region);
		} else {
			setContentView(R.layout.modify_pwd);
		}
		initModifyPwdViews();
	}

	@Override
	protected void onDestroy() {
		// The base class is torn down first; then pending messages are removed so none reach this
		// activity.
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initModifyPwdViews() {
		clientInfo = UILApplication.getInstance().sessionConfig;
		clientSession = clientInfo.getClient();
		userSettings = UILApplication.dataManager;
		oldPwdEdit = (EditText) findViewById(R.id.modify_oldpwd);
		newPwdEdit = (EditText) findViewById(R.id.modify_newpwd);
		confirmPwdEdit = (EditText) findViewById(R.id.modify_newpwd2);
		hintEdit = (EditText) findViewById(R.id.modify_hint);
		okView = (TextView) findViewById(R.id.modify_ok);
		// The two flags use distinct bits, so adding them gives a masked text field. The hint
		// field is left unmasked.
		oldPwdEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD + EditorInfo.TYPE_CLASS_TEXT);
		newPwdEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD + EditorInfo.TYPE_CLASS_TEXT);
		confirmPwdEdit.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD + EditorInfo.TYPE_CLASS_TEXT);
		backButton = (Button) findViewById(R.id.modify_back);
		okView.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_back:
			finish();
			break;

		case R.id.modify_ok:
			oldPassword = oldPwdEdit.getText().toString();
			newPassword = newPwdEdit.getText().toString();
			confirmPassword = confirmPwdEdit.getText().toString();
			passwordHint = hintEdit.getText().toString();

			// The checks run in order. An old password of "abc" stops at the length check whatever
			// the other fields hold. A new "12345678" with confirm "12345679" gets the mismatch
			// toast. A new password equal to the old one is refused after the match check.
			if (oldPassword.length() < 8) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_oripwd_len_short));
			} else if (newPassword == null || newPassword.equals("")) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_newpwd_notnull));
			} else if (newPassword.length() < 8) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_atleast8));
			} else if (!newPassword.equals(confirmPassword)) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_pwd_notmatch));
			} else if (oldPassword.equals(newPassword)) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_new_cantmatch_ori));
			} else if (passwordHint.equals("") || passwordHint == null) {
				ToastUtil.showToast(this, getString(R.string.gp_regist_pwd_hint));
			} else {
				loadingDialog.setMessage(getString(R.string.gp_text_modifying));
				loadingDialog.show();
				connectionThread.addTask(new ModifyPwdTask(this));
			}
			break;
		}
	}

}
