/*
 * Touches reach only the top card, through dragListener, which moves and tilts it with the finger
 * and reports progress. A release past threshold(), or a call to swipeLeft or swipeRight, goes to
 * flingOut, which animates the card off screen and, when the animation ends, fires the exit
 * callbacks and calls restack. restack and the data set observer only set stackChanged and request
 * a layout. onLayout then rebuilds the children from the adapter and centres each one in the
 * padded area. The flinging flag, shared by the listener and flingOut, blocks drags and further
 * flings while a card is flying out.
 */
package com.Example.app.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Card stack. It shows the views of the adapter's first few items with the head item on top. The
 * top card follows the finger and, let go past a quarter of the width, flies out to that side;
 * the listener then gets the card's item. The stack removes no item itself: it is laid out again
 * from the adapter after each exit and on each notifyDataSetChanged.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    /**
     * At most four cards are built: with 10 items, positions 3 down to 0 are added.
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * When fewer than three items remain after an exit, onAdapterAboutToEmpty gets the count, for
     * example 2.
     */
    private static final int MIN_ADAPTER_STACK = 3;
    /**
     * Tilt in degrees: a drag of the full width tilts the card 15 degrees and half the width 7.5,
     * and a flung card ends at plus or minus 15.
     */
    private static final float MAX_ROTATION = 15f;
    /**
     * Used for both the snap back and the fly-out; GameTest waits 300 ms after a swipe, which is
     * longer than this.
     */
    private static final int ANIMATION_MS = 200;

    private Adapter adapter;
    private FlingListener flingListener;
    private OnItemClickListener itemClickListener;
    private View topCard;
    /**
     * Set by restack and cleared in onLayout. A layout pass rebuilds the children only while it is
     * set, so plain relayouts keep the existing card views.
     */
    private boolean stackChanged = false;
    /**
     * True from the start of a fly-out until its animation ends; meanwhile the drag listener
     * ignores touches and flingOut returns at once.
     */
    private boolean flinging = false;
    /**
     * Raw screen coordinates of ACTION_DOWN; raw values keep the offset right while the card
     * itself moves under the finger.
     */
    private float downX, downY;

    /**
     * Any change or invalidation of the adapter's data rebuilds the stack on the next layout pass.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            restack();
        }

        @Override
        public void onInvalidated() {
            restack();
        }
    };

    /**
     * Attached only to the current top card.
     */
    private final OnTouchListener dragListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View card, MotionEvent event) {
            if (!isEnabled() || flinging) {
                return false;
            }
            // Offsets are computed for every action; for ACTION_DOWN they use the previous
            // gesture's origin and go unused.
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    // Example: width 400 and dx 100 give 15 * 100 / 400 = 3.75 degrees.
                    card.setRotation(MAX_ROTATION * dx / getWidth());
                    // Progress is dx over a quarter of the width, clamped to [-1, 1]: with width
                    // 400, dx 50 gives 0.5 and dx -150 gives -1.
                    flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold())));
                    return true;
                case MotionEvent.ACTION_UP:
                    // Past the threshold the card flies to the side of the drag; with width 400
                    // this needs |dx| > 100.
                    if (Math.abs(dx) > threshold()) {
                        flingOut(dx > 0);
                        return true;
                    }
                    // A release that barely moved in either axis counts as a tap on position 0,
                    // the top card, and the card still snaps back below.
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        itemClickListener.onItemClicked(0, adapter.getItem(0));
                    }
                    returnToCentre(card);
                    return true;
                // A cancelled gesture never flings or clicks; the card just returns.
                case MotionEvent.ACTION_CANCEL:
                    returnToCentre(card);
                    return true;
            }
            return false;
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface FlingListener {
        void onScroll(float progress);

        void onRightCardExit(Object dataObject);

        void onLeftCardExit(Object dataObject);

        void onCardRemoved();

        void onAdapterAboutToEmpty(int itemsInAdapter);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * Both this and the item click listener must be set before the first touch or swipe, because
     * the drag listener and flingOut call them without a null check.
     */
    public void setFlingListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        // The old adapter stops notifying this view before the new one is registered; the new
        // adapter must not be null.
        adapter.registerDataSetObserver(dataSetObserver);
        restack();
    }

    /**
     * The top card, or null while the stack is empty.
     */
    @Override
    public View getSelectedView() {
        return topCard;
    }

    @Override
    public void setSelection(int position) {
        // The selection stays on the head item, so every position is refused.
        throw new UnsupportedOperationException("The top card is always the adapter's first item");
    }

    public void swipeLeft() {
        flingOut(false);
    }

    public void swipeRight() {
        flingOut(true);
    }

    /**
     * A quarter of this view's width in pixels, used both for the fling decision and to scale
     * scroll progress.
     */
    private float threshold() {
        return getWidth() / 4f;
    }

    /**
     * Defers the rebuild to onLayout, so several changes before the next layout pass cost a single
     * rebuild.
     */
    private void restack() {
        stackChanged = true;
        requestLayout();
    }

    /**
     * Reports progress 0 at once, while the return animation is still running.
     */
    private void returnToCentre(View card) {
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIMATION_MS).start();
        flingListener.onScroll(0);
    }

    private void flingOut(final boolean right) {
        // Ignored while disabled, during another fly-out or with no card, so a swipe call
        // mid-animation cannot report the same item twice.
        if (!isEnabled() || flinging || topCard == null) {
            return;
        }
        flinging = true;
        final View card = topCard;
        // The item is captured now because the callbacks fire only after the animation.
        final Object item = adapter.getItem(0);
        // The target is two widths off to the chosen side, for example -800 for width 400 on a
        // left swipe.
        card.animate().translationX((right ? 2 : -2) * getWidth()).rotation(right ? MAX_ROTATION : -MAX_ROTATION)
                .setDuration(ANIMATION_MS).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A view's animator keeps its listener across animations, so it is cleared
                        // before anything else animates this card.
                        card.animate().setListener(null);
                        flinging = false;
                        if (right) {
                            flingListener.onRightCardExit(item);
                        } else {
                            flingListener.onLeftCardExit(item);
                        }
                        flingListener.onCardRemoved();
                        // The count is read after the exit callbacks have run, so an item removed
                        // there is no longer counted.
                        if (adapter.getCount() < MIN_ADAPTER_STACK) {
                            flingListener.onAdapterAboutToEmpty(adapter.getCount());
                        }
                        // The stack is rebuilt from the adapter instead of dropping the flown
                        // card, so what shows next depends on what the listener did to the
                        // adapter.
                        restack();
                    }
                }).start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (stackChanged) {
            stackChanged = false;
            // All old card views are dropped, and fresh ones are requested with a null
            // convertView.
            removeAllViewsInLayout();
            topCard = null;
            // Added from the back of the stack, so the head item is drawn last, on top.
            for (int position = Math.min(adapter.getCount(), MAX_VISIBLE) - 1; position >= 0; position--) {
                View card = adapter.getView(position, null, this);
                LayoutParams params = card.getLayoutParams();
                // Index -1 appends the view; a card without params gets the default ones.
                addViewInLayout(card, -1, params != null ? params : generateDefaultLayoutParams(), true);
                // Overwritten on each pass, so after the loop it holds position 0.
                topCard = card;
            }
            if (topCard != null) {
                // Only the top card gets the drag listener, so the cards beneath cannot be
                // dragged.
                topCard.setOnTouchListener(dragListener);
            }
        }
        // Children are measured and placed on every layout, whether or not they were rebuilt,
        // inside the padding.
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            LayoutParams params = card.getLayoutParams();
            // Each card is measured against the padded area with no extra margin, following its
            // own width and height params.
            card.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), 0, params.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, params.height));
            // Centring example: area width 300, card width 200 and left padding 10 give left 10 +
            // 50 = 60.
            int cardLeft = getPaddingLeft() + (width - card.getMeasuredWidth()) / 2;
            int cardTop = getPaddingTop() + (height - card.getMeasuredHeight()) / 2;
            card.layout(cardLeft, cardTop, cardLeft + card.getMeasuredWidth(), cardTop + card.getMeasuredHeight());
        }
    }
}
