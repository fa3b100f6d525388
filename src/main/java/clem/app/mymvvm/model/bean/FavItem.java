package clem.app.mymvvm.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Objects;

/**
 * A favourite: a verse (version "JP" or "EN") or a day of prayer (version "PRAY", the date in
 * book). Two items are equal when book, chapter, verse and version match, whatever their ids, so
 * callers can check a new item against the stored list with contains.
 */
@Entity
public class FavItem {

    @Id(autoincrement = true)
    private Long id;
    private String book;
    private String chapter;
    private String verse;
    private String version;

    public FavItem(Long id, String book, String chapter, String verse, String version) {
        this.id = id;
        this.book = book;
        this.chapter = chapter;
        this.verse = verse;
        this.version = version;
    }

    public FavItem() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getVerse() {
        return verse;
    }

    public void setVerse(String verse) {
        this.verse = verse;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FavItem favItem = (FavItem) o;
        return Objects.equals(book, favItem.book)
                && Objects.equals(chapter, favItem.chapter)
                && Objects.equals(verse, favItem.verse)
                && Objects.equals(version, favItem.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(book, chapter, verse, version);
    }
}
