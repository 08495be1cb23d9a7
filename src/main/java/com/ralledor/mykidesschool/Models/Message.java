package com.ralledor.mykidesschool.Models;

/**
 * A note between a parent (by the child's njn_s), a teacher or a moderator. date holds epoch
 * milliseconds as text; record is the recording's storage token, empty when there is none.
 */
public class Message {
    private String n_id;
    private String sender_id;
    private String reciever_id;
    private String dataTxt;
    private String date;
    private String recordToken;
    private boolean seen;

    public Message(String n_id, String sender_id, String reciever_id, String dataTxt, String date, String recordToken, boolean seen) {
        this.n_id = n_id;
        this.sender_id = sender_id;
        this.reciever_id = reciever_id;
        this.dataTxt = dataTxt;
        this.date = date;
        this.recordToken = recordToken;
        this.seen = seen;
    }

    public String getN_id() {
        return n_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getReciever_id() {
        return reciever_id;
    }

    public String getDataTxt() {
        return dataTxt;
    }

    public String getDate() {
        return date;
    }

    public String getRecordToken() {
        return recordToken;
    }

    public boolean isSeen() {
        return seen;
    }
}
