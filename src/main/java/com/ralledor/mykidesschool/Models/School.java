/*
 * Holds one school record as eighteen strings: ids, name, city, mod, coordinates, ten per-number
 * counts and allDivNum. Every value is stored and returned exactly as given, with no parsing or
 * cross-checking.
 */
package com.ralledor.mykidesschool.Models;

public class School {
    private String o_id;
    private String m_id;
    private String name;
    private String city;
    private String mod;
    /**
     * Longitude and latitude are kept as text, so a caller that needs numbers must parse them and
     * handle bad input.
     */
    private String longitude;
    private String latitude;
    /**
     * firstNum through tenthNum and allDivNum are all strings, and nothing here checks that
     * allDivNum agrees with the ten others.
     */
    private String firstNum;
    private String secondNum;
    private String thirdNum;
    private String fourthNum;
    /**
     * The spelling fivthNum also appears in getFivthNum and setFivthNum, so a rename must change
     * all three.
     */
    private String fivthNum;
    private String sixthNum;
    private String seventhNum;
    private String eighthNum;
    private String ninthNum;
    private String tenthNum;
    private String allDivNum;

    /**
     * Leaves all eighteen fields null.
     */
    public School() {
    }

    /**
     * Eighteen String parameters in field order. Because they are positional and share one type, a
     * shifted argument compiles and moves every later value into the wrong field.
     */
    public School(String o_id, String m_id, String name, String city, String mod, String longitude, String latitude, String firstNum, String secondNum, String thirdNum, String fourthNum, String fivthNum, String sixthNum, String seventhNum, String eighthNum, String ninthNum, String tenthNum, String allDivNum) {
        this.o_id = o_id;
        this.m_id = m_id;
        this.name = name;
        this.city = city;
        this.mod = mod;
        this.longitude = longitude;
        this.latitude = latitude;
        this.firstNum = firstNum;
        this.secondNum = secondNum;
        this.thirdNum = thirdNum;
        this.fourthNum = fourthNum;
        this.fivthNum = fivthNum;
        this.sixthNum = sixthNum;
        this.seventhNum = seventhNum;
        this.eighthNum = eighthNum;
        this.ninthNum = ninthNum;
        this.tenthNum = tenthNum;
        this.allDivNum = allDivNum;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getM_id() {
        return m_id;
    }

    public void setM_id(String m_id) {
        this.m_id = m_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    /**
     * Returns the raw stored text; an empty or non-numeric value is passed through unchanged.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Returns the raw stored text, with the same lack of parsing as getLongitude.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getFirstNum() {
        return firstNum;
    }

    public void setFirstNum(String firstNum) {
        this.firstNum = firstNum;
    }

    public String getSecondNum() {
        return secondNum;
    }

    public void setSecondNum(String secondNum) {
        this.secondNum = secondNum;
    }

    public String getThirdNum() {
        return thirdNum;
    }

    public void setThirdNum(String thirdNum) {
        this.thirdNum = thirdNum;
    }

    public String getFourthNum() {
        return fourthNum;
    }

    public void setFourthNum(String fourthNum) {
        this.fourthNum = fourthNum;
    }

    public String getFivthNum() {
        return fivthNum;
    }

    public void setFivthNum(String fivthNum) {
        this.fivthNum = fivthNum;
    }

    public String getSixthNum() {
        return sixthNum;
    }

    public void setSixthNum(String sixthNum) {
        this.sixthNum = sixthNum;
    }

    public String getSeventhNum() {
        return seventhNum;
    }

    public void setSeventhNum(String seventhNum) {
        this.seventhNum = seventhNum;
    }

    public String getEighthNum() {
        return eighthNum;
    }

    public void setEighthNum(String eighthNum) {
        this.eighthNum = eighthNum;
    }

    public String getNinthNum() {
        return ninthNum;
    }

    public void setNinthNum(String ninthNum) {
        this.ninthNum = ninthNum;
    }

    public String getTenthNum() {
        return tenthNum;
    }

    public void setTenthNum(String tenthNum) {
        this.tenthNum = tenthNum;
    }

    /**
     * Returns the stored string as set and does not compute anything from firstNum through
     * tenthNum.
     */
    public String getAllDivNum() {
        return allDivNum;
    }

    /**
     * Replaces only this value; the ten per-number fields are not adjusted to match.
     */
    public void setAllDivNum(String allDivNum) {
        this.allDivNum = allDivNum;
    }
}
