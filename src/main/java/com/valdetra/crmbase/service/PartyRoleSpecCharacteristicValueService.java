/*
 * Stores, changes, deletes and lists value rows that belong to a party role spec characteristic,
 * converting between the transfer object and the persistent entity. add and getAll go through the
 * two private converters. On the way in, the parent characteristic and the optional unit of
 * measure are resolved by id through their own repositories before the entity is saved. Each
 * public method runs in a transaction and wraps unexpected exceptions in a BaselineException with
 * a code. A BaselineException raised inside is rethrown as is, so specific lookup codes reach the
 * caller unchanged.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicValue;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring creates this as a bean and fills the three repository fields by field injection, so the
 * class cannot be used with plain new unless those fields are set.
 */
@Service
public class PartyRoleSpecCharacteristicValueService {

    @Autowired
    private PartyRoleSpecCharacteristicValueRepository partyRoleSpecCharacteristicValueRepository;

    @Autowired
    private PartyRoleSpecCharacteristicRepository partyRoleSpecCharacteristicRepository;

    @Autowired
    private UnitOfMeasureRepository unitOfMeasureRepository;

    @Transactional
    public long add(PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue) throws BaselineException {
        try {
            PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity = convertDTOToEntity(
                    partyRoleSpecCharacteristicValue);

            return partyRoleSpecCharacteristicValueRepository.save(partyRoleSpecCharacteristicValueEntity).getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110186", "Something is wrong. Can't add PartyRoleSpecCharacteristicValue.", e);
        }
    }

    @Transactional
    public void update(PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue) throws BaselineException {
        try {
            Optional<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueOptional = partyRoleSpecCharacteristicValueRepository
                    .findById(partyRoleSpecCharacteristicValue.getId());

            // An unknown id raises 0100187, which the first catch below passes on unchanged
            // instead of wrapping it as 0110188.
            if (!partyRoleSpecCharacteristicValueOptional.isPresent()) {
                throw new BaselineException("0100187",
                        "The given PartyRoleSpecCharacteristicValue does not exist. Can't update PartyRoleSpecCharacteristicValue");
            }

            PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity = partyRoleSpecCharacteristicValueOptional
                    .get();

            // The transfer object's getDefaultValue feeds the entity's setDefault; the other six
            // names match one to one.
            partyRoleSpecCharacteristicValueEntity.setDefault(partyRoleSpecCharacteristicValue.getDefaultValue());
            partyRoleSpecCharacteristicValueEntity.setRange_interval(partyRoleSpecCharacteristicValue.getRange_interval());
            partyRoleSpecCharacteristicValueEntity.setValidFrom(partyRoleSpecCharacteristicValue.getValidFrom());
            partyRoleSpecCharacteristicValueEntity.setValidTo(partyRoleSpecCharacteristicValue.getValidTo());
            partyRoleSpecCharacteristicValueEntity.setValue(partyRoleSpecCharacteristicValue.getValue());
            partyRoleSpecCharacteristicValueEntity.setValue_from(partyRoleSpecCharacteristicValue.getValue_from());
            partyRoleSpecCharacteristicValueEntity.setValue_to(partyRoleSpecCharacteristicValue.getValue_to());

            partyRoleSpecCharacteristicValueRepository.save(partyRoleSpecCharacteristicValueEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110188",
                    "Something is wrong. Can't update PartyRoleSpecCharacteristicValue.", e);
        }
    }

    @Transactional
    public void remove(long partyRoleSpecCharacteristicValueId) throws BaselineException {
        try {
            partyRoleSpecCharacteristicValueRepository.deleteById(partyRoleSpecCharacteristicValueId);
        } catch (Exception e) {
            throw new BaselineException("0110190",
                    "Something is wrong. Can't remove PartyRoleCharacteristicValue.", e);
        }
    }

