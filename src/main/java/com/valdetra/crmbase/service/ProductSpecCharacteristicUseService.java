/*
 * Manages characteristic uses, the records that attach a product characteristic to a product
 * specification, together with their nested value uses. add turns the incoming DTO into an entity
 * graph through convertToEntity, saves it and returns the generated id. convertToEntity looks up
 * the referenced characteristic, specification and each characteristic value, and fails with its
 * own code when one is absent. update copies only scalar fields onto the stored row and leaves its
 * links and value uses as they were. The read methods load entities by id or by specification id
 * and map them back through the two convertToDTO overloads inside a read-only transaction. Each
 * public method wraps unexpected exceptions in BaselineException with its own code and lets
 * BaselineException pass through unchanged.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValueUse;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductSpecCharacteristicUseService {

    /**
     * Spring injects the four repositories and all methods share them. The characteristic,
     * specification and value repositories are only read here, to turn ids into entities inside
     * convertToEntity.
     */
    @Autowired
    private ProductSpecCharacteristicRepository productSpecCharacteristicRepository;

    @Autowired
    private ProductSpecCharacteristicUseRepository productSpecCharacteristicUseRepository;

    @Autowired
    private ProductSpecificationRepository productSpecificationRepository;

    @Autowired
    private ProductSpecCharacteristicValueRepository productSpecCharacteristicValueRepository;

    /**
     * The use and all its value uses are built before save is called. A missing reference anywhere
     * in convertToEntity therefore throws before any save happens in this method.
     */
    @Transactional
    public long add(ProductSpecCharacteristicUse productSpecCharacteristicUse) throws BaselineException {
        try {
            ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = convertToEntity(productSpecCharacteristicUse);
            // The id is read from the instance that save returns, because that is the one that
            // carries the generated id.
            productSpecCharacteristicUseEntity = productSpecCharacteristicUseRepository.save(productSpecCharacteristicUseEntity);

            return productSpecCharacteristicUseEntity.getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110100", "Something is wrong. Can't add productSpecCharacteristicUse.", e);
        }
    }

    /**
     * Copies only name, both cardinalities, both validity dates, extensible, unique (stored as
     * distinctive), description and canBeOverridden. The stored specification, characteristic and
     * value uses are kept, so this method cannot change them.
     */
    @Transactional
    public void update(ProductSpecCharacteristicUse productSpecCharacteristicUse) throws BaselineException {

        try {
            // The DTO's id must name an existing use. Otherwise 0100101 is thrown inside the try,
            // and the first catch passes it on unchanged.
            Optional<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseOptional = productSpecCharacteristicUseRepository.findById(productSpecCharacteristicUse.getId());
            if (productSpecCharacteristicUseOptional.isPresent()) {
                ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = productSpecCharacteristicUseOptional.get();
                productSpecCharacteristicUseEntity.setName(productSpecCharacteristicUse.getName());
                productSpecCharacteristicUseEntity.setMinCardinality(productSpecCharacteristicUse.getMinCardinality());
                productSpecCharacteristicUseEntity.setValidFrom(productSpecCharacteristicUse.getValidFrom());
                productSpecCharacteristicUseEntity.setValidTo(productSpecCharacteristicUse.getValidTo());
                productSpecCharacteristicUseEntity.setMaxCardinality(productSpecCharacteristicUse.getMaxCardinality());
                productSpecCharacteristicUseEntity.setExtensible(productSpecCharacteristicUse.isExtensible());
                productSpecCharacteristicUseEntity.setDistinctive(productSpecCharacteristicUse.isUnique());
                productSpecCharacteristicUseEntity.setDescription(productSpecCharacteristicUse.getDescription());
                productSpecCharacteristicUseEntity.setCanBeOverridden(productSpecCharacteristicUse.isCanBeOverridden());
                productSpecCharacteristicUseRepository.save(productSpecCharacteristicUseEntity);
            } else {
                throw new BaselineException("0100101", "The given productSpecCharacteristicUse does not exist. Can't update productSpecCharacteristicUse");
            }
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110102", "Something is wrong. Can't update productSpecCharacteristicUse.", e);
        }
    }

    /**
     * Deletes by id with no existence check of its own. Any exception from the repository is
     * reported as 0110104.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            productSpecCharacteristicUseRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110104", "Something is wrong. Can't remove productCharacteristicUse.", e);
        }
    }

    /**
     * A missing id gives 0100105. convertToDTO runs inside this read-only transaction, so the
     * specification, characteristic and value uses it reaches are read while the transaction is
     * open.
     */
    @Transactional(readOnly = true)
    public ProductSpecCharacteristicUse get(Long id) throws BaselineException {
        try {
            Optional<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseOptional = productSpecCharacteristicUseRepository.findById(id);
            if (productSpecCharacteristicUseOptional.isPresent()) {
                ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = productSpecCharacteristicUseOptional.get();
                return convertToDTO(productSpecCharacteristicUseEntity);
            } else {
                throw new BaselineException("0100105", "The given productSpecCharacteristicUse does not exist. Can't get productSpecCharacteristicUse");
            }
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110106", "Something is wrong. Can't get productCharacteristicUse.", e);
        }
    }

    /**
     * Returns one DTO per use whose specification has the given id. An id with no uses gives an
     * empty list, not an error.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecCharacteristicUse> getAll(Long productSpecificationId) throws BaselineException {
        try {
            List<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseEntities = productSpecCharacteristicUseRepository.findAllByProductSpecificationEntityId(productSpecificationId);
            return productSpecCharacteristicUseEntities.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110107", "Something is wrong. Can't get all productCharacteristicUse.", e);
        }
    }

    /**
     * Same as the single-id overload but for several specifications at once. The three list
     * methods share code 0110107, so the code alone does not show which one failed.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecCharacteristicUse> getAll(List<Long> productSpecificationIds) throws BaselineException {
        try {
            List<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseEntities = productSpecCharacteristicUseRepository.findAllByProductSpecificationEntityIdIn(productSpecificationIds);
            return productSpecCharacteristicUseEntities.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110107", "Something is wrong. Can't get all productCharacteristicUse.", e);
        }
    }

    /**
     * Groups the converted uses by the specification id that convertToDTO copies from each entity.
     * For example, uses a and b on specification 1 and c on specification 2 give {1=[a, b],
     * 2=[c]}. A requested id with no uses gets no key at all, so callers must expect absent keys
     * rather than empty lists.
     */
    @Transactional(readOnly = true)
    public Map<Long, List<ProductSpecCharacteristicUse>> getAllMap(List<Long> productSpecificationIds) throws BaselineException {
        try {
            List<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseEntities = productSpecCharacteristicUseRepository.findAllByProductSpecificationEntityIdIn(productSpecificationIds);
            return productSpecCharacteristicUseEntities.stream().map(this::convertToDTO).collect(Collectors.groupingBy(ProductSpecCharacteristicUse::getProductSpecificationId));
        } catch (Exception e) {
            throw new BaselineException("0110107", "Something is wrong. Can't get all productCharacteristicUse.", e);
        }
    }

    /**
     * Reduces the specification and characteristic associations to their ids, so both must be set
     * on the entity or getId fails. The entity's distinctive flag becomes the DTO's unique flag.
     * Each child value use is converted by the overload below.
     */
    private ProductSpecCharacteristicUse convertToDTO(ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity) {
        ProductSpecCharacteristicUse productSpecCharacteristicUse = new ProductSpecCharacteristicUse();
        productSpecCharacteristicUse.setCanBeOverridden(productSpecCharacteristicUseEntity.getCanBeOverridden());
        productSpecCharacteristicUse.setDescription(productSpecCharacteristicUseEntity.getDescription());
        productSpecCharacteristicUse.setExtensible(productSpecCharacteristicUseEntity.getExtensible());
        productSpecCharacteristicUse.setMaxCardinality(productSpecCharacteristicUseEntity.getMaxCardinality());
        productSpecCharacteristicUse.setMinCardinality(productSpecCharacteristicUseEntity.getMinCardinality());
        productSpecCharacteristicUse.setId(productSpecCharacteristicUseEntity.getId());
        productSpecCharacteristicUse.setName(productSpecCharacteristicUseEntity.getName());
        // This id is the grouping key used by getAllMap.
        productSpecCharacteristicUse.setProductSpecificationId(productSpecCharacteristicUseEntity.getProductSpecificationEntity().getId());
        productSpecCharacteristicUse.setUnique(productSpecCharacteristicUseEntity.getDistinctive());
        productSpecCharacteristicUse.setValidFrom(productSpecCharacteristicUseEntity.getValidFrom());
        productSpecCharacteristicUse.setValidTo(productSpecCharacteristicUseEntity.getValidTo());
        productSpecCharacteristicUse.setProductCharacteristicId(productSpecCharacteristicUseEntity.getProductSpecCharacteristicEntity().getId());

        // The method reference resolves to the value-use overload of convertToDTO by the stream's
        // element type. The nested list keeps the entity collection's iteration order.
        List<ProductSpecCharacteristicValueUse> productSpecCharacteristicValueUses = productSpecCharacteristicUseEntity
                .getProductSpecCharacteristicValueUseEntities()
                .stream()
                .map(this::convertToDTO)
                .collect(Collectors.toList());

        productSpecCharacteristicUse.setProductSpecCharacteristicValueUses(productSpecCharacteristicValueUses);
        
        return productSpecCharacteristicUse;
    }

    /**
     * Copies a value use field by field, mapping value_from and value_to to valueFrom and valueTo.
     * The linked characteristic value is reduced to its id.
     */
    private ProductSpecCharacteristicValueUse convertToDTO (
            ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity
    ) {
        ProductSpecCharacteristicValueUse productSpecCharacteristicValueUse =
                new ProductSpecCharacteristicValueUse();

        productSpecCharacteristicValueUse.setId(productSpecCharacteristicValueUseEntity.getId());
        productSpecCharacteristicValueUse.setValue(productSpecCharacteristicValueUseEntity.getValue());
        productSpecCharacteristicValueUse.setValidTo(productSpecCharacteristicValueUseEntity.getValidTo());
        productSpecCharacteristicValueUse.setValueFrom(productSpecCharacteristicValueUseEntity.getValue_from());
        productSpecCharacteristicValueUse.setValueTo(productSpecCharacteristicValueUseEntity.getValue_to());
        productSpecCharacteristicValueUse.setValidFrom(productSpecCharacteristicValueUseEntity.getValidFrom());
        productSpecCharacteristicValueUse.setDefault(productSpecCharacteristicValueUseEntity.getDefault());
        productSpecCharacteristicValueUse.setProductCharacteristicValueId(
                productSpecCharacteristicValueUseEntity.getProductSpecCharacteristicValueEntity().getId()
        );

        return productSpecCharacteristicValueUse;
    }

    /**
     * Builds a fresh entity with no id set, so everything comes from the DTO plus the looked-up
     * references. Lookups fail fast with a BaselineException, and add rethrows it unchanged.
     */
    private ProductSpecCharacteristicUseEntity convertToEntity(ProductSpecCharacteristicUse productSpecCharacteristicUse) throws BaselineException {
        ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = new ProductSpecCharacteristicUseEntity();
        productSpecCharacteristicUseEntity.setCanBeOverridden(productSpecCharacteristicUse.isCanBeOverridden());
        productSpecCharacteristicUseEntity.setDescription(productSpecCharacteristicUse.getDescription());
        productSpecCharacteristicUseEntity.setDistinctive(productSpecCharacteristicUse.isUnique());
        productSpecCharacteristicUseEntity.setExtensible(productSpecCharacteristicUse.isExtensible());
        productSpecCharacteristicUseEntity.setMaxCardinality(productSpecCharacteristicUse.getMaxCardinality());
        productSpecCharacteristicUseEntity.setMinCardinality(productSpecCharacteristicUse.getMinCardinality());
        productSpecCharacteristicUseEntity.setName(productSpecCharacteristicUse.getName());
        productSpecCharacteristicUseEntity.setValidFrom(productSpecCharacteristicUse.getValidFrom());
        productSpecCharacteristicUseEntity.setValidTo(productSpecCharacteristicUse.getValidTo());

        // The characteristic is checked before the specification. When both are missing, the
        // caller only sees 0100108.
        Optional<ProductSpecCharacteristicEntity> productSpecCharacteristicOptional = productSpecCharacteristicRepository.findById(productSpecCharacteristicUse.getProductCharacteristicId());
        if (!productSpecCharacteristicOptional.isPresent()) {
            throw new BaselineException("0100108", "The given productSpecCharacteristic does not exist. Can't get productSpecCharacteristic");
        }

        Optional<ProductSpecificationEntity> productSpecificationOptional = productSpecificationRepository.findById(productSpecCharacteristicUse.getProductSpecificationId());
        if (!productSpecificationOptional.isPresent()) {
            throw new BaselineException("0100109", "The given productSpecification does not exist. Can't get productSpecification");
        }

        productSpecCharacteristicUseEntity.setProductSpecCharacteristicEntity(productSpecCharacteristicOptional.get());
        // Both references are attached only after both lookups have succeeded, so a half-linked
        // entity is never returned.
        productSpecCharacteristicUseEntity.setProductSpecificationEntity(productSpecificationOptional.get());

        // Converts value uses in input order, each one resolving its own characteristic value. The
        // first missing one aborts the whole conversion with 0100110.
        List<ProductSpecCharacteristicValueUseEntity> productSpecCharacteristicValueUseEntities = new ArrayList<>();
        for (ProductSpecCharacteristicValueUse productSpecCharacteristicValueUse : productSpecCharacteristicUse.getProductSpecCharacteristicValueUses()) {
            ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity = convertToEntity(productSpecCharacteristicValueUse);
            // Each child goes through addProductSpecCharacteristicValueUseEntity and is also
            // collected into the list. The setter below then installs that list as the entity's
            // collection.
            productSpecCharacteristicUseEntity.addProductSpecCharacteristicValueUseEntity(productSpecCharacteristicValueUseEntity);

            productSpecCharacteristicValueUseEntities.add(productSpecCharacteristicValueUseEntity);
        }

        productSpecCharacteristicUseEntity.setProductSpecCharacteristicValueUseEntities(productSpecCharacteristicValueUseEntities);
        return productSpecCharacteristicUseEntity;
    }

    /**
     * Copies the value-use fields, mapping valueFrom and valueTo to value_from and value_to, and
     * isDefault to the default flag. It then links the characteristic value found by id.
     */
    private ProductSpecCharacteristicValueUseEntity convertToEntity (
            ProductSpecCharacteristicValueUse productSpecCharacteristicValueUse
    ) throws BaselineException {
        ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity
                = new ProductSpecCharacteristicValueUseEntity();

        productSpecCharacteristicValueUseEntity.setValue(productSpecCharacteristicValueUse.getValue());
        productSpecCharacteristicValueUseEntity.setValidFrom(productSpecCharacteristicValueUse.getValidFrom());
        productSpecCharacteristicValueUseEntity.setValue_from(productSpecCharacteristicValueUse.getValueFrom());
        productSpecCharacteristicValueUseEntity.setValue_to(productSpecCharacteristicValueUse.getValueTo());
        productSpecCharacteristicValueUseEntity.setValidTo(productSpecCharacteristicValueUse.getValidTo());
        productSpecCharacteristicValueUseEntity.setDefault(productSpecCharacteristicValueUse.isDefault());

        // The characteristic value must exist. Otherwise 0100110 aborts the conversion of the
        // enclosing use, because convertToEntity does not catch it.
        Optional<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueOptional
                = productSpecCharacteristicValueRepository.findById(productSpecCharacteristicValueUse
                .getProductCharacteristicValueId());
        if (!productSpecCharacteristicValueOptional.isPresent()) {
            throw new BaselineException("0100110",
                    "The given productSpecCharacteristicValue does not exist. " +
                            "Can't get productSpecCharacteristicValue");
        }
        ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity
                = productSpecCharacteristicValueOptional.get();

        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicValueEntity(
                productSpecCharacteristicValueEntity
        );

        return productSpecCharacteristicValueUseEntity;
    }
}
