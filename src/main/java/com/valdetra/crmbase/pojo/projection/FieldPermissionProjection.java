/*
 * Read-only row linking a permission id to a field name and a type string.
 */
package com.valdetra.crmbase.pojo.projection;

public interface FieldPermissionProjection {
    Long getPermissionId();
    String getFieldName();
    String getType();
}
