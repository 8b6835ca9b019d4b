/*
 * Renders a ZXing product scan result in an inflated layout, choosing between a compact panel for
 * ProductParsedResult and a detailed panel for ExpandedProductParsedResult. The constructors
 * inflate the layout and cache every child view once, so showParsedResult only toggles visibility
 * and sets text on each call. Each optional detail has its own container, which is hidden when its
 * value is null or empty and shown otherwise. The product ID written by showParsedResult is kept
 * in a field, and the copy button's click handler reads that field to put the ID on the clipboard.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup.result;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.ClipboardHelper;
import app.util.CountryCodeFormatter;
import app.util.EanCountryResolver;

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.result.ExpandedProductParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ProductParsedResult;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own click listener, but only the copy button is registered, and onClick ignores any
 * other view.
 */
public class TypeProductView extends LinearLayout implements View.OnClickListener{

    private View rootView;
    private LinearLayout normalProductContainer;
    private TextView productIdText;
    private TextView copyIdButton;
    private LinearLayout countryContainer;
    private TextView countryText;

    /**
     * Parent of every row used for ExpandedProductParsedResult. Both branches of showParsedResult
     * set it and normalProductContainer together, so exactly one of the two is visible after
     * either branch.
     */
    private LinearLayout expandedProductContainer;

    private LinearLayout rawTextContainer;
    private TextView rawText;
    private TextView expandedProductIdText;
    private LinearLayout ssccContainer;
    private TextView ssccText;
    private LinearLayout lotNumberContainer;
    private TextView lotNumberText;
    private LinearLayout productionDateContainer;
    private TextView productionDateText;
    private LinearLayout packagingDateContainer;
    private TextView packagingDateText;
    private LinearLayout bestBeforeDateContainer;
    private TextView bestBeforeDateText;
    private LinearLayout expirationDateContainer;
    private TextView expirationDateText;
    private LinearLayout weightContainer;
    private TextView weightText;
    private LinearLayout priceContainer;
    private TextView priceText;

    /**
     * ID that onClick copies. It is assigned only when a shown ID is non-empty, so a result with
     * an empty ID keeps the value from an earlier call, and the field is null before any ID has
     * been shown.
     */
    private String productId;
    /**
     * Kept from the constructor to read string resources and to pass to the clipboard helper.
     */
    private Context context;

    public TypeProductView(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    public TypeProductView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    /**
     * Inflating with this view as the parent attaches the layout's root here, so rootView refers
     * to this view and every lookup below searches the whole inflated tree. The lookups run only
     * once, and later calls reuse the cached references.
     */
    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.scan_result_product_layout, this);

        LinearLayout productIdContainer = rootView.findViewById(R.id.lnl_scan_result_product__productIdContainer);
        productIdText = rootView.findViewById(R.id.txv_scan_result_product__id);
        copyIdButton = rootView.findViewById(R.id.txv_scan_result_product__copyId);
        countryContainer = rootView.findViewById(R.id.lnl_scan_result_product__countryContainer);
        countryText = rootView.findViewById(R.id.txv_scan_result_product__country);

        normalProductContainer = rootView.findViewById(R.id.lnl_scan_result_product__normalProductContainer);
        expandedProductContainer = rootView.findViewById(R.id.lnl_scan_result_product__expandedProductContainer);
        rawTextContainer = rootView.findViewById(R.id.lnl_scan_result_product__rawText);
        rawText = rootView.findViewById(R.id.txv_scan_result_product__rawText);
        expandedProductIdText = rootView.findViewById(R.id.txv_scan_result_product__expandedProductId);
        ssccContainer = rootView.findViewById(R.id.lnl_scan_result_product__sscc);
        ssccText = rootView.findViewById(R.id.txv_scan_result_product__sscc);
        lotNumberContainer = rootView.findViewById(R.id.lnl_scan_result_product__lotNumber);
        lotNumberText = rootView.findViewById(R.id.txv_scan_result_product__lotNumber);
        productionDateContainer = rootView.findViewById(R.id.lnl_scan_result_product__productionDate);
        productionDateText = rootView.findViewById(R.id.txv_scan_result_product__productionDate);
        packagingDateContainer = rootView.findViewById(R.id.lnl_scan_result_product__packagingDate);
        packagingDateText = rootView.findViewById(R.id.txv_scan_result_product__packagingDate);
        bestBeforeDateContainer = rootView.findViewById(R.id.lnl_scan_result_product__bestBeforeDate);
        bestBeforeDateText = rootView.findViewById(R.id.txv_scan_result_product__bestBeforeDate);
        expirationDateContainer = rootView.findViewById(R.id.lnl_scan_result_product__expirationDate);
        expirationDateText = rootView.findViewById(R.id.txv_scan_result_product__expirationDate);
        weightContainer = rootView.findViewById(R.id.lnl_scan_result_product__weight);
        weightText = rootView.findViewById(R.id.txv_scan_result_product__weight);
        priceContainer = rootView.findViewById(R.id.lnl_scan_result_product__price);
        priceText = rootView.findViewById(R.id.txv_scan_result_product__price);

