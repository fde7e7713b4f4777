/*
 * Maintains business interaction spec characteristics. Each one has scalar fields, one value type,
 * a list of allowed values (each with an optional unit of measure) and links to business
 * interaction specification types. The public CRUD methods run in Spring transactions. They turn
 * request objects into entities through convertToEntity and convertDTOToEntity, and turn loaded
 * entities back through the overloaded convertToDTO methods, which copy only ids and names for
 * value types and units. add builds a whole new entity, while update edits a loaded one in place
 * and reconciles only its type links, leaving its value type and values untouched.
 * checkOrUpdateBusinessInteractionCharacteristic is a separate sync keyed by name: it creates or
 * adjusts one characteristic and its value strings, and saves only when something differed.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecificationTypeEntity;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristic;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.pojo.UnitOfMeasure;
import com.valdetra.crmbase.pojo.ValueType;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecificationTypeRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The public CRUD methods wrap unexpected exceptions in BaselineException with a fixed code per
 * operation. Where a method can itself throw BaselineException, it rethrows that first so the more
 * specific code is kept. The sync method at the end does no wrapping, so its exceptions reach the
 * caller as they are.
 */
@Service
public class BusinessInteractionSpecCharacteristicService {

    /**
     * Loads and saves the characteristic entities. Every public method goes through it.
     */
    @Autowired
    private BusinessInteractionSpecCharacteristicRepository businessInteractionSpecCharacteristicRepository;

    /**
     * Used only in convertDTOToEntity, where an id with no match leaves the value without a unit
     * instead of failing.
     */
    @Autowired
    private UnitOfMeasureRepository unitOfMeasureRepository;

    /**
     * Resolves value types by id when adding and by name in the sync method.
     */
    @Autowired
    private ValueTypeRepository valueTypeRepository;

    /**
     * Resolves the type ids given on add and update. Update also takes references from it for the
     * links it removes.
     */
    @Autowired
    private BusinessInteractionSpecificationTypeRepository businessInteractionSpecificationTypeRepository;

    /**
     * Builds a fresh entity from the request and returns the id held by the saved instance. Lookup
     * failures inside convertToEntity keep their own codes: 0100336 for the value type and 0100158
     * for a type id. Anything else, such as a null value list, becomes 0110329.
     */
    @Transactional
    public long add(BusinessInteractionSpecCharacteristic businessInteractionSpecCharacteristic) throws BaselineException {
        try {
            BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity = convertToEntity(businessInteractionSpecCharacteristic);
            // The instance returned by save is used from here on because Spring Data may return a
            // different object than the one passed in, and the id is read from it.
            businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicRepository.save(businessInteractionSpecCharacteristicEntity);
            return businessInteractionSpecCharacteristicEntity.getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110329", "Something is wrong. Can't add businessInteractionSpecCharacteristic.", e);
        }
    }

