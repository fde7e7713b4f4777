/*
 * Maps the two party kinds to byte codes 1 and 2. getEnum scans the constants to turn a byte back
 * into a kind and throws RuntimeException for any other byte, such as 0.
 */
package com.valdetra.crmbase.pojo.enums;

public enum PartyType {
    INDIVIDUAL((byte) 1),
    ORGANIZATION((byte) 2);

    public final byte value;

    PartyType(byte value) {
        this.value = value;
    }

    public static PartyType getEnum(byte b) {

        for (PartyType num : PartyType.values()) {

            if (b == num.value) {

                return num;
            }
        }

        throw new RuntimeException("Your byte " + b + " was not a backing value for enum.");
    }
}
