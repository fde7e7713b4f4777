/*
 * Reads specification versions: by specification id, either ordered by id or unordered; by ossId;
 * and the latest one by version numbers.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.ProductSpecificationVersionEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ProductSpecificationVersionRepository extends JpaRepository<ProductSpecificationVersionEntity, Long> {
    List<ProductSpecificationVersionEntity> getAllByProductSpecificationEntityIdOrderByIdAsc(long productSpecId);
    List<ProductSpecificationVersionEntity> findAllByOssId(long ossId);
    List<ProductSpecificationVersionEntity> findAllByProductSpecificationEntityId(long productSpecId);
    /**
     * Sorts by major number, then minor number, both descending, so 2.1 beats both 2.0 and 1.9.
     * Returns null when the specification has no versions.
     */
    ProductSpecificationVersionEntity getFirstByProductSpecificationEntityIdOrderByMajorVersionNumberDescMinorVersionNumberDesc(long id);
}
