/*
 * Builds a square QR code bitmap whose content is the doctor's invite page address. The ZXing
 * matrix is copied pixel by pixel into an ARGB_8888 bitmap, black for set modules and white
 * otherwise; a WriterException from encoding goes to the caller.
 */
package com.hk1949.jkhydoc.mine.doctorbasicinfo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hk1949.jkhydoc.mine.doctorbasicinfo.data.net.InvitePatientUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生的二维码名片：二维码内容为该医生的邀请页地址（带医生 id），扫码即打开。
 */
public class QRCodeComment {
    private static final int SIZE_DP = 240;

    public static Bitmap generateTwoDimensionCode(Context context, int doctorIdNo) throws WriterException {
        // Converts 240 dp to pixels by screen density, e.g. density 3.0 gives 720, truncated
        // toward zero.
        int size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density);
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // A margin of 1 keeps a one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(InvitePatientUrl.invitePatientDetail(doctorIdNo),
                BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: pixel (x, y) lands at y * width + x, matching setPixels with a
                // stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
