/*
 * Shows a premium offer panel that slides in and out vertically over the full screen height.
 * setPrice converts a price in micros into display text and a currency symbol. The close button
 * hides the panel. A tap on purchase posts an "on_purchase" event on the default EventBus, so
 * subscribers start the purchase rather than this view. Touches on the panel are consumed so they
 * do not reach the content underneath.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.animation.SlideAnimations;
import app.util.ScreenUtils;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.entity.EventBusEntity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

import org.greenrobot.eventbus.EventBus;

public class PremiumView extends RelativeLayout implements  View.OnClickListener
{
    private Context context;
    private View contentView;
    private ImageButton closeButton;
    private TextView priceView;
    private TextView currencyView;
    private TextView purchaseView;
    private DecimalFormat priceFormat;

    public PremiumView(Context context)
    {
        super(context);
        this.context = context;
        this.setupViews(context, null);
    }

    public PremiumView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.setupViews(context, attrs);
    }

    /**
     * Currency.getInstance throws for an unknown or null code, and the raw code is returned
     * instead. A valid code such as "USD" yields the symbol for the default locale.
     */
    private String getCurrencySymbol(String currencyCode)
    {
        try
        {
            Currency currency = Currency.getInstance(currencyCode);
            return currency.getSymbol();
        }
        catch(Exception e)
        {
            return currencyCode;
        }
    }

    private void setupViews(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.premium_layout, this);
        closeButton = contentView.findViewById(R.id.imv_premium__close);
        priceView = contentView.findViewById(R.id.txv_premium__price);
        currencyView = contentView.findViewById(R.id.txv_premium__currency);
        purchaseView = contentView.findViewById(R.id.txv_premium__purchase);

        closeButton.setOnClickListener(this);
        purchaseView.setOnClickListener(this);

        // Consume touches so they do not reach the views underneath
        contentView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
    }

    public void hide()
    {
        if(isPanelVisible())
        {
            SlideAnimations.slideOutY(this, ScreenUtils.getScreenHeight(context), 300L, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);

                    // INVISIBLE rather than GONE keeps the panel's layout space. Because show
                    // tests only for VISIBLE, the panel can be slid in again.
                    setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public void setPrice(long priceMicros, String currencyCode)
    {
        // The format is rebuilt on each call. Fixed symbols make the separators '.' and ','
        // whatever the device locale.
        priceFormat =  (DecimalFormat) NumberFormat.getInstance();
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');

        priceFormat.setDecimalFormatSymbols(symbols);
        // The pattern shows at most two decimals and drops trailing zeros: 1500000 micros shows as
        // "1.5", and 5000000 shows as "5".
        priceFormat.applyPattern("#,###.##");

        // Zero or negative micros show "N/A" and leave the currency text unchanged.
        if(priceMicros <= 0)
        {
            priceView.setText("N/A");
        }
        else
        {
            // Micros are millionths of the unit: 4990000 is 4.99, and 1234000000 shows as 1,234.
            double price = priceMicros * 1E-6;

            priceView.setText(priceFormat.format(price));
            currencyView.setText(getCurrencySymbol(currencyCode));
        }
    }

    public boolean isPanelVisible()
    {
        return getVisibility() == View.VISIBLE;
    }

    public void show()
    {
        if(!isPanelVisible())
        {
            // Slides in from a distance of one screen height. Visibility is set when the animation
            // starts, so the panel is visible while it moves.
            SlideAnimations.slideInY(this, ScreenUtils.getScreenHeight(context), 300L, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);

                }

                @Override
                public void onAnimationStart(Animator animation)
                {
                    super.onAnimationStart(animation);

                    setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == closeButton)
        {
            // Closing only hides the panel; no event is posted.
            hide();
        }
        else if(v == purchaseView)
        {
            // Purchase handling is decoupled: any EventBus subscriber registered for
            // EventBusEntity receives this "on_purchase" message.
            EventBus.getDefault().post(new EventBusEntity("on_purchase"));
        }
    }
}
