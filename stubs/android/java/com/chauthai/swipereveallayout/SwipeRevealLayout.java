// Stand-in written for this project: a small working replacement of SwipeRevealLayout (the library is not served by any registry here).
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds two children: the first (secondary, e.g. a delete button) lies underneath, the second
 * (main) on top. Dragging the main layout sideways reveals the secondary one; on release the row
 * opens when dragged past half the secondary layout's width and closes otherwise. The drag goes
 * right when the secondary layout sits at the left edge, left otherwise (at the right edge or
 * full width). The secondary layout is invisible while the row is closed.
 */
public class SwipeRevealLayout extends FrameLayout {

    /** Told when the row settles opened or closed (used by ViewBinderHelper). */
    interface StateListener {
        void onStateChanged(SwipeRevealLayout layout, boolean opened);
    }

    private static final long ANIMATION_MILLIS = 200L;

    private final int touchSlop;
    private boolean opened;
    private boolean dragging;
    private boolean animating;
    private float downX;
    private float downY;
    private float downTranslation;
    private StateListener stateListener;

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Slides the main layout aside to show the secondary one. */
    public void open(boolean animation) {
        opened = true;
        moveTo(openTranslation(), animation);
        notifyState();
    }

    /** Slides the main layout back over the secondary one. */
    public void close(boolean animation) {
        opened = false;
        moveTo(0f, animation);
        notifyState();
    }

    public boolean isOpened() {
        return opened;
    }

    void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View main = mainView();
        if (main != null && !dragging && !animating) {
            // The secondary width is known only now, e.g. for a row bound as open before layout.
            main.setTranslationX(opened ? openTranslation() : 0f);
            updateSecondaryVisibility();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return dragging || maybeStartDrag(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View main = mainView();
        if (main == null || secondaryView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || maybeStartDrag(ev)) {
                    float limit = openTranslation();
                    float t = downTranslation + ev.getX() - downX;
                    t = Math.max(Math.min(0f, limit), Math.min(Math.max(0f, limit), t));
                    main.setTranslationX(t);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float limit = openTranslation();
                    if (limit != 0f && Math.abs(main.getTranslationX()) > Math.abs(limit) / 2f) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        View main = mainView();
        downTranslation = main != null ? main.getTranslationX() : 0f;
    }

    private boolean maybeStartDrag(MotionEvent ev) {
        if (secondaryView() == null) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            View main = mainView();
            main.animate().cancel();
            animating = false;
            // Restart from the current point so the row does not jump by the slop.
            downX = ev.getX();
            downTranslation = main.getTranslationX();
            secondaryView().setVisibility(VISIBLE);
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    private void moveTo(float translation, boolean animation) {
        final View main = mainView();
        if (main == null) {
            return;
        }
        main.animate().cancel();
        View secondary = secondaryView();
        if (secondary != null) {
            secondary.setVisibility(VISIBLE);
        }
        if (animation) {
            animating = true;
            main.animate().translationX(translation).setDuration(ANIMATION_MILLIS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                    updateSecondaryVisibility();
                }
            });
        } else {
            animating = false;
            main.setTranslationX(translation);
            updateSecondaryVisibility();
        }
    }

    private void updateSecondaryVisibility() {
        View secondary = secondaryView();
        View main = mainView();
        if (secondary != null && main != null) {
            secondary.setVisibility(opened || main.getTranslationX() != 0f ? VISIBLE : INVISIBLE);
        }
    }

    private void notifyState() {
        if (stateListener != null) {
            stateListener.onStateChanged(this, opened);
        }
    }

    /** Translation of the main layout when open: the secondary width, signed by its side. */
    private float openTranslation() {
        View secondary = secondaryView();
        if (secondary == null) {
            return 0f;
        }
        boolean atLeft = secondary.getLeft() <= getPaddingLeft()
                && secondary.getRight() < getWidth() - getPaddingRight();
        return atLeft ? secondary.getWidth() : -secondary.getWidth();
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }
}
