/*
 * A slide-in panel that renders a QR code or barcode for given content, lets the user recolor it,
 * save it to the gallery or share it, and then go back or home. A call to showWithAnimation (or
 * showFromHistory) slides the view in. When the slide ends, showResult fills the labels and picks
 * the format from the type string. generateCode then encodes the bitmap on a background thread,
 * using the selected palette color and the width of codeImage. Color picks call generateCode
 * again, and save and share go through a storage permission check. hideWithAnimation resets every
 * field so the same view can be shown again.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.SlideAnimations;
import app.util.HistoryStorage;
import app.util.ScreenUtils;
import app.util.DateTimeUtils;
import app.util.ToastHelper;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.adapter.ColorPickerAdapter;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryGenerateEntity;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.syderix.qrcodereader.qrscanner.view.dialog.RequestStoragePermissionDialog;
import com.google.zxing.BarcodeFormat;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GenerateResultView extends LinearLayout implements View.OnClickListener, ColorPickerAdapter.OnColorSelectListener {

    /**
     * Kept for resource lookups, toasts, starting the share chooser and reading or writing
     * history.
     */
    private Context context;

    private View rootView;

    private ImageButton backButton;
    private ImageButton homeButton;

    private ImageView typeImage;
    private TextView contentTypeText;
    private TextView timerText;

    private TextView shareText;
    private TextView saveText;

    private LinearLayout colorContainer;
    private LinearLayout actionContainer;

    private TextView failureText;
    private ImageView codeImage;
    private RecyclerView colorList;

    private ExpandableTextView contentText;

    private ColorPickerAdapter colorAdapter;

    private String content;
    private String type;
    /**
     * Written by showResult and read by the background task in generateCode, so it must be set
     * before that task starts. Reset to QR_CODE on hide.
     */
    private BarcodeFormat format = BarcodeFormat.QR_CODE;
    /**
     * Palette as hex strings for Color.parseColor; the adapter's selected position is used as an
     * index into this list.
     */
    private ArrayList<String> colors = new ArrayList<>();

    /**
     * Set only by saveBitmapToGallery. While true, back (button or handleBackPress) goes home
     * instead of sliding this view out.
     */
    private boolean saved = false;
    /**
     * Limits each showing to one history entry, even when color changes regenerate the code
     * several times.
     */
    private boolean historySaved = false;

    /**
     * When true, a successful generation writes no history entry, so reopening an item from
     * history does not duplicate it.
     */
    private boolean fromHistory = false;

    /**
     * Last successfully generated code; null until the first success and after hide. Save and
     * share read it.
     */
    private Bitmap bitmap;
    /**
     * Gallery Uri from the first save; shareCode reuses it rather than inserting another copy.
     */
    private Uri savedUri;

    public GenerateResultView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    /**
     * Inserts the bitmap into MediaStore with a title built from the current millis, e.g.
     * "QRCode_Generate_1700000000000". It then marks the code as saved and keeps the returned path
     * as a Uri, so later saves show a toast and later shares reuse it.
     */
    private Uri saveBitmapToGallery(Context context, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "QRCode_Generate_" + System.currentTimeMillis(), null);
        saved = true;
        savedUri = Uri.parse(path);
        return Uri.parse(path);
    }

    public GenerateResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    /**
     * Inflates the layout into this view, binds the child views, attaches this as click listener
     * for back, home, share and save, and builds the palette and its adapter.
     */
    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.generate_result_layout, this);
        backButton = rootView.findViewById(R.id.imb_generate_result__back);
        homeButton = rootView.findViewById(R.id.imb_generate_result__home);
        typeImage = rootView.findViewById(R.id.imv_generate_result__typeImage);
        contentTypeText = rootView.findViewById(R.id.txv_generate_result__contentType);
        timerText = rootView.findViewById(R.id.txv_generate_result__timer);
        shareText = rootView.findViewById(R.id.txv_generate_result__share);
        saveText = rootView.findViewById(R.id.txv_generate_result__save);
        colorContainer = rootView.findViewById(R.id.lnl_generate_result__colorContainer);
        actionContainer = rootView.findViewById(R.id.lnl_generate_result__actionContainer);
        codeImage = rootView.findViewById(R.id.imv_generate_result__codeImage);
        colorList = rootView.findViewById(R.id.rcv_generate_result__colorList);
        failureText = rootView.findViewById(R.id.txv_generate_result__failureText);
        contentText = rootView.findViewById(R.id.txv_generate_result__textContent);

        // Six columns per row: the 14 colors below fill rows of 6, 6 and 2.
        colorList.setLayoutManager(new GridLayoutManager(context, 6, GridLayoutManager.VERTICAL, false));
        colorList.setHasFixedSize(true);

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        shareText.setOnClickListener(this);
        saveText.setOnClickListener(this);

        // Returning true consumes every touch on the panel, so taps do not pass through to the
        // views beneath it while it is shown.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (colors == null) {
            colors = new ArrayList<>();
        }

        // The order here is the index order the adapter's selected position refers to in
        // generateCode.
        colors.add("#000000");
        colors.add("#DA4532");
        colors.add("#E07640");
        colors.add("#E7A04F");
        colors.add("#F2CE60");
        colors.add("#F5F207");
        colors.add("#90C554");
        colors.add("#58933B");
        colors.add("#67AFBE");
        colors.add("#2555C5");
        colors.add("#55228D");
        colors.add("#812D8F");
        colors.add("#AD3B91");
        colors.add("#E64AA6");

        // Passing this as listener makes each color pick call onColorSelected, which regenerates
        // the code.
        colorAdapter = new ColorPickerAdapter(context, colors, this);
        colorList.setAdapter(colorAdapter);

    }

    /**
     * Stores content and type for later history and regeneration, shows the content and the
     * timestamp formatted by DateTimeUtils, and maps the type string to an icon, a label and a
     * BarcodeFormat.
     */
    private void showResult(String content, String type, long timer) {
        contentText.setText(content);
        this.content = content;
        this.type = type;
        timerText.setText(DateTimeUtils.formatTimestamp(timer));
        // Starts as QR_CODE, and only the barcode cases below override it. "URI", for example,
        // renders as a QR code with the link label, while "EAN_13" renders an EAN-13 barcode.
        BarcodeFormat format = BarcodeFormat.QR_CODE;

        //Set image and content type
        switch (this.type) {
            case "TEL":
                typeImage.setImageResource(R.drawable.ic_result_phone);
                contentTypeText.setText(context.getResources().getString(R.string.telephone));
                break;
            case "EMAIL_ADDRESS":
                typeImage.setImageResource(R.drawable.ic_result_email);
                contentTypeText.setText(context.getResources().getString(R.string.email));
                break;
            case "URI":
                typeImage.setImageResource(R.drawable.ic_result_url);
                contentTypeText.setText(context.getResources().getString(R.string.link));
                break;
            case "SMS":
                typeImage.setImageResource(R.drawable.ic_result_sms);
                contentTypeText.setText(context.getResources().getString(R.string.message));
                break;
            case "ADDRESSBOOK":
                typeImage.setImageResource(R.drawable.ic_result_contact);
                contentTypeText.setText(context.getResources().getString(R.string.contact));
                break;
            case "WIFI":
                typeImage.setImageResource(R.drawable.ic_result_wifi);
                contentTypeText.setText(context.getResources().getString(R.string.wifi_network));
                break;
            case "CALENDAR":
                typeImage.setImageResource(R.drawable.ic_result_calendar);
                contentTypeText.setText(context.getResources().getString(R.string.event));
                break;
            case "GEO":
                typeImage.setImageResource(R.drawable.ic_result_location);
                contentTypeText.setText(context.getResources().getString(R.string.location));
                break;
            case "TEXT":
                typeImage.setImageResource(R.drawable.ic_result_text);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                break;
            // Every matrix and linear barcode case shows the plain text label; only the icon and
            // the format differ.
            case "DATA_MATRIX":
                typeImage.setImageResource(R.drawable.ic_result_datamatrix);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.DATA_MATRIX;
                break;
            case "AZTEC":
                typeImage.setImageResource(R.drawable.ic_result_aztec);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.AZTEC;
                break;
            case "CODE_39":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.CODE_39;
                break;
            case "CODE_93":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.CODE_93;
                break;
            case "CODE_128":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.CODE_128;
                break;
            case "PDF_417":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.PDF_417;
                break;
            case "CODABAR":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.CODABAR;
                break;
            case "EAN_8":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.EAN_8;
                break;
            case "EAN_13":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.EAN_13;
                break;
            case "UPC_A":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.UPC_A;
                break;
            case "UPC_E":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.UPC_E;
                break;
            case "ITF":
                typeImage.setImageResource(R.drawable.ic_result_barcode);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                format = BarcodeFormat.ITF;
                break;
            // Any type string not listed keeps QR_CODE and shows the text icon and label.
            default:
                typeImage.setImageResource(R.drawable.ic_result_text);
                contentTypeText.setText(context.getResources().getString(R.string.text));
                break;
        }

        // Copied into the field because the background task reads the field, not this local.
        this.format = format;

        //Generate code
        generateCode();

    }

    /**
     * Runs as an AsyncTask with the content as its only argument. The encoder is picked by format,
     * and the color comes from the palette entry at the adapter's selected position.
     * codeImage.getWidth() sizes the output, so the view must already be laid out; showResult only
     * runs after the slide-in ends.
     */
    private void generateCode() {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... strings) {
                // QR codes get the width and color only. Every other format goes to encodeBarcode
                // with the same width, a fixed height of 250 and false for the boolean option.
                if (format == BarcodeFormat.QR_CODE)
                    return com.syderix.qrcodereader.qrscanner.decoder.image.QrCodeUtils.encodeQrCode(strings[0], codeImage.getWidth(), Color.parseColor(colors.get(colorAdapter.getSelectedPosition())));
                else
                    return com.syderix.qrcodereader.qrscanner.decoder.image.QrCodeUtils.encodeBarcode(strings[0], format, codeImage.getWidth(), 250, false, Color.parseColor(colors.get(colorAdapter.getSelectedPosition())));
            }

            @Override
            protected void onPostExecute(Bitmap codeBitmap) {
                // A null bitmap from the encoder is treated as a failure.
                if (codeBitmap != null) {
                    bitmap = codeBitmap;
                    codeImage.setImageBitmap(codeBitmap);
                    actionContainer.setVisibility(VISIBLE);
                    colorContainer.setVisibility(VISIBLE);
                    failureText.setVisibility(GONE);

                    //Save to history
                    if (!fromHistory && !historySaved) {
                        // The flag is set before writing, so later regenerations from color picks
                        // skip this block. The stored list is read whole, appended and written
                        // back, then an "on_update_generate_history" event is posted for any
                        // subscriber that shows the history.
                        historySaved = true;
                        HistoryGenerateEntity historyGenerateEntity = new HistoryGenerateEntity(System.currentTimeMillis(), content, type);
                        ArrayList<HistoryGenerateEntity> histories = HistoryStorage.getGenerateHistory(context);
                        histories.add(historyGenerateEntity);
                        HistoryStorage.saveGenerateHistory(context, histories);
                        EventBus.getDefault().post(new EventBusEntity("on_update_generate_history"));
                    }

                } else {
                    // On failure, save, share and the palette are hidden, the failure text is
                    // shown and the type label becomes the error string. The earlier bitmap field
                    // is left as it was.
                    codeImage.setImageResource(R.drawable.img_generate_failure);
                    actionContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    failureText.setVisibility(VISIBLE);
                    contentTypeText.setText(context.getResources().getString(R.string.error));
                }

            }
        }.execute(content);
    }

    /**
     * Does nothing until a code has been generated. If the code has not been saved yet, it is
     * saved first, which also sets saved, so back then goes home. The Uri goes out as EXTRA_STREAM
     * with an image type through a chooser; if no activity can handle it, the exception is only
     * printed.
     */
    private void shareCode() {
        if (bitmap != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, savedUri == null ? saveBitmapToGallery(context, bitmap) : savedUri);
            try {
                context.startActivity(Intent.createChooser(shareIntent, "Share Code via..."));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields.
        if (v == backButton) {
            // Once the code is in the gallery, back behaves like home instead of sliding the panel
            // out.
            if (saved) {
                homeButton.performClick();
            } else {
                hideWithAnimation();
            }
        } else if (v == homeButton) {
            // An interstitial is shown first, and "on_return_home" is posted only when the ad
            // manager reports completion. This view is not hidden here.
            AdManager.getInstance().showInterstitial(context, false, new AdManager.AdCompleteListener() {
                @Override
                public void onComplete() {
                    EventBus.getDefault().post(new EventBusEntity("on_return_home"));
                }
            });
        } else if (v == saveText) {
            // Create dialog request storage permission.
            Dialog requestStoragePermissionDialog = null;
            // Below API 23 (M) there are no runtime permissions, so saving proceeds directly; from
            // M on, WRITE_EXTERNAL_STORAGE must already be granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // saved stops a second gallery copy of the same code; the user gets a toast
                // instead.
                if (saved) {
                    String message = context.getResources().getString(R.string.your_code_already_exists_in_gallery);
                    ToastHelper.show(context, message);
                } else {
                    saveBitmapToGallery(context, bitmap);
                    String message = context.getResources().getString(R.string.your_code_have_been_saved_in_gallery);
                    ToastHelper.show(context, message);
                }
            } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Confirming posts "on_request_read_storage_permission" for a subscriber to act
                // on. Nothing in this view retries the save, so another tap on save is needed
                // after the grant.
                requestStoragePermissionDialog = new RequestStoragePermissionDialog(context, new RequestStoragePermissionDialog.OnPermissionConfirmListener() {
                    @Override
                    public void onConfirm() {
                        EventBus.getDefault().post(new EventBusEntity("on_request_read_storage_permission"));
                    }
                });
            } else {
                if (saved) {
                    String message = context.getResources().getString(R.string.your_code_already_exists_in_gallery);
                    ToastHelper.show(context, message);
                } else {
                    saveBitmapToGallery(context, bitmap);
                    String message = context.getResources().getString(R.string.your_code_have_been_saved_in_gallery);
                    ToastHelper.show(context, message);
                }
            }

            // Show dialog request storage permission.
            if (requestStoragePermissionDialog != null) {
                // A dialog exists only when the permission check above failed.
                requestStoragePermissionDialog.show();
            }
        } else if (v == shareText) {
            // Create dialog request storage permission.
            Dialog requestStoragePermissionDialog = null;
            // Share is gated the same way as save, because shareCode may write to the gallery
            // first.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                shareCode();
            } else if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermissionDialog = new RequestStoragePermissionDialog(context, new RequestStoragePermissionDialog.OnPermissionConfirmListener() {
                    @Override
                    public void onConfirm() {
                        EventBus.getDefault().post(new EventBusEntity("on_request_read_storage_permission"));
                    }
                });
            } else {
                shareCode();
            }

            // Show dialog request storage permission.
            if (requestStoragePermissionDialog != null) {
                requestStoragePermissionDialog.show();
            }
        }

    }

    @Override
    public void onColorSelected() {
        // Regenerates with whatever position the adapter now reports. historySaved prevents
        // another history entry for the same content.
        generateCode();
    }

    public void showFromHistory(HistoryGenerateEntity historyGenerateEntity) {
        // Passes true for fromHistory, so a successful generation does not add the entry again.
        showWithAnimation(true, historyGenerateEntity.getContent(), historyGenerateEntity.getType(), historyGenerateEntity.getTimer());
    }

    /**
     * Acts only when the view is INVISIBLE; if it is VISIBLE or GONE, the call only updates
     * fromHistory. The slide covers the screen width in 300 ms.
     */
    public void showWithAnimation(boolean fromHistory, String content, String type, long timer) {
        this.fromHistory = fromHistory;
        if (getVisibility() == INVISIBLE) {
            SlideAnimations.slideInX(GenerateResultView.this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // showResult waits until the slide ends, so the content is set only once the
                    // view is fully in place.
                    showResult(content, type, timer);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Made visible at the start so the slide itself can be seen.
                    setVisibility(VISIBLE);
                }
            });
        }
    }

    /**
     * For the host's back key; it follows the same rule as the back button.
     */
    public void handleBackPress() {
        if (saved) {
            homeButton.performClick();
        } else {
            hideWithAnimation();
        }
    }

    /**
     * Only acts when VISIBLE. It ends in INVISIBLE rather than GONE because showWithAnimation only
     * opens from INVISIBLE.
     */
    public void hideWithAnimation() {
        if (getVisibility() == VISIBLE) {
            SlideAnimations.slideOutX(GenerateResultView.this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setVisibility(INVISIBLE);
                    // Clearing all per-code state after the slide-out means the next showing
                    // starts unsaved, without history recorded, with the QR format, and with the
                    // action and palette rows hidden until a new bitmap succeeds.
                    content = "";
                    contentText.setText("");
                    timerText.setText("");
                    contentTypeText.setText("");
                    colorAdapter.clearSelection();
                    codeImage.setImageBitmap(null);
                    typeImage.setImageBitmap(null);
                    format = BarcodeFormat.QR_CODE;
                    bitmap = null;
                    saved = false;
                    historySaved = false;
                    savedUri = null;
                    fromHistory = false;
                    actionContainer.setVisibility(GONE);
                    colorContainer.setVisibility(GONE);
                    failureText.setVisibility(GONE);
                }
            });
        }
    }

    public boolean isShowing() {
        // Also true during the slide-out, since visibility changes only when that animation ends.
        return getVisibility() == VISIBLE;
    }
}
