/*
 * Builds the user's certificate as a QR image. On start it takes the session user's secret field
 * and the string from session.getPwd(), and packs them as length-prefixed UTF-8 bytes. These are
 * encrypted under a key made from a fresh random uuid, and a CertificateOutputTask is queued on
 * the connection thread. packEnvelope wraps encrypted bytes with the user id, email and key text.
 * createQrBitmap renders text as a black-on-white QR bitmap. The buttons either save qrBitmap as a
 * PNG into the cloud directory and the gallery, or share that file, so qrBitmap must already hold
 * the rendered code.
 */
package com.example.zerocloud.ui.safe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zerocloud.R;
import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.cache2.FileSharer;
import com.example.zerocloud.cache2.PrefStore;
import com.example.zerocloud.prot.security.key.CipherKey;
import com.example.zerocloud.prot.message.BlobPacket;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.common.Base64Codec;
import com.example.zerocloud.prot.ProtocolClient.ByteUtils;
import com.example.zerocloud.ui.BaseActivity;
import com.example.zerocloud.utils.BitmapUtils;
import com.example.zerocloud.utils.Logger;
import com.example.zerocloud.utils.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.UUID;

/**
 * 生成证书(二维码图片)
 */
public class CertificateOutputActivity extends BaseActivity implements
		OnClickListener {

	ImageView qrImageView;
	private Button toPhotoButton, shareButton;
	private Button backButton;
	private TextView completeView;
	ProtocolClient cryptoService;
	private final int flags = 0;
	/**
	 * Result of encryptCertificate; null when encryption threw.
	 */
	byte[] encryptedPayload;
	/**
	 * Length of the packed plain bytes before encryption.
	 */
	int dataLength;
	/**
	 * A random uuid with its dashes removed, 32 hex characters. It is used both as the key text
	 * and as the trailing field of packEnvelope.
	 */
	String sessionId;
	/**
	 * Set by each save; sharing saves first only while this is still null.
	 */
	File certFile;
	BlobPacket requestTicket;
	/**
	 * From the extra named safe, default 0. A value of 1 shows the back button; any other value
	 * shows the complete button.
	 */
	int safeMode;
	Handler handler = new CertificateOutputHandler(this);
	private String senderName;
	Bitmap qrBitmap;
	private PrefStore session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificateoutput);
		// Read before initViews, which uses it to choose which button is visible.
		safeMode = getIntent().getIntExtra("safe", 0);
		initViews();// 初始化控件
		// Generation starts immediately, so initViews must already have set cryptoService.
		startGeneration(cryptoService.getUserInfo().secret);
	}

	@Override
	protected void onDestroy() {
		if (qrBitmap != null) {
			qrBitmap.recycle();
		}
		try {
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void initViews() {
		cryptoService = UILApplication.getInstance().sessionConfig;
		session = UILApplication.dataManager;
		backButton = (Button) findViewById(R.id.back);
		completeView = (TextView) findViewById(R.id.complete);
		toPhotoButton = (Button) findViewById(R.id.output_tophoto);
		shareButton = (Button) findViewById(R.id.output_other);
		qrImageView = (ImageView) findViewById(R.id.output_imageResource);
		backButton.setOnClickListener(this);
		completeView.setOnClickListener(this);
		toPhotoButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		senderName = session.getPwd();
		if (safeMode == 1) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			completeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();// 关闭当前页面
			break;
		case R.id.complete:// 证书生成完毕，关闭页面
			this.finish();// 关闭当前页面
			break;
		case R.id.output_tophoto:// 保存到相册
			// Each save chooses a fresh file name, so repeated taps produce several files.
			if (saveCertificateToGallery())
				ToastUtil.showToast(
						this, getString(R.string.gp_toast_tothumb));
			break;
		case R.id.output_other:// 分享到其他程序
			if (certFile == null) {
				// When no file exists yet, sharing saves first and skips the share if the save
				// fails.
				if (saveCertificateToGallery())
					try {
						FileSharer
								.share(getString(R.string.gp_sendto),
										"", certFile, this);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
			} else {
				try {
					FileSharer
							.share(getString(R.string.gp_sendto),
									"", certFile, this);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * 生成证书
	 * 
	 * @param str
	 *            要加密的字符串
	 * @return byte[] 返回已经加密编码的字节数组
	 */
	private byte[] encryptCertificate(String str) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		try {
			byte[] senderBytes = senderName.getBytes("UTF-8");
			// Each field is one length byte followed by its bytes; write(int) keeps only the low 8
			// bits, so lengths must stay below 256.
			bao.write(senderBytes.length);
			bao.write(senderBytes);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			byte[] certarray = str.getBytes("UTF-8");

			bao.write(certarray.length);
			bao.write(certarray);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// For example, a 4-byte name and a 10-byte string give 1+4+1+10 = 16 bytes in dataLength.
		byte[] bytes = bao.toByteArray();
		dataLength = bytes.length;
		UUID sessionUUID = UUID.randomUUID();
		sessionId = sessionUUID.toString().trim().replaceAll("-", "");
		CipherKey ak_1 = new CipherKey(sessionId);// 创建AK对象
		byte[] shard = null;
		try {
			// An exception from encrypt is logged, and null is returned.
			shard = cryptoService.encrypt(ak_1, bytes);// 调用加密函数
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shard;// 返回已经加密的二进制数据
	}

	private void startGeneration(String toEncryptStr) {
		// The dialog is shown before encryption and is not dismissed by this method.
		loadingDialog.setMessage(getString(R.string.gp_text_creating));
		loadingDialog.show();
		try {
			encryptedPayload = encryptCertificate(toEncryptStr);// 加密文件
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// The task receives only this activity; the encrypted bytes travel through the
		// encryptedPayload field.
		connectionThread.addTask(new CertificateOutputTask(
				this));
	}

	public byte[] packEnvelope(byte[] encBytes) throws Exception {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

		// The order is toBytes(0), toBytes(userId), email length and email, toBytes of the payload
		// length, the payload, then sessionId length and sessionId.
		bytestream.write(ByteUtils.toBytes(0));
		bytestream.write(ByteUtils.toBytes(cryptoService.getUserInfo().userId));
		String nickName = cryptoService.getUserInfo().email;
		// A null email becomes an empty string, so only its zero length byte is written.
		byte[] deviceDisplayNameBinary = (nickName == null ? "" : nickName)
				.getBytes("UTF-8");
		bytestream.write(deviceDisplayNameBinary.length);
		if (deviceDisplayNameBinary.length != 0) {
			bytestream.write(deviceDisplayNameBinary);
		}
		bytestream.write(ByteUtils.toBytes(encBytes.length));
		bytestream.write(encBytes);

		byte[] sessionIdBinary = sessionId.getBytes("UTF-8");
		// The 32-character session id fits the one-byte length prefix.
		bytestream.write(sessionIdBinary.length);
		bytestream.write(sessionIdBinary);

		return bytestream.toByteArray();
	}

	/**
	 * 生成二维码(白色)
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
			if (content == null || "".equals(content) || content.length() < 1) {
				return null;
			}
			// 配置参数
			Hashtable<EncodeHintType, String> param = new Hashtable<EncodeHintType, String>();
			param.put(EncodeHintType.CHARACTER_SET, "utf-8");
			
			QRCodeWriter writer = new QRCodeWriter();
			final BitMatrix matrix = writer.encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, param);
			// Pixels are laid out row by row at index y*width+x; set modules become opaque black
			// and the rest opaque white.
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
			// Unlike the input screen's version, this bitmap is not stored in qrBitmap.
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			Bitmap logoBitmap = BitmapUtils.decodeRawResource(this, R.drawable.icon);
			overlayLogo(bitmap, logoBitmap);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean saveCertificateToGallery() {
		boolean bool = false;
		// The base name comes from a string resource with .png appended.
		String certName = getString(R.string.gp_cer) + ".png";
		certFile = new File(UILApplication.cloudDir,
				certName);
		// 如果已存在，则改变文件名
		while (certFile.exists()) {
			certName = Base64Codec.nextFileName(certName);
			certFile = new File(UILApplication.cloudDir,
					certName);
		}
		try {
			// 创建文件
			try {
				// Creates the cloud directory on first use; if the file cannot be created, the
				// method returns false.
				if (!certFile.getParentFile().exists()) {
					certFile.getParentFile().mkdirs();
				}
				certFile.createNewFile();
				Logger.logDebug("", "");
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			// 生成图片与写入
			FileOutputStream fos = new FileOutputStream(certFile);
			// PNG is lossless, so the quality value 90 has no effect.
			qrBitmap.compress(
					Bitmap.CompressFormat.PNG, 90, fos);
			// 其次把文件插入到系统图库
			try {
				// Requests a media scan of the file URI and also inserts a copy through
				// MediaStore; a failure in either step is only logged.
				Uri uri = Uri.parse("file://"
						+ certFile.getPath());
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				MediaStore.Images.Media.insertImage(
						getContentResolver(),
						certFile.getPath(), certFile.getName(), "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 再次刷新
			fos.flush();
			fos.close();
			// True once the PNG is written, even if both gallery steps failed.
			bool = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	/**
	 * LOGO二维码(白色)
	 */
	private Bitmap overlayLogo(Bitmap qrpBitmap, Bitmap logoBitmap) {
		// A null or zero-size code returns null; a null or zero-size logo returns the code
		// unchanged.
		if (qrpBitmap == null)
			return null;
		if (logoBitmap == null)
			return qrpBitmap;
		int qrcodeWidth = qrpBitmap.getWidth();
		int qrcodeHeight = qrpBitmap.getHeight();
		int logoWidth = logoBitmap.getWidth();
		int logoHeight = logoBitmap.getHeight();
		if (qrcodeWidth == 0 || qrcodeHeight == 0)
			return null;
		if (logoWidth == 0 || logoHeight == 0)
			return qrpBitmap;
		float scaleSize = 1.0f;
		// 二维码的宽/5得到logo要占的的位置，将其除以logo图片宽度，则为缩放比例
		scaleSize *= (qrcodeWidth * 1.0F / 5) / logoWidth;
		Bitmap newBmp = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight,
				Bitmap.Config.ARGB_8888);
		try {
			// Scaling around the centre before drawing the logo at centred coordinates keeps the
			// shrunken logo centred, while the code drawn first stays at full size.
			Canvas can = new Canvas(newBmp);
			// 窗口初始化
			can.drawBitmap(qrpBitmap, 0, 0, null);
			// 窗口缩放
			can.scale(scaleSize, scaleSize, qrcodeWidth / 2, qrcodeHeight / 2);
			// 窗口绘制
			can.drawBitmap(logoBitmap, (qrcodeWidth - logoWidth) / 2,
					(qrcodeHeight - logoHeight) / 2, null);
			// 保存
			can.save(Canvas.ALL_SAVE_FLAG);
			// 更新
			can.restore();
		} catch (Exception e) {
			// Any drawing failure returns null instead of a partial bitmap.
			newBmp = null;
			e.getStackTrace();
		}
		return newBmp;
	}
}
