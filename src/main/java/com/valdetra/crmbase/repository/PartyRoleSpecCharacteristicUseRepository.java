/*
 * Reads which characteristic uses a party role specification declares, with native SQL.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicUseEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PartyRoleSpecCharacteristicUseRepository extends JpaRepository<PartyRoleSpecCharacteristicUseEntity, Long> {

    /**
     * Every characteristic use row whose party_role_specification_id matches; an empty list when
     * the specification declares none.
     */
    @Query(nativeQuery = true, value = "select o.* from APPSAN_CRM.tbl_party_role_spec_char_use o " +
            "where o.party_role_specification_id=:partyRoleSpecificationId")
    List<PartyRoleSpecCharacteristicUseEntity> getAllCharacteristicUseByPartyRoleSpecificationId(@Param("partyRoleSpecificationId") Long partyRoleSpecificationId);
}
