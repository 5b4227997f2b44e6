package com.example.zerocloud.zxing.encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A QR code with its label added below still decodes to the same text, and the label is drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeEncoderTest {

    @Test
    public void labelledCodeDecodesBack() throws Exception {
        String content = "zerocloud-certificate:12345:c2VjcmV0";
        int size = 500;
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap qr = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        qr.setPixels(pixels, 0, size, 0, 0, size, size);

        Bitmap labelled = QrCodeEncoder.overlayText(qr, "12345", 45);

        int w = labelled.getWidth(), h = labelled.getHeight();
        assertEquals(size, w);
        assertTrue(h > size);
        int[] out = new int[w * h];
        labelled.getPixels(out, 0, w, 0, 0, w, h);
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, out)))).getText();
        assertEquals(content, decoded);

        int dark = 0;
        for (int i = size * w; i < out.length; i++) {
            if (Color.red(out[i]) < 128) dark++;
        }
        assertTrue("label drawn below the code", dark > 0);
    }
}
