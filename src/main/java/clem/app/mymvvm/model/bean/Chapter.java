/*
 * Stores one book's chapter list as a greenDAO entity, with the list kept as a single JSON text
 * column. ItemsConverter turns the list into that text on write and back into objects on read,
 * both through Gson.
 */
package clem.app.mymvvm.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * The chapter list of one book. code is the book's usfm code ("GEN") for JP and the code with
 * "-E" ("GEN-E") for EN; items are the chapter names in reading order, stored as JSON text.
 */
@Entity
public class Chapter {

    @Id(autoincrement = true)
    private Long id;
    private String code;
    /**
     * For example, chapters "1" and "2" are stored as [{"human":"1"},{"human":"2"}].
     */
    @Convert(converter = ItemsConverter.class, columnType = String.class)
    private List<ItemsBean> items;

    public Chapter(Long id, String code, List<ItemsBean> items) {
        this.id = id;
        this.code = code;
        this.items = items;
    }

    public Chapter() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Gson fills human by its field name, so renaming the field changes the stored JSON key.
     */
    public static class ItemsBean {
        private String human;

        public String getHuman() {
            return human;
        }
    }

    public static class ItemsConverter implements PropertyConverter<List<ItemsBean>, String> {

        @Override
        public List<ItemsBean> convertToEntityProperty(String databaseValue) {
            // The TypeToken keeps the element type, which erasure would otherwise lose, so Gson
            // builds ItemsBean objects instead of maps; null text gives a null list.
            return new Gson().fromJson(databaseValue, new TypeToken<List<ItemsBean>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<ItemsBean> entityProperty) {
            return new Gson().toJson(entityProperty);
        }
    }
}
