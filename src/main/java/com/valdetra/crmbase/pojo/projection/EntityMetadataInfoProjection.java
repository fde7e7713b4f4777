/*
 * Read-only view of an entity's metadata: its name, display name, description, table name and a
 * system flag.
 */
package com.valdetra.crmbase.pojo.projection;

public interface EntityMetadataInfoProjection {
    String getEntityName();

    String getDescription();

    String getDisplayName();

    String getTableName();

    Boolean getSystem();
}
