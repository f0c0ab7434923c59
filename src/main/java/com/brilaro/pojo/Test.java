/*
 * Plain bean for one row of the test and result lists. Every value except terms is kept as a
 * string, so score, passmark, duration and count are never parsed here. Any numeric comparison,
 * such as score against passmark, must convert the strings first.
 */
package com.brilaro.pojo;

/**
 * A test or a result row of the lists; terms is 1 when the test has negative marking.
 */
public class Test {
    private String name;
    private String examid;
    /**
     * A string, not a number; two scores are ordered by text, not by value, unless they are
     * parsed.
     */
    private String score;
    private String status;
    private String date;
    private String recid;
    private String passmark;
    private String duration;
    private String count;
    private String subname;
    /**
     * An int, so it reads 0 (no negative marking) until setTerms is called.
     */
    private int terms;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExamid() {
        return examid;
    }

    public void setExamid(String examid) {
        this.examid = examid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public String getPassmark() {
        return passmark;
    }

    public void setPassmark(String passmark) {
        this.passmark = passmark;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public int getTerms() {
        return terms;
    }

    public void setTerms(int terms) {
        this.terms = terms;
    }
}
