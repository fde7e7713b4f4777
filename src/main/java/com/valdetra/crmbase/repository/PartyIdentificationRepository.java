/*
 * Finds party identification rows by identification type and value, or by party. Derived methods
 * traverse the type association to its id, while the native queries filter the APPSAN_CRM table
 * columns directly.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyIdentificationEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyIdentificationRepository extends JpaRepository<PartyIdentificationEntity, Long> {
    /**
     * The underscore in the name makes Spring Data follow partyIdentificationTypeEntity to its id;
     * the value must match exactly.
     */
    List<PartyIdentificationEntity> getAllByPartyIdentificationTypeEntity_IdAndValue(Long type, String value);

    /**
     * Same as above but matches any value in the list, in one query.
     */
    List<PartyIdentificationEntity> getAllByPartyIdentificationTypeEntity_IdAndValueIn(Long type, List<String> values);

    /**
     * All identifications of one type held by one party; a party can hold several of the same
     * type.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_party_identification o where o.party_identification_type_id=:partyIdentificationType AND o.party_id=:partyId")
    List<PartyIdentificationEntity> getAllPartyIdentificationByPartyIdentificationTypeAndPartyId(@Param("partyIdentificationType") Long partyIdentificationType, @Param("partyId") Long partyId);

    /**
     * Every identification of the party, of any type.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_party_identification o where  o.party_id=:partyId")
    List<PartyIdentificationEntity> getAllPartyIdentificationByPartyId(@Param("partyId") Long partyId);

}
