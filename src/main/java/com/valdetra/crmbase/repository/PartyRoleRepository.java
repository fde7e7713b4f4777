package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.PartyRoleEntity;

import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * Role and permission checks run as native SQL over the role specification tables. Roles match by
 * title text, so renaming a title changes every result. Results are Sets, so a party with several
 * matching roles appears once. The permission query counts a party when it holds an approved
 * permission, valid now, through a role or through direct assignment, and the UNION already
 * removes overlap between the two paths.
 */
@Repository
public interface PartyRoleRepository extends JpaRepository<PartyRoleEntity, Long> {

    /**
     * All roles of the party. Empty when it has none.
     */
    @Query( nativeQuery = true, value = "select p.* from APPSAN_CRM.tbl_party_role p where p.party_id=:partyId")
    List<PartyRoleEntity> getAllByPartyId(@Param("partyId") Long partyId);

    // Checks whether a party has a specific role (via role spec title)
    @Query(value = "SELECT EXISTS (" +
            "SELECT 1 FROM appsan_crm.tbl_party_role pr " +
            "JOIN appsan_crm.tbl_party_role_specification prs ON pr.role_spec = prs.id " +
            "WHERE pr.party_id = :partyId AND prs.title = :roleTitle" +
            ")", nativeQuery = true)
    boolean hasRole(@Param("partyId") Long partyId, @Param("roleTitle") String roleTitle);

    // Finds parties with a specific permission for an entity (via role or direct assignment)
    // Returns IDs only
    @Query(value = "SELECT DISTINCT pr.party_id " +
            "FROM appsan_crm.tbl_party_role pr " +
            "JOIN appsan_crm.tbl_permission_role_spec prs ON pr.role_spec = prs.role_spec_id " +
            "JOIN appsan_crm.tbl_permission p ON prs.permission_id = p.id " +
            "JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "WHERE em.entity_name = :entityName AND p.action = :action AND p.scope = :scope AND p.is_approved = true " +
            "AND (p.valid_from IS NULL OR p.valid_from <= LOCALTIMESTAMP) AND (p.valid_to IS NULL OR p.valid_to >= LOCALTIMESTAMP) " +
            "UNION " +
            "SELECT DISTINCT pp.party_id " +
            "FROM appsan_crm.tbl_permission_party pp " +
            "JOIN appsan_crm.tbl_permission p ON pp.permission_id = p.id " +
            "JOIN appsan_crm.tbl_entity_metadata em ON p.entity_metadata_id = em.id " +
            "WHERE em.entity_name = :entityName AND p.action = :action AND p.scope = :scope AND p.is_approved = true " +
            "AND (p.valid_from IS NULL OR p.valid_from <= LOCALTIMESTAMP) AND (p.valid_to IS NULL OR p.valid_to >= LOCALTIMESTAMP)",
            nativeQuery = true)
    Set<Long> findPartiesWithPermission(@Param("entityName") String entityName,
                                          @Param("action") String action,
                                          @Param("scope") String scope);

    // Finds party IDs by role title (no permission check)
    @Query(value = "SELECT pr.party_id " +
            "FROM appsan_crm.tbl_party_role pr " +
            "JOIN appsan_crm.tbl_party_role_specification prs ON pr.role_spec = prs.id " +
            "WHERE prs.title = :roleTitle",
            nativeQuery = true)
    Set<Long> findPartiesByRoleTitle(@Param("roleTitle") String roleTitle);

    // Gets all role titles for a party
    @Query(value = "SELECT prs.title " +
            "FROM appsan_crm.tbl_party_role pr " +
            "JOIN appsan_crm.tbl_party_role_specification prs ON pr.role_spec = prs.id " +
            "WHERE pr.party_id = :partyId",
            nativeQuery = true)
    Set<String> findRoleTitlesByPartyId(@Param("partyId") Long partyId);

}
