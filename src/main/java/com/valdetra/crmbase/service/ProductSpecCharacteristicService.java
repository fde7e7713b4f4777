/*
 * Manages product specification characteristics and their per-specification uses. A characteristic
 * is a definition with a value type and a list of allowed values. The CRUD methods convert between
 * the pojo DTOs and JPA entities through private convertToDTO and convertToEntity overloads,
 * resolving value types and units of measure by id through their repositories.
 * checkOrUpdateProductSpecCharacteristic finds a characteristic by name, brings it in line with a
 * given description, value type name and value list, and saves it only when something changed. The
 * remaining methods group the repository's flat specification/value rows into maps keyed by
 * specification id and use name, or create and update a use that ties one specification to a
 * characteristic and one chosen value. Every public method runs in a Spring transaction, and the
 * lookups run read-only.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristic;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.ProductSpecificationCharValue;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.pojo.UnitOfMeasure;
import com.valdetra.crmbase.pojo.ValueType;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service bean with no state of its own beyond the injected repositories, so calls share
 * nothing but what is in the database.
 */
@Service

public class ProductSpecCharacteristicService {
    /**
     * Six field-injected repositories. The value, specification and use repositories are used only
     * by createProductSpecificationCharValue and updateProductSpecificationCharValue.
     */
    @Autowired
    private ProductSpecCharacteristicRepository productSpecCharacteristicRepository;
    @Autowired
    private UnitOfMeasureRepository unitOfMeasureRepository;
    @Autowired
    private ValueTypeRepository valueTypeRepository;
    @Autowired
    private ProductSpecCharacteristicValueRepository productSpecCharacteristicValueRepository;
    @Autowired
    private ProductSpecificationRepository productSpecificationRepository;
    @Autowired
    private ProductSpecCharacteristicUseRepository productSpecCharacteristicUseRepository;

    /**
     * Converts the DTO, which looks up its value type and any units, then saves it and returns the
     * saved entity's id. A BaselineException raised during conversion, such as 0100098 for an
     * unknown value type id, reaches the caller unchanged; any other failure is wrapped as
     * 0110091.
     */
    @Transactional
    public long add(ProductSpecCharacteristic productSpecCharacteristic) throws BaselineException {
        try {
            ProductSpecCharacteristicEntity productSpecCharacteristicEntity = convertToEntity(productSpecCharacteristic);
            // The instance returned by save is kept because its id is the one handed back to the
            // caller.
            productSpecCharacteristicEntity = productSpecCharacteristicRepository.save(productSpecCharacteristicEntity);
            return productSpecCharacteristicEntity.getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110091", "Something is wrong. Can't add productSpecCharacteristic.", e);
        }
    }

