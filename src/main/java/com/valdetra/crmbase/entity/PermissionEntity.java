/*
 * Maps one row of tbl_permission: an action and a scope granted over one entity metadata record,
 * with an optional validity window, an approval flag that starts as true, and a free-text
 * description. The field rules live as PermissionFieldEntity children that cascade with the
 * permission; addField keeps at most one per field and removeField deletes the matches. Parties
 * and role specifications holding the permission are inverse sets, owned by their own permissions
 * collections. isValid and isValidAt test the window, while getPermissionKey and toPermission
 * derive a string key and a plain Permission object from the stored values.
 */
package com.valdetra.crmbase.entity;

import com.valdetra.crmbase.pojo.Permission;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToMany;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

@Entity
@Table(name = "tbl_permission", schema = "APPSAN_CRM")
public class PermissionEntity extends BaseEntity {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Free-text description of the permission
    @Column(name = "description", length = 1000)
    private String description;

    // Validation period for the permission
    @Column(name = "valid_from")
    private LocalDateTime validFrom;

    /**
     * Inclusive upper bound of the window; null leaves it open-ended in both isValid and
     * isValidAt.
     */
    @Column(name = "valid_to")
    private LocalDateTime validTo;

    // Permission action
    @Column(name = "action", nullable = false)
    private String action;

    // Permission scope
    @Column(name = "scope", nullable = false)
    private String scope;

    // Whether the permission is approved
    @Column(name = "is_approved")
    private Boolean approved = true;

    // Entity metadata that this permission is associated with
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "entity_metadata_id")
    private EntityMetadataEntity entityMetadata;

    /**
     * The field rules of this permission, the only mapping of tbl_permission_field (one row per
     * field, with field_id and type). Because of orphanRemoval, dropping a PermissionFieldEntity
     * from this set deletes its row, not just the link.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "permission", orphanRemoval = true)
    private Set<PermissionFieldEntity> permissionFields = new HashSet<>();

    // Parties that have this permission
    @ManyToMany(mappedBy = "permissions", fetch = FetchType.LAZY)
    private Set<PartyEntity> parties = new HashSet<>();

    // Party role specifications that have this permission
    @ManyToMany(mappedBy = "permissions")
    private Set<PartyRoleSpecificationEntity> roleSpecifications = new HashSet<>();

    // Constructors
    public PermissionEntity() {
    }

    /**
     * Stamps validFrom with the current time, so the permission counts as valid from the moment it
     * is built; the no-argument constructor leaves validFrom null, which the validity checks treat
     * as no lower bound.
     */
    public PermissionEntity(String action, String scope, EntityMetadataEntity entityMetadata) {
        this.action = action;
        this.scope = scope;
        this.entityMetadata = entityMetadata;
        this.validFrom = LocalDateTime.now();
    }

    // Helper methods
    @Transient
    public boolean isValid() {
        // Both bounds are inclusive and a null bound is open: with validFrom 09:00 and validTo
        // 17:00, a check at exactly 09:00 or 17:00 returns true and one at 17:01 returns false,
        // while with both null every moment passes.
        LocalDateTime now = LocalDateTime.now();
        return (validFrom == null || !now.isBefore(validFrom)) &&
                (validTo == null || !now.isAfter(validTo));
    }

    @Transient
    public boolean isValidAt(LocalDateTime dateTime) {
        // Same rule against a given instant; dateTime must be non-null whenever either bound is
        // set, since isBefore and isAfter are called on it.
        return (validFrom == null || !dateTime.isBefore(validFrom)) &&
                (validTo == null || !dateTime.isAfter(validTo));
    }

    // Builds a key of the form action_scope_entityName
    @Transient
    public String getPermissionKey() {
        // No metadata means no key, so callers get null rather than a partial string.
        if (this.entityMetadata == null) {
            return null;
        }
        // For action READ, scope ALL and entity name Customer the key is READ_ALL_Customer; a null
        // action or scope shows up as the text null.
        return this.action + "_" + this.scope + "_" + this.entityMetadata.getEntityName();
    }

    // Getters and setters
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public LocalDateTime getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(LocalDateTime validFrom) {
        this.validFrom = validFrom;
    }

    public LocalDateTime getValidTo() {
        return validTo;
    }

    public void setValidTo(LocalDateTime validTo) {
        this.validTo = validTo;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public EntityMetadataEntity getEntityMetadata() {
        return entityMetadata;
    }

    public void setEntityMetadata(EntityMetadataEntity entityMetadata) {
        this.entityMetadata = entityMetadata;
    }

    // The fields named by permissionFields, as a new set; changing it changes nothing stored
    public Set<EntityFieldMetadataEntity> getFields() {
        Set<EntityFieldMetadataEntity> fields = new HashSet<>();
        this.permissionFields.forEach(pf -> fields.add(pf.getField()));
        return fields;
    }

    public Set<PermissionFieldEntity> getPermissionFields() {
        return permissionFields;
    }

    public void setPermissionFields(Set<PermissionFieldEntity> permissionFields) {
        this.permissionFields = permissionFields;
    }
    public Set<PartyEntity> getParties() {
        return parties;
    }

    public void setParties(Set<PartyEntity> parties) {
        this.parties = parties;
    }

    public Set<PartyRoleSpecificationEntity> getRoleSpecifications() {
        return roleSpecifications;
    }

    public void setRoleSpecifications(Set<PartyRoleSpecificationEntity> roleSpecifications) {
        this.roleSpecifications = roleSpecifications;
    }

    // Helper methods
    public void addField(EntityFieldMetadataEntity field, String type) {
        // One row per field: a field added again keeps its row and takes the new type.
        for (PermissionFieldEntity permissionField : this.permissionFields) {
            // Fields are matched with equals, so adding field F with type X and then with type Y
            // leaves one row for F, now of type Y.
            if (permissionField.getField().equals(field)) {
                permissionField.setType(type);
                return;
            }
        }
        // Passes this permission to the new row, whose side owns the permission link;
        // CascadeType.ALL then persists the row together with the permission.
        this.permissionFields.add(new PermissionFieldEntity(this, field, type));
    }

    public void removeField(EntityFieldMetadataEntity field) {
        // Drops every row whose field equals the argument, and orphanRemoval turns each drop into
        // a delete on flush; a field with no row removes nothing.
        this.permissionFields.removeIf(pf -> pf.getField().equals(field));
    }

    public void addParty(PartyEntity party) {
        // parties is the mappedBy side, so this changes only the in-memory set; join rows come
        // from PartyEntity.permissions.
        this.parties.add(party);
    }

    public void removeParty(PartyEntity party) {
        this.parties.remove(party);
    }

    public void addRoleSpecification(PartyRoleSpecificationEntity roleSpec) {
        // As with addParty, the stored link is owned by PartyRoleSpecificationEntity.permissions,
        // so this only edits the in-memory set.
        this.roleSpecifications.add(roleSpec);
    }

    public void removeRoleSpecification(PartyRoleSpecificationEntity roleSpec) {
        this.roleSpecifications.remove(roleSpec);
    }

    // Convert to POJO
    public Permission toPermission(String entityName, String entityDisplayName) {
        // The entity names come from the caller rather than from entityMetadata, so building the
        // POJO never reads that lazy association; every other value is copied from this entity's
        // getters.
        return new Permission(
                getId(),
                getAction(),
                getScope(),
                entityName,
                entityDisplayName,
                getValidFrom(),
                getValidTo(),
                getApproved(),
                getDescription()
        );
    }
}
