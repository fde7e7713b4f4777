/*
 * Stores and reads the characteristic uses of a party role specification, converting between the
 * transfer objects that callers pass and the persisted entities. Writes go through
 * convertToEntity, which looks up the referenced characteristic, the specification and each
 * characteristic value by id before anything is saved. Reads load entities and map them, with
 * their nested value uses, back through the convertToDTO overloads. Each public method runs in a
 * transaction, read-only for reads, and reports failure as a BaselineException. Specific not-found
 * exceptions pass through unchanged, while any other exception is wrapped with a generic code for
 * that operation.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicValueUse;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyRoleSpecCharacteristicUseService {

    /**
     * Used only by convertToEntity, to attach the characteristic named by the incoming id.
     */
    @Autowired
    private PartyRoleSpecCharacteristicRepository partyRoleSpecCharacteristicRepository;

    /**
     * Holds the characteristic-use rows; every public method reads or writes through it.
     */
    @Autowired
    private PartyRoleSpecCharacteristicUseRepository partyRoleSpecCharacteristicUseRepository;

    /**
     * Used only by convertToEntity, to attach the specification that owns the use.
     */
    @Autowired
    private PartyRoleSpecificationRepository partyRoleSpecificationRepository;

    /**
     * Used only when a value use is converted, to attach the characteristic value it points at.
     */
    @Autowired
    private PartyRoleSpecCharacteristicValueRepository partyRoleSpecCharacteristicValueRepository;

    /**
     * Builds a new entity from the DTO and returns the id assigned on save. convertToEntity does
     * not copy the DTO's id, so the saved entity starts without the caller's id.
     */
    @Transactional
    public long add(PartyRoleSpecCharacteristicUse partyRoleSpecCharacteristicUse)
            throws BaselineException {
        try {
            // All lookups happen here, before save, so a missing characteristic, specification or
            // value stops the call with nothing saved. For example, a DTO with two value uses
            // whose second value id is unknown fails with the 0100185 exception, and save is never
            // reached.
            PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity = convertToEntity(partyRoleSpecCharacteristicUse);
            return partyRoleSpecCharacteristicUseRepository.save(partyRoleSpecCharacteristicUseEntity).getId();
        }
        catch (BaselineException ex) {
            throw ex;
        }
        catch (Exception e) {
            // Catches everything else and wraps it with its cause. This includes a null value-use
            // list on the DTO, which makes the loop in convertToEntity throw NullPointerException.
            throw new BaselineException("0110175","Something is wrong. Can't add PartyRoleSpecCharacteristicUse.", e);
        }
    }

    /**
     * Overwrites the scalar fields of an existing use in place. The links to the characteristic
     * and the specification, and the stored value uses, are left as they are by this method.
     */
    @Transactional
    public void update(PartyRoleSpecCharacteristicUse partyRoleSpecCharacteristicUse)
            throws BaselineException {
        try {
            // The DTO must carry the id of an existing row; otherwise the not-found exception
            // below is thrown and nothing changes.
            Optional<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseOptional = partyRoleSpecCharacteristicUseRepository.findById(partyRoleSpecCharacteristicUse.getId());
            if(!partyRoleSpecCharacteristicUseOptional.isPresent()) {
                throw new BaselineException("0100176","The given PartyRoleSpecCharacteristicUse does not exist. Can't update PartyRoleSpecCharacteristicUse");
            }
            PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity = partyRoleSpecCharacteristicUseOptional.get();

            partyRoleSpecCharacteristicUseEntity.setName(partyRoleSpecCharacteristicUse.getName());
            partyRoleSpecCharacteristicUseEntity.setMinCardinality(partyRoleSpecCharacteristicUse.getMinCardinality());
            partyRoleSpecCharacteristicUseEntity.setValidFrom(partyRoleSpecCharacteristicUse.getValidFrom());
            partyRoleSpecCharacteristicUseEntity.setValidTo(partyRoleSpecCharacteristicUse.getValidTo());
            partyRoleSpecCharacteristicUseEntity.setMaxCardinality(partyRoleSpecCharacteristicUse.getMaxCardinality());
            partyRoleSpecCharacteristicUseEntity.setExtensible(partyRoleSpecCharacteristicUse.isExtensible());
            // The DTO's unique flag is kept in the entity's distinctive field. convertToEntity and
            // convertToDTO use the same pairing, so renaming either side means changing all three
            // places.
            partyRoleSpecCharacteristicUseEntity.setDistinctive(partyRoleSpecCharacteristicUse.isUnique());
            partyRoleSpecCharacteristicUseEntity.setDescription(partyRoleSpecCharacteristicUse.getDescription());
            partyRoleSpecCharacteristicUseEntity.setCanBeOverridden(partyRoleSpecCharacteristicUse.isCanBeOverridden());

            // Writes the changed fields of the loaded entity within this transaction.
            partyRoleSpecCharacteristicUseRepository.save(partyRoleSpecCharacteristicUseEntity);
        }
        catch (BaselineException ex) {
            throw ex;
        }
        catch (Exception e) {
            throw new BaselineException("0110177","Something is wrong. Can't update PartyRoleSpecCharacteristicUse.", e);
        }
    }

    /**
     * No existence check is made first. Whatever the repository throws for the id comes back
     * wrapped in this single generic code. No separate BaselineException catch is needed, because
     * deleteById does not throw one.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            partyRoleSpecCharacteristicUseRepository.deleteById(id);
        }
        catch (Exception e) {
            throw new BaselineException("0110179", "Something is wrong. Can't remove PartyRoleCharacteristicUse.",e);
        }
    }

    /**
     * Loads one use by id and maps it together with its nested value uses. A missing id raises
     * 0100180. A failure during mapping surfaces as the generic 0110181; one example is a value
     * use without a linked characteristic value. Mapping happens inside the transaction, so
     * associations that the entity loads lazily can still be read.
     */
    @Transactional(readOnly = true)
    public PartyRoleSpecCharacteristicUse get(Long id) throws BaselineException {
        try {
            Optional<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseOptional = partyRoleSpecCharacteristicUseRepository.findById(id);
            if(!partyRoleSpecCharacteristicUseOptional.isPresent()) {
                throw new BaselineException("0100180","The given PartyRoleSpecCharacteristicUse does not exist. Can't get PartyRoleSpecCharacteristicUse");
            }
            PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity = partyRoleSpecCharacteristicUseOptional.get();
            return convertToDTO(partyRoleSpecCharacteristicUseEntity);
        }
        catch (BaselineException ex) {
            throw ex;
        }
        catch (Exception e) {
            throw new BaselineException("0110181", "Something is wrong. Can't get PartyRoleCharacteristicUse.",e);
        }
    }

    /**
     * Returns the uses of one specification in the order the repository query gives them, each
     * mapped as in get; no matches gives an empty list. Nothing in the stream throws
     * BaselineException, so every failure gets 0110182.
     */
    @Transactional(readOnly = true)
    public List<PartyRoleSpecCharacteristicUse> getAll(Long partyRoleSpecificationId) throws BaselineException {
        try {
            return partyRoleSpecCharacteristicUseRepository.getAllCharacteristicUseByPartyRoleSpecificationId(partyRoleSpecificationId).stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        }
        catch (Exception e) {
            throw new BaselineException("0110182", "Something is wrong. Can't get all PartyRoleCharacteristicUse.",e);
        }
    }

    /**
     * Copies every scalar field plus the ids of the linked specification and characteristic, then
     * maps each value use through the other overload. Both links are dereferenced, so an entity
     * missing either one makes this throw NullPointerException, which the calling method wraps.
     */
    private PartyRoleSpecCharacteristicUse convertToDTO (PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity) {
        PartyRoleSpecCharacteristicUse partyRoleSpecCharacteristicUse = new PartyRoleSpecCharacteristicUse();
        partyRoleSpecCharacteristicUse.setCanBeOverridden(partyRoleSpecCharacteristicUseEntity.getCanBeOverridden());
        partyRoleSpecCharacteristicUse.setDescription(partyRoleSpecCharacteristicUseEntity.getDescription());
        partyRoleSpecCharacteristicUse.setExtensible(partyRoleSpecCharacteristicUseEntity.getExtensible());
        partyRoleSpecCharacteristicUse.setMaxCardinality(partyRoleSpecCharacteristicUseEntity.getMaxCardinality());
        partyRoleSpecCharacteristicUse.setMinCardinality(partyRoleSpecCharacteristicUseEntity.getMinCardinality());
        partyRoleSpecCharacteristicUse.setId(partyRoleSpecCharacteristicUseEntity.getId());
        partyRoleSpecCharacteristicUse.setName(partyRoleSpecCharacteristicUseEntity.getName());
        partyRoleSpecCharacteristicUse.setPartyRoleSpecificationId(partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecificationEntity().getId());
        partyRoleSpecCharacteristicUse.setUnique(partyRoleSpecCharacteristicUseEntity.getDistinctive());
        partyRoleSpecCharacteristicUse.setValidFrom(partyRoleSpecCharacteristicUseEntity.getValidFrom());
        partyRoleSpecCharacteristicUse.setValidTo(partyRoleSpecCharacteristicUseEntity.getValidTo());
        partyRoleSpecCharacteristicUse.setPartyRoleSpecCharacteristicId(partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicEntity().getId());
        partyRoleSpecCharacteristicUse.setPartyRoleSpecCharacteristicValueUses(
                partyRoleSpecCharacteristicUseEntity.getPartyRoleSpecCharacteristicValueUseEntities().
                        stream().map(this::convertToDTO)
                        .collect(Collectors.toList()));
        return partyRoleSpecCharacteristicUse;
    }

    /**
     * Flattens a value-use entity, replacing its linked characteristic value with that value's id.
     * The entity's value_from and value_to accessors map to the DTO's valueFrom and valueTo.
     */
    private PartyRoleSpecCharacteristicValueUse convertToDTO(PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity) {
        PartyRoleSpecCharacteristicValueUse partyRoleSpecCharacteristicValueUse = new PartyRoleSpecCharacteristicValueUse();
        partyRoleSpecCharacteristicValueUse.setId(partyRoleSpecCharacteristicValueUseEntity.getId());
        partyRoleSpecCharacteristicValueUse.setValue(partyRoleSpecCharacteristicValueUseEntity.getValue());
        partyRoleSpecCharacteristicValueUse.setValidTo(partyRoleSpecCharacteristicValueUseEntity.getValidTo());
        partyRoleSpecCharacteristicValueUse.setValueFrom(partyRoleSpecCharacteristicValueUseEntity.getValue_from());
        partyRoleSpecCharacteristicValueUse.setValueTo(partyRoleSpecCharacteristicValueUseEntity.getValue_to());
        partyRoleSpecCharacteristicValueUse.setValidFrom(partyRoleSpecCharacteristicValueUseEntity.getValidFrom());
        partyRoleSpecCharacteristicValueUse.setDefault(partyRoleSpecCharacteristicValueUseEntity.getDefault());
        partyRoleSpecCharacteristicValueUse.setPartyRoleCharacteristicValueId(partyRoleSpecCharacteristicValueUseEntity.getPartyRoleSpecCharacteristicValueEntity().getId());
        return partyRoleSpecCharacteristicValueUse;
    }

    /**
     * Builds an unsaved entity from the DTO and looks up its references by id in a fixed order:
     * characteristic, then specification, then each value use in list order. The first missing one
     * decides which not-found code the caller gets. For example, if both the characteristic id and
     * the specification id are unknown, 0100183 is thrown and the specification is never looked
     * up.
     */
    private PartyRoleSpecCharacteristicUseEntity convertToEntity (PartyRoleSpecCharacteristicUse partyRoleSpecCharacteristicUse)
        throws BaselineException {
        PartyRoleSpecCharacteristicUseEntity partyRoleSpecCharacteristicUseEntity = new PartyRoleSpecCharacteristicUseEntity();
        partyRoleSpecCharacteristicUseEntity.setCanBeOverridden(partyRoleSpecCharacteristicUse.isCanBeOverridden());
        partyRoleSpecCharacteristicUseEntity.setDescription(partyRoleSpecCharacteristicUse.getDescription());
        partyRoleSpecCharacteristicUseEntity.setDistinctive(partyRoleSpecCharacteristicUse.isUnique());
        partyRoleSpecCharacteristicUseEntity.setExtensible(partyRoleSpecCharacteristicUse.isExtensible());
        partyRoleSpecCharacteristicUseEntity.setMaxCardinality(partyRoleSpecCharacteristicUse.getMaxCardinality());
        partyRoleSpecCharacteristicUseEntity.setMinCardinality(partyRoleSpecCharacteristicUse.getMinCardinality());
        partyRoleSpecCharacteristicUseEntity.setName(partyRoleSpecCharacteristicUse.getName());
        partyRoleSpecCharacteristicUseEntity.setValidFrom(partyRoleSpecCharacteristicUse.getValidFrom());
        partyRoleSpecCharacteristicUseEntity.setValidTo(partyRoleSpecCharacteristicUse.getValidTo());

        Optional<PartyRoleSpecCharacteristicEntity> partyRoleSpecCharacteristicOptional
                = partyRoleSpecCharacteristicRepository.findById(partyRoleSpecCharacteristicUse.getPartyRoleSpecCharacteristicId());
        if(!partyRoleSpecCharacteristicOptional.isPresent()) {
            throw new BaselineException("0100183","The given PartyRoleSpecCharacteristic does not exist. Can't get PartyRoleSpecCharacteristic");
        }
        Optional<PartyRoleSpecificationEntity> partyRoleSpecificationOptional
                = partyRoleSpecificationRepository.findById(partyRoleSpecCharacteristicUse.getPartyRoleSpecificationId());
        if(!partyRoleSpecificationOptional.isPresent()) {
            throw new BaselineException("0100184","The given PartyRoleSpecification does not exist. Can't get PartyRoleSpecification");
        }
        // The links are set only after both lookups succeed, using the entities the repositories
        // returned.
        partyRoleSpecCharacteristicUseEntity.setPartyRoleSpecCharacteristicEntity((partyRoleSpecCharacteristicOptional.get()));
        partyRoleSpecCharacteristicUseEntity.setPartyRoleSpecificationEntity((partyRoleSpecificationOptional.get()));

        // Each converted value use is passed to the entity's add method and also collected in this
        // local list, which is then set as the entity's value-use list. An empty DTO list leaves
        // this list empty.
        List<PartyRoleSpecCharacteristicValueUseEntity> partyRoleSpecCharacteristicValueUseEntities = new ArrayList<>();
        for(PartyRoleSpecCharacteristicValueUse partyRoleSpecCharacteristicValueUse : partyRoleSpecCharacteristicUse.getPartyRoleSpecCharacteristicValueUses()) {
            PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity = convertToEntity(partyRoleSpecCharacteristicValueUse);
            partyRoleSpecCharacteristicUseEntity.addPartyRoleCharacteristicValueUseEntity(partyRoleSpecCharacteristicValueUseEntity);
            partyRoleSpecCharacteristicValueUseEntities.add(partyRoleSpecCharacteristicValueUseEntity);
        }
        partyRoleSpecCharacteristicUseEntity.setPartyRoleSpecCharacteristicValueUseEntities(partyRoleSpecCharacteristicValueUseEntities);
        return partyRoleSpecCharacteristicUseEntity;
    }

    /**
     * Copies the value-use fields and attaches the characteristic value found by the DTO's id. An
     * unknown id throws 0100185, which aborts the conversion of the whole parent use, so add saves
     * nothing.
     */
    private PartyRoleSpecCharacteristicValueUseEntity convertToEntity(PartyRoleSpecCharacteristicValueUse partyRoleSpecCharacteristicValueUse)
            throws BaselineException {
        PartyRoleSpecCharacteristicValueUseEntity partyRoleSpecCharacteristicValueUseEntity = new PartyRoleSpecCharacteristicValueUseEntity();
        partyRoleSpecCharacteristicValueUseEntity.setValue(partyRoleSpecCharacteristicValueUse.getValue());
        partyRoleSpecCharacteristicValueUseEntity.setValidFrom(partyRoleSpecCharacteristicValueUse.getValidFrom());

        partyRoleSpecCharacteristicValueUseEntity.setValue_from(partyRoleSpecCharacteristicValueUse.getValueFrom());
        partyRoleSpecCharacteristicValueUseEntity.setValue_to(partyRoleSpecCharacteristicValueUse.getValueTo());

        partyRoleSpecCharacteristicValueUseEntity.setValidTo(partyRoleSpecCharacteristicValueUse.getValidTo());
        partyRoleSpecCharacteristicValueUseEntity.setDefault(partyRoleSpecCharacteristicValueUse.isDefault());
        // The lookup runs once per value use, so a use with n value uses makes n separate findById
        // calls here.
        Optional<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueOptional = partyRoleSpecCharacteristicValueRepository.
                findById(partyRoleSpecCharacteristicValueUse.getPartyRoleCharacteristicValueId());
        if(!partyRoleSpecCharacteristicValueOptional.isPresent()) {
            throw new BaselineException("0100185","The given PartyRoleSpecCharacteristicValue does not exist. Can't get PartyRoleSpecCharacteristicValue");
        }
        PartyRoleSpecCharacteristicValueEntity partyRoleSpecCharacteristicValueEntity
                = partyRoleSpecCharacteristicValueOptional.get();
        partyRoleSpecCharacteristicValueUseEntity.setPartyRoleSpecCharacteristicValueEntity(partyRoleSpecCharacteristicValueEntity);
        return partyRoleSpecCharacteristicValueUseEntity;
    }
}
