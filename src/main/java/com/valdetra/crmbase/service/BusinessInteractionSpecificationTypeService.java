/*
 * Manages stored business interaction specification types: each public method runs in a Spring
 * transaction, reads or writes a BusinessInteractionSpecificationTypeEntity through the injected
 * repository, and converts between it and the BusinessInteractionSpecificationType pojo. Lookups
 * by id fail with a BaselineException when nothing matches, while getByType returns null and
 * checkOrUpdate inserts the row instead. In update, remove and get, the not-found and in-use
 * errors raised here pass through unchanged. Any other exception is wrapped with its own code and
 * the cause, so callers deal with a single exception type.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionSpecificationTypeEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecificationType;
import com.valdetra.crmbase.repository.BusinessInteractionSpecificationTypeRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessInteractionSpecificationTypeService {

    /**
     * Spring Data repository injected by the container; every method reads and writes through it,
     * and the service keeps no other state.
     */
    @Autowired
    private BusinessInteractionSpecificationTypeRepository businessInteractionSpecificationTypeRepository;


    /**
     * Copies only type and description into a fresh entity, so any id on the input is ignored and
     * the repository assigns one; the id returned is read from the entity that save hands back.
     */
    @Transactional
    public long add(BusinessInteractionSpecificationType businessInteractionSpecificationType) throws BaselineException {
        try {
            BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = new BusinessInteractionSpecificationTypeEntity();
            businessInteractionSpecificationTypeEntity.setType(businessInteractionSpecificationType.getType());
            businessInteractionSpecificationTypeEntity.setDescription(businessInteractionSpecificationType.getDescription());
            return businessInteractionSpecificationTypeRepository.save(businessInteractionSpecificationTypeEntity).getId();
        } catch (Exception e) {
            // Any failure, including a null argument that causes a NullPointerException, is
            // wrapped here with the cause kept.
            throw new BaselineException("0110382", "Something is wrong. Can't add businessInteractionSpecificationType.", e);
        }
    }

    /**
     * Looks up the stored row by the input's id and overwrites its type and description; a missing
     * row is reported as an error rather than inserted, so update never creates entries.
     */
    @Transactional
    public void update(BusinessInteractionSpecificationType businessInteractionSpecificationType) throws BaselineException {
        try {
            Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository
                    .findById(businessInteractionSpecificationType.getId());
            if (!businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                throw new BaselineException("0100383", "The given productSpecificationType does not exist. Can't update it");
            }
            BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
            businessInteractionSpecificationTypeEntity.setType(businessInteractionSpecificationType.getType());
            businessInteractionSpecificationTypeEntity.setDescription(businessInteractionSpecificationType.getDescription());
            businessInteractionSpecificationTypeRepository.save(businessInteractionSpecificationTypeEntity);
        } catch (BaselineException e) {
            // Rethrows the not-found error as it is; without this clause the generic catch below
            // would wrap it and replace its code.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110384", "Something is wrong. Can't update businessInteractionSpecificationType.", e);
        }
    }

    /**
     * Deletes a type only when it exists and no business interaction specification still refers to
     * it; the size check reads the entity's collection of linked specifications inside this
     * transaction.
     */
    @Transactional
    public void remove(long businessInteractionSpecificationTypeId) throws Exception, BaselineException {
        try {
            Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository
                    .findById(businessInteractionSpecificationTypeId);
            if (!businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                throw new BaselineException("0100385", "The given businessInteractionSpecificationType does not exist. Can't remove it.");
            }
            BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
            // A single linked specification is enough to block removal: a size of 1 raises the
            // in-use error, and nothing is deleted.
            if (businessInteractionSpecificationTypeEntity.getBusinessInteractionSpecificationEntities().size() > 0) {
                throw new BaselineException("0100386", "There is a businessInteractionSpecificationType using this type. Can't remove it.");
            }
            businessInteractionSpecificationTypeRepository.delete(businessInteractionSpecificationTypeEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110387", "Something is wrong. Can't remove productSpecificationType", e);
        }
    }

    /**
     * Returns a new pojo holding the row's id, type and description; an unknown id is an error
     * here, unlike getByType.
     */
    @Transactional(readOnly = true)
    public BusinessInteractionSpecificationType get(Long id) throws BaselineException {
        try {
            Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository
                    .findById(id);
            if (!businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                throw new BaselineException("0100388", "The given businessInteractionSpecificationType does not exist. Can't get it.");
            }
            BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
            return convertToBusinessInteractionSpecificationType(businessInteractionSpecificationTypeEntity);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110389", "Something is wrong. Can't get businessInteractionSpecificationType.", e);
        }
    }

    /**
     * Uses the repository's first-match lookup by type, so when several rows share a type only one
     * comes back; no match yields null rather than an exception, and callers must check for it.
     */
    @Transactional(readOnly = true)
    public BusinessInteractionSpecificationType getByType(String type) throws BaselineException {
        try {
            Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository
                    .findFirstByType(type);
            if (!businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                return null;
            }
            BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
            return convertToBusinessInteractionSpecificationType(businessInteractionSpecificationTypeEntity);

        } catch (Exception e) {
            throw new BaselineException("0110389", "Something is wrong. Can't get businessInteractionSpecificationType.", e);
        }
    }


    /**
     * Loads every row and maps each through the same converter as get; an empty table gives an
     * empty list.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecificationType> getAll() throws BaselineException {
        try {
            return businessInteractionSpecificationTypeRepository.findAll().stream().map(this::convertToBusinessInteractionSpecificationType).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110390", "Something is wrong. Can't get All of productSpecificationTypes.", e);
        }
    }

    /**
     * Upsert keyed by type: a missing type is inserted with the given description, and an existing
     * one has its description replaced only when it differs; an equal description leaves the row
     * untouched and save is not called.
     */
    @Transactional
    public void checkOrUpdate(String type, String description) throws BaselineException {
        try {
            BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = null;
            Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional =
                    businessInteractionSpecificationTypeRepository.findFirstByType(type);
            if (businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                // The null check comes first so equals is never called on a null description. With
                // stored null and new "x" the row updates, with stored "x" and new "x" it is
                // skipped, and with stored "x" and new null it updates because "x".equals(null) is
                // false.
                if (businessInteractionSpecificationTypeEntityOptional.get().getDescription() == null || !businessInteractionSpecificationTypeEntityOptional.get().getDescription().equals(description)) {
                    businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
                    businessInteractionSpecificationTypeEntity.setDescription(description);
                }
            } else {
                businessInteractionSpecificationTypeEntity = new BusinessInteractionSpecificationTypeEntity();
                businessInteractionSpecificationTypeEntity.setType(type);
                businessInteractionSpecificationTypeEntity.setDescription(description);
            }
            // The entity stays null only in the unchanged case, which is how the save is skipped.
            if (businessInteractionSpecificationTypeEntity != null) {
                businessInteractionSpecificationTypeRepository.save(businessInteractionSpecificationTypeEntity);
            }
        } catch (Exception e) {
            throw new BaselineException("0110390", "Something is wrong. Can't get All of productSpecificationTypes.", e);
        }
    }


    /**
     * Copies id, type and description into a new pojo; the entity's collection of linked
     * specifications is not carried over.
     */
    private BusinessInteractionSpecificationType convertToBusinessInteractionSpecificationType(BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity) {
        BusinessInteractionSpecificationType businessInteractionSpecificationType = new BusinessInteractionSpecificationType();
        businessInteractionSpecificationType.setDescription(businessInteractionSpecificationTypeEntity.getDescription());
        businessInteractionSpecificationType.setId(businessInteractionSpecificationTypeEntity.getId());
        businessInteractionSpecificationType.setType(businessInteractionSpecificationTypeEntity.getType());
        return businessInteractionSpecificationType;
    }


}
