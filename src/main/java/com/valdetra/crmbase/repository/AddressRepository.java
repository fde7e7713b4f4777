/*
 * Spring Data repository for address entities, adding one native query that reaches addresses
 * through party roles.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.AddressEntity;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface AddressRepository extends JpaRepository<AddressEntity, Long> {
    /**
     * Walks from the party's roles through the party role address rows to the addresses. A party
     * with two roles sharing one address gets that address once, because IN ignores duplicate ids.
     */
    @Query(nativeQuery = true, value = "SELECT a.* FROM APPSAN_CRM.tbl_address a WHERE a.id IN (SELECT pa.address_id FROM APPSAN_CRM.tbl_party_role_address pa INNER JOIN APPSAN_CRM.tbl_party_role p ON pa.party_role_id = p.id  WHERE p.party_id=:partyId )")
    List<AddressEntity> getAllAddressByPartyId(@Param("partyId") Long partyId);
}
