package com.valdetra.crmbase.service;

import com.valdetra.crmbase.pojo.projection.EntityMetadataInfoProjection;

import java.util.List;
import java.util.Optional;

/**
 * Look-up of basic metadata for entities by name.
 */
public interface EntityMetadataService {

    /**
     * Returns an empty Optional when there is no info for the given entity name.
     */
    Optional<EntityMetadataInfoProjection> getBasicInfo(String entityName);

    /**
     * Returns list of {@link EntityMetadataInfoProjection} for all entities.
     *
     * @return {@link List} of {@link EntityMetadataInfoProjection}
     */
    List<EntityMetadataInfoProjection> getAllBasicInfo();

}
