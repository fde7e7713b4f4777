/*
 * Pairs the active and deactivated life-cycle states of a product specification with byte codes 1
 * and 2.
 */
package com.valdetra.crmbase.pojo.enums;

public enum ProductSpecificationLifeCycleStatus{
    ACTIVE((byte) 1),
    DEACTIVE((byte) 2);

    public final byte value;

    ProductSpecificationLifeCycleStatus(byte value){
        this.value=value;
    }

    /**
     * Returns the constant whose value equals b by scanning the constants, and any byte other than
     * 1 or 2 throws RuntimeException.
     */
    public static ProductSpecificationLifeCycleStatus getEnum(byte b) {

        for (ProductSpecificationLifeCycleStatus num : ProductSpecificationLifeCycleStatus.values()) {

            if (b == num.value) {

                return num;
            }
        }

        throw new RuntimeException("Your byte " + b + " was not a backing value for enum.");
    }
}
