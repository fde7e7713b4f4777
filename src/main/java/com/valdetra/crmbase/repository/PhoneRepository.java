/*
 * Repository for phone records, with one native query that finds a party's phones through the
 * party's roles.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PhoneEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PhoneRepository extends JpaRepository<PhoneEntity, Long> {

    /**
     * A phone linked to several of the party's roles is returned once, since the IN subquery only
     * tests membership; a party without roles gets an empty list.
     */
    @Query(nativeQuery = true,
            value = "SELECT ph.* FROM APPSAN_CRM.tbl_phone ph WHERE ph.id IN (SELECT pph.phone_id FROM APPSAN_CRM.tbl_party_role_phone pph INNER JOIN APPSAN_CRM.tbl_party_role p ON pph.party_role_id = p.id  WHERE p.party_id=:partyId )")
    List<PhoneEntity> getAllPhoneByPartyId(@Param(value = "partyId") Long partyId);

}
