/*
 * Read-only view with the same four getters as BusinessInteractionValues.
 */
package com.valdetra.crmbase.pojo;

public interface IBusinessInteractionValues {
    String getSpecCharUseName();
    String getValue();
    Long getSpecCharValueId();
    String getSpecCharValue();
}
