package clem.app.mymvvm.model.bean;

import java.util.List;

/**
 * One page of a church search: the number of all matches and the churches of the page.
 */
public class ChurchInfoBean {

    private int total;
    private List<ChurchInfo> list;

    public int getTotal() {
        return total;
    }

    public List<ChurchInfo> getList() {
        return list;
    }
}
