package com.example.zerocloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.message.TextResponsePacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.ui.safe.BitmapLuminanceSource;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.zxing.activity.CaptureActivity;
import com.example.zerocloud.zxing.encoding.QrCodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

/**
 * Forgotten login password: asks the server for the password hint, either sent to the account's
 * bound e-mail (the account is a user id or phone number) or shown here once the account's
 * certificate QR code (from CertificateOutputActivity) is given.
 */
public class FindHintActivity extends BaseActivity implements View.OnClickListener {

	private static final int SELECTPHOTO = 0;
	private static final int SCAN = 1;

	private Button backButton;
	private RadioGroup modeGroup;
	View emailLayout;
	View certificateLayout;
	private EditText accountInput;
	ImageView qrImageView;
	private Button toPhotoButton, cameraButton;
	Button queryButton;
	Dialog dialog;

	/** true: the hint goes to the bound e-mail; false: it is shown for the given certificate. */
	boolean fromEmail = true;
	ProtocolClient client;
	/** Request code 0 (e-mail) or 1 (certificate) and the account; the reply's text is the hint. */
	TextResponsePacket hintRequest;

	Result qrResult;
	String qrText;
	Bitmap qrBitmap;
	/** Account id read from the certificate, shown under its QR code. */
	long hintCode;

	Handler handler = new FindHintHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findhint);
		client = UILApplication.getInstance().sessionConfig;

		findViewById(R.id.findhint).setOnTouchListener(new FindHintTouchListener(this));
		backButton = (Button) findViewById(R.id.back);
		modeGroup = (RadioGroup) findViewById(R.id.findhint_radiogroup);
		emailLayout = findViewById(R.id.findhint_emaillayout);
		certificateLayout = findViewById(R.id.findhint_cerlayout);
		accountInput = (EditText) findViewById(R.id.findhint_account);
		qrImageView = (ImageView) findViewById(R.id.findhint_qrimage);
		toPhotoButton = (Button) findViewById(R.id.findhint_tophoto);
		cameraButton = (Button) findViewById(R.id.findhint_camera);
		queryButton = (Button) findViewById(R.id.findhint_query);

		backButton.setOnClickListener(this);
		toPhotoButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		queryButton.setOnClickListener(this);
		modeGroup.setOnCheckedChangeListener(new FindHintCheckListener(this));
		modeGroup.check(R.id.findhint_fromEmail);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.findhint_tophoto: {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, getString(R.string.gp_select_qrimage)), SELECTPHOTO);
			break;
		}
		case R.id.findhint_camera:
			if (requestCameraPermission()) {
				startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
			}
			break;
		case R.id.findhint_query:
			query();
			break;
		default:
			break;
		}
	}

	private void query() {
		if (fromEmail) {
			String account = accountInput.getText().toString().trim();
			if (account.length() == 0) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_input_id));
				return;
			}
			long id;
			try {
				id = Long.parseLong(account);
			} catch (NumberFormatException e) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_id_notexist));
				return;
			}
			hintRequest = new TextResponsePacket(0, id);
		} else {
			if (qrText == null || qrBitmap == null) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_select_cer));
				return;
			}
			hintRequest = new TextResponsePacket(1, hintCode);
		}
		if (client == null) {
			handler.sendEmptyMessage(1);
			return;
		}
		hideKeyboard();
		queryButton.setEnabled(false);
		loadingDialog.setMessage(getString(R.string.gp_text_gettingdata));
		loadingDialog.show();
		connectionThread.addTask(new FindHintQueryTask(this));
	}

	/**
	 * Shows the answer to hintRequest; its OK closes the screen.
	 */
	final void showHintResultDialog() {
		if (dialog == null) {
			View view = View.inflate(this, R.layout.dialog_default, null);
			dialog = new Dialog(this, R.style.FullHeightDialog);
			dialog.setContentView(view);
			dialog.setCancelable(false);
			view.findViewById(R.id.dialog_default_ok).setOnClickListener(new FindHintCloseListener(this));
		}
		String text = hintRequest.text == null ? "" : hintRequest.text;
		((TextView) dialog.findViewById(R.id.dialog_default_content1)).setText(
				String.format(getString(fromEmail ? R.string.gp_text_hint_sendtoemail : R.string.gp_text_hint_result), text));
		dialog.show();
	}

	final void hideKeyboard() {
		hideSoftKeyboard();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECTPHOTO && data != null && data.getData() != null) {
			String path = imagePath(data.getData());
			if (path == null) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_select_localimage));
				return;
			}
			// Decoding runs off the UI thread; QrResultRunnable shows the result.
			new Thread(new QrDecodeTask(this, path)).start();
		} else if (requestCode == SCAN && resultCode == Activity.RESULT_OK && data != null) {
			String text = data.getStringExtra("result");
			if (text == null || !validate(text)) {
				ToastUtil.showToast(this, getString(R.string.gp_toast_select_gpqr));
				return;
			}
			qrText = text;
			qrBitmap = QrCodeEncoder.overlayText(createQrBitmap(qrText, 500, 500), "" + hintCode, 45);
			qrImageView.setImageBitmap(qrBitmap);
		}
	}

	private String imagePath(Uri uri) {
		try {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor == null) {
				return uri.getPath();
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the QR code in the image at path; null when there is none.
	 */
	Result parseQrCode(String path) throws Exception {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = Math.max(1, (int) (opt.outHeight / (float) 200));
		Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
		if (bitmap == null) {
			return null;
		}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap)));
		return new QRCodeReader().decode(binaryBitmap, hints);
	}

	/**
	 * Whether text is a certificate: Base64 of version (u16), account id (i64), account (u8 +
	 * UTF-8), certificate (u16 + bytes) and uuid (u8 + UTF-8), little-endian. Keeps the account id
	 * in hintCode.
	 */
	boolean validate(String text) {
		// Cleared so that a query waits for a certificate shown after a successful check.
		qrBitmap = null;
		try {
			LittleEndianInputStream in = new LittleEndianInputStream(new ByteArrayInputStream(Base64Codec.decode(text)));
			in.readUInt16();
			long accountId = in.readLong();
			in.readBytes(in.read());
			in.readBytes(in.readUInt16());
			in.readBytes(in.read());
			hintCode = accountId;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Black-on-white QR code of content, or null for empty content.
	 */
	Bitmap createQrBitmap(String content, int widthPix, int heightPix) {
		if (content == null || content.length() == 0) {
			return null;
		}
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 7) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
			} else {
				showPermissionDialog();
			}
		}
	}
}
