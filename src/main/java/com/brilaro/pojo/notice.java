/*
 * Plain holder for a notice's title, date and description. The description has a setter but no
 * getter, so it can be written here but not read back through this class.
 */
package com.brilaro.pojo;

/**
 * A notice shown in the dashboard's notice dialog.
 */
public class notice {
    private String title;
    private String date;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