    /**
     * Deletes by id. Any failure from the repository is reported as 0110331; there is no separate
     * not-found code.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            businessInteractionSpecCharacteristicRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110331", "Something is wrong. Can't remove businessInteractionSpecCharacteristic.",e);
        }
    }

    /**
     * Spring rolls back by default only on unchecked exceptions. Naming BaselineException here
     * makes the not-found errors thrown below undo any changes already made to the loaded entities
     * in this call.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(BusinessInteractionSpecCharacteristic businessInteractionSpecCharacteristic) throws BaselineException {
        try {
            // A missing id raises 0100332, and the first catch passes it through unchanged rather
            // than turning it into 0110333.
            Optional<BusinessInteractionSpecCharacteristicEntity> businessInteractionSpecCharacteristicEntityOptional = businessInteractionSpecCharacteristicRepository.findById(businessInteractionSpecCharacteristic.getId());
            if (!businessInteractionSpecCharacteristicEntityOptional.isPresent()) {
                throw new BaselineException("0100332", "The given businessInteractionSpecCharacteristic does not exist. Can't update businessInteractionSpecCharacteristic");
            }

            BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicEntityOptional.get();
            // Only the scalar fields are copied onto the stored entity. Its value type and value
            // list stay as they were, and the request's unique flag is stored as distinctive.
            businessInteractionSpecCharacteristicEntity.setName(businessInteractionSpecCharacteristic.getName());
            businessInteractionSpecCharacteristicEntity.setConfigurable(businessInteractionSpecCharacteristic.isConfigurable());
            businessInteractionSpecCharacteristicEntity.setDescription(businessInteractionSpecCharacteristic.getDescription());
            businessInteractionSpecCharacteristicEntity.setExtensible(businessInteractionSpecCharacteristic.isExtensible());
            businessInteractionSpecCharacteristicEntity.setMaxCardinality(businessInteractionSpecCharacteristic.getMaxCardinality());
            businessInteractionSpecCharacteristicEntity.setMinCardinality(businessInteractionSpecCharacteristic.getMinCardinality());
            businessInteractionSpecCharacteristicEntity.setDistinctive(businessInteractionSpecCharacteristic.isUnique());
            businessInteractionSpecCharacteristicEntity.setValidTo(businessInteractionSpecCharacteristic.getValidTo());
            businessInteractionSpecCharacteristicEntity.setValidFrom(businessInteractionSpecCharacteristic.getValidFrom());


            // The type links are reconciled as a diff of id lists rather than rebuilt. For
            // example, stored links [1, 2] and requested ids [2, 3] give new ids [3] and removed
            // ids [1], and link 2 is left alone.
            List<Long> existBusinessInteractionSpecificationTypeIds = businessInteractionSpecCharacteristicEntity
                    .getBusinessInteractionSpecificationTypeEntities().stream()
                    .map(BusinessInteractionSpecificationTypeEntity::getId)
                    .collect(Collectors.toList());

            // The request's type id list must be non-null here. A null list raises
            // NullPointerException on the stream call, which surfaces as 0110333.
            List<Long> newBusinessInteractionSpecificationTypeIds = businessInteractionSpecCharacteristic
                    .getBusinessInteractionSpecTypeIds().stream()
                    .filter(f -> !existBusinessInteractionSpecificationTypeIds.contains(f))
                    .collect(Collectors.toList());

            List<Long> removeBusinessInteractionSpecificationTypeIds = existBusinessInteractionSpecificationTypeIds.stream()
                    .filter(f -> !businessInteractionSpecCharacteristic.getBusinessInteractionSpecTypeIds().contains(f))
                    .collect(Collectors.toList());

            // Each new id must name an existing type. The first missing one aborts with 0100158
            // and the whole update rolls back. The link is made through the type entity's own add
            // method, the same way convertToEntity does it.
            for (long id : newBusinessInteractionSpecificationTypeIds) {
                Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository.findById(id);
                if (!businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                    throw new BaselineException("0100158", "The given businessInteractionSpecificationType does not exist. Can't add businessInteractionSpecificationType.");
                }
                BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
                businessInteractionSpecificationTypeEntity.addBusinessInteractionSpecCharacteristicEntity(businessInteractionSpecCharacteristicEntity);
            }

            // These ids were read from the entity's current links, so no existence check is made
            // and references from getOne are enough. removeAll then drops the matching elements
            // from the characteristic's collection.
            List<BusinessInteractionSpecificationTypeEntity> removeBusinessInteractionSpecificationTypeEntities = new LinkedList<>();
            for (long id : removeBusinessInteractionSpecificationTypeIds) {
                removeBusinessInteractionSpecificationTypeEntities.add(businessInteractionSpecificationTypeRepository.getOne(id));
            }
            businessInteractionSpecCharacteristicEntity.getBusinessInteractionSpecificationTypeEntities().removeAll(removeBusinessInteractionSpecificationTypeEntities);

            // All the changes above go to the database through this single save.
            businessInteractionSpecCharacteristicRepository.save(businessInteractionSpecCharacteristicEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110333", "Something is wrong. Can't update businessInteractionSpecCharacteristic.",e );
        }
    }

    /**
     * Not found raises 0100334. The conversion walks the type and value collections, so it runs
     * inside the open read-only transaction.
     */
    @Transactional(readOnly = true)
    public BusinessInteractionSpecCharacteristic get(Long id) throws BaselineException {
        try {
            Optional<BusinessInteractionSpecCharacteristicEntity> businessInteractionSpecCharacteristicEntityOptional = businessInteractionSpecCharacteristicRepository.findById(id);
            if (!businessInteractionSpecCharacteristicEntityOptional.isPresent()) {
                throw new BaselineException("0100334", "The given businessInteractionSpecCharacteristic does not exist. Can't get businessInteractionSpecCharacteristic");
            }

            BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicEntityOptional.get();

            return convertToDTO(businessInteractionSpecCharacteristicEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110335", "Something is wrong. Can't get businessInteractionSpecCharacteristic.", e);
        }
    }

    /**
     * The distinct query returns a characteristic linked to several of the given type ids only
     * once. Each result is converted while the transaction is still open.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecCharacteristic> getAllByBusinessInteractionSpecTypeIds(List<Long> ids) throws BaselineException {
        try {
            return businessInteractionSpecCharacteristicRepository.findDistinctByBusinessInteractionSpecificationTypeEntitiesIdIn(ids)
                    .stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110335", "Something is wrong. Can't get businessInteractionSpecCharacteristic.", e);
        }
    }

    /**
     * Converts every stored row. One row without a value type makes convertToDTO throw, and the
     * whole call then fails with 0110335.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionSpecCharacteristic> getAll() throws BaselineException {
        try {
            return businessInteractionSpecCharacteristicRepository.findAll().stream().map(this::convertToDTO)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110335", "Something is wrong. Can't get businessInteractionSpecCharacteristic.", e);
        }
    }

    /**
     * An unknown name returns null instead of throwing. If several rows share the name, only the
     * first one the query yields is returned.
     */
    @Transactional(readOnly = true)
    public BusinessInteractionSpecCharacteristic getByName(String name) throws BaselineException {
        try {
            BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicRepository.findFirstByName(name);
            if (businessInteractionSpecCharacteristicEntity == null) {
                return null;
            }
            return convertToDTO(businessInteractionSpecCharacteristicEntity);
        } catch (Exception e) {
            throw new BaselineException("0110335", "Something is wrong. Can't get businessInteractionSpecCharacteristic.", e);
        }
    }

    /**
     * Copies the linked type ids and scalar fields, maps distinctive back to unique, and converts
     * the value type and each value entity. The entity must have a value type, because that
     * converter dereferences it without a null check.
     */
    private BusinessInteractionSpecCharacteristic convertToDTO(BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity) {
        BusinessInteractionSpecCharacteristic businessInteractionSpecCharacteristic = new BusinessInteractionSpecCharacteristic();

        List<Long> existBusinessInteractionSpecificationTypeIds = businessInteractionSpecCharacteristicEntity
                .getBusinessInteractionSpecificationTypeEntities().stream()
                .map(BusinessInteractionSpecificationTypeEntity::getId)
                .collect(Collectors.toList());

        businessInteractionSpecCharacteristic.setBusinessInteractionSpecTypeIds(existBusinessInteractionSpecificationTypeIds);
        businessInteractionSpecCharacteristic.setId(businessInteractionSpecCharacteristicEntity.getId());
        businessInteractionSpecCharacteristic.setName(businessInteractionSpecCharacteristicEntity.getName());
        businessInteractionSpecCharacteristic.setConfigurable(businessInteractionSpecCharacteristicEntity.getConfigurable());
        businessInteractionSpecCharacteristic.setDescription(businessInteractionSpecCharacteristicEntity.getDescription());
        businessInteractionSpecCharacteristic.setExtensible(businessInteractionSpecCharacteristicEntity.getExtensible());
        businessInteractionSpecCharacteristic.setMaxCardinality(businessInteractionSpecCharacteristicEntity.getMaxCardinality());
        businessInteractionSpecCharacteristic.setMinCardinality(businessInteractionSpecCharacteristicEntity.getMinCardinality());
        businessInteractionSpecCharacteristic.setUnique(businessInteractionSpecCharacteristicEntity.getDistinctive());
        businessInteractionSpecCharacteristic.setValidFrom(businessInteractionSpecCharacteristicEntity.getValidFrom());
        businessInteractionSpecCharacteristic.setValidTo(businessInteractionSpecCharacteristicEntity.getValidTo());
        businessInteractionSpecCharacteristic.setValueType(convertToDTO(businessInteractionSpecCharacteristicEntity.getValueTypeEntity()));

        // The values are rebuilt into a new list of DTOs in the entity's own order, each one
        // converted with its unit of measure if it has one.
        List<BusinessInteractionSpecCharacteristicValue> businessInteractionSpecCharacteristicValues = new ArrayList<>();
        for (BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity : businessInteractionSpecCharacteristicEntity.getBusinessInteractionSpecCharacteristicValueEntities()) {
            BusinessInteractionSpecCharacteristicValue businessInteractionSpecCharacteristicValue = convertToDTO(businessInteractionSpecCharacteristicValueEntity);
            businessInteractionSpecCharacteristicValues.add(businessInteractionSpecCharacteristicValue);
        }
        businessInteractionSpecCharacteristic.setBusinessInteractionSpecCharacteristicValues(businessInteractionSpecCharacteristicValues);
        return businessInteractionSpecCharacteristic;
    }

    /**
     * Builds an unsaved entity from a request DTO. It requires an existing value type id and a
     * non-null value list; type ids are optional. Missing references raise BaselineException with
     * a specific code.
     */
    private BusinessInteractionSpecCharacteristicEntity convertToEntity(BusinessInteractionSpecCharacteristic businessInteractionSpecCharacteristic) throws BaselineException {
        BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity = new BusinessInteractionSpecCharacteristicEntity();

        // The id is taken from the request as it is, so whatever id the caller supplies is set on
        // the entity before save.
        businessInteractionSpecCharacteristicEntity.setId(businessInteractionSpecCharacteristic.getId());
        businessInteractionSpecCharacteristicEntity.setName(businessInteractionSpecCharacteristic.getName());
        businessInteractionSpecCharacteristicEntity.setConfigurable(businessInteractionSpecCharacteristic.isConfigurable());
        businessInteractionSpecCharacteristicEntity.setDescription(businessInteractionSpecCharacteristic.getDescription());
        businessInteractionSpecCharacteristicEntity.setExtensible(businessInteractionSpecCharacteristic.isExtensible());
        businessInteractionSpecCharacteristicEntity.setMaxCardinality(businessInteractionSpecCharacteristic.getMaxCardinality());
        businessInteractionSpecCharacteristicEntity.setMinCardinality(businessInteractionSpecCharacteristic.getMinCardinality());
        businessInteractionSpecCharacteristicEntity.setDistinctive(businessInteractionSpecCharacteristic.isUnique());
        businessInteractionSpecCharacteristicEntity.setValidTo(businessInteractionSpecCharacteristic.getValidTo());
        businessInteractionSpecCharacteristicEntity.setValidFrom(businessInteractionSpecCharacteristic.getValidFrom());

        // The value type is mandatory. An id with no match raises 0100336 and nothing is saved.
        Optional<ValueTypeEntity> valueTypeOptional = valueTypeRepository.findById(businessInteractionSpecCharacteristic.getValueTypeId());
        if (!valueTypeOptional.isPresent()) {
            throw new BaselineException("0100336", "The given valueType does not exist. Can't get valueType");
        }
        businessInteractionSpecCharacteristicEntity.setValueTypeEntity(valueTypeOptional.get());

        // A null type id list simply means no links. Each listed id must exist, or 0100158 is
        // raised.
        if (businessInteractionSpecCharacteristic.getBusinessInteractionSpecTypeIds() != null) {
            for (long id : businessInteractionSpecCharacteristic.getBusinessInteractionSpecTypeIds()) {
                Optional<BusinessInteractionSpecificationTypeEntity> businessInteractionSpecificationTypeEntityOptional = businessInteractionSpecificationTypeRepository.findById(id);
                if (!businessInteractionSpecificationTypeEntityOptional.isPresent()) {
                    throw new BaselineException("0100158", "The given businessInteractionSpecificationType does not exist. Can't add businessInteractionSpecificationType.");
                }

                BusinessInteractionSpecificationTypeEntity businessInteractionSpecificationTypeEntity = businessInteractionSpecificationTypeEntityOptional.get();
                businessInteractionSpecificationTypeEntity.addBusinessInteractionSpecCharacteristicEntity(businessInteractionSpecCharacteristicEntity);
            }
        }

        // Each value is converted and attached through the entity's add method, and is also
        // gathered into a separate list. That list then becomes the entity's value collection, so
        // the entity ends with exactly one entry per request value.
        List<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntities = new ArrayList<>();
        for (BusinessInteractionSpecCharacteristicValue businessInteractionSpecCharacteristicValue : businessInteractionSpecCharacteristic.getBusinessInteractionSpecCharacteristicValues()) {
            BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = convertDTOToEntity(businessInteractionSpecCharacteristicValue);
            businessInteractionSpecCharacteristicEntity.addBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntity);
            businessInteractionSpecCharacteristicValueEntities.add(businessInteractionSpecCharacteristicValueEntity);
        }
        businessInteractionSpecCharacteristicEntity.setBusinessInteractionSpecCharacteristicValueEntities(businessInteractionSpecCharacteristicValueEntities);
        return businessInteractionSpecCharacteristicEntity;
    }

