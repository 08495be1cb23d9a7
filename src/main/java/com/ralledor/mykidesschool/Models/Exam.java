/*
 * Holds one exam as text: the constructor sets all ten fields, no setter changes them, and six of
 * them have getters.
 */
package com.ralledor.mykidesschool.Models;

/**
 * An exam. classNum is the school class period it is held in, "0" when it has a clock time
 * instead.
 */
public class Exam {
    private String e_id;
    private String subject;
    private String desc;
    private String njn_t;
    private String _class;
    private String division;
    private String o_id;
    private String date;
    private String time;
    private String classNum;

    /**
     * All ten parameters are Strings taken by position, so swapped arguments still compile;
     * callers must follow this order.
     */
    public Exam(String e_id, String subject, String desc, String njn_t, String _class, String division, String o_id, String date, String time, String classNum) {
        this.e_id = e_id;
        this.subject = subject;
        this.desc = desc;
        this.njn_t = njn_t;
        this._class = _class;
        this.division = division;
        this.o_id = o_id;
        this.date = date;
        this.time = time;
        this.classNum = classNum;
    }

    public String getE_id() {
        return e_id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returned as stored; no format is checked here.
     */
    public String getTime() {
        return time;
    }

    public String getClassNum() {
        return classNum;
    }
}
