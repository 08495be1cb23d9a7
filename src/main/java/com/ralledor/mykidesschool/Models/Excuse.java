package com.ralledor.mykidesschool.Models;

/**
 * An absence excuse sent to a teacher. date holds epoch milliseconds as text; image is the file's
 * 3-letter extension followed by its download token.
 */
public class Excuse {
    private String njn_s;
    private String desc;
    private String date;
    private String image;

    public Excuse(String njn_s, String desc, String date, String image) {
        this.njn_s = njn_s;
        this.desc = desc;
        this.date = date;
        this.image = image;
    }

    public String getNjn_s() {
        return njn_s;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}
