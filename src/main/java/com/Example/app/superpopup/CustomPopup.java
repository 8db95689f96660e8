/*
 * Hosts one ScrollView as a popup card inside a full-size ViewGroup. The card is measured to
 * popupWidth by popupHeight and centered in onLayout. On its first non-empty layout the card is
 * hidden, and 500 ms later showAfterDelay and animateRotation rotate it into place. Touches pass
 * through onInterceptTouchEvent, where a GestureDetector decides whether a vertical drag began
 * inside contentBounds; once it has, the drag is intercepted and onScroll moves the card with
 * scrollContentBy. On release, onTouchEvent compares lastY with the static lastPopupY threshold
 * and either slides the card off the bottom or returns it to centeredY. Every dismissal path
 * reports through DismissListener, and setContentView or setPopupSize reset contentPositioned so
 * the entry animation runs again after the next layout.
 */
package com.Example.app.superpopup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ScrollView;

import app.popup.EaseInInterpolator;
import app.popup.EaseOutBackInterpolator;

public class CustomPopup extends ViewGroup {
    private GestureDetector gestureDetector;
    /**
     * The ScrollView created in init and added as this group's child; all measuring, animation and
     * hit-testing act on it.
     */
    ViewGroup contentView;
    private VelocityTracker velocityTracker;
    /**
     * Target card size in pixels; init replaces the 200 defaults with the display size, and
     * setPopupSize clamps later requests.
     */
    private int popupHeight = 200;
    /**
     * Card Y when resting centered, set by showAfterDelay; onScroll clamps against it and
     * onTouchEvent returns the card to it.
     */
    private int centeredY = 0;
    DismissListener popupListener;
    private int popupWidth = 200;
    /**
     * Card Y recorded after each drag step or release; onTouchEvent compares it with lastPopupY on
     * ACTION_UP.
     */
    private float lastY = 0;
    private boolean dismissOnOutsideTouch = false;
    private boolean hasAttributes = false;
    /**
     * False until onLayout first sees a card with a real size; while true, later layouts skip the
     * hide-and-animate entry sequence.
     */
    private boolean contentPositioned = false;
    private boolean outsideTouchable = false;
    /**
     * Card's layout rectangle in this group's coordinates, used for hit tests; getLeft and getTop
     * ignore translation, so moves made by setY or animate() do not shift it.
     */
    private Rect contentBounds = new Rect();
    /**
     * Held in a field so the exit listener can detach itself when the animation ends.
     */
    RotateAnimation rotateAnimation;

    /**
     * onDown clears scrolling at the start of every gesture, so a drag is taken over only when a
     * vertical scroll in that same gesture started inside contentBounds.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        public boolean onDown(MotionEvent e) {
            scrolling = false;
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // GestureDetector reports distanceY as previous minus current position, so a positive
            // value means the finger moved up and -distanceY is the matching change in Y.
            if (scrolling && (Math.abs(distanceY) > Math.abs(distanceX))) {
                // Upward drags while the card's Y magnitude is within centeredY take this clamped
                // branch. For example, with centeredY 300, Y 250 and distanceY 20, the sum 270 is
                // under 300, so the card moves by -20. Other drags move the card by -distanceY.
                if (Math.abs(contentView.getY()) <= centeredY && distanceY > 0) {
                    float scrollY;
                    if (contentView.getY() + distanceY < centeredY) {
                        scrollY = -distanceY;
                    } else {
                        scrollY = centeredY - contentView.getY();
                    }
                    scrollContentBy(scrollY, false);
                } else {
                    scrollContentBy(-distanceY, false);
                }
            }

            // A drag is claimed only when vertical movement dominates and the gesture's first
            // event lies inside contentBounds; a null e1 claims nothing.
            if (!scrolling) {
                if (!(Math.abs(distanceY) > Math.abs(distanceX))) {
                    return true;
                }
                if (contentBounds != null) {
                    if (e1 == null) {
                        return true;
                    }
                    if (contentBounds.contains((int) e1.getX(), (int) e1.getY())) {
                        scrolling = true;
                    }
                }

            }
            return true;
        }
    };

    /**
     * While true, onInterceptTouchEvent takes the gesture away from the card's children.
     */
    private boolean scrolling = false;

