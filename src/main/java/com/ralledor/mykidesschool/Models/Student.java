/*
 * Holds one student as seven strings set by the constructor, with no setters; five of them have
 * getters.
 */
package com.ralledor.mykidesschool.Models;

/**
 * A student row. classs carries a third "s" because "class" is reserved.
 */
public class Student {
    private String njn_s;
    private String njn_p;
    private String n_emis;
    private String o_id;
    private String name;
    private String classs;
    private String division;

    /**
     * All parameters are Strings taken by position, so a swapped argument compiles unnoticed; keep
     * this order.
     */
    public Student(String njn_s, String njn_p, String n_emis, String o_id, String name, String classs, String division) {
        this.njn_s = njn_s;
        this.njn_p = njn_p;
        this.n_emis = n_emis;
        this.o_id = o_id;
        this.name = name;
        this.classs = classs;
        this.division = division;
    }

    public String getNjn_s() {
        return njn_s;
    }

    public String getO_id() {
        return o_id;
    }

    public String getName() {
        return name;
    }

    public String getClasss() {
        return classs;
    }

    public String getDivision() {
        return division;
    }
}