    /**
     * Copies the value fields but no id, so every value from a request becomes a new entity.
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
        // Unlike the value type, the unit is optional: an id with no match stores a null unit and
        // does not fail.
        Optional<UnitOfMeasureEntity> unitOfMeasureOptional = unitOfMeasureRepository.findById(businessInteractionSpecCharacteristicValue.getUnitOfMeasureId());
        businessInteractionSpecCharacteristicValueEntity.setUnitOfMeasureEntity(unitOfMeasureOptional.orElse(null));
        return businessInteractionSpecCharacteristicValueEntity;
    }

    /**
     * Carries the id and all value fields back to the caller. A null unit stays null in the DTO
     * rather than becoming an empty object.
     */
    private BusinessInteractionSpecCharacteristicValue convertToDTO(BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity) {
        BusinessInteractionSpecCharacteristicValue businessInteractionSpecCharacteristicValue = new BusinessInteractionSpecCharacteristicValue();
        businessInteractionSpecCharacteristicValue.setValue(businessInteractionSpecCharacteristicValueEntity.getValue());
        businessInteractionSpecCharacteristicValue.setDefaultValue(businessInteractionSpecCharacteristicValueEntity.getDefault());
        businessInteractionSpecCharacteristicValue.setId(businessInteractionSpecCharacteristicValueEntity.getId());
        businessInteractionSpecCharacteristicValue.setValue_to(businessInteractionSpecCharacteristicValueEntity.getValue_to());
        businessInteractionSpecCharacteristicValue.setValue_from(businessInteractionSpecCharacteristicValueEntity.getValue_from());
        businessInteractionSpecCharacteristicValue.setValidTo(businessInteractionSpecCharacteristicValueEntity.getValidTo());
        businessInteractionSpecCharacteristicValue.setValidFrom(businessInteractionSpecCharacteristicValueEntity.getValidFrom());
        businessInteractionSpecCharacteristicValue.setRange_interval(businessInteractionSpecCharacteristicValueEntity.getRange_interval());
        if (businessInteractionSpecCharacteristicValueEntity.getUnitOfMeasureEntity() != null) {
            businessInteractionSpecCharacteristicValue.setUnitOfMeasure(convertToDTO(businessInteractionSpecCharacteristicValueEntity.getUnitOfMeasureEntity()));
        }
        return businessInteractionSpecCharacteristicValue;
    }

