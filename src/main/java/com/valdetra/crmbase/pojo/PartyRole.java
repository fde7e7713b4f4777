/*
 * Mutable bean for a party role and its contact details; each contact list holds Phone, Email or
 * Address holders, and the Email and Address holders carry their own partyRoleId link back to a
 * role.
 */
package com.valdetra.crmbase.pojo;

import java.util.List;

/**
 * A role of a party: the party's id, the id of the role's specification (partyRoleTypeId), and the
 * role's phones, emails and addresses.
 */
public class PartyRole {

    private long id;
    private long partyId;
    /**
     * Primitive, so it reads 0 when no specification id was set.
     */
    private long partyRoleTypeId;
    /**
     * The three contact lists stay null until set, and each setter keeps the caller's list itself
     * rather than a copy.
     */
    private List<Phone> phoneList;
    private List<Email> emailList;
    private List<Address> addressList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPartyId() {
        return partyId;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public long getPartyRoleTypeId() {
        return partyRoleTypeId;
    }

    public void setPartyRoleTypeId(long partyRoleTypeId) {
        this.partyRoleTypeId = partyRoleTypeId;
    }

    public List<Phone> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<Phone> phoneList) {
        this.phoneList = phoneList;
    }

    public List<Email> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<Email> emailList) {
        this.emailList = emailList;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }
}
