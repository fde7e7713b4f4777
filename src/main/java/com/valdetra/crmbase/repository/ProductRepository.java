/*
 * Reads, counts and deletes ProductEntity rows through Spring Data JPA, mostly with queries
 * derived from method names that filter by party role, subscriber, status, specification or
 * offering. Three methods carry explicit queries instead: two native SQL queries against the
 * APPSAN_CRM schema tables and one JPQL join from product through offering to bundled offering.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductEntity;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductRepository extends JpaRepository<ProductEntity, Long> {
    List<ProductEntity> getAllByPartyRoleEntityId(long partyRoleId);

    Page<ProductEntity> getAllByPartyRoleEntityId(long partyRoleId, Pageable pageable);

    long countAllByStatusIdAndProductSpecificationEntityId(long statusId,
                                                           long productSpecId);

    /**
     * The native subquery selects products linked to the channel through the product-channel link
     * table. Because it uses IN rather than a join, a product linked to the same channel more than
     * once still appears only once.
     */
    @Query(nativeQuery = true, value = """
            SELECT p.* FROM APPSAN_CRM.tbl_product p \
            WHERE p.id IN (SELECT pch.product_id FROM APPSAN_CRM.tbl_product_channel pch WHERE pch.distribution_channel_id=:distributionChannelId)""")
    List<ProductEntity> getAllByChannelId(@Param("distributionChannelId") long distributionChannelId);

    List<ProductEntity> getAllByStatusId(long statusId);

    List<ProductEntity> getAllByPartyRoleEntityIdAndProductOfferingEntityId(long partyRoleId
            , long offerId);

    @Query(value = """
            SELECT p FROM ProductEntity p
            JOIN p.productOfferingEntity po JOIN po.productOfferingBundledEntity ob
            WHERE ob.id = :productOfferingBundledId AND p.partyRoleEntity.id = :partyRoleId""")
    Set<ProductEntity> getAllByPartyRoleIdAndProductOfferingBundledId(long partyRoleId,
                                                                      long productOfferingBundledId);

    /**
     * This is a native lookup by bundled offering without any party role filter. Because the joins
     * are inner joins, products without an offering, and offerings without a bundle, never appear.
     */
    @Query(nativeQuery = true,
            value = """
                    select p.* from appsan_crm.tbl_product_offering_bundled ob
                    inner join appsan_crm.tbl_product_offering po on ob.id = po.product_offering_bundled_id
                    inner join appsan_crm.tbl_product p on po.id = p.product_offer_id
                    where ob.id = :productOfferingBundledId""")
    List<ProductEntity> getAllByProductOfferingBundledId(long productOfferingBundledId);

    /**
     * Within each page, results come with the highest product id first.
     */
    Page<ProductEntity> findAllBySubscriberEntityIdOrderByIdDesc(long subscriberId,
                                                                 Pageable pageable);

    long countAllBySubscriberEntityIdAndStatusId(long subscriberId, long statusId);

    long countAllByProductOfferingEntityIdAndStatusId(long productOfferId,
                                                      long productOfferStatusId);

    long countAllByProductOfferingEntityId(long productOfferId);

    /**
     * A derived delete loads the matching entities and removes each one through the entity
     * manager. It therefore needs a surrounding transaction, and entity callbacks and cascades
     * run.
     */
    void removeAllByPartyRoleEntity_Id(long partyRoleId);
}
