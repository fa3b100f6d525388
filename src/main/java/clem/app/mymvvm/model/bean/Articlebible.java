/*
 * Carries one article between screens as a Parcelable. The HTTP API's JSON fills it field by field
 * when it arrives inside a BibleData page, since the client reads responses with Gson.
 * writeToParcel writes type as an int and then the six strings, and the Parcel constructor reads
 * them back in that same order. CREATOR is what Android uses to rebuild the object.
 */
package clem.app.mymvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One article of the HTTP API (type 0 to 8), or one the app builds itself for its detail screens
 * (99 moshimo, 100 and 101 sermons). btime is the article's date, yyyy-MM-dd.
 */
public class Articlebible implements Parcelable {

    private int type;
    private String title;
    private String bdesc;
    private String content;
    private String btime;
    private String picurl;
    private String audiourl;

    /**
     * Leaves type at 0 and every String null.
     */
    public Articlebible() {
    }

    /**
     * The order here must match writeToParcel exactly: the int first, then title, bdesc, content,
     * btime, picurl and audiourl.
     */
    protected Articlebible(Parcel in) {
        type = in.readInt();
        title = in.readString();
        bdesc = in.readString();
        content = in.readString();
        btime = in.readString();
        picurl = in.readString();
        audiourl = in.readString();
    }

    /**
     * Android calls createFromParcel through this field to rebuild an Articlebible from a Parcel.
     */
    public static final Creator<Articlebible> CREATOR = new Creator<Articlebible>() {
        @Override
        public Articlebible createFromParcel(Parcel in) {
            return new Articlebible(in);
        }

        @Override
        public Articlebible[] newArray(int size) {
            return new Articlebible[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type is written first and as an int, so the Parcel constructor must read an int before
        // any string.
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(bdesc);
        dest.writeString(content);
        dest.writeString(btime);
        dest.writeString(picurl);
        dest.writeString(audiourl);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBdesc() {
        return bdesc;
    }

    public void setBdesc(String bdesc) {
        this.bdesc = bdesc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtime() {
        return btime;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getAudiourl() {
        return audiourl;
    }

    public void setAudiourl(String audiourl) {
        this.audiourl = audiourl;
    }
}
