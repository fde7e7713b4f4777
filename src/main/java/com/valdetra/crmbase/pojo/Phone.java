package com.valdetra.crmbase.pojo;

import java.util.List;

/**
 * A phone contact (code, telephone and mobile). An id of 0 marks a new phone; partyRoleId is the
 * role it is added to, and partyRoleIds lists the roles that hold it.
 */
public class Phone {

    private long id;
    private long partyRoleId;
    private List<Long> partyRoleIds;
    private String code;
    private String telephone;
    private String mobile;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public List<Long> getPartyRoleIds() {
        return partyRoleIds;
    }

    public void setPartyRoleIds(List<Long> partyRoleIds) {
        this.partyRoleIds = partyRoleIds;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
