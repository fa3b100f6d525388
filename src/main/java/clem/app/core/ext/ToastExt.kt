package clem.app.core.ext

import android.content.Context
import android.widget.Toast

/** Shows [content] in a short toast. */
fun toast(context: Context, content: String) {
    Toast.makeText(context, content, Toast.LENGTH_SHORT).show()
}

/** Shows [content] in a long toast. */
fun longToast(context: Context, content: String) {
    Toast.makeText(context, content, Toast.LENGTH_LONG).show()
}
