/*
 * LitePal entity for one saved location: name, coordinates, address parts, image path, a status
 * and timestamps. It is Serializable so a LocationInfo can be put into an Intent, and MainActivity
 * reads these rows from LocationInfoDao and passes them to the mock service.
 */
package com.obroro.fakergps.common.bean;

import org.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.Date;

/**
 * 位置信息（随 Intent 传递，需可序列化）
 */
public class LocationInfo extends DataSupport implements Serializable {
    private Long id;
    private String name;
    /**
     * Longitude and latitude are stored as text, so they must be parsed into doubles before they
     * can reach GpsUtil or MockUtil, which work only with doubles.
     */
    private String longitude;
    private String latitude;
    private String remark;
    private String province;
    private String city;
    /**
     * LocalUtil.setCacheType takes a street value and keeps it as a map type only when it is "1"
     * or "2".
     */
    private String street;
    private String imagePath;
    /**
     * MainActivity writes 0 here to mark a row as not started when stop is pressed with no mock
     * running.
     */
    private Integer status;
    private Date createTime;
    private Date updateTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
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
