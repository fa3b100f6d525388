// Stand-in for EasyFloat's OnFloatCallbacks (com.lzf.easyfloat): what happens to a float window,
// told to the caller.
package com.lzf.easyfloat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnFloatCallbacks {

    /** After show(): isCreated is false (with msg) when the activity already has a float of that tag. */
    void createdResult(boolean isCreated, String msg, View view);

    void show(View view);

    void hide(View view);

    void dismiss();

    /** Every touch on the float, before it is handled. */
    void touchEvent(View view, MotionEvent event);

    /** While the float is being dragged. */
    void drag(View view, MotionEvent event);

    void dragEnd(View view);
}
