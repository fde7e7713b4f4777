/*
 * Reads entity metadata rows with native SQL, either as whole entities or as a five-column
 * projection. Lookups by name are capped with LIMIT 1, so a repeated name never makes the
 * single-result methods throw.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.EntityMetadataEntity;
import com.valdetra.crmbase.pojo.projection.EntityMetadataInfoProjection;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface EntityMetadataRepository extends JpaRepository<EntityMetadataEntity,Long> {

    /**
     * With no ORDER BY, which row wins when a name repeats is left to the database.
     */
    @Query(value =
            "SELECT * FROM appsan_crm.tbl_entity_metadata " +
                    "WHERE entity_name = :entityName " +
                    "LIMIT 1",
            nativeQuery = true)
    Optional<EntityMetadataEntity> findByEntityName(@Param("entityName") String entityName);

    /**
     * Fetches only the basic metadata columns of an entity as a projection.
     */
    @Query(value =
            "SELECT   em.entity_name   AS entityName,   em.description   AS description,   em.display_name  AS displayName,   em.table_name    AS tableName,   em.is_system     AS system " +
            "    FROM appsan_crm.tbl_entity_metadata em WHERE em.entity_name = :entityName LIMIT 1",
            nativeQuery = true)
    Optional<EntityMetadataInfoProjection> findBasicInfoByEntityName(@Param("entityName") String entityName);

    /**
     * Every row, unfiltered. The column aliases must match the projection's getter names
     * (entityName, description, displayName, tableName, system) for Spring Data to map them.
     */
    @Query(value =
            "SELECT   em.entity_name   AS entityName,   em.description   AS description,   em.display_name  AS displayName,   em.table_name    AS tableName,   em.is_system     AS system " +
            "    FROM appsan_crm.tbl_entity_metadata em"
            ,
            nativeQuery = true)
    List<EntityMetadataInfoProjection> findAllBasicInfo();
}
