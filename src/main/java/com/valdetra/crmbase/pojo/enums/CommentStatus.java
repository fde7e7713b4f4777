/*
 * Maps comment states to byte codes and, through the SerializedName annotations, to the strings
 * Gson writes and reads. getEnum turns a byte back into a constant.
 */
package com.valdetra.crmbase.pojo.enums;

import com.google.gson.annotations.SerializedName;

public enum CommentStatus {

    /**
     * Gson uses these strings instead of the constant names, so JSON carries "1", "2" or "3".
     */
    @SerializedName("1")
    APPROVED((byte) 1),

    @SerializedName("2")
    REJECTED((byte) 2),

    @SerializedName("3")
    NEW((byte) 3);

    public final byte value;

    CommentStatus(byte value){
        this.value=value;
    }

    /**
     * Scans the constants in turn, and a byte such as 4 matches none and raises RuntimeException
     * rather than returning null.
     */
    public static CommentStatus getEnum(byte b) {

        for (CommentStatus num : CommentStatus.values()) {

            if (b == num.value) {

                return num;
            }
        }

        throw new RuntimeException("Your byte " + b + " was not a backing value for enum.");
    }
}
