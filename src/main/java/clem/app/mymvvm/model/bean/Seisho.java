/*
 * Holds one stored entry as a greenDAO entity with a nullable id and six text fields, all kept as
 * given. The full constructor sets every column at once, and the no-argument one leaves all of
 * them null for the setters to fill.
 */
package clem.app.mymvvm.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A sermon or Bible story entry, listed under typetitle (the card label) and parenttitle
 * (its section). url points at the text page or the PDF, or is empty for audio only.
 */
@Entity
public class Seisho {

    /**
     * A null id lets greenDAO assign the next value on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String typetitle;
    private String parenttitle;
    private String title;
    private String chapter;
    /**
     * Stored text in SeishoContent is found by this url, so the two must keep the same string.
     */
    private String url;
    /**
     * Kept apart from url, so an entry can have audio with or without a text page.
     */
    private String audiourl;

    public Seisho(Long id, String typetitle, String parenttitle, String title, String chapter, String url, String audiourl) {
        this.id = id;
        this.typetitle = typetitle;
        this.parenttitle = parenttitle;
        this.title = title;
        this.chapter = chapter;
        this.url = url;
        this.audiourl = audiourl;
    }

    public Seisho() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTypetitle() {
        return typetitle;
    }

    public void setTypetitle(String typetitle) {
        this.typetitle = typetitle;
    }

    public String getParenttitle() {
        return parenttitle;
    }

    public void setParenttitle(String parenttitle) {
        this.parenttitle = parenttitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }
}
