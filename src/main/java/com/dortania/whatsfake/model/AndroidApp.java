/*
 * Gson fills the private fields by name from the JSON keys, so renaming a field changes which key
 * it reads. A key that is absent leaves its field null. Every value is kept as text, rate and
 * download count included, and there are no setters.
 */
package com.dortania.whatsfake.model;

/**
 * One entry of the other-apps list, as the service's JSON gives it. packageName is either a store
 * package name or an http(s) address.
 */
public class AndroidApp {

    private String name;
    private String description;
    private String rate;
    private String dlCount;
    private String price;
    private String logoUrl;
    private String packageName;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRate() {
        return rate;
    }

    public String getDlCount() {
        return dlCount;
    }

    public String getPrice() {
        return price;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPackageName() {
        return packageName;
    }
}
