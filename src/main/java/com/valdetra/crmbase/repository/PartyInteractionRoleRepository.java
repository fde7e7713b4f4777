/*
 * Finds the newest interaction-role row linking a party role to a business interaction
 * specification.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyInteractionRoleEntity;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyInteractionRoleRepository extends JpaRepository<PartyInteractionRoleEntity, Long> {

    /**
     * Highest id wins; empty Optional when the pair has no row.
     */
    Optional<PartyInteractionRoleEntity> findFirstByPartyRoleEntityIdAndBusinessInteractionSpecificationEntityIdOrderByIdDesc(long partyRoleId, long bisId);
}
