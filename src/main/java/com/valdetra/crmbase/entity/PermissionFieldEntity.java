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
 * One field rule of a permission: the field and whether it is included or excluded. This is the
 * only mapping of tbl_permission_field.
 */
@Entity
@Table(name = "tbl_permission_field", schema = "APPSAN_CRM")
public class PermissionFieldEntity {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id")
    private Long id;

    /**
     * Owning side of PermissionEntity.permissionFields, so this writes permission_id.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "permission_id")
    private PermissionEntity permission;

    @ManyToOne
    @JoinColumn(name = "field_id")
    private EntityFieldMetadataEntity field;

    // INCLUDE or EXCLUDE; the queries compare the exact text
    @Column(name = "type")
    private String type;

    public PermissionFieldEntity() {
    }

    public PermissionFieldEntity(PermissionEntity permission, EntityFieldMetadataEntity field, String type) {
        this.permission = permission;
        this.field = field;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PermissionEntity getPermission() {
        return permission;
    }

    public void setPermission(PermissionEntity permission) {
        this.permission = permission;
    }

    public EntityFieldMetadataEntity getField() {
        return field;
    }

    public void setField(EntityFieldMetadataEntity field) {
        this.field = field;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
