/*
 * Holds one absence record as eight strings. They are filled either all at once by the full
 * constructor or one at a time through setters. Getters return the stored values with no checks or
 * conversion, so any field may be null.
 */
package com.ralledor.mykidesschool.Models;

public class Absence {
    private String a_id;
    private String njn_s;
    private String njn_t;
    /**
     * Has a leading underscore because class is a reserved word in Java; its accessors are
     * get_class and set_class.
     */
    private String _class;
    private String division;
    private String date;
    private String excuse;
    private String o_id;

    /**
     * Leaves every field null until the setters are called.
     */
    public Absence() {
    }

    /**
     * Every parameter is a String in field order, so two swapped arguments still compile and
     * silently land in the wrong fields.
     */
    public Absence(String a_id, String njn_s, String njn_t, String _class, String division, String date, String excuse, String o_id) {
        this.a_id = a_id;
        this.njn_s = njn_s;
        this.njn_t = njn_t;
        this._class = _class;
        this.division = division;
        this.date = date;
        this.excuse = excuse;
        this.o_id = o_id;
    }

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getNjn_s() {
        return njn_s;
    }

    public void setNjn_s(String njn_s) {
        this.njn_s = njn_s;
    }

    public String getNjn_t() {
        return njn_t;
    }

    public void setNjn_t(String njn_t) {
        this.njn_t = njn_t;
    }

    public String get_class() {
        return _class;
    }

    public void set_class(String _class) {
        this._class = _class;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExcuse() {
        return excuse;
    }

    public void setExcuse(String excuse) {
        this.excuse = excuse;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }
}
