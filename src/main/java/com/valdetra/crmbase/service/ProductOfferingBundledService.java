/*
 * Creates, updates, deletes and reads product offering bundles, with paged and id-based listings.
 * add builds the bundle entity from the transfer object, attaches the catalogs found by id and
 * adds each offering entity before one save. update loads the stored bundle and reconciles its
 * plain fields, catalog links and offerings against the incoming object. Reads convert entities
 * with ProductOfferingBundled.fromEntity, and the paged queries wrap the converted page in a
 * PaginatedList with the total page and element counts. A bundle id with no stored row raises
 * BaselineException 0109999 in update, remove and get.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductCatalogEntity;
import com.valdetra.crmbase.entity.ProductOfferingBundledEntity;
import com.valdetra.crmbase.entity.ProductOfferingEntity;
import com.valdetra.crmbase.pojo.PaginatedList;
import com.valdetra.crmbase.pojo.ProductOffering;
import com.valdetra.crmbase.pojo.ProductOfferingBundled;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.ProductCatalogRepository;
import com.valdetra.crmbase.repository.ProductOfferStatusRepository;
import com.valdetra.crmbase.repository.ProductOfferingBundledRepository;
import com.valdetra.crmbase.repository.ProductOfferingRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductOfferingBundledService {

  @Autowired
  private PartyRoleRepository partyRoleRepository;
  @Autowired
  private ProductOfferStatusRepository productOfferStatusRepository;
  @Autowired
  private ProductOfferingRepository productOfferingRepository;

  @Autowired
  private ProductCatalogRepository productCatalogRepository;
  @Autowired
  private ProductSpecificationRepository productSpecificationRepository;

  @Autowired
  private ProductOfferingBundledRepository productOfferingBundledRepository;

 @Transactional
  public long add(ProductOfferingBundled bundled) throws BaselineException {

    // The bundle's own fields come from the transfer object's toEntity, which is given the party
    // role and status repositories.
    ProductOfferingBundledEntity bundledEntity = bundled.toEntity(partyRoleRepository, productOfferStatusRepository);

    // findAllById returns only the rows that exist, so unknown catalog ids are dropped without an
    // error.
    List<ProductCatalogEntity> catalogEntities = productCatalogRepository.findAllById( bundled.getProductCatalogIds());
    bundledEntity.setProductCatalogEntities(catalogEntities);
    for (ProductOffering productOffering : bundled.getProductOfferings()) {
      // Each offering entity is built with the bundle as its owner and joins the bundle's list
      // before the single save below.
      bundledEntity.addProductOfferingEntity(productOffering.toEntity(bundledEntity, productOfferStatusRepository, partyRoleRepository, productSpecificationRepository));
    }

    bundledEntity = productOfferingBundledRepository.save(bundledEntity);


    // The id is taken from the instance returned by save, not from the one that was built.
    return bundledEntity.getId();
  }

  @Transactional
  public void update(ProductOfferingBundled bundled) throws BaselineException {

    Optional<ProductOfferingBundledEntity> bundledEntityOptional = productOfferingBundledRepository.findById(bundled.getId());
    if (!bundledEntityOptional.isPresent()) {
      throw new BaselineException("0109999", "Offer Bundled not found");
    }

    ProductOfferingBundledEntity bundledEntity = bundledEntityOptional.get();
    // These fields are overwritten unconditionally, so a null in the input replaces the stored
    // value.
    bundledEntity.setName(bundled.getName());
    bundledEntity.setDescription(bundled.getDescription());
    bundledEntity.setProperties(bundled.getProperties());
    bundledEntity.setReserved1(bundled.getReserved1());
    bundledEntity.setReserved2(bundled.getReserved2());
    bundledEntity.setReserved3(bundled.getReserved3());
    // The status changes only if the given status id exists. An unknown id leaves the old status
    // in place.
    productOfferStatusRepository.findById(bundled.getStatus()).ifPresent(bundledEntity::setStatus);


    //Catalog Entities
    List<ProductCatalogEntity> shouldDeleteCatalogEntities =
      bundledEntity.getProductCatalogEntities().stream().filter(s -> !bundled.getProductCatalogIds().contains(s.getId())).
        collect(Collectors.toList());


    // For example, with stored catalogs {1,2} and requested ids {2,3}, catalog 1 goes to the
    // delete list, id 3 is looked up and added, and catalog 2 stays untouched.
    List<Long> savedCatalogIds = bundledEntity.getProductCatalogEntities().stream().map(ProductCatalogEntity::getId)
      .collect(Collectors.toList());
    List<Long> shouldAddCatalogEntityIds = bundled.getProductCatalogIds().stream()
      .filter(s -> !savedCatalogIds.contains(s)).collect(Collectors.toList());
    // Requested ids that have no catalog row are skipped here, as in add.
    List<ProductCatalogEntity> shouldAddCatalogEntities = productCatalogRepository.findAllById(shouldAddCatalogEntityIds);

    // Only the bundle's links to these catalogs are removed. The catalog entities themselves are
    // not deleted.
    bundledEntity.getProductCatalogEntities().removeAll(shouldDeleteCatalogEntities);
    bundledEntity.getProductCatalogEntities().addAll(shouldAddCatalogEntities);


    //productOffering
    List<Long> offeringIds = bundled.getProductOfferings().stream().map(ProductOffering::getId).collect(Collectors.toList());
    // Stored offerings whose id is absent from the request are removed from the bundle and, unlike
    // catalogs, deleted from the offering table.
    List<ProductOfferingEntity> shouldDeleteProductOfferingEntities =
      bundledEntity.getProductOfferingEntities().stream().filter(s -> !offeringIds.contains(s.getId())).
        collect(Collectors.toList());

    bundledEntity.getProductOfferingEntities().removeAll(shouldDeleteProductOfferingEntities);
    productOfferingRepository.deleteAll(shouldDeleteProductOfferingEntities);


    // Offerings with an id above zero must already belong to this bundle and are updated and saved
    // one by one. Any other offering is built as a new entity and appended. For example, a request
    // holding ids {5, 0} updates offering 5 and adds one new offering.
    for(ProductOffering productOffering: bundled.getProductOfferings()) {
      if(productOffering.getId() > 0) {
        Optional<ProductOfferingEntity> productOfferingEntityOptional = bundledEntity.getProductOfferingEntities().stream()
          .filter(s -> s.getId() == productOffering.getId()).findFirst();
        // An id that belongs to another bundle or to no offering fails the update with 0109999,
        // after the deletions above have already been issued.
        if(!productOfferingEntityOptional.isPresent())
          throw new BaselineException("0109999", "Product Offering not found");
        ProductOfferingEntity productOfferingEntity = productOfferingEntityOptional.get();
        productOfferingEntity = productOffering.update(productOfferingEntity, productOfferStatusRepository, productSpecificationRepository);
        productOfferingRepository.save(productOfferingEntity);
      }
      else
        bundledEntity.getProductOfferingEntities().add(productOffering.toEntity(bundledEntity, productOfferStatusRepository, partyRoleRepository, productSpecificationRepository));
    }

    // The final save writes the edited plain fields, catalog links and offering list of the
    // bundle.
    productOfferingBundledRepository.save(bundledEntity);
  }

  @Transactional
  public void remove(long productOfferingBundledId) throws BaselineException {

    Optional<ProductOfferingBundledEntity> bundledEntityOptional = productOfferingBundledRepository.findById(productOfferingBundledId);
    if (!bundledEntityOptional.isPresent()) {
      throw new BaselineException("0109999", "Offer Bundled not found");
    }
    // The lookup before this means a missing id raises 0109999 instead of reaching delete.
    productOfferingBundledRepository.delete(bundledEntityOptional.get());

  }

  @Transactional(readOnly = true)
  public ProductOfferingBundled get(long productOfferingBundledId)
    throws BaselineException {
    Optional<ProductOfferingBundledEntity> bundledEntityOptional = productOfferingBundledRepository.findById(productOfferingBundledId);
    if (!bundledEntityOptional.isPresent()) {
      throw new BaselineException("0109999", "Offer Bundled not found");
    }

    // The conversion runs inside the read-only transaction, together with the lookup.
    return ProductOfferingBundled.fromEntity(bundledEntityOptional.get());
  }

  @Transactional(readOnly = true)
  public PaginatedList getAllByPartyRoleId(long partyRoleId, String name, int page, int npp) {
    Page<ProductOfferingBundledEntity> pagination = null;
    // A null or empty name lists all of the party role's bundles. Otherwise the name goes to a
    // Like query unchanged, so any wildcard such as "Gold%" must already be in the argument.
    if (name != null && name.length() > 0){
      // PageRequest.of takes a zero-based page number and a page size npp. It rejects a negative
      // page or a size below one.
      pagination = productOfferingBundledRepository.findAllByPartyRoleEntityIdAndNameIsLike(partyRoleId,name, PageRequest.of(page, npp));
    }
    else{
      pagination = productOfferingBundledRepository.findAllByPartyRoleEntityId(partyRoleId,PageRequest.of(page, npp));
    }

    // Only the current page is converted, while the two totals cover every matching bundle.
    return new PaginatedList(pagination.getTotalPages(), pagination.getTotalElements(),
      pagination.getContent().stream().map(ProductOfferingBundled::fromEntity).collect(Collectors.toList()));
  }

  @Transactional(readOnly = true)
  public PaginatedList getAllByCatalogId(long catalogId, String name, int page, int npp) {
    Page<ProductOfferingBundledEntity> pagination;
    if(name != null && name.length() > 0){
      // Bundles are matched through the ids of their linked catalog entities.
      pagination = productOfferingBundledRepository.findAllByNameIsLikeAndProductCatalogEntities_Id(name,catalogId,PageRequest.of(page, npp));
    }
    else{
      pagination = productOfferingBundledRepository.findAllByProductCatalogEntities_Id(catalogId,PageRequest.of(page, npp));
    }
    return new PaginatedList(pagination.getTotalPages(), pagination.getTotalElements(),
      pagination.getContent().stream().map(ProductOfferingBundled::fromEntity).collect(Collectors.toList()));
  }

  @Transactional(readOnly = true)
  public PaginatedList getAllByTagIds(List<Long> tagIds, String name, int page, int npp) {
    Page<ProductOfferingBundledEntity> pagination;
    if(name != null && name.length() > 0){
      // A bundle qualifies when any of its tags has an id in tagIds.
      pagination = productOfferingBundledRepository.findAllByNameIsLikeAndTagEntities_IdIn(name,tagIds,PageRequest.of(page, npp));
    }
    else{
      pagination = productOfferingBundledRepository.findAllByTagEntities_IdIn(tagIds,PageRequest.of(page, npp));
    }
    return new PaginatedList(pagination.getTotalPages(), pagination.getTotalElements(),
      pagination.getContent().stream().map(ProductOfferingBundled::fromEntity).collect(Collectors.toList()));
  }

  @Transactional(readOnly = true)
  public PaginatedList getAll(String name, int page, int npp) {
    Page<ProductOfferingBundledEntity> pagination;
    // Same name rule as above, but with no party role, catalog or tag filter.
    if(name != null && name.length() > 0)
      pagination =  productOfferingBundledRepository.findAllByNameIsLike(name,PageRequest.of(page, npp));
    else
      pagination = productOfferingBundledRepository.findAll(PageRequest.of(page, npp));
    return new PaginatedList(pagination.getTotalPages(), pagination.getTotalElements(),
      pagination.getContent().stream().map(ProductOfferingBundled::fromEntity).collect(Collectors.toList()));
  }

  @Transactional(readOnly = true)
  public List<ProductOfferingBundled> getAllByIds(List<Long> ids) {
    // Ids with no stored bundle are left out of the returned list.
    return
      productOfferingBundledRepository.findAllById(ids).stream().
        map(ProductOfferingBundled::fromEntity).
        collect(Collectors.toList());
  }


}
