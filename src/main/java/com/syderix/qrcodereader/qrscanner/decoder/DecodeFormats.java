/*
 * Five fixed sets that split ZXing's barcode formats by kind: two 1D groups for retail and
 * industrial codes, then QR Code, then Data Matrix, then the remaining 2D formats. The class holds
 * only constants and no methods.
 */
package com.syderix.qrcodereader.qrscanner.decoder;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * The formats ZXing decodes, in five groups. Together they hold every format MultiFormatReader reads.
 */
public final class DecodeFormats {

    /**
     * 1D product codes.
     */
    public static final Set<BarcodeFormat> FIRST_FORMAT_GROUP = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED);

    /**
     * 1D industrial codes.
     */
    public static final Set<BarcodeFormat> SECOND_FORMAT_GROUP = EnumSet.of(BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    /**
     * QR Code alone, so it can be chosen apart from the other 2D formats.
     */
    public static final Set<BarcodeFormat> THIRD_FORMAT_GROUP = EnumSet.of(BarcodeFormat.QR_CODE);

    public static final Set<BarcodeFormat> FOURTH_FORMAT_GROUP = EnumSet.of(BarcodeFormat.DATA_MATRIX);

    /**
     * The 2D formats left over after QR Code and Data Matrix.
     */
    public static final Set<BarcodeFormat> FIFTH_FORMAT_GROUP = EnumSet.of(BarcodeFormat.AZTEC,
            BarcodeFormat.PDF_417, BarcodeFormat.MAXICODE);
}
