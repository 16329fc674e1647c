/*
 * LitePal entity storing one named setting as a text name and value with its last update time;
 * since the value is always a String, a numeric or boolean setting has to be parsed by whoever
 * reads it.
 */
package com.obroro.fakergps.common.bean;

import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * 配置信息
 */
public class Config extends DataSupport {
    private Long id;
    private String configName;
    private String configValue;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
