/*
 * LitePal entity holding use counts, ad-viewing counts and device, version and language details;
 * MainActivity fetches it through AuthInfoDao and hands it to the mock service each time a
 * location is started. As a DataSupport subclass it is saved and queried by LitePal, which maps
 * each field to a column by name and treats id as the primary key.
 */
package com.obroro.fakergps.common.bean;

import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * 可用次数及设备信息，与服务器同步
 */
public class AuthInfo extends DataSupport {
    private Long id;
    /**
     * Suggest carries a field of the same name, indexCode.
     */
    private String indexCode;
    private String deviceCode;
    /**
     * The four counters are boxed Integers, so a record whose counters were never filled holds
     * null rather than 0, and unboxing one throws NullPointerException.
     */
    private Integer currentTimes;
    private Integer historyTimes;
    private Integer watchAdTimes;
    private Integer clickAdTimes;
    /**
     * Also a boxed Integer, so an unset flag reads as null, not 0.
     */
    private Integer needUpdateStatus;
    private String version;
    private String merchant;
    private String languageInfo;
    private String deviceInfo;
    /**
     * Both timestamps are plain Dates that stay null unless a caller sets them.
     */
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public Integer getCurrentTimes() {
        return currentTimes;
    }

    public void setCurrentTimes(Integer currentTimes) {
        this.currentTimes = currentTimes;
    }

    public Integer getHistoryTimes() {
        return historyTimes;
    }

    public void setHistoryTimes(Integer historyTimes) {
        this.historyTimes = historyTimes;
    }

    public Integer getWatchAdTimes() {
        return watchAdTimes;
    }

    public void setWatchAdTimes(Integer watchAdTimes) {
        this.watchAdTimes = watchAdTimes;
    }

    public Integer getClickAdTimes() {
        return clickAdTimes;
    }

    public void setClickAdTimes(Integer clickAdTimes) {
        this.clickAdTimes = clickAdTimes;
    }

    public Integer getNeedUpdateStatus() {
        return needUpdateStatus;
    }

    public void setNeedUpdateStatus(Integer needUpdateStatus) {
        this.needUpdateStatus = needUpdateStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getLanguageInfo() {
        return languageInfo;
    }

    public void setLanguageInfo(String languageInfo) {
        this.languageInfo = languageInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
