/*
 * Maps one row of tbl_entity_metadata, describing an entity by its name, display name,
 * description, table name and a nullable system flag. It has no relations of its own;
 * EntityFieldMetadataEntity points at it through entity_id. Each field is read and written through
 * a plain getter and setter.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * Describes one entity that permissions can be granted on: its name, display name and table.
 * Entity names are not unique in the mapping.
 */
@Entity
@Table(name = "tbl_entity_metadata", schema = "APPSAN_CRM")
public class EntityMetadataEntity {
    /**
     * Assigned by the database identity column on insert; field metadata rows refer to this value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    @Column(name = "entity_name")
    private String entityName;

    @Column(name = "display_name")
    private String displayName;

    @Column(name = "description")
    private String description;

    /**
     * Stored as plain text; nothing here checks that it names an existing table.
     */
    @Column(name = "table_name")
    private String tableName;

    // Whether the entity belongs to the system; may be null
    @Column(name = "is_system")
    private Boolean system;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns a boxed Boolean that may be null, so using it directly in a condition such as if
     * (getSystem()) throws NullPointerException on a null value.
     */
    public Boolean getSystem() {
        return system;
    }

    public void setSystem(Boolean system) {
        this.system = system;
    }
}
