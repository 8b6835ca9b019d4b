/*
 * Full-screen panel where the user picks what kind of code to generate: it inflates its layout
 * into itself, fills two three-column grids (QR content kinds and barcode formats) and slides in
 * and out sideways. show acts only when the panel is INVISIBLE and hide only when it is VISIBLE,
 * so the two calls take turns. show asks AdManager for a banner in adContainer once the slide-in
 * ends, and hide empties that container once the slide-out ends. The only click it handles itself
 * is the back button; picking a grid entry is up to GenerateTypeAdapter.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.SlideAnimations;
import app.util.ScreenUtils;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.adapter.GenerateTypeAdapter;
import com.syderix.qrcodereader.qrscanner.nativelib.AdManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ParsedResultType;

import java.util.ArrayList;

public class ChooseTypeGenerateView extends LinearLayout implements View.OnClickListener{

    /**
     * Because inflate is given this view as its parent, it attaches the layout and returns this
     * same view, so rootView is the panel itself.
     */
    private View rootView;
    private ImageButton backButton;
    private RecyclerView qrListView;
    private RecyclerView barcodeListView;
    /**
     * Kept from the constructor for the adapters, the screen width lookups and the ad request made
     * long after construction.
     */
    private Context context;
    /**
     * Holds the banner only while the panel is shown; it is emptied at the end of each slide-out.
     */
    private RelativeLayout adContainer;

    public ChooseTypeGenerateView(Context context) {
        super(context);
        this.context = context;
        initView(context, null);
    }

    public ChooseTypeGenerateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context, attrs);
    }

    // inflate the layout, set up both type grids and fill them
    private void initView(Context context,AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.choose_type_generate_layout, this);

        backButton = rootView.findViewById(R.id.imb_choose_type_generate__back);
        qrListView = rootView.findViewById(R.id.rcv_choose_type_generate__qrList);
        barcodeListView = rootView.findViewById(R.id.rcv_choose_type_generate__barcodeList);
        adContainer = rootView.findViewById(R.id.rll_choose_type_generate__adContainer);

        // Each RecyclerView needs its own layout manager, because RecyclerView rejects a manager
        // already attached to another list; that is why a second GridLayoutManager is made for the
        // barcode list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this.context, 3, RecyclerView.VERTICAL, false);

        qrListView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the items don't change the list view's own size, so
        // it can skip relayout of the list itself.
        qrListView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(this.context, 3, RecyclerView.VERTICAL, false);
        barcodeListView.setLayoutManager(layoutManager);
        barcodeListView.setHasFixedSize(true);

        backButton.setOnClickListener(this);

        // consume touches so they don't reach the views underneath
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        populateAdapters();

    }

    private void populateAdapters(){
        // Entries are enum constant names such as "TEL" or "CODE_128", the same strings as the
        // case labels in FillContentGenerateView's switches; a name with no matching case lands in
        // that class's plain-text default.
        ArrayList<String> qrList = new ArrayList<>();
        qrList.add(String.valueOf(ParsedResultType.TEL));
        qrList.add(String.valueOf(ParsedResultType.EMAIL_ADDRESS));
        qrList.add(String.valueOf(ParsedResultType.URI));
        qrList.add(String.valueOf(ParsedResultType.SMS));
        qrList.add(String.valueOf(ParsedResultType.ADDRESSBOOK));
        qrList.add(String.valueOf(ParsedResultType.TEXT));
        qrList.add(String.valueOf(ParsedResultType.WIFI));
        qrList.add(String.valueOf(ParsedResultType.CALENDAR));
        qrList.add(String.valueOf(ParsedResultType.GEO));

        // The adds set the grid order: nine QR kinds in three columns fill exactly three rows, and
        // the twelve barcode formats below fill four.
        GenerateTypeAdapter qrAdapter = new GenerateTypeAdapter(context
                , qrList);
        qrListView.setAdapter(qrAdapter);

        ArrayList<String> barcodeList = new ArrayList<>();
        barcodeList.add(String.valueOf(BarcodeFormat.CODE_39));
        barcodeList.add(String.valueOf(BarcodeFormat.CODE_93));
        barcodeList.add(String.valueOf(BarcodeFormat.CODE_128));
        barcodeList.add(String.valueOf(BarcodeFormat.PDF_417));
        barcodeList.add(String.valueOf(BarcodeFormat.CODABAR));
        barcodeList.add(String.valueOf(BarcodeFormat.DATA_MATRIX));
        barcodeList.add(String.valueOf(BarcodeFormat.AZTEC));
        barcodeList.add(String.valueOf(BarcodeFormat.EAN_8));
        barcodeList.add(String.valueOf(BarcodeFormat.EAN_13));
        barcodeList.add(String.valueOf(BarcodeFormat.UPC_A));
        barcodeList.add(String.valueOf(BarcodeFormat.UPC_E));
        barcodeList.add(String.valueOf(BarcodeFormat.ITF));

        GenerateTypeAdapter barcodeAdapter = new GenerateTypeAdapter(context
                , barcodeList);
        barcodeListView.setAdapter(barcodeAdapter);
    }

    public void hide(){
        // With the view GONE or already INVISIBLE nothing happens; visibility stays VISIBLE until
        // the slide-out ends, so a second call during the slide starts another animation.
        if (getVisibility() == VISIBLE){
            SlideAnimations.slideOutX(ChooseTypeGenerateView.this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter(){
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clearing the banner here leaves an empty container for the next show to hand
                    // to AdManager.
                    adContainer.removeAllViews();
                    setVisibility(INVISIBLE);
                }
            });
        }
    }

    public boolean isVisible(){
        return getVisibility() == View.VISIBLE;
    }

    public void show(){
        if (getVisibility() == INVISIBLE){
            // slideInX gets the screen width and a 300 ms duration; visibility goes to VISIBLE at
            // the start so the moving panel is drawn.
            SlideAnimations.slideInX(this, ScreenUtils.getScreenWidth(context), 300L, new AnimatorListenerAdapter(){
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The banner is requested only once the slide has finished, so no ad loading
                    // runs during the animation.
                    AdManager.getInstance().showBannerAd(context, adContainer);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view this listener is set on, so other clicks never arrive
        // here.
        if (v == backButton){
            hide();
        }
    }
}