    /**
     * Static, so every CustomPopup shares it. It is set when an entry animation ends to the card's
     * Y plus a quarter of its height, and serves as the drag-down dismissal threshold.
     */
    private static int lastPopupY;

    /**
     * Converts the last tracked speed into an animation length. With no velocity, the fallback
     * gives at least 10000 for a non-zero height. With velocity: height 1000 and Y 500 give
     * sineEase(0.5) = 0, so distance is 500; at 2000 px/s that yields 4 × 250 = 1000. Negative
     * results return 0 and all others are capped at 100, so the result is always 0..100 ms.
     */
    private int getDurationForVelocity() {
        float velocity = velocityTracker.getYVelocity();
        int height = getHeight();
        int duration = (int) ((Math.abs(0 - contentView.getY()) / height + 100.0f) * 100);
        float distance = height / 2;
        distance = distance + (sineEase(Math.min(1.0f, ((1 * Math.abs(0 - contentView.getY())) / height))) * distance);
        float absVelocity = Math.abs(velocity);
        if (absVelocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / absVelocity));
        }
        if (duration < 0) {
            return 0;
        }
        return Math.min(duration, 100);
    }


    /**
     * The single constructor, the form layout inflation uses; its zero size makes init fall back
     * to the display size.
     */
    public CustomPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(0, 0, attrs);
    }

    private int getMinHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    private int getMinWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    private void updateContentBounds() {
        this.contentBounds.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    /**
     * Scales dp by densityDpi over the 160 dpi baseline and truncates; for example, 15 dp at 480
     * dpi gives 45 px.
     */
    private int dpToPx(float dp) {
        int densityDpi = getContext().getResources().getDisplayMetrics().densityDpi;
        float densityRatio = densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return (int) (dp * densityRatio);
    }

    /**
     * slideOut true moves the card right to twice this group's width in 150 ms; false drops it to
     * this group's height with a velocity-based duration. Either way, the end listener clears
     * itself, removes the card and then notifies the listener.
     */
    private void animateDismiss(final boolean slideOut) {
        if (slideOut) {
            contentView.animate().setInterpolator(new EaseInInterpolator()).setDuration(150).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    contentView.animate().setListener(null);
                    removeView(contentView);
                    notifyDismiss();
                }
            }).x(getMeasuredWidth() * 2).start();
            return;
        }
        contentView.animate().setInterpolator(new LinearInterpolator()).setDuration(getDurationForVelocity()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                contentView.animate().setListener(null);
                removeView(contentView);
                notifyDismiss();
            }
        }).y(getHeight()).start();
        this.lastY = contentView.getTranslationY();
    }

    /**
     * Called only with a zero size, so the display size becomes the popup size here. The tracker
     * obtained here is recycled in onDetachedFromWindow.
     */
    private void init(int width, int height, AttributeSet attrs) {
        if (width <= 0 || height <= 0) {
            setSize(getMinWidth(), getMinHeight());
        } else {
            setPopupSize(this.popupWidth, this.popupHeight);
        }
        setWillNotDraw(false);
        this.velocityTracker = VelocityTracker.obtain();
        this.contentView = new ScrollView(getContext());
        int padding = dpToPx(15.0f);
        this.contentView.setPadding(padding, padding, padding, padding);
        removeAllViews();
        addView(contentView);
        this.hasAttributes = attrs != null;

        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Moves the card vertically by dx through a zero-duration property animation and records its Y
     * in lastY for the release check.
     */
    private void scrollContentBy(float dx, boolean animate) {
        contentView.animate().setInterpolator(new LinearInterpolator())
                .setDuration(0).yBy(dx).start();
        lastY = contentView.getY();
    }

    /**
     * With no listener set, a dismissal ends without a callback.
     */
    private void notifyDismiss() {
        if (popupListener != null) {
            popupListener.onDismiss();
        }
    }

    //region -animations
    private void animateEntry(int endY) {
        animateRotation(endY, true);
    }

    /**
     * With show true, the card rotates from 90 to 0 degrees using EaseOutBackInterpolator: it
     * jumps to endY when the animation starts, and bounds and lastPopupY are refreshed when it
     * ends. With show false, it rotates out linearly, is then placed at endY and the listener is
     * notified. Both run 400 ms, pivot half this group's width across and one card height above
     * the card's top, and keep their last frame.
     */
    private void animateRotation(final int endY, boolean show) {
        if (show) {
            final RotateAnimation showAnimation = new RotateAnimation(90f, 0f, Animation.ABSOLUTE, getMeasuredWidth() / 2, Animation.ABSOLUTE, -contentView.getMeasuredHeight());
            showAnimation.setDuration(400);

            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    contentView.setVisibility(VISIBLE);
                    contentView.setY(endY);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showAnimation.setAnimationListener(null);
                    contentView.setY(endY);
                    updateContentBounds();
                    // For example, a card at Y 500 with height 800 sets the threshold to 700;
                    // releasing a drag with lastY past 700 dismisses.
                    lastPopupY = (int) (contentView.getY() + contentView.getHeight() / 4);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            showAnimation.setFillEnabled(true);
            showAnimation.setFillAfter(true);
            showAnimation.setInterpolator(new EaseOutBackInterpolator());
            contentView.startAnimation(showAnimation);

        } else {
            rotateAnimation = new RotateAnimation(0f, 90f, Animation.ABSOLUTE, getMeasuredWidth() / 2, Animation.ABSOLUTE, -contentView.getMeasuredHeight());
            rotateAnimation.setDuration(400);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    contentView.setY(endY);
                    updateContentBounds();
                    notifyDismiss();
                    rotateAnimation.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rotateAnimation.setFillEnabled(true);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            contentView.startAnimation(rotateAnimation);

        }

    }
    //endregion

    private void setSize(int width, int height) {
        // Stores the size without the clamping, layout params or relayout that setPopupSize
        // applies; init calls it before the ScrollView exists.
        this.popupWidth = width;
        this.popupHeight = height;
    }

    public int getPopUpWindowBottom() {
        return contentView.getBottom();
    }

    /**
     * Programmatic dismissal: slides the card out sideways, removes it and notifies the listener.
     */
    public void close() {
        animateDismiss( true);
    }

    /**
     * Maps 0..1 onto a small range centered on 0: 0.5 gives 0, while 0 and 1 give about -0.233 and
     * 0.233.
     */
    float sineEase(float value) {
        return (float) Math.sin((float) ((value - 0.5F) * 0.4712389167638204));
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // A disabled popup never intercepts, leaving every event to the children.
        if (!this.isEnabled()) {
            return false;
        }

        boolean consumeTouchEvent = false;
        // Every event reaches the detector here, even uncaptured ones, so onDown and onScroll see
        // the gesture start and can set scrolling.
        this.gestureDetector.onTouchEvent(motionEvent);

        super.onInterceptTouchEvent(motionEvent);


        // A touch outside the card with outsideTouchable set may rotate the card out upward, but
        // is never intercepted.
        if (!contentBounds.contains((int) motionEvent.getX(), (int) motionEvent.getY()) && outsideTouchable) {
            Log.d("Popup", "outisde");
            if (dismissOnOutsideTouch) {
                animateRotation(-getMeasuredHeight(), false);
            }
            return consumeTouchEvent;
        }
        if (!contentBounds.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
            return false;
        }
        Log.d("Popup", "inside");

        // Inside the card, the gesture is taken over only after onScroll has marked a vertical
        // drag; later events then go to onTouchEvent.
        if (scrolling) {
            return true;
        }

        return consumeTouchEvent;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child != null) {
                // Centers each child; for example, a 1000 px wide card in a 1080 px group gets
                // left 40 and right 1040.
                int childL = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
                int childT = (getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                int childR = child.getMeasuredWidth() + childL;
                int childB = child.getMeasuredHeight() + childT;

                child.layout(childL, childT, childR, childB);

            }
        }


        if (contentView.getMeasuredWidth() != 0 && contentView.getMeasuredHeight() != 0) {

            if (!contentPositioned) {
                // record that the content view has now been positioned
                contentPositioned = true;

                // make contentView is initially invisible
                contentView.setVisibility(INVISIBLE);

                // show the animation after a short delay
                showAfterDelay();

                updateContentBounds();

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The group takes the full sizes its parent offers, whatever the spec mode.
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (this.contentView != null) {

            int widthSpec;
            int heightSpec;

            ViewGroup.LayoutParams contentLayoutParams = this.contentView.getLayoutParams();

            if (contentLayoutParams == null) {
                widthSpec = LayoutParams.MATCH_PARENT;
                heightSpec = LayoutParams.WRAP_CONTENT;
                contentLayoutParams = new LayoutParams(widthSpec, heightSpec);

            } else {
                widthSpec = contentLayoutParams.width;
                heightSpec = contentLayoutParams.height;

            }

            // MATCH_PARENT and WRAP_CONTENT are negative constants, so only a pixel height, such
            // as one set by setPopupSize, gets an exact measure. Otherwise measureChild bounds the
            // card by popupWidth and popupHeight through AT_MOST specs.
            boolean useExactHeight = heightSpec >= 0;


            if (this.popupWidth < 0 || this.popupHeight < 0) {
                // measure the size
                setPopupSize(this.popupWidth, this.popupHeight);
            }


            if (!useExactHeight) {
                int maxWidth = popupWidth;
                int maxHeight = popupHeight;

                measureChild(contentView, MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));

            } else {
                contentView.measure(MeasureSpec.makeMeasureSpec(popupWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(popupHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(measuredWidth, measureHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The detector keeps receiving intercepted events here, so onScroll continues moving the
        // card during a drag.
        this.gestureDetector.onTouchEvent(motionEvent);

        super.onTouchEvent(motionEvent);

        // The tracker is null after a detach recycled it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_MOVE:

                // Velocity is recomputed in pixels per second on each move, so
                // getDurationForVelocity reads the speed at the last move before release.
                velocityTracker.addMovement(motionEvent);
                velocityTracker.computeCurrentVelocity(1000);

                return true;
            case MotionEvent.ACTION_UP:
                // Larger Y is further down: past the threshold the card slides off the bottom;
                // otherwise it accelerates back to centeredY.
                if (lastY > lastPopupY) {
                    animateDismiss(false);
                } else {
                    contentView.animate().setInterpolator(new AccelerateInterpolator())
                            .setDuration(getDurationForVelocity()).y(centeredY).start();

                    lastY = contentView.getY();
                }
                return true;

        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onTouchEvent obtains a new tracker if the popup is attached and touched again.
        velocityTracker.recycle();
        velocityTracker = null;
    }

    /**
     * Replaces the ScrollView's child with v and clears contentPositioned, so the next layout
     * hides the card and replays the entry animation.
     */
    public void setContentView(View v) {
        if (this.contentView != null) {
            this.contentPositioned = false;
            this.contentView.removeAllViews();
            this.contentView.addView(v);
            this.requestLayout();
        }
    }

    /**
     * Takes effect only together with setOutsideTouchable(true): a touch outside the card then
     * rotates it out and notifies the listener.
     */
    public void setDismissOnOutsideTouch(boolean value) {
        this.dismissOnOutsideTouch = value;
    }

    /**
     * Without this, touches outside the card are not acted on and dismissOnOutsideTouch has no
     * effect.
     */
    public void setOutsideTouchable(boolean value) {
        this.outsideTouchable = value;
    }


    /**
     * Called after a dismissal animation ends.
     */
    public interface DismissListener {
        void onDismiss();
    }

    public void setPopupListener(DismissListener popupListener) {
        this.popupListener = popupListener;
    }

    /**
     * A size larger than the measured group is cut to leave a margin; for example, in a 1920 px
     * tall group a 2000 px request becomes 1860. Before the first measure no clamping happens. The
     * fixed layout params set here make onMeasure use exact specs, and clearing contentPositioned
     * replays the entry animation.
     */
    public void setPopupSize(int width, int height) {

        if (height > getMeasuredHeight() && getMeasuredHeight() > 0) {
            height = getMeasuredHeight() - 60;
        }

        if (width > getMeasuredWidth() && getMeasuredWidth() > 0) {
            width = getMeasuredWidth() - 40;
        }

        this.popupWidth = width;
        this.popupHeight = height;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(this.popupWidth, this.popupHeight);
        this.contentPositioned = false;
        this.contentView.setLayoutParams(params);
        this.requestLayout();
    }

    /**
     * After 500 ms the card starts a full group height above the top, then rotates to the vertical
     * center. For example, (1920 - 800) / 2 = 560 is stored as centeredY.
     */
    public void showAfterDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                contentView.setY(-getMeasuredHeight());
                contentView.setVisibility(VISIBLE);
                int y = (getMeasuredHeight() - contentView.getMeasuredHeight()) / 2;
                animateEntry(y);
                centeredY = y;
            }
        }, 500);
    }
}