    @Transactional
    public List<PartyRoleSpecCharacteristicValue> getAll() throws BaselineException {
        try {
            return partyRoleSpecCharacteristicValueRepository.findAll().stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110190",
                    "Something is wrong. Can't remove PartyRoleCharacteristicValue.", e);
        }
    }

    // Private method to convert DTO to Entity
    private PartyRoleSpecCharacteristicValueEntity convertDTOToEntity(
            PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue)
            throws BaselineException {

        // The order is scalar fields first, then the required characteristic lookup, then the
        // optional unit lookup; nothing is saved here, that is left to add.
        PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity = new PartyRoleSpecCharacteristicValueEntity();

        // Set basic fields
        partyRoleSpecCharacteristicValueEntity.setDefault(partyRoleSpecCharacteristicValue.getDefaultValue());
        partyRoleSpecCharacteristicValueEntity.setRange_interval(partyRoleSpecCharacteristicValue.getRange_interval());
        partyRoleSpecCharacteristicValueEntity.setValidFrom(partyRoleSpecCharacteristicValue.getValidFrom());
        partyRoleSpecCharacteristicValueEntity.setValidTo(partyRoleSpecCharacteristicValue.getValidTo());
        partyRoleSpecCharacteristicValueEntity.setValue(partyRoleSpecCharacteristicValue.getValue());
        partyRoleSpecCharacteristicValueEntity.setValue_from(partyRoleSpecCharacteristicValue.getValue_from());
        partyRoleSpecCharacteristicValueEntity.setValue_to(partyRoleSpecCharacteristicValue.getValue_to());

        // Set PartyRoleSpecCharacteristic relationship
        Optional<PartyRoleSpecCharacteristicEntity> partyRoleSpecCharacteristicEntity = partyRoleSpecCharacteristicRepository
                .findById(partyRoleSpecCharacteristicValue.getPartyRoleSpecCharacteristicId());

        // The parent characteristic is required: an id that matches no row stops the conversion
        // with 0100191, and add rethrows it unchanged.
        if (!partyRoleSpecCharacteristicEntity.isPresent()) {
            throw new BaselineException("0100191",
                    "The given PartyRoleSpecCharacteristic does not exist. Can't get PartyRoleSpecCharacteristic");
        }

        // Set UnitOfMeasure relationship
        Optional<UnitOfMeasureEntity> unitOfMeasureOptional = unitOfMeasureRepository
                .findById(partyRoleSpecCharacteristicValue.getUnitOfMeasureId());

        // Set relationships to the main entity
        partyRoleSpecCharacteristicValueEntity.setPartyRoleSpecCharacteristicEntity(partyRoleSpecCharacteristicEntity.get());
        // The unit of measure is optional: an id that matches no row becomes null instead of an
        // error, so a value can be saved without a unit.
        partyRoleSpecCharacteristicValueEntity.setUnitOfMeasureEntity(unitOfMeasureOptional.orElse(null));

        return partyRoleSpecCharacteristicValueEntity;
    }

    // Private helper method to convert Entity to DTO
    private PartyRoleSpecCharacteristicValue convertToDTO(
            PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity) {

        // Builds the transfer object from an entity, copying the id, the seven scalar fields and
        // the two link ids.
        PartyRoleSpecCharacteristicValue partyRoleSpecCharacteristicValue = new PartyRoleSpecCharacteristicValue();

        partyRoleSpecCharacteristicValue.setId(partyRoleSpecCharacteristicValueEntity.getId());

        partyRoleSpecCharacteristicValue.setDefaultValue(partyRoleSpecCharacteristicValueEntity.getDefault());
        partyRoleSpecCharacteristicValue.setRange_interval(partyRoleSpecCharacteristicValueEntity.getRange_interval());
        partyRoleSpecCharacteristicValue.setValidFrom(partyRoleSpecCharacteristicValueEntity.getValidFrom());
        partyRoleSpecCharacteristicValue.setValidTo(partyRoleSpecCharacteristicValueEntity.getValidTo());
        partyRoleSpecCharacteristicValue.setValue(partyRoleSpecCharacteristicValueEntity.getValue());
        partyRoleSpecCharacteristicValue.setValue_from(partyRoleSpecCharacteristicValueEntity.getValue_from());
        partyRoleSpecCharacteristicValue.setValue_to(partyRoleSpecCharacteristicValueEntity.getValue_to());
        // If there is no unit, the unit id is not set and keeps whatever default the transfer
        // object has.
        if (partyRoleSpecCharacteristicValueEntity.getUnitOfMeasureEntity() != null) {
            partyRoleSpecCharacteristicValue.setUnitOfMeasureId(partyRoleSpecCharacteristicValueEntity.getUnitOfMeasureEntity().getId());
        }
        // This line reads the characteristic without a null check; rows created through add always
        // have one, because convertDTOToEntity either sets it or throws.
        partyRoleSpecCharacteristicValue.setPartyRoleSpecCharacteristicId(partyRoleSpecCharacteristicValueEntity.getPartyRoleSpecCharacteristicEntity().getId());

        return partyRoleSpecCharacteristicValue;
    }

}
