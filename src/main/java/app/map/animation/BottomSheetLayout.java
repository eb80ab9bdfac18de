/*
 * A draggable vertical card whose height moves between per-state stop heights. A touch that starts
 * on the handle area is tracked from ACTION_DOWN; once a move passes the system touch slop, the
 * layout resizes itself live by writing layoutParams.height, and on release it snaps to a stop or
 * asks the CardPresenter to hide, based on fling speed. Height changes either apply at once or run
 * through animateTo, whose SheetAnimatorListener commits the final height. The current state lives
 * in the shared CardPresenter.state, which setState, performClick and hide all write.
 */
package app.map.animation;

import app.actions.MainActivityCallback;
import app.net.util.UiUtils;
import app.settings.SettingsAction;

import kotlin.ranges.RangesKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import io.github.tellaza.pocketil.MainActivity;

public final class BottomSheetLayout extends LinearLayout {
    /**
     * The running height animation, or null; each new drag or animation cancels it first.
     */
    public ValueAnimator animator;
    /**
     * Owns the shared state field and the views this layout inspects; hiding and state callbacks
     * go through it.
     */
    public final CardPresenter controller;
    /**
     * True when the current gesture's DOWN landed on the handle area; cleared on CANCEL and on an
     * UP that counts as a tap.
     */
    public boolean canDrag;
    /**
     * Set once a move passes touchSlop; from then on MOVE events resize the sheet and UP snaps it.
     */
    public boolean dragging;
    /**
     * Screen-space Y of the DOWN; raw coordinates are used because the view's own bounds change
     * while it is resized.
     */
    public float touchStartY;
    /**
     * Height at DOWN; the drag height is startHeight plus how far the finger has moved up since
     * then.
     */
    public int startHeight;
    /**
     * Height last applied by this class; ViewGroup.LayoutParams.WRAP_CONTENT (negative) means not
     * pinned, and every reader here then falls back to getHeight().
     */
    public int currentHeight;
    /**
     * Target heights in pixels indexed by SheetState ordinal, with indexes 0 and 2 also bounding a
     * drag; while null, states change without moving the sheet and releases do not snap.
     */
    public int[] stops;
    /**
     * Measures the gesture's fling speed; obtained on DOWN and recycled on UP or CANCEL.
     */
    public VelocityTracker velocityTracker;
    /**
     * Minimum travel in pixels before a touch counts as a drag; also the margin used when picking
     * a fling target.
     */
    public final int touchSlop;

    /**
     * Starts unpinned at wrap-content height; padding and elevation are converted from dp to
     * pixels for the activity's density.
     */
    public BottomSheetLayout(CardPresenter controller, MainActivity activity) {
        super(activity);
        this.controller = controller;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        this.currentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        setOrientation(LinearLayout.VERTICAL);
        setPadding(UiUtils.dpToPx(activity, 16), 0, UiUtils.dpToPx(activity, 16), UiUtils.dpToPx(activity, 12));
        setBackground(UiUtils.createRoundedDrawable(activity, -1, 20.0f));
        setElevation(UiUtils.dpToPx(activity, 6));
    }

    /**
     * Animates with deceleration from the pinned height, or the measured height when unpinned, to
     * targetHeight. Any previous animation is canceled first so that two animators do not both
     * write layoutParams. onEnd runs from SheetAnimatorListener only if this animator is still the
     * current one when it ends.
     */
    public final void animateTo(int targetHeight, long duration, Function0 onEnd) {
        ValueAnimator running = animator;
        if (running != null) {
            running.cancel();
        }
        int height = currentHeight;
        ValueAnimator animator = ValueAnimator.ofInt(height <= 0 ? getHeight() : height, targetHeight);
        this.animator = animator;
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        // HeightAnimatorListener receives every frame's value; the end listener gets this exact
        // animator so it can tell whether it has been replaced.
        animator.addUpdateListener(new HeightAnimatorListener(this));
        animator.addListener(new SheetAnimatorListener(this, animator, targetHeight, onEnd));
        animator.start();
    }

