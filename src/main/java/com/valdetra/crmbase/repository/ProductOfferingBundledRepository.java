/*
 * Paginated derived queries over bundled offerings, filtering on combinations of owning party
 * role, catalog, tags and name.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductOfferingBundledEntity;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

public interface ProductOfferingBundledRepository extends JpaRepository<ProductOfferingBundledEntity,Long> {
    Page<ProductOfferingBundledEntity> findAllByPartyRoleEntityId(long roleId, Pageable paging);

    /**
     * IsLike adds no wildcards, so callers must put % into the name themselves; without them the
     * name must match exactly.
     */
    Page<ProductOfferingBundledEntity> findAllByPartyRoleEntityIdAndNameIsLike(long roleId,String name, Pageable paging);

    /**
     * Follows the catalog collection and keeps bundles linked to the given catalog id.
     */
    Page<ProductOfferingBundledEntity> findAllByProductCatalogEntities_Id(Long catalogId, Pageable paging);

    Page<ProductOfferingBundledEntity> findAllByNameIsLikeAndProductCatalogEntities_Id(String name,Long catalogId, Pageable paging);

    /**
     * Matches bundles that carry any of the listed tags and whose name fits the pattern.
     */
    Page<ProductOfferingBundledEntity> findAllByNameIsLikeAndTagEntities_IdIn(String name,List<Long> tagIds, Pageable paging);

    Page<ProductOfferingBundledEntity> findAllByTagEntities_IdIn(List<Long> tagIds, Pageable paging);

    /**
     * The same caller-supplied wildcard rule applies here, with no other filter.
     */
    Page<ProductOfferingBundledEntity> findAllByNameIsLike(String name, Pageable paging);
}
