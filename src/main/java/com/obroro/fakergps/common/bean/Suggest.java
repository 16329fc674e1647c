/*
 * LitePal entity for one piece of user feedback with its text, an indexCode like the one on
 * AuthInfo, and a creation time.
 */
package com.obroro.fakergps.common.bean;

import org.litepal.crud.DataSupport;

import java.util.Date;

/**
 * 意见或建议
 */
public class Suggest extends DataSupport {
    private Long id;
    private String indexCode;
    /**
     * FeedbackAboutTest expects the feedback screen to refuse empty text and text over 200
     * characters, and to stop saving after five stored suggestions.
     */
    private String suggestDetail;
    private Date createTime;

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

    public String getSuggestDetail() {
        return suggestDetail;
    }

    public void setSuggestDetail(String suggestDetail) {
        this.suggestDetail = suggestDetail;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