    /**
     * The draggable area runs from the top down to the bottom of the actions scroller when that is
     * visible, and otherwise down to the bottom of child 1. For example, with the scroller visible
     * and its bottom at 180 px, a DOWN at y = 150 can drag and one at y = 200 cannot.
     */
    public final boolean isTouchOnHandle(float y) {
        View handle;
        CardPresenter presenter = controller;
        View view = presenter.actionsScroll;
        // actionsScroll must be assigned before any touch arrives; an unset one throws instead of
        // returning.
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("actionsScroll");
            throw null;
        }
        if (view.getVisibility() == View.VISIBLE) {
            handle = presenter.actionsScroll;
            if (handle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("actionsScroll");
                throw null;
            }
        } else {
            handle = getChildAt(1);
        }
        return y <= handle.getBottom();
    }

    /**
     * Records target in the presenter before anything moves. With stops set, the sheet goes to
     * stops[target.ordinal()], either animated over 240 ms or at once; without stops only the
     * state changes.
     */
    public final void setState(SheetState target, boolean animate) {
        Intrinsics.checkNotNullParameter(target, "target");
        int[] stops = this.stops;
        CardPresenter presenter = controller;
        if (stops == null) {
            presenter.state = target;
            return;
        }
        int stop = stops[target.ordinal()];
        presenter.state = target;
        if (animate) {
            // The state is already updated here, although the sheet reaches the stop only when the
            // animation ends, which is when SettingsAction runs.
            animateTo(stop, 240L, new SettingsAction(8, presenter));
        } else {
            // The immediate path reports the new state to onStateChanged right away.
            this.currentHeight = stop;
            // Pins the height in both currentHeight and layoutParams so that later drags and
            // animations start from it.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = stop;
            setLayoutParams(layoutParams);
            MainActivityCallback callback = presenter.onStateChanged;
            if (callback != null) {
                callback.invoke(presenter.state);
            }
        }
    }

    /**
     * DOWN records the start and always returns false, so children still receive it. Once this
     * returns true, the rest of the gesture goes to onTouchEvent instead of the children.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkNotNullParameter(ev, "ev");
        int actionMasked = ev.getActionMasked();
        // Intercepts only after a move beyond touch slop that began on the
        // handle. Taps and short moves still reach the children.
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            // With touchSlop 24 and a DOWN at raw Y 800 on the handle, a MOVE to 775 or 826 is
            // taken, but a MOVE to 780 is not.
            if (actionMasked == MotionEvent.ACTION_MOVE && this.canDrag && !this.dragging && Math.abs(ev.getRawY() - this.touchStartY) > this.touchSlop) {
                this.dragging = true;
                ValueAnimator running = this.animator;
                if (running != null) {
                    running.cancel();
                }
                return true;
            }
        } else {
            this.touchStartY = ev.getRawY();
            int height = this.currentHeight;
            // An unpinned sheet (currentHeight <= 0) starts the drag from its measured height.
            this.startHeight = height <= 0 ? getHeight() : height;
            this.canDrag = isTouchOnHandle(ev.getY());
            this.dragging = false;
            // A DOWN that a child takes never reaches onTouchEvent, so the gesture's tracker
            // starts here for a drag intercepted later.
            VelocityTracker tracker = VelocityTracker.obtain();
            tracker.addMovement(ev);
            this.velocityTracker = tracker;
        }
        return this.dragging;
    }

    /**
     * Handles gestures that reach this layout itself: DOWN starts tracking and returns true to
     * keep the gesture, MOVE resizes, UP snaps, hides or counts as a tap, and CANCEL drops the
     * tracker.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean found;
        Intrinsics.checkNotNullParameter(ev, "ev");
        int actionMasked = ev.getActionMasked();
        int index = 0;
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            int slop = this.touchSlop;
            // Other actions go to the default handling.
            if (actionMasked != MotionEvent.ACTION_UP) {
                if (actionMasked != MotionEvent.ACTION_MOVE) {
                    if (actionMasked != MotionEvent.ACTION_CANCEL) {
                        return super.onTouchEvent(ev);
                    }
                    // CANCEL leaves the height where the drag left it, with no snap and no hide.
                    this.dragging = false;
                    this.canDrag = false;
                    VelocityTracker velocity = this.velocityTracker;
                    if (velocity != null) {
                        velocity.recycle();
                    }
                    this.velocityTracker = null;
                    return true;
                }
                VelocityTracker velocity = this.velocityTracker;
                if (velocity != null) {
                    // Only moves that reach onTouchEvent are recorded, so the fling speed comes
                    // from the part of the drag after interception.
                    velocity.addMovement(ev);
                }
                // Same slop test as in onInterceptTouchEvent, for gestures whose DOWN no child
                // took.
                if (!this.dragging && this.canDrag && Math.abs(ev.getRawY() - this.touchStartY) > slop) {
                    this.dragging = true;
                    ValueAnimator running = this.animator;
                    if (running != null) {
                        running.cancel();
                    }
                }
                if (this.dragging) {
                    int[] stops = this.stops;
                    float base = this.startHeight;
                    // Moving the finger up grows the sheet: with startHeight 600 and a DOWN at raw
                    // Y 900, a MOVE to 700 gives 900 - 700 + 600 = 800 px.
                    int newHeight = (int) (this.touchStartY - ev.getRawY() + base);
                    int clamped;
                    if (stops != null) {
                        // Holds the height between half the PEEK stop and the FULL stop, so with
                        // stops {300, 700, 1200} a drag stays within 150..1200 px; without stops
                        // the height is only kept non-negative.
                        clamped = RangesKt.coerceIn(newHeight, stops[0] / 2, stops[2]);
                    } else {
                        clamped = newHeight >= 0 ? newHeight : 0;
                    }
                    this.currentHeight = clamped;
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = clamped;
                    setLayoutParams(layoutParams);
                }
                return true;
            }
            // UP after a drag: the tracker reports pixels per second (units of 1000 ms), and
            // positive values mean the finger moved down.
            VelocityTracker velocity = this.velocityTracker;
            if (this.dragging) {
                this.dragging = false;
                if (velocity != null) {
                    velocity.computeCurrentVelocity(1000);
                }
                float yVelocity = velocity != null ? velocity.getYVelocity() : 0.0f;
                int[] stops = this.stops;
                if (stops != null) {
                    int height = this.currentHeight;
                    if (height <= 0) {
                        height = getHeight();
                    }
                    // A fling needs more than 600 px/s; a slower release snaps to the nearest stop
                    // instead.
                    int downwardFling = yVelocity > 600.0f ? 1 : 0;
                    int upwardFling = yVelocity < -600.0f ? 1 : 0;
                    CardPresenter presenter = this.controller;
                    // A fast downward fling that starts from PEEK at or near its stop (no more
                    // than touchSlop above it) hides the card.
                    if (downwardFling != 0 && presenter.state == SheetState.PEEK && height <= stops[0] + slop) {
                        presenter.hide(true);
                    } else if (height < stops[0] * 0.55d && upwardFling == 0) {
                        presenter.hide(true);
                    } else {
                        SheetState target;
                        // Upward fling: the first state in ordinal order whose stop is more than
                        // touchSlop above the height, or FULL if none. With stops {300, 700,
                        // 1200}, slop 24 and height 720, PEEK and HALF are skipped and FULL is
                        // chosen.
                        if (upwardFling != 0) {
                            SheetState[] states = SheetState.values();
                            int length = states.length;
                            while (true) {
                                if (index < length) {
                                    target = states[index];
                                    if (stops[target.ordinal()] <= height + slop) {
                                        index++;
                                        continue;
                                    }
                                    found = true;
                                } else {
                                    found = false;
                                    target = null;
                                }
                                if (!found) {
                                    target = SheetState.FULL;
                                }
                                break;
                            }
                        } else if (downwardFling != 0) {
                            SheetState[] states = SheetState.values();
                            int lastIndex = states.length - 1;
                            found = false;
                            target = null;
                            if (lastIndex >= 0) {
                                int i = lastIndex;
                                while (true) {
                                    target = states[i];
                                    if (stops[target.ordinal()] < height - slop) {
                                        found = true;
                                        break;
                                    }
                                    if (i == 0) {
                                        target = null;
                                        found = false;
                                        break;
                                    }
                                    i--;
                                }
                            }
                            if (!found) {
                                target = SheetState.PEEK;
                            }
                        } else {
                            // No fling: the closest stop wins, and a tie keeps the lower ordinal
                            // because only a strictly smaller distance replaces it. At height 950
                            // the distances are 650, 250 and 250, so HALF is chosen.
                            SheetState[] states = SheetState.values();
                            if (states.length == 0) {
                                target = null;
                            } else {
                                target = states[0];
                                int lastIndex = states.length - 1;
                                if (lastIndex != 0) {
                                    int bestDistance = Math.abs(stops[target.ordinal()] - height);
                                    if (1 <= lastIndex) {
                                        int i = 1;
                                        while (true) {
                                            SheetState other = states[i];
                                            int candidateDistance = Math.abs(stops[other.ordinal()] - height);
                                            if (bestDistance > candidateDistance) {
                                                target = other;
                                                bestDistance = candidateDistance;
                                            }
                                            if (i == lastIndex) {
                                                break;
                                            }
                                            i++;
                                        }
                                    }
                                }
                            }
                            if (target == null) {
                                target = SheetState.PEEK;
                            }
                        }
                        setState(target, true);
                    }
                }
                // The tracker is recycled on every UP and the field cleared; the next DOWN obtains
                // a new one.
                if (velocity != null) {
                    velocity.recycle();
                }
                this.velocityTracker = null;
                return true;
            }
            if (velocity != null) {
                velocity.recycle();
            }
            this.velocityTracker = null;
            // An UP without a drag counts as a tap only if the DOWN was on the handle, and the tap
            // then cycles the state through performClick.
            if (this.canDrag) {
                this.canDrag = false;
                performClick();
                return true;
            }
            return false;
        }
        // A DOWN that reaches here was taken by no child; tracking starts the same way as in
        // onInterceptTouchEvent, and returning true keeps the rest of the gesture coming.
        this.touchStartY = ev.getRawY();
        int height = this.currentHeight;
        this.startHeight = height <= 0 ? getHeight() : height;
        this.canDrag = isTouchOnHandle(ev.getY());
        this.dragging = false;
        VelocityTracker tracker = VelocityTracker.obtain();
        tracker.addMovement(ev);
        this.velocityTracker = tracker;
        return true;
    }

    /**
     * Advances to the next state in ordinal order and wraps: PEEK to HALF, HALF to FULL, and FULL
     * back to PEEK (ordinal 2 + 1 = 3, and 3 % 3 = 0).
     */
    @Override
    public final boolean performClick() {
        super.performClick();
        setState(SheetState.values()[(controller.state.ordinal() + 1) % SheetState.values().length], true);
        return true;
    }
}
