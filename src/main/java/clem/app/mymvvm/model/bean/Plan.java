package clem.app.mymvvm.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One day of a reading plan. type names the plan ("plan1" to "plan7"); shin and kyu are the
 * New and Old Testament readings as shown ("マタイ1-2"), shincode and kyucode their book codes
 * ("MAT", or "MAT-JHN" when the reading runs into another book).
 */
@Entity
public class Plan {

    @Id(autoincrement = true)
    private Long id;
    private String type;
    private String shin;
    private String shincode;
    private String kyu;
    private String kyucode;

    public Plan(Long id, String type, String shin, String shincode, String kyu, String kyucode) {
        this.id = id;
        this.type = type;
        this.shin = shin;
        this.shincode = shincode;
        this.kyu = kyu;
        this.kyucode = kyucode;
    }

    public Plan() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShin() {
        return shin;
    }

    public void setShin(String shin) {
        this.shin = shin;
    }

    public String getShincode() {
        return shincode;
    }

    public void setShincode(String shincode) {
        this.shincode = shincode;
    }

    public String getKyu() {
        return kyu;
    }

    public void setKyu(String kyu) {
        this.kyu = kyu;
    }

    public String getKyucode() {
        return kyucode;
    }

    public void setKyucode(String kyucode) {
        this.kyucode = kyucode;
    }
}
