/*
 * Carries one product offering and converts it into a ProductOfferingEntity. toEntity looks up the
 * party role, then calls update on a fresh entity, then attaches the party role and the bundle.
 * update can also be called on its own with an existing entity: it copies the plain fields and
 * resolves the status and specification ids to entities through the repositories. Each id that is
 * looked up must name an existing row, or a BaselineException stops the conversion before any
 * field of the target entity is written.
 */
package com.valdetra.crmbase.pojo;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.ProductOfferStatusEntity;
import com.valdetra.crmbase.entity.ProductOfferingBundledEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.ProductOfferStatusRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;

import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * A product offering. status is the id of its offer status. The id is a primitive long, so a new
 * offering reads as 0. ProductOfferingService fills catalogs and channels when it reads an
 * offering; a catalog carries the link's type, a channel only its id and name.
 */
public class ProductOffering {

    private long id;
    private String name;
    private String description;
    private Date validFrom;
    private Date validTo;
    private String properties;
    /**
     * Holds an id, not a status object. update resolves it through ProductOfferStatusRepository,
     * so a status left at 0 fails there unless a status with id 0 exists.
     */
    private long status;
    private long partyRoleId;
    private long productSpecificationId;
    private String reserved1;
    private String reserved2;
    private String reserved3;
    /**
     * Neither toEntity nor update reads productCatalogs or distributionChannels, so setting them
     * does not change the entity's links.
     */
    private List<ProductCatalog> productCatalogs;
    private List<DistributionChannel> distributionChannels;

    /**
     * A new offering entity of the given bundle, with the back reference set here. Status, party
     * role and specification must exist, each missing one fails with its own code.
     */
    public ProductOfferingEntity toEntity(ProductOfferingBundledEntity productOfferingBundledEntity,
                                          ProductOfferStatusRepository productOfferStatusRepository,
                                          PartyRoleRepository partyRoleRepository,
                                          ProductSpecificationRepository productSpecificationRepository)
            throws BaselineException {
        // The party role is checked first, so a bad party role fails before update runs its own
        // lookups. For example, an unknown partyRoleId together with an unknown status gives
        // 0100167, not 0100271.
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
        if (!partyRoleEntityOptional.isPresent())
            throw new BaselineException("0100167",
                    "The given partyRole does not exist. Can't convertToEntity for productOffering.");
        // update receives a brand new entity, so any field it does not set keeps the value the new
        // entity starts with.
        ProductOfferingEntity productOfferingEntity =
                update(new ProductOfferingEntity(), productOfferStatusRepository, productSpecificationRepository);
        productOfferingEntity.setPartyRoleEntity(partyRoleEntityOptional.get());
        // Only the offering's side of the link is set here. This method never touches the bundle's
        // own collection of offerings.
        productOfferingEntity.setProductOfferingBundledEntity(productOfferingBundledEntity);
        return productOfferingEntity;
    }

    /**
     * Copies the fields into the given entity and returns it. The party role and the bundle stay
     * as they are.
     */
    public ProductOfferingEntity update(ProductOfferingEntity productOfferingEntity,
                                        ProductOfferStatusRepository productOfferStatusRepository,
                                        ProductSpecificationRepository productSpecificationRepository)
            throws BaselineException {
        // Both lookups finish before the first setter, so a missing status or specification throws
        // while the passed entity is still unchanged. Status is checked first, so when both are
        // missing the code is 0100271.
        Optional<ProductOfferStatusEntity> productOfferStatusEntityOptional = productOfferStatusRepository.findById(status);
        if (!productOfferStatusEntityOptional.isPresent())
            throw new BaselineException("0100271",
                    "The given status does not exist. Can't convertToEntity for productOffering.");
        Optional<ProductSpecificationEntity> productSpecificationEntityOptional =
                productSpecificationRepository.findById(productSpecificationId);
        if (!productSpecificationEntityOptional.isPresent())
            throw new BaselineException("0100178",
                    "The given productSpecification does not exist. Can't convertToEntity for productOffering.");
        // Plain fields are copied as given, nulls included, so an offering with no description
        // clears the description of the entity being updated.
        productOfferingEntity.setName(name);
        productOfferingEntity.setDescription(description);
        productOfferingEntity.setValidFrom(validFrom);
        productOfferingEntity.setValidTo(validTo);
        productOfferingEntity.setProperties(properties);
        productOfferingEntity.setStatus(productOfferStatusEntityOptional.get());
        productOfferingEntity.setProductSpecificationEntity(productSpecificationEntityOptional.get());
        productOfferingEntity.setReserved1(reserved1);
        productOfferingEntity.setReserved2(reserved2);
        productOfferingEntity.setReserved3(reserved3);
        return productOfferingEntity;
    }

    public long getId() {
        return id;
    }

    public ProductOffering setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProductOffering setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProductOffering setDescription(String description) {
        this.description = description;
        return this;
    }

    public Date getValidFrom() {
        return validFrom;
    }

    public ProductOffering setValidFrom(Date validFrom) {
        this.validFrom = validFrom;
        return this;
    }

    public Date getValidTo() {
        return validTo;
    }

    public ProductOffering setValidTo(Date validTo) {
        this.validTo = validTo;
        return this;
    }

    public String getProperties() {
        return properties;
    }

    public ProductOffering setProperties(String properties) {
        this.properties = properties;
        return this;
    }

    /**
     * Returns the status id, not a status object. ProductOfferingBundled.offeringFromEntity fills
     * it from the entity's status.
     */
    public long getStatus() {
        return status;
    }

    public ProductOffering setStatus(long status) {
        this.status = status;
        return this;
    }

    public long getPartyRoleId() {
        return partyRoleId;
    }

    public ProductOffering setPartyRoleId(long partyRoleId) {
        this.partyRoleId = partyRoleId;
        return this;
    }

    public long getProductSpecificationId() {
        return productSpecificationId;
    }

    public ProductOffering setProductSpecificationId(long productSpecificationId) {
        this.productSpecificationId = productSpecificationId;
        return this;
    }

    public String getReserved1() {
        return reserved1;
    }

    public ProductOffering setReserved1(String reserved1) {
        this.reserved1 = reserved1;
        return this;
    }

    public String getReserved2() {
        return reserved2;
    }

    public ProductOffering setReserved2(String reserved2) {
        this.reserved2 = reserved2;
        return this;
    }

    public String getReserved3() {
        return reserved3;
    }

    public ProductOffering setReserved3(String reserved3) {
        this.reserved3 = reserved3;
        return this;
    }

    public List<ProductCatalog> getProductCatalogs() {
        return productCatalogs;
    }

    public ProductOffering setProductCatalogs(List<ProductCatalog> productCatalogs) {
        this.productCatalogs = productCatalogs;
        return this;
    }

    public List<DistributionChannel> getDistributionChannels() {
        return distributionChannels;
    }

    public ProductOffering setDistributionChannels(List<DistributionChannel> distributionChannels) {
        this.distributionChannels = distributionChannels;
        return this;
    }
}
