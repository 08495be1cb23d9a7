/*
 * Holds one admin note as eight strings and a done flag, set by the constructor or by setters.
 * AdminSeenNotesActivity builds one per done entry in the server response.
 */
package com.ralledor.mykidesschool.Models;

public class MessageAdmin {

    private String id;
    private String njn_s;
    private String njn_t;
    private String o_id;
    /**
     * Receives the response's "data" value in AdminSeenNotesActivity, while date receives its
     * "date" value.
     */
    private String note;
    private String d_id;
    private String date;
    private String record;
    /**
     * Read through isDone() and written through setDone.
     */
    private boolean isDone;

    /**
     * Leaves all strings null and isDone false.
     */
    public  MessageAdmin() {
    }

    /**
     * Parameter order differs from a plain reading of the fields' meaning: note comes before d_id
     * and date. Every string is positional, so callers must match this order exactly.
     */
    public MessageAdmin(String id, String njn_s, String njn_t, String o_id, String note, String d_id, String date, String record, boolean isDone) {
        this.id = id;
        this.njn_s = njn_s;
        this.njn_t = njn_t;
        this.o_id = o_id;
        this.note = note;
        this.d_id = d_id;
        this.date = date;
        this.record = record;
        this.isDone = isDone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getD_id() {
        return d_id;
    }

    public void setD_id(String d_id) {
        this.d_id = d_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
