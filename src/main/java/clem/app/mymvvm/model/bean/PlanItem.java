package clem.app.mymvvm.model.bean;

/**
 * One chapter of a plan day: book and chapter, the verse tag ("5", "3-9" or empty) and how the tag
 * is read (verse_all, verse_start, verse_mid, verse_end).
 */
public class PlanItem {

    private String book;
    private String chapter;
    private String verse;
    private String verseType;

    public PlanItem(String book, String chapter, String verse, String verseType) {
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.verseType = verseType;
    }

    public String getBook() {
        return book;
    }

    public String getChapter() {
        return chapter;
    }

    public String getVerse() {
        return verse;
    }

    public String getVerseType() {
        return verseType;
    }
}
