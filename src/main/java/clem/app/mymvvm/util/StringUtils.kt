package clem.app.mymvvm.util

object StringUtils {

    /**
     * True when [text] holds no Japanese letters (kana or kanji), as for the alphabetic book names
     * of the EN Bible ("Genesis", "1 John"); false for the JP names ("創世記").
     */
    @JvmStatic
    fun isNonJapanese(text: String): Boolean =
        text.none { KanaHelper.isKana(it) || KanaHelper.isKanji(it) }
}
