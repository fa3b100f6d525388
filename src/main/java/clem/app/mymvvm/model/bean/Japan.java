/*
 * Holds one stored row of area data as a greenDAO entity, with a nullable database id and three
 * text levels kept exactly as given, with no checks.
 */
package clem.app.mymvvm.model.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One area of the church search: the region (dist), the prefecture (city) and a city or ward
 * in it (village).
 */
@Entity
public class Japan {

    /**
     * The id is a Long so a new row can carry null and have greenDAO assign the next id on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String dist;
    private String city;
    private String village;

    /**
     * Takes the id as given; pass null for a row not yet stored.
     */
    public Japan(Long id, String dist, String city, String village) {
        this.id = id;
        this.dist = dist;
        this.city = city;
        this.village = village;
    }

    public Japan() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDist() {
        return dist;
    }

    public void setDist(String dist) {
        this.dist = dist;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }
}
