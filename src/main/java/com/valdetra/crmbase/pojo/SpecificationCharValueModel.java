package com.valdetra.crmbase.pojo;

/**
 * One value that a caller asks a specification characteristic to allow.
 */
public class SpecificationCharValueModel {
    private String value;

    public String getValue() {
        return value;
    }

    public SpecificationCharValueModel setValue(String value) {
        this.value = value;
        return this;
    }
}
