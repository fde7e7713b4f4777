/*
 * Looks up party role characteristic specifications by name.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicEntity;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyRoleSpecCharacteristicRepository extends JpaRepository<PartyRoleSpecCharacteristicEntity, Long> {
    /**
     * Returns one row matching the name, or null when none does; with no ordering, which duplicate
     * is returned is not fixed.
     */
    PartyRoleSpecCharacteristicEntity findFirstByName(String name);
}