        // Routes the copy button's clicks to onClick below, which compares the clicked view
        // against copyIdButton.
        copyIdButton.setOnClickListener(this);

        // Consume all touches so they do not reach the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Fills the view from a parsed result. The format argument only matters for the compact panel,
     * where EAN_13 enables the country row. Any other ParsedResult subtype matches neither branch
     * and leaves every view as it was.
     */
    public void showParsedResult(ParsedResult parsedResult, BarcodeFormat format){
        if (parsedResult instanceof ProductParsedResult){
            normalProductContainer.setVisibility(VISIBLE);
            expandedProductContainer.setVisibility(GONE);

            ProductParsedResult productParsedResult = (ProductParsedResult) parsedResult;

            // A null or empty ID shows a placeholder resource string in its place and leaves
            // productId unchanged.
            if (productParsedResult.getProductID() == null || TextUtils.isEmpty(productParsedResult.getProductID())) {
                productIdText.setText(context.getResources().getString(R.string.product_id_is_empty));
            }else{
                productIdText.setText(productParsedResult.getProductID());
                productId = productParsedResult.getProductID();
            }

            // Only EAN-13 codes get a country row. Every other format hides it, so a row from an
            // earlier EAN-13 result does not stay on screen.
            if (format.equals(BarcodeFormat.EAN_13)){
                EanCountryResolver countryConverter = new EanCountryResolver();
                String countryCode = countryConverter.resolveCountryCode(productParsedResult.getProductID());
                // A null country code hides the row instead of showing a blank country name.
                if (countryCode != null){
                    // A Locale with an empty language and the resolved region yields, through
                    // getDisplayCountry, the country name in the device's default locale. The
                    // formatted code follows after two spaces.
                    Locale locale = new Locale("", countryCode);
                    countryText.setText(locale.getDisplayCountry() + "  " + CountryCodeFormatter.format(countryCode));
                    countryContainer.setVisibility(VISIBLE);
                }else {
                    countryContainer.setVisibility(GONE);
                }
            }else {
                countryContainer.setVisibility(GONE);
            }

        }else if (parsedResult instanceof ExpandedProductParsedResult){
            // Swaps the panels so only the detailed one is visible. The country row lives in the
            // compact panel and stays hidden along with its parent.
            normalProductContainer.setVisibility(GONE);
            expandedProductContainer.setVisibility(VISIBLE);

            ExpandedProductParsedResult expandedProductParsedResult = (ExpandedProductParsedResult) parsedResult;

            // Each block below follows the same rule: a null or empty field hides its row, and
            // otherwise the row is shown and filled.
            if (expandedProductParsedResult.getRawText() == null || TextUtils.isEmpty(expandedProductParsedResult.getRawText())){
                rawTextContainer.setVisibility(GONE);
            }else{
                rawTextContainer.setVisibility(VISIBLE);
                rawText.setText(expandedProductParsedResult.getRawText());
            }

            // Unlike the other fields, a missing ID keeps its row and shows the placeholder. Only
            // a non-empty ID is stored for copying.
            if (expandedProductParsedResult.getProductID() == null || TextUtils.isEmpty(expandedProductParsedResult.getProductID())) {
                expandedProductIdText.setText(context.getResources().getString(R.string.product_id_is_empty));
            }else{
                expandedProductIdText.setText(expandedProductParsedResult.getProductID());
                productId = expandedProductParsedResult.getProductID();
            }

            if (expandedProductParsedResult.getSscc() == null || TextUtils.isEmpty(expandedProductParsedResult.getSscc())){
                ssccContainer.setVisibility(GONE);
            }else{
                ssccContainer.setVisibility(VISIBLE);
                ssccText.setText(expandedProductParsedResult.getSscc());
            }

            if (expandedProductParsedResult.getLotNumber() == null || TextUtils.isEmpty(expandedProductParsedResult.getLotNumber())){
                lotNumberContainer.setVisibility(GONE);
            }else{
                lotNumberContainer.setVisibility(VISIBLE);
                lotNumberText.setText(expandedProductParsedResult.getLotNumber());
            }

            if (expandedProductParsedResult.getProductionDate() == null || TextUtils.isEmpty(expandedProductParsedResult.getProductionDate())){
                productionDateContainer.setVisibility(GONE);
            }else{
                productionDateContainer.setVisibility(VISIBLE);

                // Expects the date as yyMMdd. SimpleDateFormat places a two-digit year within 80
                // years before and 20 years after the moment the formatter is created. Its default
                // lenient mode rolls out-of-range parts over, such as month 13 into the next year,
                // instead of failing.
                DateFormat format1 = new SimpleDateFormat("yyMMdd");
                Date date = null;
                try {
                    date = format1.parse(expandedProductParsedResult.getProductionDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A field that does not parse is shown as it was read.
                String dateString = date == null ? expandedProductParsedResult.getProductionDate()
                        : new SimpleDateFormat("dd-MM-yyyy").format(date);

                // A successful parse is printed day first with a four-digit year. The same six
                // digits in year-month-day order come out as day, month and full year joined by
                // dashes.
                productionDateText.setText(dateString);
            }

            // Packaging, best-before and expiration dates repeat the production-date parsing,
            // logging and fallback exactly. A change to the input or output pattern has to be made
            // in all four blocks.
            if (expandedProductParsedResult.getPackagingDate() == null || TextUtils.isEmpty(expandedProductParsedResult.getPackagingDate())){
                packagingDateContainer.setVisibility(GONE);
            }else{
                packagingDateContainer.setVisibility(VISIBLE);
                DateFormat format1 = new SimpleDateFormat("yyMMdd");
                Date date = null;
                try {
                    date = format1.parse(expandedProductParsedResult.getPackagingDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A field that does not parse is shown as it was read.
                String dateString = date == null ? expandedProductParsedResult.getPackagingDate()
                        : new SimpleDateFormat("dd-MM-yyyy").format(date);

                packagingDateText.setText(dateString);
            }

            // Same yyMMdd to dd-MM-yyyy conversion as above, with the raw text shown when parsing
            // fails.
            if (expandedProductParsedResult.getBestBeforeDate() == null || TextUtils.isEmpty(expandedProductParsedResult.getBestBeforeDate())){
                bestBeforeDateContainer.setVisibility(GONE);
            }else{
                bestBeforeDateContainer.setVisibility(VISIBLE);
                DateFormat format1 = new SimpleDateFormat("yyMMdd");
                Date date = null;
                try {
                    date = format1.parse(expandedProductParsedResult.getBestBeforeDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A field that does not parse is shown as it was read.
                String dateString = date == null ? expandedProductParsedResult.getBestBeforeDate()
                        : new SimpleDateFormat("dd-MM-yyyy").format(date);

                bestBeforeDateText.setText(dateString);
            }

            // Same conversion again, applied to the expiration date.
            if (expandedProductParsedResult.getExpirationDate() == null || TextUtils.isEmpty(expandedProductParsedResult.getExpirationDate())){
                expirationDateContainer.setVisibility(GONE);
            }else{
                expirationDateContainer.setVisibility(VISIBLE);
                DateFormat format1 = new SimpleDateFormat("yyMMdd");
                Date date = null;
                try {
                    date = format1.parse(expandedProductParsedResult.getExpirationDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A field that does not parse is shown as it was read.
                String dateString = date == null ? expandedProductParsedResult.getExpirationDate()
                        : new SimpleDateFormat("dd-MM-yyyy").format(date);

                expirationDateText.setText(dateString);
            }

            // The weight string goes through Float.valueOf, so it is displayed in Float's own text
            // form. For example, a weight of "0015" is shown as "15.0", followed by " + ", the
            // increment, a space and the weight type.
            if (expandedProductParsedResult.getWeight() == null || TextUtils.isEmpty(expandedProductParsedResult.getWeight())){
                weightContainer.setVisibility(GONE);
            }else{
                weightContainer.setVisibility(VISIBLE);
                weightText.setText(Float.valueOf(expandedProductParsedResult.getWeight()) + " + " + expandedProductParsedResult.getWeightIncrement() + " "
                        + expandedProductParsedResult.getWeightType());
            }

            if (expandedProductParsedResult.getPrice() == null || TextUtils.isEmpty(expandedProductParsedResult.getPrice())){
                priceContainer.setVisibility(GONE);
            }else{
                // Price is rendered the same way as weight, ending with the currency instead of
                // the weight type. For example, "0199" appears as "199.0" before the increment and
                // currency.
                priceContainer.setVisibility(VISIBLE);
                priceText.setText(Float.valueOf(expandedProductParsedResult.getPrice()) + " + " + expandedProductParsedResult.getPriceIncrement() + " "
                        + expandedProductParsedResult.getPriceCurrency());
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Copies whatever productId currently holds, which is the last non-empty ID shown by
        // either panel.
        if (view == copyIdButton){
            ClipboardHelper.copyText(context, productId);

        }
    }
}
