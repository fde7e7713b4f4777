/*
 * Queries for product offerings. Four native SQL lookups go through the specification column or
 * the catalog and channel link tables. Three paginated derived queries filter by name and owning
 * party role.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductOfferingEntity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductOfferingRepository extends JpaRepository<ProductOfferingEntity, Long> {

    /**
     * Reads the specification id column directly on the offering table, with no link table
     * involved.
     */
    @Query(nativeQuery = true,
            value = "select o.* from APPSAN_CRM.tbl_product_offering o where o.product_specification_id=:productSpecificationId")
    List<ProductOfferingEntity> getAllOfferByProductSpecificationId(@Param(value = "productSpecificationId") Long productSpecificationId);

    /**
     * Comma join with the offer-catalog link table, so an offering is returned once per link row
     * to the given catalog.
     */
    @Query(nativeQuery = true,
            value = "select o.* from APPSAN_CRM.tbl_product_offering o,APPSAN_CRM.tbl_product_offer_catalog ca where ca.product_catalog_id=:productCatalogId AND ca.product_offer_id=o.id")
    List<ProductOfferingEntity> getAllOfferByProductCatalogId(@Param(value = "productCatalogId") Long productCatalogId);

    /**
     * Same pattern through the offer-channel link table, matched on the distribution channel id.
     */
    @Query(nativeQuery = true,
            value = "select o.* from APPSAN_CRM.tbl_product_offering o,APPSAN_CRM.tbl_product_offer_channel ch where ch.distribution_channel_id=:productChannelId AND ch.product_offer_id=o.id")
    List<ProductOfferingEntity> getAllOfferByProductChannelId(@Param(value = "productChannelId") Long productChannelId);

    /**
     * Requires link rows to both the channel and the catalog for the same offering; an offering
     * linked to only one of them is left out.
     */
    @Query(nativeQuery = true,
            value = "select o.* from APPSAN_CRM.tbl_product_offering o,APPSAN_CRM.tbl_product_offer_channel ch,APPSAN_CRM.tbl_product_offer_catalog ca where ch.distribution_channel_id=:productChannelId AND ca.product_catalog_id=:productCatalogId AND ch.product_offer_id=ca.product_offer_id AND ch.product_offer_id=o.id")
    List<ProductOfferingEntity> getAllOfferByProductChannelIdAndProductCatalogId(@Param(value = "productChannelId") Long productChannelId,
                                                                                 @Param(value = "productCatalogId") Long productCatalogId);


    /**
     * Exact name match with no wildcards, returned one page at a time.
     */
    Page<ProductOfferingEntity> findByName(
            String name,
            Pageable paging);

    /**
     * Combines the owning party role id with an exact name match.
     */
    Page<ProductOfferingEntity> findAllByPartyRoleEntityIdAndName(long partyRoleId,String name, Pageable paging);

    Page<ProductOfferingEntity> findAllByPartyRoleEntityId(long partyRoleId, Pageable paging);
}
