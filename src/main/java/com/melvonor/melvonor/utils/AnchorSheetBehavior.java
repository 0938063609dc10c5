package com.melvonor.melvonor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet with an anchor: besides collapsed (peek height) and expanded (full parent
 * height) it stops at STATE_HALF_EXPANDED, the anchor, which covers anchorOffset of the parent's
 * height. The states are BottomSheetBehavior's.
 */
public class AnchorSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private static final float DEFAULT_ANCHOR_OFFSET = 0.5f;

    private AnchorSheetCallback anchorSheetCallback;

    public AnchorSheetBehavior() {
        super();
        setAnchorOffset(DEFAULT_ANCHOR_OFFSET);
    }

    public AnchorSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnchorOffset(DEFAULT_ANCHOR_OFFSET);
    }

    /**
     * Share of the parent's height the sheet covers at the anchor, between 0 and 1. 0 (or less)
     * drops the anchor: the sheet then goes from collapsed straight to its content's height.
     */
    public void setAnchorOffset(float anchorOffset) {
        if (anchorOffset > 0f && anchorOffset < 1f) {
            setFitToContents(false);
            setHalfExpandedRatio(anchorOffset);
        } else {
            setFitToContents(true);
        }
    }

    /** Sets the one callback told of state changes and slides (the previous one is dropped). */
    public void setAnchorSheetCallback(AnchorSheetCallback callback) {
        if (anchorSheetCallback != null) {
            removeBottomSheetCallback(anchorSheetCallback);
        }
        anchorSheetCallback = callback;
        if (callback != null) {
            addBottomSheetCallback(callback);
        }
    }

    /** The AnchorSheetBehavior of a view laid out in a CoordinatorLayout with it. */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> AnchorSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof AnchorSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with AnchorSheetBehavior");
        }
        return (AnchorSheetBehavior<V>) behavior;
    }

    /** Told when the sheet changes state (BottomSheetBehavior.STATE_*) and while it slides. */
    public abstract static class AnchorSheetCallback extends BottomSheetCallback {
    }
}
