package clem.app.mymvvm.model.bean;

/**
 * One church (or other place of the genre searched for) with its contact fields.
 */
public class ChurchInfo {

    private String cname;
    private String address;
    private String access;
    private String tel;
    private String weburl;
    private String imageurl;

    public String getCname() {
        return cname;
    }

    public String getAddress() {
        return address;
    }

    public String getAccess() {
        return access;
    }

    public String getTel() {
        return tel;
    }

    public String getWeburl() {
        return weburl;
    }

    public String getImageurl() {
        return imageurl;
    }
}
