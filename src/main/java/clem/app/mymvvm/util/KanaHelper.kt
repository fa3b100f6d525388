package clem.app.mymvvm.util

object KanaHelper {

    /** True for hiragana and katakana, the prolonged sound mark ー included. */
    @JvmStatic
    fun isKana(c: Char): Boolean = c in '\u3040'..'\u309F' || c in '\u30A0'..'\u30FF'

    /** True for CJK ideographs (the unified block and its extension A). */
    @JvmStatic
    fun isKanji(c: Char): Boolean = c in '\u4E00'..'\u9FFF' || c in '\u3400'..'\u4DBF'
}
