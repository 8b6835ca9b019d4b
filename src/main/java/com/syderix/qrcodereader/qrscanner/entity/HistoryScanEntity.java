/*
 * Mutable record of one scan: a long timer value, the ZXing parsed result type, the raw Result and
 * a string saying where the scan came from. It also has a selection flag, and every field can be
 * replaced through its setter.
 */
package com.syderix.qrcodereader.qrscanner.entity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;

public class HistoryScanEntity {

    /**
     * Candidate values for the from field. The constructor and setFrom do not check that from
     * matches either one.
     */
    public static final String TYPE_GALLERY = "scan_from_gallery";
    public static final String TYPE_CAMERA = "scan_from_camera";

    private long timer;
    private com.google.zxing.client.result.ParsedResultType type;
    /**
     * Keeps the Result reference it is given; nothing here copies it.
     */
    private com.google.zxing.Result mResult;
    private String from;
    /**
     * False for every new entity; only setSelected changes it.
     */
    private boolean isSelected;

    public HistoryScanEntity(long timer, ParsedResultType type, Result mResult, String from) {
        this.timer = timer;
        this.type = type;
        this.mResult = mResult;
        this.from = from;
        this.isSelected = false;
    }

    public String getFrom() {
        return from;
    }

    public Result getResult() {
        return mResult;
    }

    public long getTimer() {
        return timer;
    }

    public ParsedResultType getType() {
        return type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setResult(Result mResult) {
        this.mResult = mResult;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public void setType(ParsedResultType type) {
        this.type = type;
    }
}
