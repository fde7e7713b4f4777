/*
 * Read-only getters for a product specification id together with a characteristic use name, value
 * and value id.
 */
package com.valdetra.crmbase.pojo;

public interface IProductSpecificationCharValue {

    Long getProductSpecificationId();
    String getSpecCharUseName();
    String getValue();
    Long getSpecCharValueId();
}
