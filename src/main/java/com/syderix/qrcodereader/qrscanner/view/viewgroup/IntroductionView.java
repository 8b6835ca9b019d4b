/*
 * Shows a three-page onboarding overlay built on a ViewPager, with skip, next and start controls.
 * The constructors inflate the layout and wire the listeners, but the pager stays empty until
 * setupPages is called; that method also makes the overlay visible, by fading it in once Glide has
 * loaded the first page's image. Page changes toggle the controls so the last page shows only the
 * start button. A tap on start is reported through IntroductionListener, and hide fades the
 * overlay out. The context must be an Activity, because setupPages casts it.
 */
package com.syderix.qrcodereader.qrscanner.view.viewgroup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.animation.FadeAnimations;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.syderix.qrcodereader.qrscanner.R;
import com.syderix.qrcodereader.qrscanner.adapter.IntroductionPagerAdapter;
import com.rd.PageIndicatorView;

public class IntroductionView extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener
{
    /**
     * Kept for setupPages, which casts it to Activity to check its lifecycle and to finish it.
     */
    private Context context;
    private View contentView;
    private ViewPager pager;
    private TextView skipView;
    private PageIndicatorView pageIndicator;
    private Button startButton;
    private TextView nextView;
    /**
     * Stays null until setintroductionListener is called; onClick checks for null before using it.
     */
    private IntroductionListener introductionListener;

    public IntroductionView(Context context)
    {
        super(context);
        this.context = context;
        this.setupViews(context, null);
    }

    public IntroductionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.setupViews(context, attrs);
    }

    private void setupViews(Context context, AttributeSet attrs)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.introduction_layout, this);
        pager = contentView.findViewById(R.id.vpg_introduction__mainPager);
        skipView = contentView.findViewById(R.id.txv_introduction__skip);
        pageIndicator = contentView.findViewById(R.id.introduction__pageIndicatorView);
        startButton = contentView.findViewById(R.id.btn_introduction__start);
        nextView = contentView.findViewById(R.id.txv_introduction__next);

        // Sets the state for the first page; onPageSelected shows this button only on the last
        // page.
        startButton.setVisibility(View.GONE);

        // Registered before any adapter exists, so later page selections drive the control
        // toggling in onPageSelected.
        pager.addOnPageChangeListener(this);

        nextView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        startButton.setOnClickListener(this);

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
        // The fade runs only when the overlay is visible, so calling hide on a hidden overlay does
        // nothing.
        if (getVisibility() == View.VISIBLE)
        {
            FadeAnimations.fadeOut(this, 300L, new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);

                    // GONE after the fade, so the overlay no longer takes layout space or catches
                    // touches.
                    setVisibility(View.GONE);
                }
            });
        }
    }

    public boolean isPanelVisible()
    {
        return getVisibility() == View.VISIBLE;
    }

    public void setupPages()
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        IntroductionPagerAdapter adapter = new IntroductionPagerAdapter(context);
        // Inflated without a parent because the pager adapter attaches each page itself.
        final ViewGroup firstScreen = (ViewGroup) inflater.inflate(R.layout.introduction_first_screen_layout, null);

        // Glide.with rejects an Activity that is already destroyed, so images load only while the
        // Activity is alive; otherwise the Activity is finished.
        if (!((Activity)context).isDestroyed() && !((Activity)context).isFinishing())
        {
            // A custom target is used instead of an ImageView so the whole overlay fades in only
            // after the first image is ready.
            Glide.with(context).load(R.drawable.img_introduction1)
                    .into(new SimpleTarget<Drawable>()
                    {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
                        {
                            ImageView imageView = firstScreen.findViewById(R.id.imv_introduction_first__image);
                            imageView.setImageDrawable(resource);

                            FadeAnimations.fadeIn(IntroductionView.this, 300L, new Animator.AnimatorListener()
                            {
                                @Override
                                public void onAnimationStart(Animator animation)
                                {
                                    // Made visible as the fade starts, so the animation is seen
                                    // rather than played on a hidden view.
                                    setVisibility(VISIBLE);
                                }

                                @Override
                                public void onAnimationEnd(Animator animation)
                                {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation)
                                {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation)
                                {

                                }
                            });
                        }
                    });
        }
        else
        {
            ((Activity)context).finish();
        }

        // The page is added even when no image load was started, so the adapter still ends up with
        // three pages in order.
        adapter.addView(firstScreen);

        final ViewGroup secondScreen = (ViewGroup) inflater.inflate(R.layout.introduction_second_screen_layout, null);

        if (!((Activity)context).isDestroyed() && !((Activity)context).isFinishing())
        {
            Glide.with(context).load(R.drawable.img_introduction2)
                    .into((ImageView) secondScreen.findViewById(R.id.imv_introduction_second__image));
        }

        adapter.addView(secondScreen);

        final ViewGroup thirdScreen = (ViewGroup) inflater.inflate(R.layout.introduction_third_screen_layout, null);

        if (!((Activity)context).isDestroyed() && !((Activity)context).isFinishing())
        {
            Glide.with(context).load(R.drawable.img_introduction3)
                    .into((ImageView) thirdScreen.findViewById(R.id.imv_introduction_third__image));
        }

        adapter.addView(thirdScreen);
        // A limit of 3 keeps all three pages attached, so swiping does not destroy and re-create
        // pages along with their loaded images.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        // Attached after the adapter is set, so the indicator can read the page count from the
        // pager.
        pageIndicator.setViewPager(pager);
    }

    @Override
    public void onClick(View view)
    {
        // Next moves forward one page (0 to 1, 1 to 2); on page 2 it is hidden, so it does nothing
        // there.
        if (view == nextView)
        {
            if (pager.getCurrentItem() == 0)
            {
                pager.setCurrentItem(1);
            }
            else if (pager.getCurrentItem() == 1)
            {
                pager.setCurrentItem(2);
            }
        }
        else if (view == skipView)
        {
            // Skip jumps straight to index 2, the third and last page added in setupPages.
            pager.setCurrentItem(2);
        }
        else if (view == startButton)
        {
            // With no listener registered, tapping start has no effect; this view does not hide
            // itself.
            if (introductionListener != null)
            {
                introductionListener.onFinish();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Index 2 is the last page: the navigation controls are swapped for the start button, and
        // any other page restores them.
        if (position == 2)
        {
            startButton.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.GONE);
            skipView.setVisibility(View.GONE);
            nextView.setVisibility(View.GONE);
        }
        else
        {
            pageIndicator.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            skipView.setVisibility(View.VISIBLE);
            nextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    /**
     * Called when the user taps start on the last page. Closing the overlay is left to the
     * implementer.
     */
    public interface IntroductionListener
    {
        void onFinish();
    }

    public void setintroductionListener(IntroductionListener introductionListener)
    {
        this.introductionListener = introductionListener;
    }
}
