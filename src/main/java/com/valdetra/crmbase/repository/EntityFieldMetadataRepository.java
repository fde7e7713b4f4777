/*
 * Reads field metadata rows that belong to an entity metadata row, matched by entity id and field
 * name. One method returns a single field, one returns the set of field names, and one only tests
 * whether a name is present.
 */
package com.valdetra.crmbase.repository;

import com.valdetra.crmbase.entity.EntityFieldMetadataEntity;
import com.valdetra.crmbase.entity.EntityMetadataEntity;

import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface EntityFieldMetadataRepository extends JpaRepository<EntityFieldMetadataEntity, Long> {


    /**
     * Empty Optional when the entity has no field with that name; Spring Data throws if more than
     * one row matches.
     */
    @Query("SELECT e FROM EntityFieldMetadataEntity e WHERE e.entity.id = :entityId AND e.fieldName = :fieldName")
    Optional<EntityFieldMetadataEntity> findByEntityIdAndFieldName(@Param("entityId") Long entityId,
                                                                                  @Param("fieldName") String fieldName);


    /**
     * Returned as a Set, so a field name stored twice for the entity appears once.
     */
    @Query("SELECT e.fieldName FROM EntityFieldMetadataEntity e WHERE e.entity.id = :entityId")
    Set<String> findFieldNamesByEntityId(@Param("entityId") Long entityId);

    /**
     * The SpEL expression reads the id from the passed entity, so the entity argument must not be
     * null; EXISTS yields a single true or false.
     */
    @Query(value =
            "SELECT EXISTS (" +
                    "  SELECT 1 FROM appsan_crm.tbl_entity_field_metadata f " +
                    "  WHERE f.entity_id   = :#{#entity.id} " +
                    "    AND f.field_name  = :fieldName" +
                    ")",
            nativeQuery = true)
    boolean existsByEntityAndFieldName(
            @Param("entity") EntityMetadataEntity entity,
            @Param("fieldName") String fieldName);
}
