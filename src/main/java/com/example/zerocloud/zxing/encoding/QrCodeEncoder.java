package com.example.zerocloud.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 二维码图片的附加处理。
 */
public class QrCodeEncoder {

    /**
     * 在二维码下方加一行文字（如账号ID）。
     * Returns a new bitmap as wide as the code: the code's pixels unchanged on top, below them a
     * white strip with the text centred in the given size (px). The code stays readable, since
     * nothing is drawn over it. A null bitmap or empty text returns the bitmap as it was.
     */
    public static Bitmap overlayText(Bitmap qrBitmap, String text, int textSize) {
        if (qrBitmap == null || text == null || text.length() == 0) {
            return qrBitmap;
        }
        int width = qrBitmap.getWidth();
        int qrHeight = qrBitmap.getHeight();
        int stripHeight = textSize * 3 / 2;
        Bitmap result = Bitmap.createBitmap(width, qrHeight + stripHeight, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.WHITE);
        int[] pixels = new int[width * qrHeight];
        qrBitmap.getPixels(pixels, 0, width, 0, 0, width, qrHeight);
        result.setPixels(pixels, 0, width, 0, 0, width, qrHeight);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline placed so the text is centred vertically in the strip.
        float baseline = qrHeight + (stripHeight - fm.descent - fm.ascent) / 2;
        new Canvas(result).drawText(text, width / 2f, baseline, paint);
        return result;
    }
}
