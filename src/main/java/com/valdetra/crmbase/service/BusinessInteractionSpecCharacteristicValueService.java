/*
 * Stores and reads the characteristic values of business interaction specifications, converting
 * between the BusinessInteractionSpecCharacteristicValue DTO and its JPA entity. add builds a new
 * entity through convertDTOToEntity, which looks up the parent characteristic and the optional
 * unit of measure by id, and then saves it. update, getAll and
 * getAllByBusinessInteractionSpecCharacteristicId work on the value repository directly and return
 * rows through convertToDTO. The three injected repositories are the only state, and every method
 * uses them. Each public method turns unexpected exceptions into a BaselineException with a fixed
 * code, while BaselineExceptions raised inside add and update pass through unchanged.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicValue;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessInteractionSpecCharacteristicValueService {

    /**
     * Holds the value rows themselves; every public method reads or writes through it.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicValueRepository businessInteractionSpecCharacteristicValueRepository;

    /**
     * Used only by convertDTOToEntity to find the parent characteristic that a new value must
     * belong to.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicRepository businessInteractionSpecCharacteristicRepository;

    /**
     * Used only by convertDTOToEntity to attach an optional unit of measure.
     */
    @Autowired
    private UnitOfMeasureRepository unitOfMeasureRepository;

    /**
     * Saves a new value and returns the id of the stored row; the DTO's own id is never copied
     * into the new entity.
     */
    @Transactional
    public long add(BusinessInteractionSpecCharacteristicValue businessInteractionSpecCharacteristicValue) throws BaselineException {

        try {
            BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = convertDTOToEntity(businessInteractionSpecCharacteristicValue);
            BusinessInteractionSpecCharacteristicValueEntity savedBusinessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueRepository.save(businessInteractionSpecCharacteristicValueEntity);
            // The id is read from the instance that save returns rather than from the one passed
            // in, because that returned instance is the persisted one.
            return savedBusinessInteractionSpecCharacteristicValueEntity.getId();
        } catch (BaselineException e) {
            // Rethrown as is so that the not-found error from convertDTOToEntity keeps its own
            // code instead of being wrapped by the generic catch below.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a repository or mapping error, is wrapped under this code
            // with the cause kept.
            throw new BaselineException("0110349", "Something is wrong. Can't add businessInteractionSpecCharacteristicValue.", e);
        }
    }

    /**
     * Overwrites the scalar fields of an existing value in place; the DTO's id selects the row,
     * and an unknown id gives the not-found error instead of creating a row.
     */
    @Transactional
    public void update(BusinessInteractionSpecCharacteristicValue businessInteractionSpecCharacteristicValue) throws BaselineException {

        try {
            Optional<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntityOptional = businessInteractionSpecCharacteristicValueRepository.findById(businessInteractionSpecCharacteristicValue.getId());
            if (!businessInteractionSpecCharacteristicValueEntityOptional.isPresent()) {
                throw new BaselineException("0100350", "The given businessInteractionSpecCharacteristicValue does not exist. Can't update businessInteractionSpecCharacteristicValue");
            }

            BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueEntityOptional.get();
            // These are the same seven fields that convertDTOToEntity sets; the parent
            // characteristic and unit of measure links are left as stored, so they cannot be
            // changed through update.
            businessInteractionSpecCharacteristicValueEntity.setDefault(businessInteractionSpecCharacteristicValue.getDefaultValue());
            businessInteractionSpecCharacteristicValueEntity.setRange_interval(businessInteractionSpecCharacteristicValue.getRange_interval());
            businessInteractionSpecCharacteristicValueEntity.setValidFrom(businessInteractionSpecCharacteristicValue.getValidFrom());
            businessInteractionSpecCharacteristicValueEntity.setValidTo(businessInteractionSpecCharacteristicValue.getValidTo());
            businessInteractionSpecCharacteristicValueEntity.setValue(businessInteractionSpecCharacteristicValue.getValue());
            businessInteractionSpecCharacteristicValueEntity.setValue_from(businessInteractionSpecCharacteristicValue.getValue_from());
            businessInteractionSpecCharacteristicValueEntity.setValue_to(businessInteractionSpecCharacteristicValue.getValue_to());

            businessInteractionSpecCharacteristicValueRepository.save(businessInteractionSpecCharacteristicValueEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110351", "Something is wrong. Can't update businessInteractionSpecCharacteristicValue.", e);
        }

    }

    /**
     * Deletes by id; every failure from deleteById is wrapped under one code, since nothing inside
     * the try throws a BaselineException of its own.
     */
    @Transactional
    public void remove(long businessInteractionCharacteristicValueId) throws BaselineException {

        try {
            businessInteractionSpecCharacteristicValueRepository.deleteById(businessInteractionCharacteristicValueId);
        } catch (Exception e) {
            throw new BaselineException("0110353", "Something is wrong. Can't remove businessInteractionSpecCharacteristicValue.", e);
        }
    }

    /**
     * Returns every stored value as a DTO, in the order the repository gives them; an empty table
     * gives an empty list.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecCharacteristicValue> getAll() throws BaselineException {

        try {
            return businessInteractionSpecCharacteristicValueRepository.findAll().stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110381", "Something is wrong. Can't get all businessInteractionCharacteristicValues.", e);
        }
    }

    /**
     * Lists only the values whose parent characteristic has the given id; for example, an id with
     * no values yields an empty list, not an error.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecCharacteristicValue> getAllByBusinessInteractionSpecCharacteristicId(long businessInteractionSpecCharacteristicId) throws BaselineException {
        try {
            return businessInteractionSpecCharacteristicValueRepository.findAllByBusinessInteractionSpecCharacteristicEntityId(businessInteractionSpecCharacteristicId).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            // Uses the same error code as getAll, so the code alone does not show which of the two
            // reads failed.
            throw new BaselineException("0110381", "Something is wrong. Can't get all businessInteractionCharacteristicValues.", e);
        }
    }

    /**
     * Builds an unsaved entity from the DTO. The parent characteristic must exist or a not-found
     * BaselineException is thrown; a missing unit of measure is not an error.
     */
    private BusinessInteractionSpecCharacteristicValueEntity convertDTOToEntity(BusinessInteractionSpecCharacteristicValue businessInteractionSpecCharacteristicValue) throws BaselineException {
        BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = new BusinessInteractionSpecCharacteristicValueEntity();
        businessInteractionSpecCharacteristicValueEntity.setDefault(businessInteractionSpecCharacteristicValue.getDefaultValue());
        businessInteractionSpecCharacteristicValueEntity.setRange_interval(businessInteractionSpecCharacteristicValue.getRange_interval());
        businessInteractionSpecCharacteristicValueEntity.setValidFrom(businessInteractionSpecCharacteristicValue.getValidFrom());
        businessInteractionSpecCharacteristicValueEntity.setValidTo(businessInteractionSpecCharacteristicValue.getValidTo());
        businessInteractionSpecCharacteristicValueEntity.setValue(businessInteractionSpecCharacteristicValue.getValue());
        businessInteractionSpecCharacteristicValueEntity.setValue_from(businessInteractionSpecCharacteristicValue.getValue_from());
        businessInteractionSpecCharacteristicValueEntity.setValue_to(businessInteractionSpecCharacteristicValue.getValue_to());

        // The parent is checked after the scalar copies, but it is checked before anything is
        // saved, so an unknown characteristic id leaves the database untouched.
        Optional<BusinessInteractionSpecCharacteristicEntity> businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicRepository.findById(businessInteractionSpecCharacteristicValue.getBusinessInteractionSpecCharacteristicId());
        if (!businessInteractionSpecCharacteristicEntity.isPresent()) {
            throw new BaselineException("0100354", "The given businessInteractionSpecCharacteristicEntity does not exist. Can't get businessInteractionSpecCharacteristicEntity");
        }

        // When no unit of measure has this id, the entity gets a null link instead of an error.
        Optional<UnitOfMeasureEntity> unitOfMeasureOptional = unitOfMeasureRepository.findById(businessInteractionSpecCharacteristicValue.getUnitOfMeasureId());
        // get() cannot fail here because the missing case has already thrown above.
        businessInteractionSpecCharacteristicValueEntity.setBusinessInteractionSpecCharacteristicEntity(businessInteractionSpecCharacteristicEntity.get());
        businessInteractionSpecCharacteristicValueEntity.setUnitOfMeasureEntity(unitOfMeasureOptional.orElse(null));

        return businessInteractionSpecCharacteristicValueEntity;
    }

    /**
     * Copies an entity back into a DTO, including its id and the ids of the linked rows.
     */
    private BusinessInteractionSpecCharacteristicValue convertToDTO(BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity) {
        BusinessInteractionSpecCharacteristicValue businessInteractionSpecCharacteristicValue = new BusinessInteractionSpecCharacteristicValue();
        businessInteractionSpecCharacteristicValue.setId(businessInteractionSpecCharacteristicValueEntity.getId());
        businessInteractionSpecCharacteristicValue.setValue(businessInteractionSpecCharacteristicValueEntity.getValue());
        businessInteractionSpecCharacteristicValue.setValidTo(businessInteractionSpecCharacteristicValueEntity.getValidTo());
        businessInteractionSpecCharacteristicValue.setValidFrom(businessInteractionSpecCharacteristicValueEntity.getValidFrom());
        businessInteractionSpecCharacteristicValue.setDefaultValue(businessInteractionSpecCharacteristicValueEntity.getDefault());
        businessInteractionSpecCharacteristicValue.setRange_interval(businessInteractionSpecCharacteristicValueEntity.getRange_interval());
        businessInteractionSpecCharacteristicValue.setValue_from(businessInteractionSpecCharacteristicValueEntity.getValue_from());
        businessInteractionSpecCharacteristicValue.setValue_to(businessInteractionSpecCharacteristicValueEntity.getValue_to());

        // The unit link can be null because convertDTOToEntity stores null for an unknown unit id;
        // in that case the DTO's unit id keeps whatever value a new DTO starts with.
        if (businessInteractionSpecCharacteristicValueEntity.getUnitOfMeasureEntity() != null) {
            businessInteractionSpecCharacteristicValue.setUnitOfMeasureId(businessInteractionSpecCharacteristicValueEntity.getUnitOfMeasureEntity().getId());
        }
        // The parent link is read without a check, which relies on add always setting it through
        // convertDTOToEntity.
        businessInteractionSpecCharacteristicValue.setBusinessInteractionSpecCharacteristicId(businessInteractionSpecCharacteristicValueEntity.getBusinessInteractionSpecCharacteristicEntity().getId());
        return businessInteractionSpecCharacteristicValue;
    }

}
