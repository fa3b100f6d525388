/*
 * Holds stored text for an entry as a greenDAO entity, found for lookup by url rather than by its
 * own id.
 */
package clem.app.mymvvm.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The stored text of a sermon entry, found by the entry's url.
 */
@Entity
public class SeishoContent {

    @Id(autoincrement = true)
    private Long id;
    /**
     * Must hold the same string as the matching Seisho url, since the two are linked by value
     * only, with no foreign key.
     */
    private String url;
    private String content;

    public SeishoContent(Long id, String url, String content) {
        this.id = id;
        this.url = url;
        this.content = content;
    }

    public SeishoContent() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
