/*
 * Wraps an engine object id in an absolute-position Android layout whose size and position come
 * from a frame rectangle. The public setters may be called from any thread: each queues a
 * protected underscored method on the UI thread without waiting, and that method makes the real
 * change, so subclasses override those methods. run sends a task to the UI thread or to the
 * activity's GL view, and can block the caller until the task ends.
 */
package com.drarovex.ui;

import android.content.Context;
import android.graphics.RectF;
import android.widget.AbsoluteLayout;

import com.drarovex.activity.VerdeActivity;
import com.drarovex.utils.ThreadUtils;

import java.util.concurrent.CountDownLatch;

/* The Java peer of an engine view */
public class View extends AbsoluteLayout {
    protected final int mObject;
    protected boolean mInWindow = false;
    private RectF mFrame;

    protected View(Context context, int obj) {
        this(context, obj, new RectF());
    }

    protected View(Context context, int obj, RectF frame) {
        super(context);
        mObject = obj;
        // Copied so that later changes to the caller's rectangle do not move this view; getFrame
        // still hands out the stored object itself.
        mFrame = new RectF(frame);
        setLayoutParams(layoutParameters(frame));
    }

    public RectF getFrame() {
        return mFrame;
    }

    public void setFrame(final RectF frame) {
        runOnUiThread(new Runnable() {
            public void run() {
                _setFrame(frame);
            }
        }, false);
    }

    @Override
    public void setClipChildren(final boolean clips) {
        runOnUiThread(new Runnable() {
            public void run() {
                _setClipChildren(clips);
            }
        }, false);
    }

    @Override
    public void setBackgroundColor(final int color) {
        runOnUiThread(new Runnable() {
            public void run() {
                __setBackgroundColor(color);
            }
        }, false);
    }

    protected void _setFrame(RectF frame) {
        mFrame = new RectF(frame);
        setLayoutParams(layoutParameters(frame));
    }

    protected void _setClipChildren(boolean clips) {
        super.setClipChildren(clips);
    }

    protected void __setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /* The frame moved to this view's own origin */
    protected RectF boundsFromFrame(RectF frame) {
        return new RectF(0, 0, frame.width(), frame.height());
    }

    protected AbsoluteLayout.LayoutParams layoutParameters(RectF frame) {
        // Coordinates are cut to int, so a frame with left 10.7 and width 50.9 gives x 10 and
        // width 50.
        return new AbsoluteLayout.LayoutParams((int) frame.width(), (int) frame.height(),
                                               (int) frame.left, (int) frame.top);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mInWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        mInWindow = false;
        super.onDetachedFromWindow();
    }

    public void runOnUiThread(Runnable r, boolean waitUntilDone) {
        run(r, waitUntilDone, false);
    }

    public void runOnGlThread(Runnable r, boolean waitUntilDone) {
        run(r, waitUntilDone, true);
    }

    private static void run(final Runnable r, boolean waitUntilDone, boolean onGlThread) {
        // The latch counts down in finally, so a waiting caller is released even when the task
        // throws.
        final CountDownLatch done = new CountDownLatch(1);
        Runnable task = new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    done.countDown();
                }
            }
        };
        if (onGlThread) {
            VerdeActivity.getActivity().getGLView().queueEvent(task);
        } else {
            // Runs at once when already on the UI thread
            ThreadUtils.runOnUiThread(task);
        }
        // On the UI thread the task has already run inline, so the latch is at zero and await
        // returns at once.
        if (waitUntilDone) {
            try {
                done.await();
            } catch (InterruptedException e) {
                // The interrupt flag is set again and the method returns, even though the task may
                // not have finished.
                Thread.currentThread().interrupt();
            }
        }
    }
}
