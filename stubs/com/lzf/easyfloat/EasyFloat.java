// Stand-in for EasyFloat (com.lzf.easyfloat): an in-activity float window. The layout is inflated
// over the activity's content at the given gravity and offset, can be dragged, and is kept per
// activity and tag for show/hide/isShow.
package com.lzf.easyfloat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class EasyFloat {

    private static final String DEFAULT_TAG = "default";

    /** The floats of each activity, by tag. Weak keys: a float goes with its activity. */
    private static final Map<Activity, Map<String, FloatFrame>> FLOATS = new WeakHashMap<>();

    private EasyFloat() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void show(Activity activity, String tag) {
        FloatFrame frame = find(activity, tag);
        if (frame != null && frame.getVisibility() != View.VISIBLE) {
            frame.setVisibility(View.VISIBLE);
            if (frame.callbacks != null) frame.callbacks.show(frame);
        }
    }

    public static void hide(Activity activity, String tag) {
        FloatFrame frame = find(activity, tag);
        if (frame != null && frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
            if (frame.callbacks != null) frame.callbacks.hide(frame);
        }
    }

    /** Null when the activity has no float of this tag. */
    public static Boolean isShow(Activity activity, String tag) {
        FloatFrame frame = find(activity, tag);
        return frame == null ? null : frame.getVisibility() == View.VISIBLE;
    }

    private static FloatFrame find(Activity activity, String tag) {
        Map<String, FloatFrame> floats = FLOATS.get(activity);
        return floats == null ? null : floats.get(tag == null ? DEFAULT_TAG : tag);
    }

    public static final class Builder {
        private final Activity activity;
        private String tag = DEFAULT_TAG;
        private int layoutId;
        private int gravity = Gravity.TOP | Gravity.START;
        private int offsetX;
        private int offsetY;
        private OnInvokeView invokeView;
        private OnFloatCallbacks callbacks;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTag(String tag) {
            this.tag = tag == null ? DEFAULT_TAG : tag;
            return this;
        }

        public Builder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /** Offsets are pixels, moving the float away from the gravity's position. */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public Builder invokeView(OnInvokeView invokeView) {
            this.invokeView = invokeView;
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            if (find(activity, tag) != null) {
                if (callbacks != null) callbacks.createdResult(false, "Tag " + tag + " already exists", null);
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null || layoutId == 0) {
                if (callbacks != null) callbacks.createdResult(false, "No content view or layout", null);
                return;
            }
            FloatFrame frame = new FloatFrame(activity, callbacks);
            LayoutInflater.from(activity).inflate(layoutId, frame, true);

            int g = gravity;
            if ((g & Gravity.VERTICAL_GRAVITY_MASK) == 0) g |= Gravity.TOP;
            if ((g & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) g |= Gravity.START;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, g);
            boolean fromEnd = (Gravity.getAbsoluteGravity(g, content.getLayoutDirection())
                    & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT;
            frame.setTranslationX(fromEnd ? -offsetX : offsetX);
            frame.setTranslationY((g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? -offsetY : offsetY);
            content.addView(frame, params);

            Map<String, FloatFrame> floats = FLOATS.get(activity);
            if (floats == null) {
                floats = new HashMap<>();
                FLOATS.put(activity, floats);
            }
            floats.put(tag, frame);
            frame.forget(activity, tag);

            if (invokeView != null) invokeView.invoke(frame);
            if (callbacks != null) {
                callbacks.createdResult(true, null, frame);
                callbacks.show(frame);
            }
        }
    }

    /** The float's frame: reports touches, moves with a drag, and is forgotten when detached. */
    private static final class FloatFrame extends FrameLayout {
        final OnFloatCallbacks callbacks;
        private final int touchSlop;
        private float downX;
        private float downY;
        private float startTranslationX;
        private float startTranslationY;
        private boolean dragging;

        FloatFrame(Context context, OnFloatCallbacks callbacks) {
            super(context);
            this.callbacks = callbacks;
            this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        void forget(final Activity activity, final String tag) {
            addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    Map<String, FloatFrame> floats = FLOATS.get(activity);
                    if (floats != null && floats.get(tag) == FloatFrame.this) {
                        floats.remove(tag);
                        if (callbacks != null) callbacks.dismiss();
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            if (callbacks != null) callbacks.touchEvent(this, event);
            track(event);
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN && callbacks != null) {
                callbacks.touchEvent(this, event);
            }
            track(event);
            return true;
        }

        private void track(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startTranslationX = getTranslationX();
                    startTranslationY = getTranslationY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) dragging = true;
                    if (dragging) {
                        setTranslationX(startTranslationX + dx);
                        setTranslationY(startTranslationY + dy);
                        if (callbacks != null) callbacks.drag(this, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && callbacks != null) callbacks.dragEnd(this);
                    dragging = false;
                    break;
                default:
                    break;
            }
        }
    }
}
