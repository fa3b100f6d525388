package clem.app.mymvvm.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;
import java.util.Map;

/**
 * One book of the Bible. The database holds the JP books with their verses and each chapter's
 * audio, and a row per EN book for the EN audio; the EN verses come from the book's JSON asset
 * (e.g. "Genesis.json"), parsed into this same class. The chapters are stored as JSON text.
 */
@Entity
public class Book {

    @Id(autoincrement = true)
    private Long id;
    private String book;
    @Convert(converter = ChaptersConverter.class, columnType = String.class)
    private List<ChaptersBean> chapters;

    public Book(Long id, String book, List<ChaptersBean> chapters) {
        this.id = id;
        this.book = book;
        this.chapters = chapters;
    }

    public Book() {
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

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    public void setChapters(List<ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    /**
     * One chapter: its name ("1"), its audio URL and its verses. A JP verse is a one-entry map
     * from the verse number to its text; an EN verse has the keys "verse" and "text".
     */
    public static class ChaptersBean {
        private String chapter;
        private String audio;
        private List<Map<String, String>> verses;

        public String getChapter() {
            return chapter;
        }

        public String getAudio() {
            return audio;
        }

        public List<Map<String, String>> getVerses() {
            return verses;
        }
    }

    public static class ChaptersConverter implements PropertyConverter<List<ChaptersBean>, String> {

        @Override
        public List<ChaptersBean> convertToEntityProperty(String databaseValue) {
            return new Gson().fromJson(databaseValue, new TypeToken<List<ChaptersBean>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<ChaptersBean> entityProperty) {
            return new Gson().toJson(entityProperty);
        }
    }
}
