package com.valdetra.crmbase.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

/**
 * One field of an entity described by EntityMetadataEntity. Equality is identity, so the same row
 * compares equal only as the same instance of one persistence context.
 */
@Entity
@Table(name = "tbl_entity_field_metadata", schema = "APPSAN_CRM")
public class EntityFieldMetadataEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    // Entity this field belongs to; queries reach its id as entity.id
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "entity_id")
    private EntityMetadataEntity entity;

    @Column(name = "field_name")
    private String fieldName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public EntityMetadataEntity getEntity() {
        return entity;
    }

    public void setEntity(EntityMetadataEntity entity) {
        this.entity = entity;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
