/*
 * Plain holder for the version data the server returns, not a LitePal entity; both versions are
 * text, so comparing them needs parsing.
 */
package com.obroro.fakergps.common.bean;


/**
 * 服务器返回的版本信息
 */
public class Version {
    private String version;
    private String mustUpdateVersion;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMustUpdateVersion() {
        return mustUpdateVersion;
    }

    public void setMustUpdateVersion(String mustUpdateVersion) {
        this.mustUpdateVersion = mustUpdateVersion;
    }
}
