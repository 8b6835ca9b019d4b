/*
 * Shows the ISBN from a parsed barcode result together with a copy action. setData writes the
 * number into the text view and stores it in a field. The copy view's click handler later reads
 * that field and passes it to ClipboardHelper. When the result has no ISBN, a placeholder message
 * is shown and the copy view is made invisible.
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

import com.syderix.qrcodereader.qrscanner.R;
import com.google.zxing.client.result.ISBNParsedResult;

/**
 * Acts as its own click listener, and copyView is its only registered source.
 */
public class TypeISBNView extends LinearLayout implements View.OnClickListener {

    /**
     * Needed after construction for the clipboard call and the placeholder string.
     */
    private Context context;
    private View rootView;
    private TextView productIdView;
    private TextView copyView;
    /**
     * Last non-empty ISBN passed to setData, which the copy action reads. It stays null until a
     * result with an ISBN arrives.
     */
    private String isbn;

    public TypeISBNView(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    public TypeISBNView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    /**
     * Inflates the ISBN layout, finds the two text views and wires the copy click to this view.
     */
    private void initViews(Context context, AttributeSet attrs) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);
        rootView = inflater.inflate(R.layout.scan_result_isbn_layout, this);
        productIdView = (TextView) rootView.findViewById(R.id.txv_scan_result_isbn__productId);
        copyView = (TextView) rootView.findViewById(R.id.txv_scan_result_isbn__copy);
        copyView.setOnClickListener(this);

        // Consumes each touch that reaches this view, so touches do not pass to views behind it.
        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only clicks on copyView copy; any other view passed in is ignored.
        if (v == copyView) {
            ClipboardHelper.copyText(context, isbn);
        }
    }

    /**
     * Sets the displayed text and the copy view's visibility together; isbn is only updated on the
     * non-empty path.
     */
    public void setData(ISBNParsedResult result) {
        if (result.getISBN() != null && !TextUtils.isEmpty(result.getISBN())) {
            productIdView.setText(result.getISBN());
            copyView.setVisibility(View.VISIBLE);
            isbn = result.getISBN();
        } else {
            productIdView.setText(context.getResources().getString(R.string.isbn_is_empty));
            // INVISIBLE keeps the copy view's space in the layout, unlike GONE, so the row keeps
            // its size while there is nothing to copy.
            copyView.setVisibility(View.INVISIBLE);
        }
    }
}
