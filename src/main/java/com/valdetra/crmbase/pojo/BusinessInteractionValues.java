/*
 * Holder pairing a specification characteristic use name with either free text or a chosen
 * characteristic value id and its text. The constructors fill whichever fields are given and leave
 * the rest null. Its getters match IBusinessInteractionValues, but the class does not implement
 * that interface. The setters return void, so unlike the other holders they cannot be chained.
 */
package com.valdetra.crmbase.pojo;

public class BusinessInteractionValues {
    private String specCharUseName;
    private String value;
    /**
     * A boxed Long, so null means no value id was given, as with the name-and-value constructor.
     */
    private Long specCharValueId;
    private String specCharValue;

    public BusinessInteractionValues() {
    }

    public BusinessInteractionValues(String specCharUseName, String value, Long specCharValueId, String specCharValue) {
        this.specCharUseName = specCharUseName;
        this.value = value;
        this.specCharValueId = specCharValueId;
        this.specCharValue = specCharValue;
    }
    

    /**
     * Leaves specCharValueId and specCharValue null.
     */
    public BusinessInteractionValues(String specCharUseName, String value) {
        this.specCharUseName = specCharUseName;
        this.value = value;
    }

    /**
     * The primitive long is autoboxed into the Long field, so this constructor always sets a
     * non-null id. value and specCharValue stay null.
     */
    public BusinessInteractionValues(String specCharUseName, long specCharValueId) {
        this.specCharUseName = specCharUseName;
        this.specCharValueId = specCharValueId;
    }

    public String getSpecCharUseName() {
        return specCharUseName;
    }

    public void setSpecCharUseName(String specCharUseName) {
        this.specCharUseName = specCharUseName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getSpecCharValueId() {
        return specCharValueId;
    }

    public void setSpecCharValueId(Long specCharValueId) {
        this.specCharValueId = specCharValueId;
    }

    public String getSpecCharValue() {
        return specCharValue;
    }

    public void setSpecCharValue(String specCharValue) {
        this.specCharValue = specCharValue;
    }
}
