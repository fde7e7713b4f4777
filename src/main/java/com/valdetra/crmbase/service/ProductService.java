/*
 * Stores and reads products by mapping between the Product data object and persisted ProductEntity
 * rows, with create, update, status change, delete, filtered lookups (plain and paged) and counts.
 * Writes go through convertToEntity, which copies the plain fields and resolves each related id
 * through its own repository, attaching only rows that are found. Reads pass each loaded entity
 * through convertToDTO, which flattens the relations back to ids. Each public method runs in a
 * Spring transaction, read-only for queries, and all of them except removeAll turn failures into
 * BaselineException with a numeric code.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.ProductEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.entity.ProductStatusEntity;
import com.valdetra.crmbase.entity.SubscriberEntity;
import com.valdetra.crmbase.pojo.PaginatedGenericList;
import com.valdetra.crmbase.pojo.Product;
import com.valdetra.crmbase.pojo.enums.ProductStatus;
import com.valdetra.crmbase.repository.BusinessInteractionRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.ProductOfferingRepository;
import com.valdetra.crmbase.repository.ProductRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;
import com.valdetra.crmbase.repository.ProductStatusRepository;
import com.valdetra.crmbase.repository.SubscriberRepository;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductService {

    @Autowired
    private ProductRepository productRepository;
    @Autowired
    private ProductStatusRepository productStatusRepository;
    @Autowired
    private ProductOfferingRepository productOfferingRepository;
    @Autowired
    private BusinessInteractionRepository businessInteractionRepository;
    @Autowired
    private PartyRoleRepository partyRoleRepository;
    @Autowired
    private ProductSpecificationRepository productSpecificationRepository;
    @Autowired
    private SubscriberRepository subscriberRepository;

    /**
     * Returns the id from the local instance rather than from save's return value, so the caller
     * gets the generated id only when save fills in the instance it was given. Validation failures
     * from convertToEntity (codes 0100254 and 0100256) surface unchanged, and any other failure
     * becomes 0110258.
     */
    @Transactional
    public long add(Product product) throws BaselineException {

        try {
            ProductEntity productEntity = new ProductEntity();
            productRepository.save(convertToEntity(product, productEntity));
            return productEntity.getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110258", "Something is wrong. Can't add product.", e);
        }
    }

    /**
     * Loads the existing row and overwrites it in place, so the entity keeps its identity and id.
     */
    @Transactional
    public void update(Product product) throws BaselineException {

        try {
            Optional<ProductEntity> productEntityOptional = productRepository.findById(product.getId());

            if (!productEntityOptional.isPresent()) {
                throw new BaselineException("0100259", "The given product does not exist. Can't update it.");
            }

            ProductEntity productEntity = productEntityOptional.get();
            // Name, description, validity dates and ossId are always overwritten, nulls included.
            // A relation whose id resolves to no row keeps its previous value, because
            // convertToEntity only calls a setter when the lookup succeeds. For example, an update
            // with a status id that matches no row leaves the current status in place.
            // Offering/specification and party role are still validated, so a failed lookup there
            // aborts before the save.
            convertToEntity(product, productEntity);

            productRepository.save(productEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110261", "Something is wrong. Can't update product.", e);
        }
    }

    /**
     * Missing ids raise 0100262, and other failures, including errors during conversion, raise
     * 0110264.
     */
    @Transactional(readOnly = true)
    public Product get(long id) throws BaselineException {

        try {
            Optional<ProductEntity> productEntityOptional = productRepository.findById(id);

            if (!productEntityOptional.isPresent()) {
                throw new BaselineException("0100262", "The given id does not exist. Can't get product.");
            }

            ProductEntity productEntity = productEntityOptional.get();

            return convertToDTO(productEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110264", "Something is wrong. Can't get product.", e);
        }
    }

    /**
     * Returns an empty list when the party role has no products, and never null. Any error,
     * including a conversion error, is reported as 0110265.
     */
    @Transactional(readOnly = true)
    public List<Product> getAllByPartyRoleId(long partyRoleId) throws BaselineException {

        try {
            List<ProductEntity> allByPartyRoleEntityId = productRepository.getAllByPartyRoleEntityId(partyRoleId);
            return allByPartyRoleEntityId.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110265", "Something is wrong. Can't get all products by PartyRoleId.", e);
        }
    }
    /**
     * The page number is zero-based: page 2 with npp 10 asks for the eleventh to twentieth
     * matching rows. A negative page or an npp below 1 makes PageRequest.of throw, which is
     * reported as 0110265. The result carries the total page and element counts of the whole
     * filter, and only the requested slice of products.
     */
    @Transactional(readOnly = true)
    public PaginatedGenericList<Product> getAllByPartyRoleId(long partyRoleId, int page, int npp) throws BaselineException {
        try {
            Pageable pageable = PageRequest.of(page, npp);
            Page<ProductEntity> allByPartyRoleEntityId = productRepository.getAllByPartyRoleEntityId(partyRoleId, pageable);
            return new PaginatedGenericList<>(allByPartyRoleEntityId.getTotalPages(),
                            allByPartyRoleEntityId.getTotalElements(),
                            allByPartyRoleEntityId.getContent().stream()
                                    .map(this::convertToDTO).collect(Collectors.toList()));
        } catch (Exception e) {
            throw new BaselineException("0110265", "Something is wrong. Can't get all products by PartyRoleId.", e);
        }
    }

    /**
     * Maps every entity the repository returns for the channel id, so an empty repository result
     * gives an empty list.
     */
    @Transactional(readOnly = true)
    public List<Product> getAllByChannelId(long channelId) throws BaselineException {

        try {
            List<ProductEntity> productEntities = productRepository.getAllByChannelId(channelId);

            return productEntities.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110266", "Something is wrong. Can't get all products by ChannelId.", e);
        }
    }

    /**
     * Failures are reported with code 0110263.
     */
    @Transactional(readOnly = true)
    public List<Product> getAllByStatusId(long statusId) throws BaselineException {
        try {
            List<ProductEntity> productEntities = productRepository.getAllByStatusId(statusId);

            return productEntities.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110263", "Something is wrong. Can't get all products by StatusId.", e);
        }
    }

    /**
     * Uses the same paging rules as the paged party-role lookup: a zero-based page, with totals
     * taken from the Page and the content mapped one by one.
     */
    @Transactional(readOnly = true)
    public PaginatedGenericList<Product> getAllBySubscriberId(long subscriberId, int page, int npp) throws BaselineException {
        try {
            Pageable pageable = PageRequest.of(page, npp);
            Page<ProductEntity> productEntityPage =
                    productRepository.findAllBySubscriberEntityIdOrderByIdDesc(subscriberId, pageable);
            return new PaginatedGenericList<>(productEntityPage.getTotalPages(),
                    productEntityPage.getTotalElements(),
                    productEntityPage.getContent().stream()
                            .map(this::convertToDTO).collect(Collectors.toList())
            );
        } catch (Exception e) {
            throw new BaselineException("0110263", "Something is wrong. Can't get all products by StatusId.", e);
        }
    }

    /**
     * The repository method takes the status first and the specification id second, which is the
     * reverse of this method's parameter order. Keep the arguments swapped as shown when editing
     * the call.
     */
    @Transactional(readOnly = true)
    public long getInstallCount(long productSpecificationId, long status) throws BaselineException {

        try {
            return productRepository.countAllByStatusIdAndProductSpecificationEntityId(status, productSpecificationId);
        } catch (Exception e) {
            throw new BaselineException("0110260", "Something is wrong. Can't get install count.", e);
        }
    }
    /**
     * Counts the subscriber's products that are in the given status id. Failures are reported as
     * 0110397.
     */
    @Transactional(readOnly = true)
    public long getCountBySubscriber(long subscriberId, long status) throws BaselineException{
        try{
            return productRepository.countAllBySubscriberEntityIdAndStatusId(subscriberId, status);
        }catch (Exception e){
            throw new BaselineException("0110397", "Can't get count by subscriber.", e);
        }

    }

    /**
     * This overload filters by both offering and status, and the one below counts every product of
     * the offering whatever its status.
     */
    @Transactional(readOnly = true)
    public long getCountByProductOffering(long offeringId, long status) throws BaselineException{
        try{
            return productRepository.countAllByProductOfferingEntityIdAndStatusId(offeringId, status);
        }catch (Exception e){
            throw new BaselineException("0110398", "Can't get count by offering and status.", e);
        }

    }

    @Transactional(readOnly = true)
    public long getCountByProductOffering(long offeringId) throws BaselineException{
        try{
            return productRepository.countAllByProductOfferingEntityId(offeringId);
        }catch (Exception e){
            throw new BaselineException("0110399", "Can't get count by offering.", e);
        }

    }

    /**
     * Removes the product by id. Any exception from the repository is wrapped as 0100267.
     */
    @Transactional
    public void remove(long productId) throws BaselineException {

        try {
            productRepository.deleteById(productId);
        } catch (Exception e) {
            throw new BaselineException("0100267", "Something is wrong. Can't remove product.", e);
        }
    }

    /**
     * Loads the product first so a missing id gives 0100259 instead of a silent no-op.
     */
    @Transactional
    public void updateStatus(long productId, ProductStatus productStatus) throws BaselineException {

        try {
            Optional<ProductEntity> productEntityOptional = productRepository.findById(productId);

            if (!productEntityOptional.isPresent()) {
                throw new BaselineException("0100259", "The given product does not exist. Can't update it.");
            }

            ProductEntity productEntity = productEntityOptional.get();

            // The enum's value field is cast to long and used directly as the primary key of the
            // status row. If no row has that key, the product is saved unchanged and no error is
            // raised. A null productStatus fails here and is reported as 0110261.
            Optional<ProductStatusEntity> productStatusEntityOptional = productStatusRepository.findById((long) productStatus.value);
            if (productStatusEntityOptional.isPresent()) {
                ProductStatusEntity productStatusEntity = productStatusEntityOptional.get();
                productEntity.setStatus(productStatusEntity);
            }

            productRepository.save(productEntity);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110261", "Something is wrong. Can't update product.", e);
        }


    }

    /**
     * Both filters must match. Failures reuse the party-role lookup code 0110265.
     */
    @Transactional(readOnly = true)
    public List<Product> getAllByPartyRoleIdAndProductOfferId(long partyRoleId, long productOfferingId) throws BaselineException {

        try {
            List<ProductEntity> allByPartyRoleEntityId = productRepository.getAllByPartyRoleEntityIdAndProductOfferingEntityId(partyRoleId, productOfferingId);
            return allByPartyRoleEntityId.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110265", "Something is wrong. Can't get all products by PartyRoleId.", e);
        }
    }

    /**
     * The repository hands back a Set, so products equal under ProductEntity's equality appear
     * once. The list order follows the set's iteration order and is not set by this method.
     */
    @Transactional(readOnly = true)
    public List<Product> getAllByPartyRoleIdAndProductOfferBundledId(long partyRoleId, long productOfferingBundledId) throws BaselineException {

        try {
            Set<ProductEntity> allByPartyRoleEntityId = productRepository
                    .getAllByPartyRoleIdAndProductOfferingBundledId(partyRoleId, productOfferingBundledId);
            return allByPartyRoleEntityId.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110265", "Something is wrong. Can't get all products.", e);
        }
    }

    /**
     * Filters by bundled offering id alone, without any party role.
     */
    @Transactional(readOnly = true)
    public List<Product> getAllByProductOfferBundledId(long productOfferingBundledId) throws BaselineException {

        try {
            List<ProductEntity> productEntities = productRepository
                    .getAllByProductOfferingBundledId(productOfferingBundledId);
            return productEntities.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110265", "Something is wrong. Can't get all products.", e);
        }
    }

    /**
     * Unlike the other methods there is no try/catch here, so repository exceptions propagate as
     * they are. The method declares no BaselineException.
     */
    @Transactional
    public void removeAll(long partyRoleId){
        productRepository.removeAllByPartyRoleEntity_Id(partyRoleId);
    }

    /**
     * Fills the given entity from the data object and returns that same instance, so add and
     * update share one mapping. Plain fields are copied unconditionally. Each related id is looked
     * up and attached only if its row exists, and unresolved ids are ignored except where the
     * checks below reject them. The order matters: status, specification, subscriber and offering
     * are resolved first, then the offering-or-specification rule is checked, then the business
     * interaction and the required party role.
     */
    private ProductEntity convertToEntity(Product product, ProductEntity productEntity) throws BaselineException {

        // The flags start false and are set only from the lookup results below, never from the raw
        // ids on the data object.
        boolean productOfferingIsGiven = false;
        boolean productSpecificationIsGiven = false;

        productEntity.setName(product.getName());
        productEntity.setDescription(product.getDescription());
        productEntity.setValidFrom(product.getValidFrom());
        productEntity.setValidTo(product.getValidTo());
        productEntity.setOssId(product.getOssId());


        Optional<ProductStatusEntity> productStatusEntityOptional = productStatusRepository.findById(product.getStatusId());
        if (productStatusEntityOptional.isPresent()) {
            ProductStatusEntity productStatusEntity = productStatusEntityOptional.get();
            productEntity.setStatus(productStatusEntity);
        }

        Optional<ProductSpecificationEntity> productSpecificationEntityOptional = productSpecificationRepository.findById(product.getProductSpecificationId());
        if (productSpecificationEntityOptional.isPresent()) {
            ProductSpecificationEntity productSpecificationEntity = productSpecificationEntityOptional.get();
            productEntity.setProductSpecificationEntity(productSpecificationEntity);
        }

        Optional<SubscriberEntity> subscriberEntityOptional = subscriberRepository.findById(product.getSubscriberId());
        if(subscriberEntityOptional.isPresent()){
            SubscriberEntity subscriberEntity = subscriberEntityOptional.get();
            productEntity.setSubscriberEntity(subscriberEntity);
        }

        Optional<ProductOfferingEntity> productOfferingEntityOptional = productOfferingRepository.findById(product.getProductOfferId());
        if (productOfferingEntityOptional.isPresent()) {
            ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
            productEntity.setProductOfferingEntity(productOfferingEntity);
        }


        // The offering and specification checks pass only for a row that was found, so an id with
        // no matching row counts as not given.
        if (productOfferingEntityOptional.isPresent()) {
            productOfferingIsGiven = true;
        }
        if (productSpecificationEntityOptional.isPresent()) {
            productSpecificationIsGiven = true;
        }
        // For example, an offering id of 7 with no row and a specification id of 3 that exists
        // passes the check. If neither resolves, 0100254 is thrown before the party role is
        // examined, so that error wins even when the party role is also missing.
        if (!productOfferingIsGiven && !productSpecificationIsGiven) {
            throw new BaselineException("0100254", "Product Offering or Product Specification is needed to add a product. Can't convert to entity.");
        }


        // The business interaction is optional. An unknown id simply leaves the current value on
        // the entity, which stays empty for a new product.
        Optional<BusinessInteractionEntity> businessInteractionEntityOptional = businessInteractionRepository.findById(product.getBusinessInteractionId());
        if (businessInteractionEntityOptional.isPresent()) {
            BusinessInteractionEntity businessInteractionEntity = businessInteractionEntityOptional.get();
            productEntity.setBusinessInteractionEntity(businessInteractionEntity);
        }


        // The party role is the one relation that must resolve. It is checked last, so by the time
        // it fails the other relations have already been set on the entity.
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(product.getPartyRoleId());
        if (partyRoleEntityOptional.isPresent()) {
            PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();
            productEntity.setPartyRoleEntity(partyRoleEntity);
        } else {
            throw new BaselineException("0100256", "partyRoleId is required to add product. Can't convert to entity.");
        }

        return productEntity;
    }

    /**
     * Flattens the entity into ids for the data object and never fails on missing relations. Each
     * relation is copied only when it is non-null, so an absent one leaves the data object's
     * default value for that id.
     */
    private Product convertToDTO(ProductEntity productEntity) {
        Product product = new Product();

        product.setId(productEntity.getId());
        product.setName(productEntity.getName());
        product.setDescription(productEntity.getDescription());
        product.setValidFrom(productEntity.getValidFrom());
        product.setValidTo(productEntity.getValidTo());

        // ossId is copied only when it is present, so a null ossId leaves the data object's own
        // default rather than setting null explicitly.
        if (productEntity.getOssId() != null) {
            product.setOssId(productEntity.getOssId());
        }

        ProductStatusEntity productStatusEntity = productEntity.getStatus();
        if (productStatusEntity != null) {
            product.setStatusId(productStatusEntity.getId());
        }

        ProductOfferingEntity productOfferingEntity = productEntity.getProductOfferingEntity();
        if (productOfferingEntity != null) {
            product.setProductOfferId(productOfferingEntity.getId());
        }

        BusinessInteractionEntity businessInteractionEntity = productEntity.getBusinessInteractionEntity();
        if (businessInteractionEntity != null) {
            product.setBusinessInteractionId(businessInteractionEntity.getId());
        }

        PartyRoleEntity partyRoleEntity = productEntity.getPartyRoleEntity();
        if (partyRoleEntity != null) {
            product.setPartyRoleId(partyRoleEntity.getId());
        }

        ProductSpecificationEntity productSpecificationEntity = productEntity.getProductSpecificationEntity();
        if (productSpecificationEntity != null) {
            product.setProductSpecificationId(productSpecificationEntity.getId());
        }

        // Subscriber is the last relation mapped, so a product with no subscriber still comes back
        // with all its other ids filled in.
        SubscriberEntity subscriberEntity = productEntity.getSubscriberEntity();
        if(subscriberEntity !=null){
            product.setSubscriberId(subscriberEntity.getId());
        }


        return product;
    }
}
