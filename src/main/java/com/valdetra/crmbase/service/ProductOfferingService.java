/*
 * Manages product offerings: it maps between the ProductOffering transfer object and
 * ProductOfferingEntity, and offers create, update, delete, lookup and several filtered listings.
 * Writes go through convertToEntity, which resolves the status, party role and product
 * specification ids through their repositories before copying the plain fields. Reads go through
 * convertToDTO, which turns those references back into ids and builds catalog and channel
 * summaries. Each public method runs in a Spring transaction and wraps unexpected exceptions in
 * BaselineException with its own code, so callers only handle that one checked type.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.DistributionChannelEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.ProductCatalogEntity;
import com.valdetra.crmbase.entity.ProductOfferCatalogEntity;
import com.valdetra.crmbase.entity.ProductOfferChannelEntity;
import com.valdetra.crmbase.entity.ProductOfferStatusEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.pojo.DistributionChannel;
import com.valdetra.crmbase.pojo.PaginatedList;
import com.valdetra.crmbase.pojo.ProductCatalog;
import com.valdetra.crmbase.pojo.ProductOffering;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.ProductOfferStatusRepository;
import com.valdetra.crmbase.repository.ProductOfferingRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductOfferingService {
    @Autowired
    ProductOfferingRepository productOfferingRepository;
    @Autowired
    PartyRoleRepository partyRoleRepository;
    @Autowired
    private ProductOfferStatusRepository productOfferStatusRepository;
    @Autowired
    private ProductSpecificationRepository productSpecificationRepository;

    /**
     * Builds a new entity from the DTO and returns its generated id. rollbackFor is needed because
     * BaselineException is checked, and by default Spring rolls back only on unchecked exceptions.
     * The catch block also catches BaselineException from convertToEntity, so a missing status,
     * party role or specification surfaces here as code 0110303, with the specific error kept as
     * the cause.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public long add(ProductOffering productOffering) throws BaselineException {

        try {
            ProductOfferingEntity productOfferingEntity = convertToEntity(productOffering, new ProductOfferingEntity());
            productOfferingEntity = productOfferingRepository.save(productOfferingEntity);
            productOfferingEntity = productOfferingRepository.save(productOfferingEntity);
            // The id is read from the entity that save returns, which carries the generated key.
            return productOfferingEntity.getId();
        }
        catch (Exception ex) {
            throw new BaselineException("0110303", "Something is wrong. Can't add productOffering.", ex);
        }
    }

    /**
     * Overwrites a stored offering; the DTO must carry the id of an existing row. Unlike add, this
     * method rethrows BaselineException unchanged, so not-found errors from here and from
     * convertToEntity keep their own codes, and only other exceptions become 0110305.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(ProductOffering productOffering) throws BaselineException {

        try {
            Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(productOffering.getId());
            if (!productOfferingEntityOptional.isPresent())
                throw new BaselineException("0100304", "The given productOffering does not exist. Can't update productOffering.");
            ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
            // Passing the loaded entity makes convertToEntity change the managed instance instead
            // of building a new row. Its id and its catalog and channel links stay as they are,
            // because convertToEntity never sets them.
            ProductOfferingEntity updated = convertToEntity(productOffering, productOfferingEntity);
            productOfferingRepository.save(updated);
        }
        catch (BaselineException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new BaselineException("0110305", "Something is wrong. Can't update productOffering.", ex);
        }
    }

    @Transactional
    public void remove(long id) throws BaselineException {

        try {
            // Deletes by primary key; any failure the repository raises is reported as code
            // 0110306.
            productOfferingRepository.deleteById(id);
        }
        catch (Exception ex) {
            throw new BaselineException("0110306", "Something is wrong. Can't remove productOffering.", ex);
        }
    }

    /**
     * Loads one offering and converts it inside the read-only transaction, so the catalog and
     * channel collections that convertToDTO walks are read while the persistence context is still
     * open.
     */
    @Transactional(readOnly = true)
    public ProductOffering get(long id) throws BaselineException {

        try {
            Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(id);
            if (!productOfferingEntityOptional.isPresent())
                throw new BaselineException("0100307", "The given Id does not exist. Can't get productOffering.");
            ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
            return convertToDTO(productOfferingEntity);
        }
        catch (BaselineException ex) {
            throw ex;
        }
        catch (Exception ex) {
            throw new BaselineException("0110308", "Something is wrong. Can't get productOffering.", ex);
        }
    }

    /**
     * Returns one page of offerings, optionally filtered by name. page is zero-based and npp is
     * the page size, so page 2 with npp 10 covers rows 20 to 29. PageRequest.of rejects a negative
     * page or a size below one, and that error is wrapped as 0110220 like any other.
     */
    @Transactional(readOnly = true)
    public PaginatedList getAll(int page, int npp, String name)
            throws BaselineException {

        try {
            Pageable pageable = PageRequest.of(page, npp);
            Page<ProductOfferingEntity> pagination;
            // Only null turns the name filter off.
            if (name == null)
                pagination = productOfferingRepository.findAll(pageable);
            else
                pagination = productOfferingRepository.findByName(name, pageable);
            // PaginatedList gets the total pages and total elements across all pages, but only the
            // current page's content, converted to DTOs.
            return new PaginatedList(pagination.getTotalPages(), pagination.getTotalElements(),
                    pagination.getContent().stream().map(this::convertToDTO).collect(Collectors.toList()));
        }
        catch (Exception ex) {
            throw new BaselineException("0110220", "Something is wrong. Can't get all ProductOffering.", ex);
        }
    }

    /**
     * Uses the same paging as the overload above, limited to offerings whose party role has the
     * given id. Both overloads report failures with code 0110220.
     */
    @Transactional(readOnly = true)
    public PaginatedList getAll(long partyRoleId, int page, int npp, String name)
            throws BaselineException {

        try {
            Pageable pageable = PageRequest.of(page, npp);
            Page<ProductOfferingEntity> pagination;
            if (name == null)
                pagination = productOfferingRepository.findAllByPartyRoleEntityId(partyRoleId, pageable);
            else
                pagination = productOfferingRepository.findAllByPartyRoleEntityIdAndName(partyRoleId, name, pageable);
            return new PaginatedList(pagination.getTotalPages(), pagination.getTotalElements(),
                    pagination.getContent().stream().map(this::convertToDTO).collect(Collectors.toList()));
        }
        catch (Exception ex) {
            throw new BaselineException("0110220", "Something is wrong. Can't get all ProductOffering.", ex);
        }
    }

    /**
     * Ids with no stored offering are skipped, not reported, so the result can be shorter than the
     * input, and its order need not match the input list.
     */
    @Transactional(readOnly = true)
    public List<ProductOffering> getAll(List<Long> productOfferingIds) throws BaselineException {

        try {
            return productOfferingRepository.findAllById(productOfferingIds).stream()
                                      .map(this::convertToDTO).collect(Collectors.toList());
        }
        catch (Exception ex) {
            throw new BaselineException("0110405", "Something is wrong. Can't get all ProductOffering.", ex);
        }
    }

    /**
     * If the repository returns no offerings for this specification, the result is an empty list
     * rather than an error.
     */
    @Transactional(readOnly = true)
    public List<ProductOffering> getAllByProductSpecification(long productSpecificationId)
            throws BaselineException {

        try {
            List<ProductOffering> productOfferingsList = new ArrayList<>();
            for (ProductOfferingEntity productOfferingEntity: productOfferingRepository.getAllOfferByProductSpecificationId(productSpecificationId)) {
                ProductOffering productOffering = convertToDTO(productOfferingEntity);
                productOfferingsList.add(productOffering);
            }
            return productOfferingsList;
        }
        catch (Exception ex) {
            throw new BaselineException("0110309", "Something is wrong. Can't get All by productSpecification.", ex);
        }
    }

    @Transactional(readOnly = true)
    public List<ProductOffering> getAllByCatalog(long productCatalogId) throws BaselineException {

        try {
            return productOfferingRepository.getAllOfferByProductCatalogId(productCatalogId).stream()
                                      .map(this::convertToDTO).collect(Collectors.toList());
        }
        catch (Exception ex) {
            throw new BaselineException("0110310", "Something is wrong. Can't get All by catalog.", ex);
        }
    }

    @Transactional(readOnly = true)
    public List<ProductOffering> getAllByChannel(long distributionChannelId) throws BaselineException {

        try {
            return productOfferingRepository.getAllOfferByProductChannelId(distributionChannelId).stream()
                                      .map(this::convertToDTO).collect(Collectors.toList());
        }
        catch (Exception ex) {
            throw new BaselineException("0110311", "Something is wrong. Can't get All by channel.", ex);
        }
    }

    /**
     * The repository method takes the channel id first and the catalog id second, the reverse of
     * this method's parameters, so the arguments are passed in swapped order.
     */
    @Transactional(readOnly = true)
    public List<ProductOffering> getAllByCatalogAndChannel(long productCatalogId, long distributionChannelId)
            throws BaselineException {

        try {
            return productOfferingRepository.
                    getAllOfferByProductChannelIdAndProductCatalogId(distributionChannelId, productCatalogId).stream()
                    .map(this::convertToDTO).collect(Collectors.toList());
        }
        catch (Exception ex) {
            throw new BaselineException("0110312", "Something is wrong. Can't get All by catalog and channel", ex);
        }
    }

    /**
     * Copies a DTO onto the given entity after resolving its three references by id. add passes a
     * new entity and update passes a loaded one. The lookups run in the order status, party role,
     * specification, and the first missing one throws a BaselineException with its own code before
     * any plain field is copied.
     */
    private ProductOfferingEntity convertToEntity(ProductOffering productOffering,
                                                  ProductOfferingEntity productOfferingEntity)
            throws BaselineException {

        Optional<ProductOfferStatusEntity> productOfferStatusEntityOptional =
                productOfferStatusRepository.findById(productOffering.getStatus());
        if (!productOfferStatusEntityOptional.isPresent())
            throw new BaselineException("0100271",
                    "The given status does not exist. Can't convertToEntity for productOffering.");
        ProductOfferStatusEntity status = productOfferStatusEntityOptional.get();

        Optional<PartyRoleEntity> partyRoleEntityOptional =
                partyRoleRepository.findById(productOffering.getPartyRoleId());
        if (!partyRoleEntityOptional.isPresent())
            throw new BaselineException("0100167",
                    "The given partyRole does not exist. Can't convertToEntity for productOffering.");
        PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();
        // Both ends of the party-role association are set: the offering is added to the role's own
        // list, and the role is stored on the offering, so the object graph agrees from either
        // side within the session.
        List<ProductOfferingEntity> productOfferingEntities = partyRoleEntity.getProductOfferingEntities();
        productOfferingEntities.add(productOfferingEntity);
        partyRoleEntity.setProductOfferingEntities(productOfferingEntities);
        productOfferingEntity.setPartyRoleEntity(partyRoleEntity);

        Optional<ProductSpecificationEntity> productSpecificationEntityOptional =
                productSpecificationRepository.findById(productOffering.getProductSpecificationId());
        if (!productSpecificationEntityOptional.isPresent())
            throw new BaselineException("0100178",
                    "The given productSpecification does not exist. Can't convertToEntity for productOffering.");
        ProductSpecificationEntity productSpecificationEntity = productSpecificationEntityOptional.get();


        productOfferingEntity.setName(productOffering.getName());
        productOfferingEntity.setDescription(productOffering.getDescription());
        productOfferingEntity.setValidFrom(productOffering.getValidFrom());
        productOfferingEntity.setValidTo(productOffering.getValidTo());
        productOfferingEntity.setStatus(status);
        productOfferingEntity.setProductSpecificationEntity(productSpecificationEntity);
        productOfferingEntity.setProperties(productOffering.getProperties());
        productOfferingEntity.setReserved1(productOffering.getReserved1());
        productOfferingEntity.setReserved2(productOffering.getReserved2());
        productOfferingEntity.setReserved3(productOffering.getReserved3());

        return productOfferingEntity;
    }

    /**
     * Builds a flat DTO from an entity, replacing referenced entities with their ids. Only the
     * party role is null-checked. The status and specification are used directly, so an entity
     * without them throws NullPointerException, which each public caller wraps in a
     * BaselineException.
     */
    private ProductOffering convertToDTO(ProductOfferingEntity productOfferingEntity) {

        ProductOffering productOffering = new ProductOffering();

        productOffering.setId(productOfferingEntity.getId());
        productOffering.setDescription(productOfferingEntity.getDescription());
        productOffering.setName(productOfferingEntity.getName());
        productOffering.setValidFrom(productOfferingEntity.getValidFrom());
        productOffering.setValidTo(productOfferingEntity.getValidTo());
        productOffering.setProperties(productOfferingEntity.getProperties());
        ProductOfferStatusEntity status = productOfferingEntity.getStatus();
        productOffering.setStatus(status.getId());

        if (productOfferingEntity.getPartyRoleEntity() != null)
            productOffering.setPartyRoleId(productOfferingEntity.getPartyRoleEntity().getId());

        ProductSpecificationEntity productSpecificationEntity = productOfferingEntity.getProductSpecificationEntity();
        productOffering.setProductSpecificationId(productSpecificationEntity.getId());

        // Catalog entries come from the offer-to-catalog join rows. The id and name come from the
        // catalog, but the type comes from the join row, so the same catalog can carry a different
        // type on each offering.
        List<ProductCatalog> productCatalogs = new ArrayList<>();
        for (ProductOfferCatalogEntity productOfferCatalogEntity: productOfferingEntity.getProductOfferCatalogEntities()){
            ProductCatalogEntity productCatalogEntity = productOfferCatalogEntity.getProductCatalogEntity();
            ProductCatalog productCatalog = new ProductCatalog();
            productCatalog.setId(productCatalogEntity.getId());
            productCatalog.setName(productCatalogEntity.getName());
            productCatalog.setType(productOfferCatalogEntity.getType());
            productCatalogs.add(productCatalog);
        }
        // Channels carry only the id and name of the linked channel; nothing is taken from the
        // join row itself.
        List<DistributionChannel> distributionChannels = new ArrayList<>();
        for (ProductOfferChannelEntity productOfferChannelEntity: productOfferingEntity.getProductOfferChannelEntities()){
            DistributionChannelEntity distributionChannelEntity =
                    productOfferChannelEntity.getDistributionChannelEntity();
            DistributionChannel distributionChannel = new DistributionChannel();
            distributionChannel.setId(distributionChannelEntity.getId());
            distributionChannel.setName(distributionChannelEntity.getName());
            distributionChannels.add(distributionChannel);
        }

        productOffering.setProductCatalogs(productCatalogs);
        productOffering.setDistributionChannels(distributionChannels);
        productOffering.setReserved1(productOfferingEntity.getReserved1());
        productOffering.setReserved2(productOfferingEntity.getReserved2());
        productOffering.setReserved3(productOfferingEntity.getReserved3());

        return productOffering;
    }
}
