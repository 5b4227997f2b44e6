package com.example.zerocloud.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.zerocloud.R;
import com.example.zerocloud.ui.ScanToLogin.ScanToLoginActivity;
import com.example.zerocloud.ui.safe.BitmapLuminanceSource;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * 扫描二维码
 * <p>
 * Reads a QR code and hands its text on under the key "result". Started with flags 99 (the scan
 * button of the cloud-drive page) it opens ScanToLoginActivity with the text; otherwise it
 * returns the text to the caller with RESULT_OK. The code is read from the camera preview; on a
 * device without a camera the user picks a picture of it from the gallery instead. Backing out
 * returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	/** Intent flags Fragment_list sets to have the text shown by ScanToLoginActivity. */
	private static final int FLAGS_SCAN_TO_LOGIN = 99;
	private static final int SELECTPHOTO = 0;

	private Camera camera;
	private SurfaceView previewView;
	private Button backButton;
	// Set while a preview frame is being decoded, so frames are decoded one at a time.
	private volatile boolean decoding = false;
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		previewView = (SurfaceView) findViewById(R.id.capture_preview);
		if (hasCamera()) {
			previewView.getHolder().addCallback(this);
		} else {
			// 没有摄像头：从相册选择二维码图片
			previewView.setVisibility(View.GONE);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent,
					getString(R.string.gp_select_qrimage)), SELECTPHOTO);
		}
	}

	private boolean hasCamera() {
		try {
			return Camera.getNumberOfCameras() > 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SELECTPHOTO) {
			return;
		}
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			finish();
			return;
		}
		final Uri uri = data.getData();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decodePicture(uri);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text == null) {
							Toast.makeText(CaptureActivity.this, "未识别到二维码", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							deliver(text);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Decodes the QR code in the picture at uri, scaled down to about 800 pixels on its longer
	 * side. Returns null when the picture cannot be read or holds no QR code.
	 */
	private String decodePicture(Uri uri) {
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opt);
			in.close();
			int longer = Math.max(opt.outWidth, opt.outHeight);
			opt.inJustDecodeBounds = false;
			opt.inSampleSize = longer > 800 ? longer / 800 : 1;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			if (bitmap == null) {
				return null;
			}
			return decode(new BitmapLuminanceSource(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The text of the QR code in source, or null when there is none.
	 */
	private static String decode(LuminanceSource source) {
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			return result.getText();
		} catch (Exception e) {
			// a picture of the code alone, as saved: its finder patterns can mislead the search above
			hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		}
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Hands the decoded text on, once.
	 */
	private void deliver(String text) {
		if (finished) {
			return;
		}
		finished = true;
		if ((getIntent().getFlags() & FLAGS_SCAN_TO_LOGIN) == FLAGS_SCAN_TO_LOGIN) {
			Intent intent = new Intent(this, ScanToLoginActivity.class);
			intent.putExtra("result", text);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("result", text);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	// region 摄像头

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (camera != null || finished) {
			return;
		}
		try {
			// open() gives the first back-facing camera, or null on a device with only a front one.
			camera = Camera.open();
			if (camera == null) {
				camera = Camera.open(0);
			}
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Decodes one preview frame (NV21, whose first width*height bytes are the luminance) off the UI
	 * thread, and asks for the next frame when it holds no QR code.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || finished || camera == null) {
			return;
		}
		final Camera.Size size = cam.getParameters().getPreviewSize();
		decoding = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height,
						0, 0, size.width, size.height, false));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						if (text != null) {
							deliver(text);
						} else if (camera != null && !finished) {
							camera.setOneShotPreviewCallback(CaptureActivity.this);
						}
					}
				});
			}
		}).start();
	}

	private void releaseCamera() {
		if (camera != null) {
			try {
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera = null;
		}
	}

	// endregion

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface survives a pause, so the camera is opened again here rather than in
		// surfaceCreated.
		if (camera == null && !finished && previewView.getVisibility() == View.VISIBLE
				&& previewView.getHolder().getSurface() != null
				&& previewView.getHolder().getSurface().isValid()) {
			surfaceCreated(previewView.getHolder());
		}
	}
}
