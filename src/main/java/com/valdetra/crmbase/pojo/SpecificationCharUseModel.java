package com.valdetra.crmbase.pojo;

/**
 * One characteristic use that a caller asks a specification to hold: the use's name and value, the
 * characteristic it uses, and the value chosen from it (0 means the characteristic's first value).
 * The ids are primitive, since callers compare them with == against entity ids.
 */
public class SpecificationCharUseModel {
    private String name;
    private String value;
    private long characteristicId;
    private long charValueId;

    public String getName() {
        return name;
    }

    public SpecificationCharUseModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public SpecificationCharUseModel setValue(String value) {
        this.value = value;
        return this;
    }

    public long getCharacteristicId() {
        return characteristicId;
    }

    public SpecificationCharUseModel setCharacteristicId(long characteristicId) {
        this.characteristicId = characteristicId;
        return this;
    }

    public long getCharValueId() {
        return charValueId;
    }

    public SpecificationCharUseModel setCharValueId(long charValueId) {
        this.charValueId = charValueId;
        return this;
    }
}
