/*
 * Holds one employee record as four strings set by the constructor or by setters. No value is
 * validated or converted.
 */
package com.ralledor.mykidesschool.Models;

public class Employee {
    private String njn;
    private String name;
    private String cc_id;
    private String o_id;

    /**
     * Leaves all four fields null.
     */
    public Employee() {
    }

    /**
     * eNjn fills njn and eName fills name; the matching accessors are getENjn/setENjn and
     * getEName/setEName.
     */
    public Employee(String eNjn, String eName, String cc_id, String o_id) {
        this.njn = eNjn;
        this.name = eName;
        this.cc_id = cc_id;
        this.o_id = o_id;
    }

    public String getENjn() {
        return njn;
    }

    public void setENjn(String eNjn) {
        this.njn = eNjn;
    }

    public String getEName() {
        return name;
    }

    public void setEName(String eName) {
        this.name = eName;
    }

    public String getCc_id() {
        return cc_id;
    }

    public void setCc_id(String cc_id) {
        this.cc_id = cc_id;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }
}
