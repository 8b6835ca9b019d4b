/*
 * Message object that carries a command string plus, depending on the constructor, one or two
 * payload values: a number, a generated-history item, a scan Result, a scan source, a type or a
 * share flag. Command values are the string constants below, so receivers compare getCommand()
 * against them. There are no setters, so fields keep what the constructor set, and any field a
 * constructor skips stays null, 0 or false.
 */
package com.syderix.qrcodereader.qrscanner.entity;

import com.google.zxing.Result;

public class EventBusEntity {

    public static final String ON_SCANNED = "on_scanned";
    public static final String ON_PAUSE_SCANNER = "on_pause_scanner";
    public static final String ON_RESUME_SCANNER = "on_resume_scanner";
    public static final String ON_READ_STORAGE_PERMISSION_GRANTED = "on_read_storage_permission_granted";
    public static final String ON_RESTART_PREVIEW_AND_DECODE = "on_restart_preview_and_decode";

    public static final String ON_RETURN_HOME = "on_return_home";
    public static final String ON_GO_TO_SCAN = "on_go_to_scan";
    public static final String ON_CHOOSE_TYPE_GENERATE = "on_choose_type_generate";

    public static final String ON_UPDATE_SCAN_HISTORY = "on_update_scan_history";
    public static final String ON_HISTORY_EDIT_ENABLE = "on_history_edit_enable";
    public static final String ON_HISTORY_EDIT_DISABLE = "on_history_edit_disable";
    public static final String ON_HISTORY_SCAN_DELETE_ITEM = "on_history_scan_delete_item";
    /**
     * The constant's name and its value differ, since the value contains "scan". Match on the
     * constant itself, not on a value guessed from the name.
     */
    public static final String ON_HISTORY_DELETE_MANY = "on_history_scan_delete_many";
    public static final String ON_HISTORY_SCAN_SHARE_MANY = "on_history_scan_share_many";


    public static final String ON_UPDATE_GENERATE_HISTORY = "on_update_generate_history";
    public static final String ON_OPEN_FILL_CONTENT_GENERATE = "on_open_fill_content_generate";
    public static final String ON_SHOW_GENERATE_RESULT = "on_show_generate_result";
    public static final String ON_HISTORY_GENERATE_DELETE_ITEM = "on_history_generate_delete_item";


    public static final String ON_OPEN_DETAIL_HISTORY_SCAN = "on_open_detail_history_scan";
    public static final String ON_OPEN_DETAIL_HISTORY_GENERATE = "on_open_detail_history_generate";

    public static final String ON_UPDATE_NUMBER_ITEM_SELECTED = "on_update_number_item_selected";

    public static final String ON_CAMERA_OPENED = "on_camera_opened";
    public static final String ON_REQUEST_CAMERA_PERMISSION = "on_request_camera_permission";
    public static final String ON_REQUEST_READ_STORAGE_PERMISSION = "on_request_read_storage_permission";

    public static final String ON_PURCHASE = "on_purchase";
    public static final String ON_OPEN_PREMIUM = "on_open_premium";

    public static final String ON_REQUEST_READ_CONTACT_PERMISSION = "on_request_read_contact_permission";


    /**
     * One of the ON_ constants; every constructor sets it.
     */
    private String command;

    /**
     * Set by the (command, Result, scanFrom), (command, scanFrom) and (command, scanFrom, type)
     * constructors.
     */
    private String scanFrom;

    private String type;

    /**
     * Zero unless the (command, int) constructor is used.
     */
    private int mNumber;

    private Result mScanResult;

    private boolean showShare;

    private HistoryGenerateEntity mHistoryGenerateEntity;

    public EventBusEntity(String command) {
        this.command = command;
    }

    public EventBusEntity(String command, int number) {
        this.command = command;
        mNumber = number;
    }

    public EventBusEntity(String command, HistoryGenerateEntity mHistoryGenerateEntity) {
        this.command = command;
        this.mHistoryGenerateEntity = mHistoryGenerateEntity;
    }

    /**
     * A bare null as the second argument is ambiguous between this constructor and the String and
     * HistoryGenerateEntity ones, so it does not compile; cast the null to pick one.
     */
    public EventBusEntity(String command, Result mScanResult) {
        this.command = command;
        this.mScanResult = mScanResult;
    }

    public EventBusEntity(String command, Result mScanResult, String scanFrom) {
        this.command = command;
        this.mScanResult = mScanResult;
        this.scanFrom = scanFrom;
    }

    /**
     * A two-argument call with a String always sets scanFrom, never type; type is only set by the
     * three-argument form.
     */
    public EventBusEntity(String command, String scanFrom) {
        this.command = command;
        this.scanFrom = scanFrom;
    }

    public EventBusEntity(String command, String scanFrom, String type) {
        this.command = command;
        this.scanFrom = scanFrom;
        this.type = type;
    }

    /**
     * The only way to set showShare; messages built any other way report false.
     */
    public EventBusEntity(String command, boolean showShare) {
        this.command = command;
        this.showShare = showShare;
    }

    public String getCommand() {
        return command;
    }

    public HistoryGenerateEntity getHistoryGenerateEntity() {
        return mHistoryGenerateEntity;
    }

    public int getNumber() {
        return mNumber;
    }

    public String getScanFrom() {
        return scanFrom;
    }

    public Result getScanResult() {
        return mScanResult;
    }

    public String getType() {
        return type;
    }

    public boolean isShowShare() {
        return showShare;
    }
}
