/*
 * Manages stored records that attach a characteristic to a business interaction specification,
 * each carrying a list of value uses that point at characteristic values. The public methods add,
 * update, remove and read these records inside Spring transactions, converting between transfer
 * objects and JPA entities through the overloaded private convertToDTO and convertToEntity
 * methods. On add, conversion looks up the referenced characteristic, the specification and each
 * characteristic value before anything is saved, so a missing reference stops the call. Errors
 * reach callers as BaselineException: codes starting 0100 mark a requested or referenced record
 * that was not found, and codes starting 0110 wrap any other exception with its cause.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecificationEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicValueUse;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecificationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessInteractionSpecCharacteristicUseService {

    /**
     * Used only by convertToEntity to resolve the characteristic a new use refers to.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicRepository            businessInteractionSpecCharacteristicRepository;
    /**
     * Stores and loads the use entities; this class saves value uses only by saving the use entity
     * that holds them.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicUseRepository         businessInteractionSpecCharacteristicUseRepository;
    /**
     * Resolves the owning specification while convertToEntity builds a new use.
     */
    @Autowired
    private BusinessInteractionSpecificationRepository                 businessInteractionSpecificationRepository;
    /**
     * Resolves the characteristic value that each incoming value use points to.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicValueRepository       businessInteractionSpecCharacteristicValueRepository;

    //Business Interaction Specification Characteristic Use

    @Transactional
    public long add(BusinessInteractionSpecCharacteristicUse businessInteractionSpecCharacteristicUse) throws BaselineException {

        // The whole entity graph, value uses included, is built before the single save, and the
        // returned id is read from the entity that save hands back.
        try {

            BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = convertToEntity(businessInteractionSpecCharacteristicUse);
            return businessInteractionSpecCharacteristicUseRepository.save(businessInteractionSpecCharacteristicUseEntity).getId();

        } catch (BaselineException e) {

            // Not-found errors from convertToEntity (0100346, 0100347, 0100348) pass through
            // unchanged, so the caller can tell which reference was missing.
            throw e;

        } catch (Exception e) {

            // Anything else is wrapped under one code with the original as cause, for example a
            // null value-use list reaching the loop in convertToEntity, or a failure during save.
            throw new BaselineException("0110338", "Something is wrong. Can't add BusinessInteractionSpecCharacteristicUse.", e);

        }

    }

    @Transactional
    public void update(BusinessInteractionSpecCharacteristicUse businessInteractionSpecCharacteristicUse) throws BaselineException {

        try {

            // The id carried in the transfer object alone decides which stored record is changed.
            Optional<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntityOptional = businessInteractionSpecCharacteristicUseRepository.findById(businessInteractionSpecCharacteristicUse.getId());
            
            if(!businessInteractionSpecCharacteristicUseEntityOptional.isPresent()) {
                
                throw new BaselineException("0100339", "The given BusinessInteractionSpecCharacteristicUse does not exist. Can't update BusinessInteractionSpecCharacteristicUse"); 
                
            }
            
            // Only scalar fields are copied below; the owning specification, the characteristic
            // and the value uses stay as stored, so changing them in the transfer object has no
            // effect here.
            BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseEntityOptional.get();
            businessInteractionSpecCharacteristicUseEntity.setName(businessInteractionSpecCharacteristicUse.getName());
            businessInteractionSpecCharacteristicUseEntity.setMinCardinality(businessInteractionSpecCharacteristicUse.getMinCardinality());
            businessInteractionSpecCharacteristicUseEntity.setValidFrom(businessInteractionSpecCharacteristicUse.getValidFrom());
            businessInteractionSpecCharacteristicUseEntity.setValidTo(businessInteractionSpecCharacteristicUse.getValidTo());
            businessInteractionSpecCharacteristicUseEntity.setMaxCardinality(businessInteractionSpecCharacteristicUse.getMaxCardinality());
            businessInteractionSpecCharacteristicUseEntity.setExtensible(businessInteractionSpecCharacteristicUse.isExtensible());
            // The transfer object's unique flag is kept in the entity's distinctive field, the
            // same pairing used by convertToDTO and convertToEntity.
            businessInteractionSpecCharacteristicUseEntity.setDistinctive(businessInteractionSpecCharacteristicUse.isUnique());
            businessInteractionSpecCharacteristicUseEntity.setDescription(businessInteractionSpecCharacteristicUse.getDescription());
            businessInteractionSpecCharacteristicUseEntity.setCanBeOverridden(businessInteractionSpecCharacteristicUse.isCanBeOverridden());
            
            // Saves the entity loaded above, which carries its existing id, so the stored record
            // is updated rather than a new one inserted.
            businessInteractionSpecCharacteristicUseRepository.save(businessInteractionSpecCharacteristicUseEntity);
            
            return;
            
        } catch (BaselineException e) {

            // Keeps the not-found code 0100339 intact instead of letting the next catch turn it
            // into 0110340.
            throw e;

        } catch (Exception e) {

            throw new BaselineException("0110340", "Something is wrong. Can't update BusinessInteractionSpecCharacteristicUse.", e);

        }
        
    }

    @Transactional
    public void remove(long id) throws BaselineException {

        try {

            // No existence check is made first; whatever deleteById throws, including for an
            // unknown id, is wrapped as 0110342.
            businessInteractionSpecCharacteristicUseRepository.deleteById(id);

        } catch (Exception e) {

            throw new BaselineException("0110342", "Something is wrong. Can't remove BusinessInteractionCharacteristicUse.", e);

        }

    }

    @Transactional(readOnly = true)
    public BusinessInteractionSpecCharacteristicUse get(Long id) throws BaselineException {

        try {

            Optional<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntity = businessInteractionSpecCharacteristicUseRepository.findById(id);
            
            // A missing id yields code 0100343, which the next catch rethrows unchanged.
            if(!businessInteractionSpecCharacteristicUseEntity.isPresent()) {
                
                throw new BaselineException("0100343", "The given BusinessInteractionSpecCharacteristicUse does not exist. Can't get BusinessInteractionSpecCharacteristicUse"); 
                
            }
            
            // Conversion runs inside this read-only transaction, where it follows the entity's
            // associations to the specification, the characteristic and the value uses.
            return convertToDTO(businessInteractionSpecCharacteristicUseEntity.get());

        } catch (BaselineException e) {

            throw e;

        } catch (Exception e) {

            throw new BaselineException("0110344", "Something is wrong. Can't get BusinessInteractionCharacteristicUse.", e);

        }

    }

    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecCharacteristicUse> getAll(Long businessInteractionSpecificationId) throws BaselineException {

        try {

            // Returns an empty list when the specification has no uses; each entity is converted
            // with its value uses, and any failure, including one during conversion, is wrapped as
            // 0110345.
            return businessInteractionSpecCharacteristicUseRepository.findAllByBusinessInteractionSpecificationEntityId(businessInteractionSpecificationId).stream().map(this::convertToDTO).collect(Collectors.toList());

        } catch (Exception e) {

            throw new BaselineException("0110345", "Something is wrong. Can't get all BusinessInteractionCharacteristicUse.", e);

        }

    }

    /**
     * Copies the scalar fields and reduces the two associated entities to their ids; each value
     * use is converted by the overload below, in the order the entity's collection iterates.
     */
    private BusinessInteractionSpecCharacteristicUse convertToDTO(BusinessInteractionSpecCharacteristicUseEntity businessInteractionCharacteristicUseEntity) {

        BusinessInteractionSpecCharacteristicUse businessInteractionSpecCharacteristicUse = new BusinessInteractionSpecCharacteristicUse();

        businessInteractionSpecCharacteristicUse.setCanBeOverridden(businessInteractionCharacteristicUseEntity.getCanBeOverridden());
        businessInteractionSpecCharacteristicUse.setDescription(businessInteractionCharacteristicUseEntity.getDescription());
        businessInteractionSpecCharacteristicUse.setExtensible(businessInteractionCharacteristicUseEntity.getExtensible());
        businessInteractionSpecCharacteristicUse.setMaxCardinality(businessInteractionCharacteristicUseEntity.getMaxCardinality());
        businessInteractionSpecCharacteristicUse.setMinCardinality(businessInteractionCharacteristicUseEntity.getMinCardinality());
        businessInteractionSpecCharacteristicUse.setId(businessInteractionCharacteristicUseEntity.getId());
        businessInteractionSpecCharacteristicUse.setName(businessInteractionCharacteristicUseEntity.getName());
        // The use must have its specification and characteristic set; a null association here
        // throws, and the calling method wraps that as its 0110 error.
        businessInteractionSpecCharacteristicUse.setBusinessInteractionSpecificationId(businessInteractionCharacteristicUseEntity.getBusinessInteractionSpecificationEntity().getId());
        // The entity's distinctive field is exposed as the transfer object's unique flag.
        businessInteractionSpecCharacteristicUse.setUnique(businessInteractionCharacteristicUseEntity.getDistinctive());
        businessInteractionSpecCharacteristicUse.setValidFrom(businessInteractionCharacteristicUseEntity.getValidFrom());
        businessInteractionSpecCharacteristicUse.setValidTo(businessInteractionCharacteristicUseEntity.getValidTo());
        businessInteractionSpecCharacteristicUse.setBusinessInteractionCharacteristicId(businessInteractionCharacteristicUseEntity.getBusinessInteractionSpecCharacteristicEntity().getId());
        businessInteractionSpecCharacteristicUse.setBusinessInteractionSpecCharacteristicValueUses(businessInteractionCharacteristicUseEntity.getBusinessInteractionSpecCharacteristicValueUseEntities().stream().map(this::convertToDTO).collect(Collectors.toList()));

        return businessInteractionSpecCharacteristicUse;

    }

    /**
     * Copies a value use's fields and reduces its characteristic value to that value's id; the
     * entity's value_from and value_to fields map to valueFrom and valueTo.
     */
    private BusinessInteractionSpecCharacteristicValueUse convertToDTO(BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity) {

        BusinessInteractionSpecCharacteristicValueUse businessInteractionSpecCharacteristicValueUse = new BusinessInteractionSpecCharacteristicValueUse();

        businessInteractionSpecCharacteristicValueUse.setId(businessInteractionSpecCharacteristicValueUseEntity.getId());
        businessInteractionSpecCharacteristicValueUse.setValue(businessInteractionSpecCharacteristicValueUseEntity.getValue());
        businessInteractionSpecCharacteristicValueUse.setValidTo(businessInteractionSpecCharacteristicValueUseEntity.getValidTo());
        businessInteractionSpecCharacteristicValueUse.setValueFrom(businessInteractionSpecCharacteristicValueUseEntity.getValue_from());
        businessInteractionSpecCharacteristicValueUse.setValueTo(businessInteractionSpecCharacteristicValueUseEntity.getValue_to());
        businessInteractionSpecCharacteristicValueUse.setValidFrom(businessInteractionSpecCharacteristicValueUseEntity.getValidFrom());
        businessInteractionSpecCharacteristicValueUse.setDefault(businessInteractionSpecCharacteristicValueUseEntity.getDefault());
        businessInteractionSpecCharacteristicValueUse.setBusinessInteractionCharacteristicValueId(businessInteractionSpecCharacteristicValueUseEntity.getBusinessInteractionSpecCharacteristicValueEntity().getId());

        return businessInteractionSpecCharacteristicValueUse;

    }

    /**
     * Creates a new, unsaved entity and never copies the transfer object's id, so saving the
     * result inserts a record; update therefore edits loaded entities directly instead of calling
     * this.
     */
    private BusinessInteractionSpecCharacteristicUseEntity convertToEntity(BusinessInteractionSpecCharacteristicUse businessInteractionSpecCharacteristicUse) throws BaselineException {

        BusinessInteractionSpecCharacteristicUseEntity businessInteractionSpecCharacteristicUseEntity = new BusinessInteractionSpecCharacteristicUseEntity();

        businessInteractionSpecCharacteristicUseEntity.setCanBeOverridden(businessInteractionSpecCharacteristicUse.isCanBeOverridden());
        businessInteractionSpecCharacteristicUseEntity.setDescription(businessInteractionSpecCharacteristicUse.getDescription());
        businessInteractionSpecCharacteristicUseEntity.setDistinctive(businessInteractionSpecCharacteristicUse.isUnique());
        businessInteractionSpecCharacteristicUseEntity.setExtensible(businessInteractionSpecCharacteristicUse.isExtensible());
        businessInteractionSpecCharacteristicUseEntity.setMaxCardinality(businessInteractionSpecCharacteristicUse.getMaxCardinality());
        businessInteractionSpecCharacteristicUseEntity.setMinCardinality(businessInteractionSpecCharacteristicUse.getMinCardinality());
        businessInteractionSpecCharacteristicUseEntity.setName(businessInteractionSpecCharacteristicUse.getName());
        businessInteractionSpecCharacteristicUseEntity.setValidFrom(businessInteractionSpecCharacteristicUse.getValidFrom());
        businessInteractionSpecCharacteristicUseEntity.setValidTo(businessInteractionSpecCharacteristicUse.getValidTo());

        // The characteristic is looked up before the specification, so when both are missing the
        // caller gets 0100346.
        Optional<BusinessInteractionSpecCharacteristicEntity> businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicRepository.findById(businessInteractionSpecCharacteristicUse.getBusinessInteractionCharacteristicId());
        
        if(!businessInteractionSpecCharacteristicEntity.isPresent()) {
            
            throw new BaselineException("0100346", "The given BusinessInteractionSpecCharacteristic does not exist. Can't get BusinessInteractionSpecCharacteristic"); 
            
        }
        
        Optional<BusinessInteractionSpecificationEntity> businessInteractionSpecificationEntity = businessInteractionSpecificationRepository.findById(businessInteractionSpecCharacteristicUse.getBusinessInteractionSpecificationId());
        
        if(!businessInteractionSpecificationEntity.isPresent()) {
            
            throw new BaselineException("0100347", "The given BusinessInteractionSpecification does not exist. Can't get BusinessInteractionSpecification"); 
            
        }

        // Both references are attached only after both lookups have succeeded.
        businessInteractionSpecCharacteristicUseEntity.setBusinessInteractionSpecCharacteristicEntity(businessInteractionSpecCharacteristicEntity.get());
        businessInteractionSpecCharacteristicUseEntity.setBusinessInteractionSpecificationEntity(businessInteractionSpecificationEntity.get());

        // Value uses are converted in input order; the first whose characteristic value is missing
        // throws 0100348 and ends the whole conversion, so add saves nothing.
        List<BusinessInteractionSpecCharacteristicValueUseEntity> businessInteractionSpecCharacteristicValueUseEntities = new ArrayList<>();

        for(BusinessInteractionSpecCharacteristicValueUse valueUse: businessInteractionSpecCharacteristicUse.getBusinessInteractionSpecCharacteristicValueUses()) {

            BusinessInteractionSpecCharacteristicValueUseEntity businessInteractionSpecCharacteristicValueUseEntity = convertToEntity(valueUse);
            // Each converted value use goes through the entity's add method and is also collected
            // into the list that is handed to the setter after the loop.
            businessInteractionSpecCharacteristicUseEntity.addBusinessInteractionCharacteristicValueUseEntity(businessInteractionSpecCharacteristicValueUseEntity);
            businessInteractionSpecCharacteristicValueUseEntities.add(businessInteractionSpecCharacteristicValueUseEntity);

        }

        businessInteractionSpecCharacteristicUseEntity.setBusinessInteractionSpecCharacteristicValueUseEntities(businessInteractionSpecCharacteristicValueUseEntities);

        return businessInteractionSpecCharacteristicUseEntity;

    }

    /**
     * Builds a new value-use entity without an id and links it to an existing characteristic value
     * looked up by id.
     */
    private BusinessInteractionSpecCharacteristicValueUseEntity convertToEntity(BusinessInteractionSpecCharacteristicValueUse businessInteractionSpecCharacteristicValueUse) throws BaselineException {

        BusinessInteractionSpecCharacteristicValueUseEntity valueUseEntity = new BusinessInteractionSpecCharacteristicValueUseEntity();

        valueUseEntity.setValue(businessInteractionSpecCharacteristicValueUse.getValue());
        valueUseEntity.setValidFrom(businessInteractionSpecCharacteristicValueUse.getValidFrom());
        valueUseEntity.setValue_from(businessInteractionSpecCharacteristicValueUse.getValueFrom());
        valueUseEntity.setValue_to(businessInteractionSpecCharacteristicValueUse.getValueTo());
        valueUseEntity.setValidTo(businessInteractionSpecCharacteristicValueUse.getValidTo());
        valueUseEntity.setDefault(businessInteractionSpecCharacteristicValueUse.isDefault());

        Optional<BusinessInteractionSpecCharacteristicValueEntity> valueOptional = businessInteractionSpecCharacteristicValueRepository.findById(businessInteractionSpecCharacteristicValueUse.getBusinessInteractionCharacteristicValueId());
        
        // A missing characteristic value ends the conversion with code 0100348, which add rethrows
        // unchanged.
        if(!valueOptional.isPresent()) {
            
            throw new BaselineException("0100348", "The given BusinessInteractionSpecCharacteristicValue does not exist. Can't get BusinessInteractionSpecCharacteristicValue"); 
            
        }
        
        BusinessInteractionSpecCharacteristicValueEntity valueEntity = valueOptional.get();
        valueUseEntity.setBusinessInteractionSpecCharacteristicValueEntity(valueEntity);

        return valueUseEntity;

    }

}
