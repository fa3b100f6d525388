package clem.app.mymvvm.util

import android.content.SharedPreferences
import android.preference.PreferenceManager
import clem.app.mymvvm.App
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the default SharedPreferences under [name], reading [default] while unset.
 * The type of [default] decides how it is stored: Long, String, Int, Boolean or Float (SPUtils).
 */
class Preference<T : Any>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    private val prefs: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(App.CONTEXT)

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = SPUtils.read(prefs, name, default) as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = SPUtils.write(prefs, name, value)
}
