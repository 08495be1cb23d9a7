/*
 * Holds one leader record as four strings set by the constructor or by setters, with no validation
 * or conversion.
 */
package com.ralledor.mykidesschool.Models;

public class Leader {
    private String njn;
    /**
     * Has a leading underscore because class is reserved in Java; it is read and written through
     * get_class and set_class.
     */
    private String _class;
    private String division;
    private String o_id;

    /**
     * Leaves every field null.
     */
    public Leader() {
    }

    public Leader(String njn, String _class, String division, String o_id) {
        this.njn = njn;
        this._class = _class;
        this.division = division;
        this.o_id = o_id;
    }

    public String getNjn() {
        return njn;
    }

    public void setNjn(String njn) {
        this.njn = njn;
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

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }
}
