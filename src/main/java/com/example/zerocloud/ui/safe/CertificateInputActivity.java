/*
 * Lets the user supply a certificate QR code, either from the camera scanner or from a gallery
 * image. It parses the Base64 text into a format version, account id, optional account name,
 * certificate bytes and a uuid, and passes these to ResetPwdActivity when the user confirms.
 * Camera text arrives in onActivityResult, where parseCertificate checks it before it is redrawn
 * as a 500x500 QR bitmap with the account id overlaid. For a gallery pick, a file path is resolved
 * and handed to a CertificateInputLoader thread. openResetPwdWithCert reads the fields that
 * parseCertificate fills, so a successful parse must come first.
 */
package com.example.zerocloud.ui.safe;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.prot.crypto.LittleEndianInputStream;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.ui.thirdverify.ResetPwdActivity;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;
import com.example.zerocloud.zxing.activity.CaptureActivity;
import com.example.zerocloud.zxing.encoding.QrCodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 输入证书
 */
public class CertificateInputActivity extends BaseActivity implements
		OnClickListener {

	Button toPhotoButton, cameraButton;
	ImageView previewImage;
	private TextView confirmView;
	private Button backButton;
	/**
	 * Filled by parseCertificate in the order the payload stores them: version, account id,
	 * account name, certificate bytes, uuid.
	 */
	int formatVersion;
	byte[] certData;
	String account;
	long accountId;
	String uuid;
	Bitmap qrBitmap;
	/**
	 * Raw scanner text, set back to null when it fails to parse; openResetPwdWithCert will not
	 * continue while it is null.
	 */
	String scanResult;
	Result cachedResult=null;

	/**
	 * Messages still queued on this handler are dropped in onDestroy.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new InputHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificateinput);
		initViews();
	}

	private void initViews() {
		backButton = (Button) findViewById(R.id.back);
		confirmView = (TextView) findViewById(R.id.ok);
		previewImage = (ImageView) findViewById(R.id.input_imageResource);
		toPhotoButton = (Button) findViewById(R.id.findhint_tophoto);
		cameraButton = (Button) findViewById(R.id.findhint_camera);
		toPhotoButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:// 返回
			this.finish();
			break;
		case R.id.ok:// 完成
			openResetPwdWithCert();
			break;
		case R.id.findhint_tophoto:// 从相册扫描
			// Frees the previous preview before a new pick, clearing the ImageView first so it is
			// not left holding a recycled bitmap.
			if (qrBitmap != null) {
				previewImage.setImageDrawable(null);
				qrBitmap.recycle();
			}
			intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Any image type may be picked, and the chooser returns under request code
			// SELECTPHOTO.
			intent.setType("image/*");
			/* 取得相片后返回本画面 */
			startActivityForResult(
					Intent.createChooser(intent,
							getString(R.string.gp_select_qrimage)),
					SELECTPHOTO);

			break;
		case R.id.findhint_camera:// 扫描
			if (qrBitmap != null) {
				previewImage.setImageDrawable(null);
				qrBitmap.recycle();
			}
			// When requestCameraPermission returns false, the scanner is opened instead from
			// onRequestPermissionsResult once a grant arrives under request code 7.
			if(requestCameraPermission())
				openQrScanner();
			break;
		}
	}

	private void openQrScanner() {
		Intent intent = new Intent(CertificateInputActivity.this, CaptureActivity.class);
		startActivityForResult(intent, REQUESTCODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (qrBitmap != null) {
			qrBitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Request codes that tell onActivityResult which screen answered: 1 for the camera scanner, 0
	 * for the gallery picker.
	 */
	private static final int REQUESTCODE = 1;
	private static final int SELECTPHOTO = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECTPHOTO:
			if (data != null) {
				/* 取得相片的路径 */
				Uri uri_1 = data.getData();
				String path;
				Cursor cursor_1;
				// Asks the media provider for the file-path column so the image can be read from
				// disk.
				String[] proj = { MediaStore.Images.Media.DATA };
				try {
					cursor_1 = getContentResolver().query(uri_1, proj, null,
							null, null);
					// A provider that returns no cursor ends handling silently, while a query that
					// throws shows a toast.
					if (cursor_1 == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showToast(this,
							getString(R.string.gp_toast_select_localimage));
					return;
				}
				int actual_image_column_index = cursor_1
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// path stays null when the column is absent or there is no first row; it is passed
				// to the loader either way.
				path = actual_image_column_index >= 0 && cursor_1.moveToFirst() ? cursor_1.getString(actual_image_column_index) : null;
				cursor_1.close();
				// Decoding runs off the UI thread; the loader receives this activity and the path.
				new Thread(new CertificateInputLoader(this, path)).start();
			}
			break;
		case REQUESTCODE:
			// Only a successful scan that carries an Intent is handled; the scanned text is in the
			// extra named result.
			if (null != data && Activity.RESULT_OK == resultCode) {
				scanResult = data.getStringExtra("result");
				try {
					if(parseCertificate(scanResult)){
						Logger.logDebug("result", scanResult);
					}else{
						scanResult = null;
						ToastUtil.showToast(this,
								getString(R.string.gp_toast_select_gpqr));
						return;
					}
				} catch (Exception e) {
					e.toString();
				}
				// The preview re-encodes the scanned text rather than showing the camera frame,
				// with the account id drawn over it.
				qrBitmap = createQrBitmap(scanResult, 500, 500);
				qrBitmap = QrCodeEncoder.overlayText(qrBitmap, accountId + "", 45);
				try {
					previewImage.setImageBitmap(qrBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The shown bitmap is recycled on the next pick or in onDestroy, not here: an
				// ImageView cannot draw a recycled bitmap.
			}
			break;
		}
	}

	/**
	 * 二维码生成
	 * 
	 * @param content
	 *            内容
	 * @param widthPix
	 *            宽度
	 * @param heightPix
	 *            高度
	 */
	public Bitmap createQrBitmap(String content, int widthPix, int heightPix) {
		try {
			// Null or empty content returns null before any encoding is done.
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			Hashtable<EncodeHintType, String> qrParam = new Hashtable<EncodeHintType, String>();
			qrParam.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			final BitMatrix matrix = writer.encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, qrParam);
			// Pixels are stored row by row, so module (x, y) goes to index y*width+x; for example,
			// (3, 2) in a 500-wide image is index 1003. Set modules become opaque black and the
			// rest opaque white.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}
				}
			}

			// The new bitmap is also stored in qrBitmap, so the field always tracks the newest
			// code.
			qrBitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			return qrBitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void openResetPwdWithCert() {
		// scanResult is the only check; the certificate fields hold whatever the last successful
		// parse left.
		if (scanResult == null) {
			ToastUtil.showToast(this, getString(R.string.gp_toast_select_cer));
		} else {
			Intent intent = new Intent(CertificateInputActivity.this,
					ResetPwdActivity.class);
			// When the payload carried no account name, the numeric id is sent as text instead;
			// for example, id 1234 becomes "1234".
			if(account!= null && !account.equals("")){
				intent.putExtra("account", account);
			}else{
				intent.putExtra("account", String.valueOf(accountId));
			}
			intent.putExtra("cer", certData);
			intent.putExtra("uuid", uuid);
			startActivity(intent);
			applySlideAnimation();
		}
	}

	/**
	 * 解二维码
	 */
	protected Result decodeQrImage(String imgPath) {
		if (TextUtils.isEmpty(imgPath)) {
			return null;
		}
		Hashtable<DecodeHintType, String> qrParam = new Hashtable<DecodeHintType, String>();
		qrParam.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this pass only reads the image size into opt and returns no
		// bitmap.
		opt.inJustDecodeBounds = true;
		qrBitmap = BitmapFactory.decodeFile(imgPath, opt);
		opt.inJustDecodeBounds = false;
		// The sample size is the height divided by 200, truncated. A 1000-pixel-tall image gives
		// 5, which BitmapFactory rounds down to a power of two, 4. Heights under 200 give 0, which
		// is raised to 1.
		opt.inSampleSize = (int) (opt.outHeight / (float) 200);
		if (opt.inSampleSize <= 0) {
			opt.inSampleSize = 1;
		}
		qrBitmap = BitmapFactory.decodeFile(imgPath, opt);
		BitmapLuminanceSource luminanceSource = new BitmapLuminanceSource(
				qrBitmap);
		BinaryBitmap binaryBitmap = 
				new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(luminanceSource));
		QRCodeReader reader = new QRCodeReader();
		try {
			// Any of the three ZXing decode failures is logged and becomes a null result.
			return reader.decode(binaryBitmap, qrParam);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (ChecksumException e) {
			e.printStackTrace();
		} catch (FormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** False when the text is not a certificate code (not Base64, or short of its fields). */
	boolean parseCertificate(String rawCert) {
		try {
			byte[] rawData = Base64Codec.decode(rawCert);
			ByteArrayInputStream is = new ByteArrayInputStream(rawData);
			LittleEndianInputStream lis = new LittleEndianInputStream(is);
			// Layout, little-endian: 2-byte version, long account id, 1-byte name length and name,
			// 2-byte certificate length and bytes, 1-byte uuid length and uuid. A 3-character
			// name, 16-byte certificate and 32-character uuid need 2+8+1+3+2+16+1+32 = 65 bytes.
			formatVersion = lis.readUInt16();
			accountId = lis.readLong();

			int accountLength = lis.read();
			// A zero name length leaves account unchanged, so openResetPwdWithCert then falls back
			// to accountId.
			if (accountLength != 0) {
				byte[] accountData = lis.readBytes(accountLength);
				try {
					account = new String(accountData, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			int certDataLen = lis.readUInt16();
			certData = lis.readBytes(certDataLen);
			int uuidLength = lis.read();
			byte[] uuidBytes = lis.readBytes(uuidLength);
			uuid = new String(uuidBytes, "UTF-8");
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result array, as from an interrupted request, is ignored.
		if (grantResults.length == 0)
			return;
		switch (requestCode) {
		case 7:
			// Only the first grant result is checked; a refusal calls showPermissionDialog.
			int grantResultsr = grantResults[0];
			if (grantResultsr == PackageManager.PERMISSION_GRANTED) {
				openQrScanner();
			} else {
				showPermissionDialog();
			}
		}
	}

}
