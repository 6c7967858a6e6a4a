/*
 * Serializable bean for an invitation record: ids of the company, the record and the last updater,
 * the invite code, a user right value, expiry data and an update time, with getters, setters and a
 * field-by-field toString.
 */
package com.drabefen.http.model;

import java.io.Serializable;

public class ResInviteInfo implements Serializable {

    private long companyId;
    /**
     * expires and expiresDay are stored separately and the setters never derive one from the
     * other, so the two agree only if the caller sets both.
     */
    private long expires;
    private int expiresDay;
    private long id;
    private String inviteCode;
    private long updateBy;
    /**
     * Kept as a String, so no date parsing or validation happens here.
     */
    private String updateTime;
    private int userRight;

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public int getExpiresDay() {
        return expiresDay;
    }

    public void setExpiresDay(int expiresDay) {
        this.expiresDay = expiresDay;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(long updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserRight() {
        return userRight;
    }

    public void setUserRight(int userRight) {
        this.userRight = userRight;
    }

    /**
     * String fields are wrapped in single quotes, so a null code prints as 'null' and an empty one
     * as ''; numeric fields print bare.
     */
    @Override
    public String toString() {
        return "ResInviteInfo{" +
                "companyId=" + companyId +
                ", expires=" + expires +
                ", expiresDay=" + expiresDay +
                ", id=" + id +
                ", inviteCode='" + inviteCode + '\'' +
                ", updateBy=" + updateBy +
                ", updateTime='" + updateTime + '\'' +
                ", userRight=" + userRight +
                '}';
    }
}
