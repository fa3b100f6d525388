// Stand-in for EasyFloat's OnInvokeView (com.lzf.easyfloat): receives the float's view once it is
// built, so the caller can wire its children.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
