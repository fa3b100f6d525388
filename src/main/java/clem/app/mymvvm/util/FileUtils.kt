package clem.app.mymvvm.util

import android.content.Context

object FileUtils {

    /** Reads the asset [fileName] as UTF-8 text. */
    @JvmStatic
    fun loadJSONFromAsset(context: Context, fileName: String): String =
        context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
}
