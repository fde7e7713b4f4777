/*
 * Pairs active and deactivated product states with byte codes 1 and 2. getEnum converts a byte
 * back and throws RuntimeException for any other value.
 */
package com.valdetra.crmbase.pojo.enums;

public enum ProductStatus{
    ACTIVE((byte) 1),
    DEACTIVE((byte) 2);

    public final byte value;

    ProductStatus(byte value){
        this.value=value;
    }

    public static ProductStatus getEnum(byte b) {

        for (ProductStatus num : ProductStatus.values()) {

            if (b == num.value) {

                return num;
            }
        }

        throw new RuntimeException("Your byte " + b + " was not a backing value for enum.");
    }
}
