/*
 * Maps one row of tbl_party_role, which ties a single party to a single role specification through
 * two required foreign keys. Phones, emails and addresses reach the role through many-to-many sets
 * whose join rows are written from each contact entity's partyRoleEntities side, so editing those
 * sets here alone stores nothing. Interaction roles, products, offerings, bundled offerings,
 * product specifications and characteristic value uses are cascaded one-to-many children, each
 * owned by its own partyRoleEntity reference. The accessors only read and replace fields; neither
 * side of any link is kept in step here.
 */
package com.valdetra.crmbase.entity;

import jakarta.persistence.CascadeType;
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

import java.util.List;
import java.util.Set;

@Entity
@Table(name = "tbl_party_role", schema = "APPSAN_CRM")
public class PartyRoleEntity {
    /**
     * Assigned by the database on insert through an identity column, so it stays null on a new
     * instance until the role is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    // Association with the Party that plays the role
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "party_id", nullable = false)
    private PartyEntity party;

    /**
     * Required role_spec foreign key, loaded lazily like the party; a role saved without a
     * specification is rejected by the database.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "role_spec", nullable = false)
    private PartyRoleSpecificationEntity partyRoleSpecificationEntity;


    // Contact details linked to this role
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "partyRoleEntities")
    private Set<PhoneEntity> phoneEntities;

    /**
     * Inverse side like phoneEntities: join rows change only when EmailEntity.partyRoleEntities is
     * changed.
     */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "partyRoleEntities")
    private Set<EmailEntity> emailEntities;

    /**
     * Inverse side as well; AddressEntity.partyRoleEntities decides which join rows exist.
     */
    @ManyToMany(fetch = FetchType.LAZY, mappedBy = "partyRoleEntities")
    private Set<AddressEntity> addressEntities;

    // Link to the interaction context in which this role is involved
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleEntity", fetch = FetchType.LAZY)
    private List<PartyInteractionRoleEntity> partyInteractionRoleEntities;

    /**
     * With CascadeType.ALL, persisting or removing a role also persists or removes its products.
     * The party_role_id column on each product is written from ProductEntity.partyRoleEntity, not
     * from this list.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleEntity", fetch = FetchType.LAZY)
    private List<ProductEntity> productEntities;

    /**
     * Cascaded like products: persisting or removing the role does the same to each offering in
     * this list, while the link column is written from ProductOfferingEntity.partyRoleEntity.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleEntity", fetch = FetchType.LAZY)
    private List<ProductOfferingEntity> productOfferingEntities;

    /**
     * Removing the role also removes every bundled offering in this list through CascadeType.ALL.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleEntity", fetch = FetchType.LAZY)
    private List<ProductOfferingBundledEntity> productOfferingBundledEntities;

    /**
     * Same cascade rule: specifications in this list are persisted and removed together with the
     * role.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleEntity", fetch = FetchType.LAZY)
    private List<ProductSpecificationEntity> productSpecificationEntities;

    /**
     * No fetch type is given, and a one-to-many defaults to lazy, so these values load on first
     * access just as the other children do.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "partyRoleEntity")
    private List<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseEntities;

    public List<PartyRoleCharacteristicValueUseEntity> getPartyRoleCharacteristicValueUseEntities() {
        return partyRoleCharacteristicValueUseEntities;
    }

    /**
     * Replacing the list changes which children cascade from this role, but each child's own
     * partyRoleEntity still decides its stored link.
     */
    public void setPartyRoleCharacteristicValueUseEntities(List<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseEntities) {
        this.partyRoleCharacteristicValueUseEntities = partyRoleCharacteristicValueUseEntities;
    }

    // Getters and setters
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public PartyEntity getParty() {
        return party;
    }

    public void setParty(PartyEntity party) {
        this.party = party;
    }

    public Set<PhoneEntity> getPhoneEntities() {
        return phoneEntities;
    }

    public void setPhoneEntities(Set<PhoneEntity> phoneEntities) {
        this.phoneEntities = phoneEntities;
    }

    public Set<EmailEntity> getEmailEntities() {
        return emailEntities;
    }

    public List<ProductEntity> getProductEntities() {
        return productEntities;
    }

    public void setEmailEntities(Set<EmailEntity> emailEntities) {
        this.emailEntities = emailEntities;
    }

    public Set<AddressEntity> getAddressEntities() {
        return addressEntities;
    }

    public void setAddressEntities(Set<AddressEntity> addressEntities) {
        this.addressEntities = addressEntities;
    }

    public PartyRoleSpecificationEntity getPartyRoleSpecificationEntity() {
        return partyRoleSpecificationEntity;
    }

    public void setPartyRoleSpecificationEntity(PartyRoleSpecificationEntity partyRoleSpecificationEntity) {
        this.partyRoleSpecificationEntity = partyRoleSpecificationEntity;
    }

    public List<PartyInteractionRoleEntity> getPartyInteractionRoleEntities() {
        return partyInteractionRoleEntities;
    }

    public void setPartyInteractionRoleEntities(List<PartyInteractionRoleEntity> partyInteractionRoleEntities) {
        this.partyInteractionRoleEntities = partyInteractionRoleEntities;
    }

    public void setProductEntities(List<ProductEntity> productEntities) {
        this.productEntities = productEntities;
    }

    public List<ProductOfferingEntity> getProductOfferingEntities() {
        return productOfferingEntities;
    }

    public void setProductOfferingEntities(List<ProductOfferingEntity> productOfferingEntities) {
        this.productOfferingEntities = productOfferingEntities;
    }

    public List<ProductSpecificationEntity> getProductSpecificationEntities() {
        return productSpecificationEntities;
    }

    public void setProductSpecificationEntities(List<ProductSpecificationEntity> productSpecificationEntities) {
        this.productSpecificationEntities = productSpecificationEntities;
    }
}
