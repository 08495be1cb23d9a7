package com.ralledor.mykidesschool.Models;

/**
 * A grade and how many divisions it has.
 */
public class SchoolClass {
    private String name;
    private int division;

    public SchoolClass(String name, int division) {
        this.name = name;
        this.division = division;
    }

    public int getDivision() {
        return division;
    }
}
