/*
 * Looks up the newest organization name rows, where newest means the highest id.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.OrganizationNameEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OrganizationNameRepository extends JpaRepository<OrganizationNameEntity, Long> {

    /**
     * Highest id across all organizations; null on an empty table.
     */
    OrganizationNameEntity findTopByOrderByIdDesc();

    /**
     * Newest name of one organization, or null if it has none.
     */
    OrganizationNameEntity findFirstByOrganizationEntityIdOrderByIdDesc(long organizationId);

}
