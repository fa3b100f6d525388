package clem.app.mymvvm.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** Formats a time in milliseconds as "yyyy-MM-dd HH:mm", e.g. "2020-05-01 09:30". */
    @JvmStatic
    fun stampToDate(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timeMillis))

    /** Today's date as "yyyy-MM-dd", so one value stands for one whole day. */
    @JvmStatic
    fun getStringDate(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
}
