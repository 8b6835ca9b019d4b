/*
 * Builds and reads barcode images with ZXing on Android bitmaps. Encoding turns a BitMatrix into
 * an ARGB pixel array, with set bits in mainColor and the rest opaque white. It then either draws
 * a centred logo over a QR code or adds a text caption under another barcode. Decoding loads an
 * image file downsampled toward a requested size (200×200 in the shorter overloads) and converts
 * its pixels to a luminance source. It then tries several binarizer and orientation variants in
 * turn until one yields a Result. Most failures are printed and reported as a null return rather
 * than thrown.
 */
package com.syderix.qrcodereader.qrscanner.decoder.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import com.syderix.qrcodereader.qrscanner.decoder.DecodeFormats;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class QrCodeUtils {

    /**
     * 把图片作为logo，覆盖到二维码中间
     */
    private static Bitmap embedBitmap(Bitmap qrBitmap,
                                      Bitmap logoBitmap,
                                      float logoSizeFraction) {
        // A missing QR image gives null, but a missing logo returns the QR image unchanged; the
        // size checks below follow the same split.
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        if (qrBitmapWidth == 0 ||
                qrBitmapHeight == 0) {
            return null;
        }
        if (logoBitmapWidth == 0 ||
                logoBitmapHeight == 0) {
            return qrBitmap;
        }

        // The scale is based on widths only, so the logo keeps its aspect ratio and its drawn
        // width is logoSizeFraction of the QR width. For example, a 400 px QR, a 200 px logo and a
        // fraction of 0.2 give 0.4, so the logo is drawn 80 px wide.
        float scaleFactor = qrBitmapWidth * logoSizeFraction / logoBitmapWidth;
        Bitmap sBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(sBitmap);
            canvas.drawBitmap(qrBitmap, 0f, 0f, null);
            // Scaling about the QR centre keeps the centre fixed, and the logo is then placed as
            // if it were unscaled and centred. With the numbers above, its left edge at 100 maps
            // to 200 + (100 − 200) × 0.4 = 160 and its right edge to 240, centred on 200.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            canvas.drawBitmap(logoBitmap,
                    (qrBitmapWidth - logoBitmapWidth) / 2,
                    (qrBitmapHeight - logoBitmapHeight) / 2,
                    null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            // Any drawing failure discards the partly drawn bitmap and returns null.
            sBitmap = null;
        }
        return sBitmap;
    }

    /**
     * 添加标题
     */
    private static Bitmap addCaption(Bitmap barcodeBitmap,
                                     String content,
                                     int textSize, int color,
                                     int padding) {
        // A null bitmap gives null, and null or empty text returns the bitmap without a caption.
        if (barcodeBitmap == null) {
            return null;
        }
        if (TextUtils.isEmpty(content)) {
            return barcodeBitmap;
        }

        Bitmap sBitmap = null;
        int originalWidth = barcodeBitmap.getWidth();
        int originalHeight = barcodeBitmap.getHeight();
        if (originalWidth <= 0 || originalHeight <= 0) {
            return null;
        }
        // Extends the canvas downward by the text size plus padding above and below the text. For
        // example, a 400×200 barcode with text size 40 and padding 20 becomes 400×280.
        sBitmap = Bitmap.createBitmap(originalWidth, originalHeight + textSize + padding * 2, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(sBitmap);
            canvas.drawBitmap(barcodeBitmap, 0f, 0f, null);

            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(textSize);
            textPaint.setColor(color);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The text is centred horizontally at half the width. Its baseline sits at
            // originalHeight + textSize/2 + padding (240 in the example), inside the strip added
            // below the barcode.
            canvas.drawText(content, originalWidth / 2, originalHeight + textSize / 2 + padding, textPaint);

            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            // As in embedBitmap, a drawing failure yields null instead of a partial image.
            sBitmap = null;
        }

        return sBitmap;
    }

    private static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image dimensions into options and does not decode any
        // pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        float srcWidth = options.outWidth;
        float srcHeight = options.outHeight;

        // Each factor is the whole-number ratio of source size to requested size, or 1 when the
        // source is no larger. The larger factor wins, so both sides end at or under about the
        // request. For example, 1600×1200 against 200×200 gives 8 and 6, so inSampleSize is 8 and
        // the bitmap is roughly 200×150.
        int widthScaleFactor = 1;
        if (srcWidth > reqWidth) {
            widthScaleFactor = (int) (srcWidth / reqWidth);
        }
        int heightScaleFactor = 1;
        if (srcHeight > reqHeight) {
            heightScaleFactor = (int) (srcHeight / reqHeight);
        }

        int inSampleSize = Math.max(widthScaleFactor, heightScaleFactor);
        // A negative requested size gives a negative ratio; this resets it to 1 so the sample size
        // stays positive.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        // The second pass decodes pixels at the chosen sample size. If the file cannot be decoded
        // this returns null, the luminance conversion in decodeBarcode then fails, and its outer
        // catch returns null.
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Encode QrCode
     */
    public static Bitmap encodeQrCode(String content, int size, Bitmap embedBitmap, float embedPercent, int mainColor) {
        //设置二维码参数
        Map<EncodeHintType, Object> hintMap = new HashMap<>();
        // UTF-8 allows non-ASCII content. Level H is the strongest QR error correction, which
        // gives the most room for a logo drawn over the centre to hide modules. A margin of 1
        // keeps a thin quiet zone.
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");//指定字符编码为“utf-8”
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//指定二维码的纠错等级为高级
        hintMap.put(EncodeHintType.MARGIN, 1);//设置图片的边距

        return encodeQrCode(content, size, embedBitmap, embedPercent, hintMap, mainColor);
    }

    /**
     * Encode QrCode
     */
    public static Bitmap encodeQrCode(String content, int size, Bitmap embedBitmap, float embedPercent, Map<EncodeHintType, ?> hintMap, int mainColor) {

        try {
            // Only WriterException is caught below; other runtime exceptions from the writer reach
            // the caller.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hintMap);

            // Row-major ARGB buffer indexed y * size + x, read back by setPixels with a stride of
            // size.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = mainColor;//设置二维码颜色
                    } else {
                        pixels[y * size + x] = 0xffffffff;//设置二维码背景颜色
                    }
                }
            }

            Bitmap qrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(pixels, 0, size, 0, 0, size, size);

            // When a logo is given, a drawing failure inside embedBitmap also ends in null.
            if (embedBitmap != null) {
                return embedBitmap(qrBitmap, embedBitmap, embedPercent);
            } else {
                return qrBitmap;
            }
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encode QrCode
     */
    public static Bitmap encodeQrCode(String content, int size, Bitmap embedBitmap, int mainColor) {
        // A fraction of 0.2 makes the logo one fifth of the QR width, for example 80 px on a 400
        // px code.
        return encodeQrCode(content, size, embedBitmap, 0.2f, mainColor);
    }

    /**
     * Encode barcode in the given format, optionally with the content as caption below it
     */
    public static Bitmap encodeBarcode(String content,
                                       BarcodeFormat barcodeFormat,
                                       int width,
                                       int height,
                                       Map<EncodeHintType, ?> hintMap,
                                       boolean showCaption,
                                       int captionTextSize,
                                       int mainColor) {
        // Null or empty content returns null before any encoding is attempted.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(content, barcodeFormat, width, height, hintMap);

            // Uses the matrix's own dimensions rather than width and height, because the writer
            // may return a matrix of a different size than the one requested.
            int addWidth = bitMatrix.getWidth();
            int addHeight = bitMatrix.getHeight();
            int[] pixels = new int[addWidth * addHeight];

            for (int y = 0; y < addHeight; y++) {
                int offset = y * addWidth;
                for (int x = 0; x < addWidth; x++) {
                    pixels[offset + x] = bitMatrix.get(x, y) ? mainColor : 0xffffffff;
                }
            }

            Bitmap sBitmap = Bitmap.createBitmap(addWidth, addHeight, Bitmap.Config.ARGB_8888);
            sBitmap.setPixels(pixels, 0, addWidth, 0, 0, addWidth, addHeight);

            if (showCaption) {
                // Caption padding is half the text size and the caption uses the barcode colour.
                // For example, text size 40 adds 40 + 2 × 20 = 80 px of height.
                return addCaption(sBitmap, content, captionTextSize, mainColor, captionTextSize / 2);
            } else {
                return sBitmap;
            }
        } catch (Exception e) {
            // Every exception, from encoding or from bitmap creation, ends in a null return.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Encode barcode without hints, caption text size 40
     */
    public static Bitmap encodeBarcode(String content,
                                       BarcodeFormat barcodeFormat,
                                       int width,
                                       int height,
                                       boolean showCaption,
                                       int mainColor) {
        // Null hints leave the writer on its defaults. Text size 40 gives 20 px of caption
        // padding.
        return encodeBarcode(content, barcodeFormat, width, height, null, showCaption, 40, mainColor);
    }

    private static RGBLuminanceSource toLuminanceSource(Bitmap bitmap) {
        // Copies the bitmap's ARGB pixels row by row and lets RGBLuminanceSource reduce them to
        // greyscale. A null bitmap throws here, and the caller's outer catch handles it.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    public static Result decodeBarcode(String filePath) {
        // Searches every format in the five DecodeFormats groups, reads text as UTF-8 and asks
        // ZXing to try harder at the cost of speed. It then decodes at the default 200×200 sample
        // size.
        Map<DecodeHintType, Object> hintMap = new HashMap<>();
        Vector<BarcodeFormat> decodeFormats = new Vector<>();
        decodeFormats.addAll(DecodeFormats.FIRST_FORMAT_GROUP);
        decodeFormats.addAll(DecodeFormats.SECOND_FORMAT_GROUP);
        decodeFormats.addAll(DecodeFormats.THIRD_FORMAT_GROUP);
        decodeFormats.addAll(DecodeFormats.FOURTH_FORMAT_GROUP);
        decodeFormats.addAll(DecodeFormats.FIFTH_FORMAT_GROUP);
        hintMap.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hintMap.put(DecodeHintType.TRY_HARDER, true);
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        return decodeBarcode(filePath, hintMap);
    }

    public static Result decodeBarcode(String filePath, int width, int height, Map<DecodeHintType, Object> hintMap) {

        Result rawResult = null;
        try {
            // One reader is given the hints once and reused by every attempt below;
            // decodeWithState keeps those hints between calls.
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            multiFormatReader.setHints(hintMap);

            Bitmap bitmap = decodeSampledFile(filePath, width, height);
            LuminanceSource source = toLuminanceSource(bitmap);

            boolean isFailed = false;
            try {
                // Attempt 1: hybrid binarizer on the image as loaded.
                rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception e) {
                isFailed = true;
                e.printStackTrace();
            }

            // Attempt 2: inverted luminance, for light codes on a dark background.
            if (isFailed) {
                try {
                    LuminanceSource invertedSource = source.invert();
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));
                    rawResult = multiFormatReader.decodeWithState(binaryBitmap);
                    isFailed = false;
                } catch (Exception e) {
                    isFailed = true;
                    e.printStackTrace();
                }
            }

            // Attempt 3: global-histogram binarizer, which thresholds the image with one
            // histogram-based level instead of local blocks.
            if (isFailed) {
                try {
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    rawResult = multiFormatReader.decodeWithState(binaryBitmap);
                    isFailed = false;
                } catch (Exception e) {
                    isFailed = true;
                    e.printStackTrace();
                }
            }

            // Attempt 4: the image turned 90° counterclockwise, made only when the source supports
            // rotation. If it fails, rawResult stays null.
            if (isFailed && source.isRotateSupported()) {
                try {
                    LuminanceSource rotatedSource = source.rotateCounterClockwise();
                    BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rotatedSource));
                    rawResult = multiFormatReader.decodeWithState(binaryBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Clears the reader's state after the attempts. This is skipped when an exception
            // reaches the outer catch, but the reader is local and dropped either way.
            multiFormatReader.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the file cannot be loaded or when every attempt fails.
        return rawResult;
    }


    public static Result decodeBarcode(String filePath, Map<DecodeHintType, Object> hintMap) {
        // Delegates to the default 200×200 sample size.
        return decodeBarcodeWithDefaultSize(filePath, hintMap);
    }

    public static Bitmap encodeQrCode(String content, int size, int mainColor) {
        // No logo is drawn; the path runs through the overload that sets UTF-8, level H and margin
        // 1.
        return encodeQrCode(content, size, null, mainColor);
    }

    public static Result decodeBarcodeWithDefaultSize(String filePath, Map<DecodeHintType, Object> hintMap) {
        // For example, a 1600×1200 photo is loaded with inSampleSize 8 before decoding.
        return decodeBarcode(filePath, 200, 200, hintMap);
    }

}
