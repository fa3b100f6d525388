package clem.app.mymvvm.model.bean;

import java.util.List;

/**
 * The book list of one version, read from the assets Book_JP.json and Book_EN.json:
 * {"items": [{"human": "創世記", "usfm": "GEN"}, ...]} in reading order.
 */
public class BookJsonBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String human;
        private String usfm;

        public String getHuman() {
            return human;
        }

        public String getUsfm() {
            return usfm;
        }
    }
}