    /**
     * Deletes by id inside the transaction. Any exception from the repository is wrapped as
     * 0110093, so callers see only BaselineException.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            productSpecCharacteristicRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110093", "Something is wrong. Can't remove productCharacteristic.", e);
        }
    }

    /**
     * Copies only the scalar fields onto the loaded entity; the stored value type and allowed
     * values are left untouched, so changing those needs another path. An unknown id raises
     * 0100094, which is rethrown as is, while other failures become 0110095.
     */
    @Transactional
    public void update(ProductSpecCharacteristic productSpecCharacteristic) throws BaselineException {

        try {
            Optional<ProductSpecCharacteristicEntity> productSpecCharacteristicOptional =
                    this.productSpecCharacteristicRepository.findById(productSpecCharacteristic.getId());
            // A missing characteristic is an error here, not a create, unlike
            // checkOrUpdateProductSpecCharacteristic.
            if (!productSpecCharacteristicOptional.isPresent()) {
                throw new BaselineException("0100094", "The given productSpecCharacteristic does not exist. Can't update productSpecCharacteristic");
            }
            ProductSpecCharacteristicEntity productSpecCharacteristicEntity = productSpecCharacteristicOptional.get();
            productSpecCharacteristicEntity.setName(productSpecCharacteristic.getName());
            productSpecCharacteristicEntity.setConfigurable(productSpecCharacteristic.isConfigurable());
            productSpecCharacteristicEntity.setDescription(productSpecCharacteristic.getDescription());
            productSpecCharacteristicEntity.setExtensible(productSpecCharacteristic.isExtensible());
            productSpecCharacteristicEntity.setMaxCardinality(productSpecCharacteristic.getMaxCardinality());
            productSpecCharacteristicEntity.setMinCardinality(productSpecCharacteristic.getMinCardinality());
            // The DTO's unique flag is stored in the entity's distinctive field, and convertToDTO
            // maps it back the same way.
            productSpecCharacteristicEntity.setDistinctive(productSpecCharacteristic.isUnique());
            productSpecCharacteristicEntity.setValidTo(productSpecCharacteristic.getValidTo());
            productSpecCharacteristicEntity.setValidFrom(productSpecCharacteristic.getValidFrom());
            productSpecCharacteristicRepository.save(productSpecCharacteristicEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110095", "Something is wrong. Can't update productSpecCharacteristic.", e);
        }

    }

    /**
     * Unlike getByName, a missing id is an error (0100096) rather than a null result; other
     * failures are wrapped as 0110097.
     */
    @Transactional(readOnly = true)
    public ProductSpecCharacteristic get(Long id) throws BaselineException {

        try {
            Optional<ProductSpecCharacteristicEntity> productSpecCharacteristicOptional =
                    this.productSpecCharacteristicRepository.findById(id);
            if (!productSpecCharacteristicOptional.isPresent()) {
                throw new BaselineException("0100096", "The given productSpecCharacteristic does not exist. Can't get productSpecCharacteristic");
            }
            ProductSpecCharacteristicEntity productSpecCharacteristicEntity = productSpecCharacteristicOptional.get();
            // Conversion runs while the read-only transaction is still open, so the value type and
            // value list reached through the entity are read inside it.
            return convertToDTO(productSpecCharacteristicEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110097", "Something is wrong. Can't get productCharacteristic.", e);
        }

    }

    /**
     * Takes the first characteristic with that name and returns null when there is none, without
     * raising an error. Only failures are wrapped, with the same code 0110097 that get and getAll
     * use.
     */
    @Transactional(readOnly = true)
    public ProductSpecCharacteristic getByName(String name) throws BaselineException {
        try {
            ProductSpecCharacteristicEntity productSpecCharacteristicEntity = productSpecCharacteristicRepository.findFirstByName(name);
            if (productSpecCharacteristicEntity == null) {
                return null;
            }
            return convertToDTO(productSpecCharacteristicEntity);
        } catch (Exception e) {
            throw new BaselineException("0110097", "Something is wrong. Can't get productCharacteristic.", e);
        }


    }

    /**
     * Converts every stored characteristic together with its values; the result is an empty list
     * when nothing is stored.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecCharacteristic> getAll() throws BaselineException {
        try {
            return this.productSpecCharacteristicRepository.findAll().stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110097", "Something is wrong. Can't get productCharacteristic.", e);
        }

    }

    /**
     * Builds the DTO from the entity: scalar fields are copied, the value type is reduced to its
     * id and name, and each allowed value goes through the value overload, keeping the entity's
     * list order.
     */
    private ProductSpecCharacteristic convertToDTO(ProductSpecCharacteristicEntity productSpecCharacteristicEntity) {
        ProductSpecCharacteristic productSpecCharacteristic = new ProductSpecCharacteristic();
        productSpecCharacteristic.setId(productSpecCharacteristicEntity.getId());
        productSpecCharacteristic.setName(productSpecCharacteristicEntity.getName());
        productSpecCharacteristic.setConfigurable(productSpecCharacteristicEntity.getConfigurable());
        productSpecCharacteristic.setDescription(productSpecCharacteristicEntity.getDescription());
        productSpecCharacteristic.setExtensible(productSpecCharacteristicEntity.getExtensible());
        productSpecCharacteristic.setMaxCardinality(productSpecCharacteristicEntity.getMaxCardinality());
        productSpecCharacteristic.setMinCardinality(productSpecCharacteristicEntity.getMinCardinality());
        productSpecCharacteristic.setUnique(productSpecCharacteristicEntity.getDistinctive());
        productSpecCharacteristic.setValidFrom(productSpecCharacteristicEntity.getValidFrom());
        productSpecCharacteristic.setValidTo(productSpecCharacteristicEntity.getValidTo());
        productSpecCharacteristic.setValueType(convertToDTO(productSpecCharacteristicEntity.getValueTypeEntity()));
        List<ProductSpecCharacteristicValue> productSpecCharacteristicValues = new ArrayList<>();
        for (ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity : productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities()) {
            ProductSpecCharacteristicValue productSpecCharacteristicValue = convertToDTO(productSpecCharacteristicValueEntity);
            productSpecCharacteristicValues.add(productSpecCharacteristicValue);
        }
        productSpecCharacteristic.setProductSpecCharacteristicValues(productSpecCharacteristicValues);
        return productSpecCharacteristic;
    }

    /**
     * Builds a new entity from the DTO, id included. The value type is required: an id with no
     * stored type throws 0100098, which add passes on unchanged.
     */
    private ProductSpecCharacteristicEntity convertToEntity(ProductSpecCharacteristic productSpecCharacteristic) throws BaselineException {
        ProductSpecCharacteristicEntity productSpecCharacteristicEntity = new ProductSpecCharacteristicEntity();
        productSpecCharacteristicEntity.setId(productSpecCharacteristic.getId());
        productSpecCharacteristicEntity.setName(productSpecCharacteristic.getName());
        productSpecCharacteristicEntity.setConfigurable(productSpecCharacteristic.isConfigurable());
        productSpecCharacteristicEntity.setDescription(productSpecCharacteristic.getDescription());
        productSpecCharacteristicEntity.setExtensible(productSpecCharacteristic.isExtensible());
        productSpecCharacteristicEntity.setMaxCardinality(productSpecCharacteristic.getMaxCardinality());
        productSpecCharacteristicEntity.setMinCardinality(productSpecCharacteristic.getMinCardinality());
        productSpecCharacteristicEntity.setDistinctive(productSpecCharacteristic.isUnique());
        productSpecCharacteristicEntity.setValidTo(productSpecCharacteristic.getValidTo());
        productSpecCharacteristicEntity.setValidFrom(productSpecCharacteristic.getValidFrom());

        Optional<ValueTypeEntity> valueTypeOptional = valueTypeRepository.findById(productSpecCharacteristic.getValueTypeId());
        if (!valueTypeOptional.isPresent()) {
            throw new BaselineException("0100098", "The given valueType does not exist. Can't get valueType");
        }
        productSpecCharacteristicEntity.setValueTypeEntity(valueTypeOptional.get());

        List<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueEntities = new ArrayList<>();
        // A null value list means no allowed values, not an error.
        if (productSpecCharacteristic.getProductSpecCharacteristicValues() != null) {
            for (ProductSpecCharacteristicValue productSpecCharacteristicValue : productSpecCharacteristic.getProductSpecCharacteristicValues()) {
                ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity = convertDTOToEntity(productSpecCharacteristicValue);
                // Each converted value is handed to addProductSpecCharacteristicValueEntity and
                // also collected locally.
                productSpecCharacteristicEntity.addProductSpecCharacteristicValueEntity(productSpecCharacteristicValueEntity);
                productSpecCharacteristicValueEntities.add(productSpecCharacteristicValueEntity);
            }
        }
        // The entity's list is then set to the collected one, so it holds the converted values in
        // input order.
        productSpecCharacteristicEntity.setProductSpecCharacteristicValueEntities(productSpecCharacteristicValueEntities);
        return productSpecCharacteristicEntity;
    }

    /**
     * Copies the value's fields into a new entity without its id, so every converted value is
     * treated as new. The unit of measure is optional: an id with no stored unit leaves the unit
     * unset instead of failing, unlike the value type in convertToEntity.
     */
    private ProductSpecCharacteristicValueEntity convertDTOToEntity(ProductSpecCharacteristicValue productSpecCharacteristicValue) throws BaselineException {
        ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity = new ProductSpecCharacteristicValueEntity();
        productSpecCharacteristicValueEntity.setDefault(productSpecCharacteristicValue.getDefaultValue());
        productSpecCharacteristicValueEntity.setRange_interval(productSpecCharacteristicValue.getRange_interval());
        productSpecCharacteristicValueEntity.setValidFrom(productSpecCharacteristicValue.getValidFrom());
        productSpecCharacteristicValueEntity.setValidTo(productSpecCharacteristicValue.getValidTo());
        productSpecCharacteristicValueEntity.setValue(productSpecCharacteristicValue.getValue());
        productSpecCharacteristicValueEntity.setValue_from(productSpecCharacteristicValue.getValue_from());
        productSpecCharacteristicValueEntity.setValue_to(productSpecCharacteristicValue.getValue_to());

        Optional<UnitOfMeasureEntity> unitOfMeasureOptional = unitOfMeasureRepository.findById(productSpecCharacteristicValue.getUnitOfMeasureId());
        if (unitOfMeasureOptional.isPresent()) {
            productSpecCharacteristicValueEntity.setUnitOfMeasureEntity(unitOfMeasureOptional.get());
        }
        return productSpecCharacteristicValueEntity;
    }

    /**
     * Builds the value DTO. The unit of measure is converted only when one is set; otherwise the
     * DTO's unit stays at its default.
     */
    private ProductSpecCharacteristicValue convertToDTO(ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity) {
        ProductSpecCharacteristicValue productSpecCharacteristicValue = new ProductSpecCharacteristicValue();
        productSpecCharacteristicValue.setValue(productSpecCharacteristicValueEntity.getValue());
        productSpecCharacteristicValue.setDefaultValue(productSpecCharacteristicValueEntity.getDefault());
        productSpecCharacteristicValue.setId(productSpecCharacteristicValueEntity.getId());
        productSpecCharacteristicValue.setValue_to(productSpecCharacteristicValueEntity.getValue_to());
        productSpecCharacteristicValue.setValue_from(productSpecCharacteristicValueEntity.getValue_from());
        productSpecCharacteristicValue.setValidTo(productSpecCharacteristicValueEntity.getValidTo());
        productSpecCharacteristicValue.setValidFrom(productSpecCharacteristicValueEntity.getValidFrom());
        productSpecCharacteristicValue.setRange_interval(productSpecCharacteristicValueEntity.getRange_interval());
        if (productSpecCharacteristicValueEntity.getUnitOfMeasureEntity() != null) {
            productSpecCharacteristicValue.setUnitOfMeasure(convertToDTO(productSpecCharacteristicValueEntity.getUnitOfMeasureEntity()));
        }
        return productSpecCharacteristicValue;
    }

    /**
     * Reduces a unit of measure to its id and name.
     */
    private UnitOfMeasure convertToDTO(UnitOfMeasureEntity unitOfMeasureEntity) {
        UnitOfMeasure unitOfMeasure = new UnitOfMeasure();
        unitOfMeasure.setId(unitOfMeasureEntity.getId());
        unitOfMeasure.setName(unitOfMeasureEntity.getName());
        return unitOfMeasure;
    }

    /**
     * Reduces a value type to its id and name.
     */
    private ValueType convertToDTO(ValueTypeEntity valueTypeEntity) {
        ValueType valueType = new ValueType();
        valueType.setId(valueTypeEntity.getId());
        valueType.setName(valueTypeEntity.getName());
        return valueType;
    }

    /**
     * Creates the characteristic when no entity has that name, with validFrom set to now and an
     * empty value list, and otherwise updates it in place. Values are matched by their exact text.
     * An unknown value type name throws IllegalArgumentException, which is unchecked, so Spring
     * rolls the transaction back by default.
     */
    @Transactional
    public void checkOrUpdateProductSpecCharacteristic(String name, String description, String valueType, List<SpecificationCharValueModel> values) {
        // Set by every step that alters the entity; it decides whether the final save happens.
        boolean isChanged = false;
        // When several characteristics share the name, only the first one returned is synced.
        ProductSpecCharacteristicEntity productSpecCharacteristicEntity = productSpecCharacteristicRepository.findFirstByName(name);
        if (productSpecCharacteristicEntity == null) {
            productSpecCharacteristicEntity = new ProductSpecCharacteristicEntity();
            productSpecCharacteristicEntity.setValidFrom(new Date());
            productSpecCharacteristicEntity.setProductSpecCharacteristicValueEntities(new ArrayList<>());
        }
        // A found entity was looked up by this very name, so this branch only fills in the name of
        // a newly created entity.
        if (productSpecCharacteristicEntity.getName() == null || !productSpecCharacteristicEntity.getName().equals(name)) {
            productSpecCharacteristicEntity.setName(name);
            isChanged = true;
        }
        // A stored null description is always rewritten and counted as a change, even when the
        // given description is null as well.
        if (productSpecCharacteristicEntity.getDescription() == null || !productSpecCharacteristicEntity.getDescription().equals(description)) {
            productSpecCharacteristicEntity.setDescription(description);
            isChanged = true;
        }
        // The value type is looked up by name only when none is set or its name differs from the
        // requested one. An unknown name stops the sync.
        if (productSpecCharacteristicEntity.getValueTypeEntity() == null || !productSpecCharacteristicEntity.getValueTypeEntity().getName().equals(valueType)) {
            ValueTypeEntity valueTypeEntity = valueTypeRepository.findFirstByName(valueType);
            if (valueTypeEntity == null) {
                throw new IllegalArgumentException("The given valueType does not exist: " + valueType);
            }
            productSpecCharacteristicEntity.setValueTypeEntity(valueTypeEntity);
            isChanged = true;
        }
        // Example: stored values A and B, given values B and C. valueList is [B, C],
        // shouldDeleteValues is [A], and the loop below adds C, leaving B and C.
        List<String> valueList = values.stream().map(SpecificationCharValueModel::getValue).collect(Collectors.toList());
        // The map is built before deletions, from the stored values only. Collectors.toMap throws
        // IllegalStateException if two stored values share the same text.
        Map<String, ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueEntityMap = productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities().stream().collect(Collectors.toMap(ProductSpecCharacteristicValueEntity::getValue, Function.identity()));
        List<ProductSpecCharacteristicValueEntity> shouldDeleteValues = productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities().stream().filter(s -> !valueList.contains(s.getValue())).collect(Collectors.toList());
        // The removal is saved at once, before any additions. isChanged is also set, so the later
        // save still runs.
        if (shouldDeleteValues.size() > 0) {
            isChanged = true;
            productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities().removeAll(shouldDeleteValues);
            productSpecCharacteristicRepository.save(productSpecCharacteristicEntity);
        }
        // Only value texts that were not stored or added before are added. Existing entries keep
        // their id and validFrom.
        for (SpecificationCharValueModel value : values) {
            if (!productSpecCharacteristicValueEntityMap.containsKey(value.getValue())) {
                ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity = new ProductSpecCharacteristicValueEntity();
                productSpecCharacteristicValueEntity.setValue(value.getValue());
                // A new value gets validFrom now and a back-reference to its owner before it joins
                // the owner's list.
                productSpecCharacteristicValueEntity.setValidFrom(new Date());
                productSpecCharacteristicValueEntity.setProductSpecCharacteristicEntity(productSpecCharacteristicEntity);
                productSpecCharacteristicEntity.getProductSpecCharacteristicValueEntities().add(productSpecCharacteristicValueEntity);
                productSpecCharacteristicValueEntityMap.put(value.getValue(), productSpecCharacteristicValueEntity);
                isChanged = true;
            }
        }
        // When the name, description, value type and values all already match, nothing is written.
        if (isChanged) {
            productSpecCharacteristicRepository.save(productSpecCharacteristicEntity);
        }
    }

    /**
     * Groups every row from the repository first by specification id and then by use name.
     * Example: rows (7, color), (7, size) and (9, color) give {7: {color, size}, 9: {color}}. Two
     * rows with the same specification and use name make the inner toMap throw
     * IllegalStateException, and specifications with no rows do not appear.
     */
    @Transactional(readOnly = true)
    public Map<Long, Map<String, ProductSpecificationCharValue>> getProductSpecificationCharValues() {
        return productSpecCharacteristicRepository.getProductSpecificationCharValues().stream().map(ProductSpecificationCharValue::fromInterface).collect(Collectors.groupingBy(ProductSpecificationCharValue::getProductSpecificationId)).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().stream().collect(Collectors.toMap(ProductSpecificationCharValue::getSpecCharUseName, Function.identity()))));
    }

