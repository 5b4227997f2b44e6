/*
 * Decodes an image file into a downsampled 16-bit Bitmap, opening the file stream itself and
 * closing it once decoding is done.
 */
package com.example.zerocloud.ui.ImageShow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapDecoder {
    public BitmapDecoder() {
    }

    public static Bitmap decodeSampledBitmap(String filePath, int inSimpleSize) {
        FileInputStream inputStream = null;
        // An empty path, or a file that can't be opened, leaves inputStream null, and that null is
        // still passed to decodeStream.
        if (!filePath.isEmpty()) {
            try {
                inputStream = new FileInputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                inputStream =null;
            }
        }
        BitmapFactory.Options decodeBitmap = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four.
        decodeBitmap.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeBitmap.inPurgeable = true;
        decodeBitmap.inInputShareable = true;
        // Zero keeps the default sample size, while 4 would decode a quarter of each dimension.
        if(inSimpleSize != 0) {
            decodeBitmap.inSampleSize = inSimpleSize;
        }
        Bitmap bitmapDecodeStream = BitmapFactory.decodeStream(inputStream, null, decodeBitmap);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmapDecodeStream;
    }
}