    /**
     * Only id and name are copied.
     */
    private UnitOfMeasure convertToDTO(UnitOfMeasureEntity unitOfMeasureEntity) {
        UnitOfMeasure unitOfMeasure = new UnitOfMeasure();
        unitOfMeasure.setId(unitOfMeasureEntity.getId());
        unitOfMeasure.setName(unitOfMeasureEntity.getName());
        return unitOfMeasure;
    }

    /**
     * Only id and name are copied, so callers see the value type as a plain id and name pair.
     */
    private ValueType convertToDTO(ValueTypeEntity valueTypeEntity) {
        ValueType valueType = new ValueType();
        valueType.setId(valueTypeEntity.getId());
        valueType.setName(valueTypeEntity.getName());
        return valueType;
    }

    /**
     * Brings the characteristic with this name in line with the given description, value type name
     * and value strings, creating it if absent. It adds missing values and drops stored values
     * that are not listed. Failures propagate uncaught, and an IllegalArgumentException rolls the
     * transaction back.
     */
    @Transactional
    public void checkOrUpdateBusinessInteractionCharacteristic(String name, String description, String valueType,  List<SpecificationCharValueModel> values) {
        // Set by any difference found below, and decides whether the final save runs.
        boolean isChanged = false;
        BusinessInteractionSpecCharacteristicEntity businessInteractionSpecCharacteristicEntity = businessInteractionSpecCharacteristicRepository.findFirstByName(name);
        // A new entity starts with validFrom set to now and an empty value list. The value list
        // must exist because the steps below stream over it and add to it.
        if (businessInteractionSpecCharacteristicEntity == null) {
            businessInteractionSpecCharacteristicEntity = new BusinessInteractionSpecCharacteristicEntity();
            businessInteractionSpecCharacteristicEntity.setValidFrom(new Date());
            businessInteractionSpecCharacteristicEntity.setBusinessInteractionSpecCharacteristicValueEntities(new ArrayList<>());
        }
        // For an entity found by name this test is false, since the query matched on that name. In
        // practice it only sets the name on a new entity.
        if (businessInteractionSpecCharacteristicEntity.getName() == null || !businessInteractionSpecCharacteristicEntity.getName().equals(name)) {
            businessInteractionSpecCharacteristicEntity.setName(name);
            isChanged = true;
        }
        // A stored null description counts as a change every time, even when the given description
        // is also null. Such an entity is therefore saved on each call.
        if (businessInteractionSpecCharacteristicEntity.getDescription() == null || !businessInteractionSpecCharacteristicEntity.getDescription().equals(description)) {
            businessInteractionSpecCharacteristicEntity.setDescription(description);
            isChanged = true;
        }
        // The value type is compared and looked up by name, not by id. An unknown name stops the
        // sync.
        if (businessInteractionSpecCharacteristicEntity.getValueTypeEntity() == null || !businessInteractionSpecCharacteristicEntity.getValueTypeEntity().getName().equals(valueType)) {
            ValueTypeEntity  valueTypeEntity=valueTypeRepository.findFirstByName(valueType);
            if (valueTypeEntity == null) {
                throw new IllegalArgumentException("The given valueType does not exist: " + valueType);
            }
            businessInteractionSpecCharacteristicEntity.setValueTypeEntity(valueTypeEntity);
            isChanged = true;
        }
        // For example, stored values {A, B} and given values [B, C] delete A, add C and leave B
        // with its existing fields.
        List<String> valueList = values.stream().map(SpecificationCharValueModel::getValue).collect(Collectors.toList());
        // Collectors.toMap throws IllegalStateException on duplicate keys. Two stored value
        // entities with the same string abort the sync.
        Map<String, BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntityMap = businessInteractionSpecCharacteristicEntity.getBusinessInteractionSpecCharacteristicValueEntities().stream().collect(Collectors.toMap(BusinessInteractionSpecCharacteristicValueEntity::getValue, Function.identity()));
        // The removed entries are saved straight away, before any new values are added. The map
        // still holds them, but only under strings that do not appear in values, so the loop never
        // matches them.
        List<BusinessInteractionSpecCharacteristicValueEntity> shouldDeleteValues = businessInteractionSpecCharacteristicEntity.getBusinessInteractionSpecCharacteristicValueEntities().stream().filter(s -> !valueList.contains(s.getValue())).collect(Collectors.toList());
        if (shouldDeleteValues.size() > 0) {
            isChanged = true;
            businessInteractionSpecCharacteristicEntity.getBusinessInteractionSpecCharacteristicValueEntities().removeAll(shouldDeleteValues);
            businessInteractionSpecCharacteristicRepository.save(businessInteractionSpecCharacteristicEntity);
        }
        for (SpecificationCharValueModel value : values) {

            // Only strings with no stored or already added entry get a new value entity, with
            // validFrom set to now. Existing entries are left as they are.
            if (!businessInteractionSpecCharacteristicValueEntityMap.containsKey(value.getValue())) {
                // Both sides of the relation are set by hand here: the new value points to its
                // characteristic and is appended to the characteristic's list.
                BusinessInteractionSpecCharacteristicValueEntity businessInteractionSpecCharacteristicValueEntity = new BusinessInteractionSpecCharacteristicValueEntity();
                businessInteractionSpecCharacteristicValueEntity.setValue(value.getValue());
                businessInteractionSpecCharacteristicValueEntity.setValidFrom(new Date());
                businessInteractionSpecCharacteristicValueEntity.setBusinessInteractionSpecCharacteristicEntity(businessInteractionSpecCharacteristicEntity);
                businessInteractionSpecCharacteristicEntity.getBusinessInteractionSpecCharacteristicValueEntities().add(businessInteractionSpecCharacteristicValueEntity);
                businessInteractionSpecCharacteristicValueEntityMap.put(value.getValue(), businessInteractionSpecCharacteristicValueEntity);
                isChanged = true;
            }
        }
        // When nothing differed there is no write at all, so repeated calls with the same input do
        // not touch the database.
        if(isChanged){
        businessInteractionSpecCharacteristicRepository.save(businessInteractionSpecCharacteristicEntity);}

    }
}
