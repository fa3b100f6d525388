package clem.app.mymvvm.util

import android.widget.Toast
import clem.app.mymvvm.App

/** Toasts on the application context, so they need no screen at hand. */
object ToastUtil {

    @JvmStatic
    fun showShortToast(text: String) {
        Toast.makeText(App.CONTEXT, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLongToast(text: String) {
        Toast.makeText(App.CONTEXT, text, Toast.LENGTH_LONG).show()
    }
}
