/*
 * Lists party rows of a given type byte.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OrganizationRepository extends JpaRepository<PartyEntity, Long> {

    /**
     * Unpaged, so every party of that type is loaded at once.
     */
    List<PartyEntity> findAllByType(byte type);

}
