package clem.app.mymvvm.model.bean;

import java.util.List;

/**
 * JSON body of the header article request: the article types, the date (yyyyMMdd), the page and
 * its size, and whether earlier dates count when the date itself has no article.
 */
public class HeaderBibleRequest {

    private List<String> typeList;
    private String time;
    private String page;
    private String size;
    private boolean extraDate;

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean getExtraDate() {
        return extraDate;
    }

    public void setExtraDate(boolean extraDate) {
        this.extraDate = extraDate;
    }
}
