package clem.app.mymvvm.model.bean;

import java.util.List;

/**
 * One page of articles as the HTTP API answers it.
 */
public class BibleData {

    private List<Articlebible> list;

    public List<Articlebible> getList() {
        return list;
    }

    public void setList(List<Articlebible> list) {
        this.list = list;
    }
}
