/*
 * Manages the uses of characteristic values, meaning rows that tie a characteristic use to a
 * characteristic value and carry their own value, range, validity dates and default flag. add goes
 * through convertToEntity, which requires both linked rows to exist before anything is saved. The
 * readers look up by id, by the pair of use id and value id, or by value id with an optional match
 * on the stored value string, and each maps entities through convertToDTO. update overwrites only
 * the scalar fields of an existing row. The three injected repositories are the only shared state,
 * and each public method wraps unexpected failures in a BaselineException with a fixed code.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicValueUse;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicValueUseRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessInteractionSpecCharacteristicValueUseService {

    /**
     * Holds the use rows; every public method reads or writes through it.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicValueUseRepository businessInteractionSpecCharacteristicValueUseRepository;

    /**
     * Used only by convertToEntity to look up the characteristic use that a new row links to.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicUseRepository businessInteractionSpecCharacteristicUseRepository;

    /**
     * Used only by convertToEntity to look up the characteristic value that a new row links to.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicValueRepository businessInteractionSpecCharacteristicValueRepository;

    /**
     * Saves a new use and returns its stored id; the DTO's id is ignored because convertToEntity
     * never copies it.
     */
    @Transactional
    public long add(BusinessInteractionSpecCharacteristicValueUse businessInteractionSpecCharacteristicValueUse) throws BaselineException {
        try {
            BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity = convertToEntity(businessInteractionSpecCharacteristicValueUse);
            BusinessInteractionSpecCharacteristicValueUseEntity savedBusinessInteractionSpecCharacteristicValueUseEntity = businessInteractionSpecCharacteristicValueUseRepository.save(businessInteractionSpecCharacteristicValueUseEntity);
            // The id comes from the instance returned by save, which is the persisted one.
            return savedBusinessInteractionSpecCharacteristicValueUseEntity.getId();
        } catch (BaselineException e) {
            // Lets the not-found errors from convertToEntity reach the caller with their own codes
            // instead of the generic add code.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110369", "Something is wrong. Can't add businessInteractionSpecCharacteristicValueUse.", e);
        }
    }

    /**
     * Deletes by id. All failures are wrapped under one code, because nothing in the try throws a
     * BaselineException itself.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            businessInteractionSpecCharacteristicValueUseRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110371", "Something is wrong. Can't remove businessInteractionSpecCharacteristicValueUse.", e);
        }
    }

    /**
     * Finds the single use that joins the given characteristic use and characteristic value. The
     * repository returns null instead of an Optional when nothing matches, so the null check below
     * raises the not-found error.
     */
    @Transactional(readOnly = true)
    public BusinessInteractionSpecCharacteristicValueUse get(long characteristicUseId, long characteristicValueId) throws BaselineException {
        try {
            BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity = businessInteractionSpecCharacteristicValueUseRepository.findByBusinessInteractionSpecCharacteristicUseEntityIdAndBusinessInteractionSpecCharacteristicValueEntityId(characteristicUseId, characteristicValueId);
            if (businessInteractionSpecCharacteristicValueUseEntity == null) {
                // This not-found code is the same one that getById uses, so callers can treat both
                // lookups alike.
                throw new BaselineException("0100372", "The given businessInteractionSpecCharacteristicValueUse does not exist. Can't get businessInteractionSpecCharacteristicValueUse");
            }
            return convertToDTO(businessInteractionSpecCharacteristicValueUseEntity);
        } catch (BaselineException e) {
            // Rethrown so that the not-found code above is not replaced by the generic read code.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110373", "Something is wrong. Can't get BusinessInteractionSpecCharacteristicValueUse.", e);
        }
    }

    /**
     * Returns all uses of one characteristic value; for example, a value id with no uses gives an
     * empty list and no error.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecCharacteristicValueUse> getAllByCharacteristicValue(long characteristicValueId) throws BaselineException {
        try {
            return businessInteractionSpecCharacteristicValueUseRepository.findAllByBusinessInteractionSpecCharacteristicValueEntityId(characteristicValueId).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            // This generic read code is shared by get, getById and both list readers.
            throw new BaselineException("0110373", "Something is wrong. Can't get BusinessInteractionSpecCharacteristicValueUse.", e);
        }
    }

    /**
     * Narrows getAllByCharacteristicValue to the rows whose stored value equals the given string.
     * For example, value id 9 with "gold" returns only the uses of value 9 whose value is "gold",
     * and an empty list when there are none.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecCharacteristicValueUse> getAllByCharacteristicValueAndValue(long characteristicValueId, String value) throws BaselineException {
        try {
            return businessInteractionSpecCharacteristicValueUseRepository.findAllByBusinessInteractionSpecCharacteristicValueEntityIdAndValue(characteristicValueId, value).stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110373", "Something is wrong. Can't get BusinessInteractionSpecCharacteristicValueUse.", e);
        }
    }

    /**
     * Looks up a use by its own id and throws the same not-found code as get when it is absent.
     */
    @Transactional(readOnly = true)
    public BusinessInteractionSpecCharacteristicValueUse getById(long id) throws BaselineException {
        try {
            Optional<BusinessInteractionSpecCharacteristicValueUseEntity> businessInteractionSpecCharacteristicValueUseEntity = businessInteractionSpecCharacteristicValueUseRepository.findById(id);
            if (!businessInteractionSpecCharacteristicValueUseEntity.isPresent()) {
                throw new BaselineException("0100372", "The given businessInteractionSpecCharacteristicValueUse does not exist. Can't get businessInteractionSpecCharacteristicValueUse");
            }
            // get() is reached only after the isPresent check above has passed.
            return convertToDTO(businessInteractionSpecCharacteristicValueUseEntity.get());
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110373", "Something is wrong. Can't get BusinessInteractionSpecCharacteristicValueUse.", e);
        }
    }

    /**
     * Overwrites the scalar fields of an existing use, picked by the DTO's id; an unknown id gives
     * the not-found error and never inserts a row.
     */
    @Transactional
    public void update(BusinessInteractionSpecCharacteristicValueUse businessInteractionSpecCharacteristicValueUse) throws BaselineException {

        try {
            Optional<BusinessInteractionSpecCharacteristicValueUseEntity> businessInteractionSpecCharacteristicValueUseEntityOptional = businessInteractionSpecCharacteristicValueUseRepository.findById(businessInteractionSpecCharacteristicValueUse.getId());
            if (!businessInteractionSpecCharacteristicValueUseEntityOptional.isPresent()) {
                throw new BaselineException("0100374", "The given businessInteractionSpecCharacteristicValueUse does not exist. Can't update businessInteractionSpecCharacteristicValueUse.");
            }

            BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity = businessInteractionSpecCharacteristicValueUseEntityOptional.get();
            // Six fields are copied; the characteristic use and characteristic value links are not
            // touched, so update cannot move a use to another pair.
            businessInteractionSpecCharacteristicValueUseEntity.setValue(businessInteractionSpecCharacteristicValueUse.getValue());
            businessInteractionSpecCharacteristicValueUseEntity.setValidTo(businessInteractionSpecCharacteristicValueUse.getValidTo());
            businessInteractionSpecCharacteristicValueUseEntity.setValidFrom(businessInteractionSpecCharacteristicValueUse.getValidFrom());
            businessInteractionSpecCharacteristicValueUseEntity.setValue_from(businessInteractionSpecCharacteristicValueUse.getValueFrom());
            businessInteractionSpecCharacteristicValueUseEntity.setValue_to(businessInteractionSpecCharacteristicValueUse.getValueTo());
            businessInteractionSpecCharacteristicValueUseEntity.setDefault(businessInteractionSpecCharacteristicValueUse.isDefault());

            // The entity was loaded in this transaction, so save writes back the changed fields of
            // that same row.
            businessInteractionSpecCharacteristicValueUseRepository.save(businessInteractionSpecCharacteristicValueUseEntity);
        } catch (BaselineException e) {
            // Keeps the not-found code from the check above instead of wrapping it in the generic
            // update code.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110375", "Something is wrong. Can't update businessInteractionSpecCharacteristicValueUse.", e);
        }

    }

    /**
     * Builds an unsaved entity from the DTO and attaches both required linked rows. Each lookup
     * that finds nothing throws its own code.
     */
    private BusinessInteractionSpecCharacteristicValueUseEntity convertToEntity(BusinessInteractionSpecCharacteristicValueUse businessInteractionSpecCharacteristicValueUse) throws BaselineException {
        BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity = new BusinessInteractionSpecCharacteristicValueUseEntity();
        businessInteractionSpecCharacteristicValueUseEntity.setValue(businessInteractionSpecCharacteristicValueUse.getValue());
        businessInteractionSpecCharacteristicValueUseEntity.setValidFrom(businessInteractionSpecCharacteristicValueUse.getValidFrom());
        businessInteractionSpecCharacteristicValueUseEntity.setValidTo(businessInteractionSpecCharacteristicValueUse.getValidTo());
        businessInteractionSpecCharacteristicValueUseEntity.setDefault(businessInteractionSpecCharacteristicValueUse.isDefault());
        businessInteractionSpecCharacteristicValueUseEntity.setValue_from(businessInteractionSpecCharacteristicValueUse.getValueFrom());
        businessInteractionSpecCharacteristicValueUseEntity.setValue_to(businessInteractionSpecCharacteristicValueUse.getValueTo());

        // The characteristic use is checked first. If both ids are unknown, only the code for the
        // missing use is reported.
        Optional<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseRepository.findById(businessInteractionSpecCharacteristicValueUse.getBusinessInteractionCharacteristicUseId());
        if (!businessInteractionSpecCharacteristicUseEntity.isPresent()) {
            throw new BaselineException("0100376", "The given businessInteractionSpecCharacteristicUs does not exist. Can't get businessInteractionSpecCharacteristicUs");
        }

        // For example, with use id 3 present and value id 9 absent, this check throws and the save
        // in add never runs.
        Optional<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntity = businessInteractionSpecCharacteristicValueRepository.findById(businessInteractionSpecCharacteristicValueUse.getBusinessInteractionCharacteristicValueId());
        if (!businessInteractionSpecCharacteristicValueEntity.isPresent()) {
            throw new BaselineException("0100377", "The given businessInteractionSpecCharacteristicValu does not exist. Can't get businessInteractionSpecCharacteristicValu");
        }

        // Both links are set only after both lookups succeed, so a returned entity always carries
        // both of them.
        businessInteractionSpecCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicUseEntity(businessInteractionSpecCharacteristicUseEntity.get());

        businessInteractionSpecCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntity.get());

        return businessInteractionSpecCharacteristicValueUseEntity;
    }

    /**
     * Copies an entity into a DTO, including its own id and the ids of both linked rows, and maps
     * Value_from, Value_to and Default onto the DTO's valueFrom, valueTo and default.
     */
    private BusinessInteractionSpecCharacteristicValueUse convertToDTO(BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity) {
        BusinessInteractionSpecCharacteristicValueUse businessInteractionSpecCharacteristicValueUse = new BusinessInteractionSpecCharacteristicValueUse();
        businessInteractionSpecCharacteristicValueUse.setId(businessInteractionSpecCharacteristicValueUseEntity.getId());
        businessInteractionSpecCharacteristicValueUse.setValue(businessInteractionSpecCharacteristicValueUseEntity.getValue());
        businessInteractionSpecCharacteristicValueUse.setValidTo(businessInteractionSpecCharacteristicValueUseEntity.getValidTo());
        businessInteractionSpecCharacteristicValueUse.setValidFrom(businessInteractionSpecCharacteristicValueUseEntity.getValidFrom());
        businessInteractionSpecCharacteristicValueUse.setValueFrom(businessInteractionSpecCharacteristicValueUseEntity.getValue_from());
        // These links are read without a null check. Entities built by convertToEntity always
        // have them, so uses added through this service meet that rule.
        businessInteractionSpecCharacteristicValueUse.setBusinessInteractionCharacteristicUseId(businessInteractionSpecCharacteristicValueUseEntity.getBusinessInteractionSpecCharacteristicUseEntity().getId());
        businessInteractionSpecCharacteristicValueUse.setBusinessInteractionCharacteristicValueId(businessInteractionSpecCharacteristicValueUseEntity.getBusinessInteractionSpecCharacteristicValueEntity().getId());
        businessInteractionSpecCharacteristicValueUse.setValueTo(businessInteractionSpecCharacteristicValueUseEntity.getValue_to());
        businessInteractionSpecCharacteristicValueUse.setDefault(businessInteractionSpecCharacteristicValueUseEntity.getDefault());
        return businessInteractionSpecCharacteristicValueUse;
    }

}
