/*
 * Shows and edits the user's profile: nickname, email, gender, age, signature and avatar. onCreate
 * looks up the widgets, then fills them from Fragment_list.instance.pkgClient and from the
 * thumbnail cached under the account's userId. Save checks the fields, builds a TaskInfoPacket in
 * updateRequest and queues SaveInfoTask on connectionThread. An avatar change goes through the
 * picker (request 1) or the camera (request 2), then crop (request 3), and is then scaled,
 * compressed and queued as SavePhotoTask. Pending PersonInfoHandler messages are removed in
 * onDestroy.
 */
package com.example.zerocloud.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache.ChatDatabase;
import com.example.zerocloud.fragment.Fragment_list;
import com.example.zerocloud.prot.client.ProtocolClient;
import com.example.zerocloud.prot.constants.Gender;
import com.example.zerocloud.prot.message.BytesPacket;
import com.example.zerocloud.prot.message.ServerEntryPacket;
import com.example.zerocloud.prot.message.TaskInfoPacket;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.FormatUtil;
import com.example.zerocloud.utils.PhoneUtils;
import com.example.zerocloud.utils.StorageUtil;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.view.CircleImageView;

import java.io.File;

/**
 * 
 * 用户基本信息页面
 *
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener{
	private Button backButton;
	private CircleImageView headView;
	EditText nameEdit;
	EditText mailEdit;
	Spinner sexSpinner;
	/**
	 * Order matters: position 0 is the default option, 1 is woman and 2 is man, matching the
	 * Gender mapping used when loading and when saving.
	 */
	private String[] sexOptions;
	/**
	 * Spinner position recorded while loading; save compares it with the current position to
	 * detect a gender change.
	 */
	private int sexIndex;
	EditText ageEdit;
	EditText signEdit;
	TextView saveView;
	/**
	 * Request built by a successful save, holding nickname, sign, gender, age and email.
	 */
	TaskInfoPacket updateRequest;
	private com.example.zerocloud.prot.upload.ProtocolClient session;
	ProtocolClient account;
	String nickname;
	String email;
	String age;
	String sign;
	/**
	 * Save only reads and sends fields while this is true; onClick sets it when the spinner
	 * differs from sexIndex.
	 */
	boolean sexChanged = false;
	/**
	 * Avatar decoded back from avatarBytes after compression, so it matches what is uploaded.
	 */
	Bitmap avatarBitmap;
	/**
	 * Compressed JPEG bytes of the cropped avatar, handed to SavePhotoTask.
	 */
	byte[] avatarBytes;
	/**
	 * Created on the first avatar tap and reused by later taps.
	 */
	Dialog avatarDialog = null;
	private View dialogView = null;
	private TextView localOption = null;
	private TextView photoOption = null;
	private TextView cancelOption = null;
	/**
	 * Match-parent size applied to the avatar dialog's content view.
	 */
	private ViewGroup.LayoutParams layoutParams = null;
	BytesPacket profileQuery;
	private ServerEntryPacket profile;
	ChatDatabase localStore;
	/**
	 * File the crop activity writes to; request 3 reads the image back from this path.
	 */
	Uri imageUri;
	Handler handler = new PersonInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settinginfo);
		initProfileViews();
		// initProfileViews() must run before fillProfileFields(), because fillProfileFields() reads account and fills the widgets that initProfileViews() looks
		// up.
		fillProfileFields();
		// The chat database is looked up only after the fields are filled.
		localStore = ChatDatabase.getInstance(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initProfileViews() {
		sexOptions = new String[] { getString(R.string.gp_sex_default),
				getString(R.string.gp_sex_woman),
				getString(R.string.gp_sex_man) };
		// The account read here is the one fillProfileFields uses for the thumbnail lookup and the
		// email fallback.
		session = UILApplication.getInstance().sessionConfig;
		account = session.getAccount();
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		headView = (CircleImageView) findViewById(R.id.settinginfo_head);
		backButton = (Button) findViewById(R.id.settinginfo_back);
		nameEdit = (EditText) findViewById(R.id.settinginfo_name);
		mailEdit = (EditText) findViewById(R.id.settinginfo_mail);
		sexSpinner = (Spinner) findViewById(R.id.settinginfo_sex);
		ageEdit = (EditText) findViewById(R.id.settinginfo_age);
		signEdit = (EditText) findViewById(R.id.settinginfo_sign);
		saveView = (TextView) findViewById(R.id.settinginfo_save);
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
		headView.setOnClickListener(this);
		// Each editable field gets its own watcher class, built with this activity.
		nameEdit.addTextChangedListener(new PersonInfoTextWatcherFirst(this));
		mailEdit.addTextChangedListener(new PersonInfoTextWatcherSecond(this));
		ageEdit.addTextChangedListener(new PersonInfoTextWatcherThird(this));
		signEdit.addTextChangedListener(new PersonInfoTextWatcherFourth(this));
		// The spinner rows come from sexOptions, so spinner positions follow that array's order.
		ArrayAdapter<String> sex = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, sexOptions);
		sex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(sex);
	}

	private void fillProfileFields() {
		try {
			// If pkgClient is null, every later profile call throws and is caught in its own try
			// block, so one missing value does not stop the other fields from filling.
			profile = Fragment_list.instance.pkgClient;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The cache is keyed by userId; without an entry the layout's default head image stays.
		if (UILApplication.getInstance().thumbnailCache.get(account.userId) != null) {
			headView.setImageBitmap(UILApplication.getInstance().thumbnailCache.get(account.userId));
		} 
		try {
			email = profile.getAddress();
			nickname = profile.getName();
			nameEdit.setText(nickname);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			// An empty or null profile address falls back to the account's own email.
			if ((email == null) || (email.equals(""))) {
				mailEdit.setText(session.getAccount().email);
			}else {
				mailEdit.setText(email);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			// Gender.BM maps to position 0 and WOMAN to 1; any other value, including MAN, maps to
			// 2, and sexIndex records the choice.
			if (profile.level == Gender.BM) {
				sexSpinner.setSelection(0);
				sexIndex = 0;
			}else if (profile.level == Gender.WOMAN) {
				sexSpinner.setSelection(1);
				sexIndex = 1;
			}else {
				sexSpinner.setSelection(2);
				sexIndex = 2;
			}	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	
		try {
			// The age field shows profile.getPort() converted to text.
			age = String.valueOf(profile.getPort());
			ageEdit.setText(age);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			sign = profile.getRegion();
			signEdit.setText(sign);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	private void uploadAvatar(byte[] avatarBytes) {
		// The upload runs on the connection thread; this method only queues it.
		connectionThread.addTask(new SavePhotoTask(this, avatarBytes));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settinginfo_back:
			finish();
			break;
		case R.id.settinginfo_save:
			// Once set, the flag stays true for the rest of this activity's life in this method.
			if (sexIndex != sexSpinner.getSelectedItemPosition()) {
				sexChanged = true;
			}
			if (sexChanged) {
				nickname = nameEdit.getText().toString();
				email = mailEdit.getText().toString();
				age = ageEdit.getText().toString();
				sign = signEdit.getText().toString();
				// A blank or whitespace-only nickname stops the save with a toast.
				if (nickname == null || nickname.trim().equals("")) {
					ToastUtil.showToast(this,getString(R.string.gp_toast_input_nickname));
				} else {
					if (email != null) {
						// An empty email is accepted; a non-empty one must pass
						// PhoneUtils.isValidEmail, or the save stops.
						if (email.equals("") || PhoneUtils.isValidEmail(email)) {
						}else{
							ToastUtil.showToast(this,getString(R.string.gp_toast_email_error));
							return;
						}
					}
					Gender gender;
					// Maps the spinner position back to Gender: 0 to BM, 1 to WOMAN, 2 to MAN.
					if(sexSpinner.getSelectedItemPosition() == 0)
					{
						gender=Gender.BM;
					}
					else if (sexSpinner.getSelectedItemPosition() == 1)
					{
						gender=Gender.WOMAN;
					}
					else {
						gender=Gender.MAN;
					}

					int ageValue;
					if (age != null) {
						// Example: " 25 " trims to "25" and passes; "abc" fails the numeric check
						// and stops with a toast.
						if (!FormatUtil.isNumeric(age.trim())) {
							ToastUtil.showToast(this,getString(R.string.gp_toast_age_error));
							return;
						}
						ageValue = Integer.valueOf(age.trim());
					}else {
						ageValue = 0;
					}
					// Only ages from 0 to 100 inclusive are sent; for example, 101 shows the
					// correct-age toast instead.
					if ((ageValue >= 0) && (ageValue <= 100)) {
						updateRequest = new TaskInfoPacket(nickname, sign, gender, ageValue, email);
						// The save button is disabled and a loading dialog is shown before the
						// task is queued, so it cannot be pressed again from here.
						saveView.setEnabled(false);
						loadingDialog.setMessage(getString(R.string.gp_text_saving));
						loadingDialog.show();
						connectionThread.addTask(new SaveInfoTask(this));
					} else {
						ToastUtil.showToast(this,getString(R.string.gp_toast_input_correct_age));
						return;
					}
				}
			}
			break;
		case R.id.settinginfo_head:
			showAvatarDialog();
			break;
		}
	}
	private void showAvatarDialog() {
		// The dialog is inflated and wired only once; later taps just show it again.
		if (avatarDialog == null) {
			dialogView = View.inflate(this,R.layout.dialog_touxiang, null);
			avatarDialog=new Dialog(PersonInfoActivity.this,R.style.FullHeightDialog);
			avatarDialog.setContentView(dialogView, layoutParams);	
			localOption = (TextView) dialogView.findViewById(R.id.dialog_touxiang_local);
			photoOption = (TextView) dialogView.findViewById(R.id.dialog_touxiang_photo);
			cancelOption = (TextView) dialogView.findViewById(R.id.dialog_touxiang_cancel);
			// Local, photo and cancel options get separate listener classes, each built with this
			// activity.
			localOption.setOnClickListener(new PersonInfoSaveClickListener(this));
			photoOption.setOnClickListener(new PersonInfoConfirmClickListener(this));
			cancelOption.setOnClickListener(new DismissDialogClickListener(this));
		}
		avatarDialog.show();
	}

	final void openImagePicker() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Request code 1 is handled in onActivityResult by cropping the picked image.
		startActivityForResult(intent, 1);		
	}
	final void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The output file is only requested when external storage is mounted; otherwise the camera
		// gets no EXTRA_OUTPUT.
		if (StorageUtil.isSdCardMounted()) {
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"faceImage.jpg")));
		}
		// Request code 2 reads faceImage.jpg back from the same external storage path.
		startActivityForResult(cameraIntent, 2);
	}
	private void cropImage(Uri uri) {
		// Asks for a 1:1 crop scaled to 400 by 400, saved as JPEG to temp.jpg under
		// StorageUtil.getStoragePath(0); the result comes back as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		imageUri = Uri.parse("file:///"+StorageUtil.getStoragePath(0)+"/temp.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, 3);
	}

	void showAvatar(Bitmap bitmap) {
		headView.setImageBitmap(bitmap);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// A cancelled result does nothing; every other result code is dispatched by request code.
		if (resCode == RESULT_CANCELED){
		}else{
			switch (reqCode) {
			case 1:
				if (data != null) {
					// The picked URI is only cropped if the content resolver returns a cursor for
					// it; otherwise a toast asks for a local image.
					Cursor cursor = this.getContentResolver().query(data.getData(),null, null, null, null);
					if (cursor == null) {
						ToastUtil.showToast(this,getString(R.string.gp_toast_select_localimage));
					}else {
						cursor.moveToFirst();
						cropImage(data.getData());
						cursor.close();
					}
				}
				break;
			case 2:
				if (StorageUtil.isSdCardMounted()) {
					try{
						File file = new File(Environment.getExternalStorageDirectory(),"faceImage.jpg");
						try{
							// The media scanner broadcast may fail on its own; that failure is
							// logged and cropping still goes ahead.
							sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",Uri.fromFile(file)));
						}catch (Exception e) {
							e.printStackTrace();
						}	
						cropImage(Uri.fromFile(file));
					}catch (Exception e1) {
						e1.printStackTrace();
					}
				}else {
					ToastUtil.showToast(this,getString(R.string.gp_toast_noSdcard));
				}
				break;
			case 3:
				// The crop output is loaded with a factor of 2, compressed with a target of 64,
				// decoded back into avatarBitmap, and the bytes are queued for upload while a
				// loading dialog shows.
				avatarBitmap = BitmapUtils.loadScaledBitmap(imageUri.getPath(),2);
				avatarBytes = BitmapUtils.compressToKb(avatarBitmap, 64);
				avatarBitmap = BitmapUtils.decodeBytesOrNull(avatarBytes);
				uploadAvatar(avatarBytes);
				loadingDialog.setMessage(getString(R.string.gp_text_modifying));
				loadingDialog.show();
				break;
			}
		}
	}

	@Override 
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Codes 1 and 2 open the image picker when granted; code 7 opens the camera; a denial or
		// an empty result shows the permission dialog.
		if (requestCode == 2 || requestCode == 1) { 
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
				openImagePicker(); 
			} else {
				showPermissionDialog();
			} 
		}  
		if (requestCode == 7) { 
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { 
				openCamera(); 
			} else {
				showPermissionDialog();
			} 
		} 
	}
}