    /**
     * Builds the same two-level map as the no-argument overload, but only from the rows the
     * repository returns for charName; the same duplicate rule applies.
     */
    @Transactional(readOnly = true)
    public Map<Long, Map<String, ProductSpecificationCharValue>> getProductSpecificationCharValues(String charName) {
        return productSpecCharacteristicRepository.getProductSpecificationCharValues(charName).stream().map(ProductSpecificationCharValue::fromInterface).collect(Collectors.groupingBy(ProductSpecificationCharValue::getProductSpecificationId)).entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().stream().collect(Collectors.toMap(ProductSpecificationCharValue::getSpecCharUseName, Function.identity()))));
    }

    /**
     * Maps use name to value for one specification and returns an empty map when it has no rows. A
     * repeated use name throws IllegalStateException.
     */
    @Transactional(readOnly = true)
    public Map<String, ProductSpecificationCharValue> getProductSpecificationCharValues(long productSpecificationId) {
        return productSpecCharacteristicRepository.getProductSpecificationCharValues(productSpecificationId).stream().map(ProductSpecificationCharValue::fromInterface).collect(Collectors.toMap(ProductSpecificationCharValue::getSpecCharUseName, Function.identity()));
    }

    /**
     * Returns the first matching row converted, or null when there is none; any further rows are
     * ignored.
     */
    @Transactional(readOnly = true)
    public ProductSpecificationCharValue getProductSpecificationCharValue(long productSpecificationId, String charName) {
        return productSpecCharacteristicRepository.getProductSpecificationCharValues(productSpecificationId, charName).stream().map(ProductSpecificationCharValue::fromInterface).findFirst().orElse(null);
    }

    /**
     * Loads the allowed value, the characteristic and the specification in that order, and the
     * first one missing throws a BaselineException with code 000000. Each call builds a new use;
     * no existing use with the same name is looked up first.
     */
    @Transactional
    public long createProductSpecificationCharValue(ProductSpecificationCharValue productSpecificationCharValue, long productSpecCharacteristicId) throws BaselineException {
        ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity = productSpecCharacteristicValueRepository.findById(productSpecificationCharValue.getSpecCharValueId()).orElseThrow(() -> new BaselineException("000000", "ProductSpecCharValue not found"));
        ProductSpecCharacteristicEntity productSpecCharacteristicEntity = productSpecCharacteristicRepository.findById(productSpecCharacteristicId).orElseThrow(() -> new BaselineException("000000", "ProductSpecChar not found"));
        ProductSpecificationEntity productSpecificationEntity = productSpecificationRepository.findById(productSpecificationCharValue.getProductSpecificationId()).orElseThrow(() -> new BaselineException("000000", "ProductSpecification not found"));

        // The value use holds the given value text and points at the chosen allowed value.
        ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity = new ProductSpecCharacteristicValueUseEntity();
        productSpecCharacteristicValueUseEntity.setValue(productSpecificationCharValue.getValue());
        productSpecCharacteristicValueUseEntity.setValidFrom(new Date());
        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicValueEntity(productSpecCharacteristicValueEntity);
        ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = new ProductSpecCharacteristicUseEntity();
        productSpecCharacteristicUseEntity.setProductSpecCharacteristicEntity(productSpecCharacteristicEntity);
        productSpecCharacteristicUseEntity.setValidFrom(new Date());
        productSpecCharacteristicUseEntity.setName(productSpecificationCharValue.getSpecCharUseName());
        productSpecCharacteristicUseEntity.setProductSpecificationEntity(productSpecificationEntity);
        productSpecCharacteristicUseEntity.setProductSpecCharacteristicValueUseEntities(new ArrayList<>());
        // Both sides of the link between the use and its single value use are set before saving.
        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicUseEntity(productSpecCharacteristicUseEntity);
        productSpecCharacteristicUseEntity.getProductSpecCharacteristicValueUseEntities().add(productSpecCharacteristicValueUseEntity);

        // Only the use is saved through its repository, and the id returned is the use's id, not
        // the value use's.
        productSpecCharacteristicUseEntity = productSpecCharacteristicUseRepository.save(productSpecCharacteristicUseEntity);

        return productSpecCharacteristicUseEntity.getId();
    }

    /**
     * Finds the use by specification id and use name, then, among its value uses, the one whose
     * allowed value has the given id. It overwrites that value use's text and resets its validFrom
     * to now. Either lookup failing throws a BaselineException with code 000000.
     */
    @Transactional
    public void updateProductSpecificationCharValue(ProductSpecificationCharValue productSpecificationCharValue) throws BaselineException {
        ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = productSpecCharacteristicUseRepository.findFirstByProductSpecificationEntity_IdAndName(productSpecificationCharValue.getProductSpecificationId(), productSpecificationCharValue.getSpecCharUseName()).orElseThrow(() -> new BaselineException("000000", "ProductSpecCharUse not found"));
        // The ids are compared with equals, so they match by value rather than by boxed reference.
        ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity = productSpecCharacteristicUseEntity.getProductSpecCharacteristicValueUseEntities().stream().filter(s -> s.getProductSpecCharacteristicValueEntity().getId().equals(productSpecificationCharValue.getSpecCharValueId())).findFirst().orElseThrow(() -> new BaselineException("000000", "ProductSpecCharValueUse not found"));
        productSpecCharacteristicValueUseEntity.setValue(productSpecificationCharValue.getValue());
        productSpecCharacteristicValueUseEntity.setValidFrom(new Date());
        // The value use is changed through its owning use, so the use is what gets saved.
        productSpecCharacteristicUseRepository.save(productSpecCharacteristicUseEntity);
    }
}
