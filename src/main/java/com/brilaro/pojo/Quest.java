/*
 * Plain bean for one test question: a title, four option texts, two answer strings and a number.
 * Every getter returns its value unchanged, and nothing here compares or derives one answer from
 * the other.
 */
package com.brilaro.pojo;

/**
 * One question of a test, with its four options, its answers and its number.
 */
public class Quest {
    private String title;
    private String opt1;
    private String opt2;
    private String opt3;
    private String opt4;
    /**
     * ans and rightans are stored separately; setting one never changes the other.
     */
    private String ans;
    private String rightans;
    /**
     * An int, so it reads 0 until setQuesno is called.
     */
    private int quesno;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpt1() {
        return opt1;
    }

    public void setOpt1(String opt1) {
        this.opt1 = opt1;
    }

    public String getOpt2() {
        return opt2;
    }

    public void setOpt2(String opt2) {
        this.opt2 = opt2;
    }

    public String getOpt3() {
        return opt3;
    }

    public void setOpt3(String opt3) {
        this.opt3 = opt3;
    }

    public String getOpt4() {
        return opt4;
    }

    public void setOpt4(String opt4) {
        this.opt4 = opt4;
    }

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getRightans() {
        return rightans;
    }

    public void setRightans(String rightans) {
        this.rightans = rightans;
    }

    public int getQuesno() {
        return quesno;
    }

    public void setQuesno(int quesno) {
        this.quesno = quesno;
    }
}
