/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize.media): a WeChat mini-program card; the
 * URL is the web page shown where the mini program can't open.
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
