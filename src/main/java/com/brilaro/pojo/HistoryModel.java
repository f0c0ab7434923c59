/*
 * Plain holder of a result's title and two marks. All three values are stored as strings exactly
 * as given, with no parsing, comparison or checks.
 */
package com.brilaro.pojo;

/**
 * A locally stored result shown by History.
 */
public class HistoryModel {
    private String title;
    private String markobtain;
    private String totalmark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarkobtain() {
        return markobtain;
    }

    public void setMarkobtain(String markobtain) {
        this.markobtain = markobtain;
    }

    public String getTotalmark() {
        return totalmark;
    }

    public void setTotalmark(String totalmark) {
        this.totalmark = totalmark;
    }
}
