/*
 * Plain data holder for two strings, adUrl and url, each with a getter and a setter and no other
 * logic.
 */
package com.caldador.maifangbei.model;

public class AdImage {

    private String adUrl;
    private String url;

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
