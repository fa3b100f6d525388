/*
 * Holds one stored title-and-text pair as a greenDAO entity; the content is kept as raw HTML text
 * and is neither parsed nor checked here.
 */
package clem.app.mymvvm.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One "moshimo" item: a title and its HTML text.
 */
@Entity
public class Moshimo {

    /**
     * A null id lets greenDAO assign one on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String title;
    private String content;

    public Moshimo(Long id, String title, String content) {
        this.id = id;
        this.title = title;
        this.content = content;
    }

    /**
     * No-argument constructor for a row to be filled through the setters.
     */
    public Moshimo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
