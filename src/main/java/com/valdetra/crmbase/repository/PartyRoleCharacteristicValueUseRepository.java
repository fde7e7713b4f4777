/*
 * Reads characteristic value uses of a party role with native SQL. The three queries narrow step
 * by step: by party role, then also by characteristic use, then also by characteristic value.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyRoleCharacteristicValueUseEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyRoleCharacteristicValueUseRepository extends JpaRepository<PartyRoleCharacteristicValueUseEntity, Long> {
    /**
     * Every value use of the party role, across all characteristics.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_party_role_char_value_use o " +
            "where o.party_role_id=:partyRoleId")
    List<PartyRoleCharacteristicValueUseEntity> getAllCharValueUseByPartyRoleId(@Param("partyRoleId") Long partyRoleId);

    /**
     * Value uses of one characteristic use for the party role; a list, since one characteristic
     * can carry several values.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_party_role_char_value_use o " +
            "where o.party_role_id=:partyRoleId AND o.party_role_char_use_id=:partyRoleCharUseId")
    List<PartyRoleCharacteristicValueUseEntity> getAllCharValueUseByPartyRoleIdAndCharUseId(@Param("partyRoleId") Long partyRoleId, @Param("partyRoleCharUseId") Long partyRoleCharUseId);

    /**
     * Adds the value id, so this returns only the rows that record that exact value; an empty list
     * means the role does not hold it.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_party_role_char_value_use o " +
            "where o.party_role_id=:partyRoleId AND o.party_role_char_use_id=:partyRoleCharUseId " +
            "AND o.party_role_char_value_id=:partyRoleCharValueId")
    List<PartyRoleCharacteristicValueUseEntity> getAllCharValueUseByPartyRoleIdAndCharUseIdAncCharValueId(@Param("partyRoleId") Long partyRoleId, @Param("partyRoleCharUseId") Long partyRoleCharUseId, @Param("partyRoleCharValueId") Long partyRoleCharValueId);
}
