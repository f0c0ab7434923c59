/*
 * Plain bean for one pricing entry. Customprice8Adapter puts all four strings straight into text
 * views, so any units or formatting must already be in the values.
 */
package com.brilaro.pojo;

/**
 * A package of the pricing list.
 */
public class Package {
    private String packagename;
    private String duration;
    private String price;
    private String exam;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }
}
