/*
 * Mutable holder for a long timer value, an int code type and text content. The constructor sets
 * all three, and each has a plain getter and setter that stores the value without checks.
 */
package com.syderix.qrcodereader.qrscanner.entity;

public class CodeScanEntity {

    private long mTimer;
    private int mCodeType;
    private String mTextContent;

    public CodeScanEntity(long mTimer, int mCodeType, String mTextContent) {
        this.mTimer = mTimer;
        this.mCodeType = mCodeType;
        this.mTextContent = mTextContent;
    }

    public int getCodeType() {
        return mCodeType;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public long getTimer() {
        return mTimer;
    }

    public void setCodeType(int mCodeType) {
        this.mCodeType = mCodeType;
    }

    public void setTextContent(String mTextContent) {
        this.mTextContent = mTextContent;
    }

    public void setTimer(long mTimer) {
        this.mTimer = mTimer;
    }

}
