/*
 * Converts a bundle of offerings to and from ProductOfferingBundledEntity. toEntity builds a new
 * entity from the plain fields, the party role and the status, and it never reads
 * productCatalogIds or productOfferings. fromEntity goes the other way: it copies the plain
 * fields, reduces status and party role to ids, turns each linked catalog into its id, and turns
 * each linked offering into a ProductOffering through offeringFromEntity. The two directions are
 * therefore not symmetric, since the catalog ids and the offerings survive only the
 * entity-to-holder direction.
 */
package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.ProductCatalogEntity;
import com.valdetra.crmbase.entity.ProductOfferingBundledEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.ProductOfferStatusRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A bundle of product offerings owned by a party role and listed in catalogs. status is the id of
 * its offer status. The id is a primitive long, so a new bundle reads as 0.
 */
public class ProductOfferingBundled {

    private long id;
    private String name;
    private String description;
    private String properties;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private long status;
    private long partyRoleId;
    /**
     * Holds ids only. fromEntity fills this list from the linked catalogs, and toEntity ignores
     * it.
     */
    private List<Long> productCatalogIds;
    private List<ProductOffering> productOfferings;

    /**
     * A new bundle entity without catalogs or offerings; the service adds those. The party role
     * must exist (0109999). An unknown status leaves the bundle without one, as update does.
     */
    public ProductOfferingBundledEntity toEntity(PartyRoleRepository partyRoleRepository,
                                                 ProductOfferStatusRepository productOfferStatusRepository)
            throws BaselineException {
        // Checked before any entity is created, so a missing party role throws and nothing is
        // built.
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
        if (!partyRoleEntityOptional.isPresent()) {
            throw new BaselineException("0109999", "Party role not found");
        }
        ProductOfferingBundledEntity bundledEntity = new ProductOfferingBundledEntity();
        bundledEntity.setName(name);
        bundledEntity.setDescription(description);
        bundledEntity.setProperties(properties);
        bundledEntity.setReserved1(reserved1);
        bundledEntity.setReserved2(reserved2);
        bundledEntity.setReserved3(reserved3);
        // Unlike ProductOffering.update, which throws 0100271 on a missing status, this code skips
        // a missing status through ifPresent. A status left at 0 therefore produces a bundle
        // entity with no status set here.
        productOfferStatusRepository.findById(status).ifPresent(bundledEntity::setStatus);
        bundledEntity.setPartyRoleEntity(partyRoleEntityOptional.get());
        return bundledEntity;
    }

    /**
     * Reads the lazy links, so it runs inside a transaction. The offerings come with their ids, so
     * a bundle read here can be changed and passed to update.
     */
    public static ProductOfferingBundled fromEntity(ProductOfferingBundledEntity bundledEntity) {
        ProductOfferingBundled bundled = new ProductOfferingBundled()
                .setId(bundledEntity.getId())
                .setName(bundledEntity.getName())
                .setDescription(bundledEntity.getDescription())
                .setProperties(bundledEntity.getProperties())
                .setReserved1(bundledEntity.getReserved1())
                .setReserved2(bundledEntity.getReserved2())
                .setReserved3(bundledEntity.getReserved3());
        // These null checks leave status and partyRoleId at 0 when the entity lacks them, for
        // example a bundle whose status was skipped in toEntity.
        if (bundledEntity.getStatus() != null) {
            bundled.setStatus(bundledEntity.getStatus().getId());
        }
        if (bundledEntity.getPartyRoleEntity() != null) {
            bundled.setPartyRoleId(bundledEntity.getPartyRoleEntity().getId());
        }
        // Both collections are streamed directly, so the entity must return non-null collections
        // here. The ids come out in the collection's iteration order; for example, catalogs 3 and
        // 7 give [3, 7] when iterated in that order.
        bundled.setProductCatalogIds(bundledEntity.getProductCatalogEntities().stream()
                .map(ProductCatalogEntity::getId).collect(Collectors.toList()));
        bundled.setProductOfferings(bundledEntity.getProductOfferingEntities().stream()
                .map(ProductOfferingBundled::offeringFromEntity).collect(Collectors.toList()));
        return bundled;
    }

    /**
     * Requires each offering entity to have a status and a product specification, because both ids
     * are read without a null check. The party role is optional and stays 0 when absent. The
     * resulting ProductOffering has no catalogs or channels filled in, because only the fields set
     * in this method are copied.
     */
    private static ProductOffering offeringFromEntity(ProductOfferingEntity offeringEntity) {
        ProductOffering productOffering = new ProductOffering()
                .setId(offeringEntity.getId())
                .setName(offeringEntity.getName())
                .setDescription(offeringEntity.getDescription())
                .setValidFrom(offeringEntity.getValidFrom())
                .setValidTo(offeringEntity.getValidTo())
                .setProperties(offeringEntity.getProperties())
                .setStatus(offeringEntity.getStatus().getId())
                .setProductSpecificationId(offeringEntity.getProductSpecificationEntity().getId())
                .setReserved1(offeringEntity.getReserved1())
                .setReserved2(offeringEntity.getReserved2())
                .setReserved3(offeringEntity.getReserved3());
        if (offeringEntity.getPartyRoleEntity() != null) {
            productOffering.setPartyRoleId(offeringEntity.getPartyRoleEntity().getId());
        }
        return productOffering;
    }

    public long getId() {
        return id;
    }

    public ProductOfferingBundled setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductOfferingBundled setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductOfferingBundled setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getProperties() {
        return properties;
    }

    public ProductOfferingBundled setProperties(String properties) {
        this.properties = properties;
        return this;
    }

    public String getReserved1() {
        return reserved1;
    }

    public ProductOfferingBundled setReserved1(String reserved1) {
        this.reserved1 = reserved1;
        return this;
    }

    public String getReserved2() {
        return reserved2;
    }

    public ProductOfferingBundled setReserved2(String reserved2) {
        this.reserved2 = reserved2;
        return this;
    }

    public String getReserved3() {
        return reserved3;
    }

    public ProductOfferingBundled setReserved3(String reserved3) {
        this.reserved3 = reserved3;
        return this;
    }

    public long getStatus() {
        return status;
    }

    public ProductOfferingBundled setStatus(long status) {
        this.status = status;
        return this;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public ProductOfferingBundled setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
        return this;
    }

    public List<Long> getProductCatalogIds() {
        return productCatalogIds;
    }

    public ProductOfferingBundled setProductCatalogIds(List<Long> productCatalogIds) {
        this.productCatalogIds = productCatalogIds;
        return this;
    }

    public List<ProductOffering> getProductOfferings() {
        return productOfferings;
    }

    public ProductOfferingBundled setProductOfferings(List<ProductOffering> productOfferings) {
        this.productOfferings = productOfferings;
        return this;
    }
}
