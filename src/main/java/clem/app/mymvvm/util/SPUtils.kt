package clem.app.mymvvm.util

import android.content.Context
import android.content.SharedPreferences
import clem.app.mymvvm.App

/**
 * Reads and writes single values in the SharedPreferences file named by the caller. The type of
 * the value (or of the default when reading) decides how it is stored: Boolean, String, Int, Long
 * or Float.
 */
object SPUtils {

    @JvmStatic
    fun put(fileName: String, key: String, value: Any) =
        write(App.CONTEXT.getSharedPreferences(fileName, Context.MODE_PRIVATE), key, value)

    /** Answers the stored value of [key], or [defaultValue] while none is stored. */
    @JvmStatic
    fun get(fileName: String, key: String, defaultValue: Any): Any? =
        read(App.CONTEXT.getSharedPreferences(fileName, Context.MODE_PRIVATE), key, defaultValue)

    internal fun write(sp: SharedPreferences, key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> throw IllegalArgumentException("This type can't be saved into preferences")
        }
        editor.apply()
    }

    internal fun read(sp: SharedPreferences, key: String, defaultValue: Any): Any? =
        when (defaultValue) {
            is Boolean -> sp.getBoolean(key, defaultValue)
            is String -> sp.getString(key, defaultValue)
            is Int -> sp.getInt(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            else -> throw IllegalArgumentException("This type can't be read from preferences")
        }
}
