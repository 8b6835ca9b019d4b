/*
 * Mutable record of one generated item: a long timer value, its content and a type string, plus a
 * selection flag. Every field has a getter and a setter, and the constructor sets all but the
 * flag.
 */
package com.syderix.qrcodereader.qrscanner.entity;

public class HistoryGenerateEntity {

    private long timer;
    private String mContent;
    private String mType;

    private boolean isSelected;

    public HistoryGenerateEntity(long timer, String mContent, String mType) {
        this.timer = timer;
        this.mContent = mContent;
        this.mType = mType;
        // Every new item starts unselected, and only setSelected changes that.
        isSelected = false;
    }

    public String getContent() {
        return mContent;
    }

    public long getTimer() {
        return timer;
    }

    public String getType() {
        return mType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
