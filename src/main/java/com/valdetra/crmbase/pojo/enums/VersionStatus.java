/*
 * Lists the version states draft, testing, tested and operational with byte codes 1 to 4. getEnum
 * converts a byte back to its state and throws RuntimeException for any value outside 1 to 4.
 */
package com.valdetra.crmbase.pojo.enums;

public enum VersionStatus {
    draft((byte) 1),
    testing((byte) 2),
    tested((byte) 3),
    operational((byte) 4);

    public final byte value;

    VersionStatus(byte value){
        this.value=value;
    }

    public static VersionStatus getEnum(byte b) {

        for (VersionStatus num : VersionStatus.values()) {

            if (b == num.value) {

                return num;
            }
        }

        throw new RuntimeException("Your byte " + b + " was not a backing value for enum.");
    }
}
