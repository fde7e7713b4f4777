/*
 * A Spring service that answers metadata look-ups by passing each call to EntityMetadataRepository
 * and returning the result unchanged, with no caching or mapping.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.pojo.projection.EntityMetadataInfoProjection;
import com.valdetra.crmbase.repository.EntityMetadataRepository;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Read-only look-ups of entity metadata, straight from EntityMetadataRepository.
 */
@Service
public class EntityMetadataServiceImpl implements EntityMetadataService {

    /**
     * Field injection: Spring sets this after construction, so it stays null if the class is built
     * with new.
     */
    @Autowired
    private EntityMetadataRepository entityMetadataRepository;

    @Override
    public Optional<EntityMetadataInfoProjection> getBasicInfo(String entityName) {
        // The Optional comes straight from the repository, so a name with no metadata shows up as
        // an empty Optional.
        return entityMetadataRepository.findBasicInfoByEntityName(entityName);
    }

    @Override
    public List<EntityMetadataInfoProjection> getAllBasicInfo() {
        return entityMetadataRepository.findAllBasicInfo();
    }
}
