/*
 * LitePal entity for one ad record with an id, a status and a start and end date; DataSupport
 * gives it save, update and delete, and MainActivity and LocalUtil only check whether AdInfoDao
 * returns any records at all.
 */
package com.obroro.fakergps.common.bean;

import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * 广告信息
 */
public class AdInfo extends DataSupport {
    private Long id;
    private Integer status;
    private Date startDate;
    private Date endDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
