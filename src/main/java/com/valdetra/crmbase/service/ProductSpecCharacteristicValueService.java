/*
 * Manages characteristic values: creating them linked to an existing characteristic and optionally
 * a unit of measure, updating their scalar fields and deleting them by id. add converts the DTO
 * through convertDTOToEntity, which resolves both references, then saves it and returns the new
 * id. BaselineException passes through unchanged, and any other exception is wrapped with a
 * method-specific code.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.UnitOfMeasureEntity;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValue;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.UnitOfMeasureRepository;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductSpecCharacteristicValueService {
    /**
     * The characteristic and unit-of-measure repositories are only read, to resolve ids during
     * convertDTOToEntity.
     */
    @Autowired
    private ProductSpecCharacteristicValueRepository productSpecCharacteristicValueRepository;

    @Autowired
    private ProductSpecCharacteristicRepository productSpecCharacteristicRepository;

    @Autowired
    private UnitOfMeasureRepository unitOfMeasureRepository;

    /**
     * The id is taken from the instance that save returns, which carries the generated id.
     */
    @Transactional
    public long add(ProductSpecCharacteristicValue productSpecCharacteristicValue) throws BaselineException {
        try {
            ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity =
                    convertDTOToEntity(productSpecCharacteristicValue);

            productSpecCharacteristicValueEntity = productSpecCharacteristicValueRepository.save(productSpecCharacteristicValueEntity);
            return productSpecCharacteristicValueEntity.getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110111", "Something is wrong. Can't add " +
                    "productSpecCharacteristicValue.", e);
        }
    }

    /**
     * Copies the default flag, range interval, validity dates, value and value_from/value_to onto
     * the stored row. The linked characteristic and unit of measure stay as stored.
     */
    @Transactional
    public void update(ProductSpecCharacteristicValue productSpecCharacteristicValue) throws BaselineException {
        try {
            Optional<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueOptional =
                    productSpecCharacteristicValueRepository.findById(productSpecCharacteristicValue.getId());
            // An unknown id throws 0100112, which the first catch rethrows unchanged.
            if (productSpecCharacteristicValueOptional.isPresent()) {
                ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity
                        = productSpecCharacteristicValueOptional.get();

                productSpecCharacteristicValueEntity.setDefault(productSpecCharacteristicValue.getDefaultValue());
                productSpecCharacteristicValueEntity.setRange_interval(productSpecCharacteristicValue.getRange_interval());
                productSpecCharacteristicValueEntity.setValidFrom(productSpecCharacteristicValue.getValidFrom());
                productSpecCharacteristicValueEntity.setValidTo(productSpecCharacteristicValue.getValidTo());
                productSpecCharacteristicValueEntity.setValue(productSpecCharacteristicValue.getValue());
                productSpecCharacteristicValueEntity.setValue_from(productSpecCharacteristicValue.getValue_from());
                productSpecCharacteristicValueEntity.setValue_to(productSpecCharacteristicValue.getValue_to());

                productSpecCharacteristicValueRepository.save(productSpecCharacteristicValueEntity);
            } else {
                throw new BaselineException("0100112", "The given productSpecCharacteristicValue does not" +
                        " exist. Can't update productSpecCharacteristicValue");
            }
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110113", "Something is wrong. Can't update " +
                    "productSpecCharacteristicValue.", e);
        }
    }

    /**
     * Deletes by id with no existence check here. Any repository exception becomes 0110115.
     */
    @Transactional
    public void remove(long productCharacteristicValueId) throws BaselineException {
        try {
            productSpecCharacteristicValueRepository.deleteById(productCharacteristicValueId);
        } catch (Exception e) {
            throw new BaselineException("0110115", "Something is wrong. Can't remove " +
                    "productCharacteristicValue.", e);
        }
    }

    /**
     * Copies the scalar fields, then resolves references. The characteristic is required, and its
     * absence throws 0100116. The unit of measure is optional.
     */
    private ProductSpecCharacteristicValueEntity convertDTOToEntity(
            ProductSpecCharacteristicValue productSpecCharacteristicValue)
            throws BaselineException {
        ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity
                = new ProductSpecCharacteristicValueEntity();
        productSpecCharacteristicValueEntity.setDefault(productSpecCharacteristicValue.getDefaultValue());
        productSpecCharacteristicValueEntity.setRange_interval(productSpecCharacteristicValue.getRange_interval());
        productSpecCharacteristicValueEntity.setValidFrom(productSpecCharacteristicValue.getValidFrom());
        productSpecCharacteristicValueEntity.setValidTo(productSpecCharacteristicValue.getValidTo());
        productSpecCharacteristicValueEntity.setValue(productSpecCharacteristicValue.getValue());
        productSpecCharacteristicValueEntity.setValue_from(productSpecCharacteristicValue.getValue_from());
        productSpecCharacteristicValueEntity.setValue_to(productSpecCharacteristicValue.getValue_to());

        Optional<ProductSpecCharacteristicEntity> productSpecCharacteristicEntity
                = productSpecCharacteristicRepository.findById(productSpecCharacteristicValue.getProductCharacteristicId());

        if (!productSpecCharacteristicEntity.isPresent()) {
            throw new BaselineException("0100116", "The given productSpecCharacteristic does " +
                    "not exist. Can't get productSpecCharacteristic");
        }
        // A unit id that matches no row leaves the unit unset instead of failing, unlike the
        // characteristic lookup above.
        Optional<UnitOfMeasureEntity> unitOfMeasureOptional = unitOfMeasureRepository.findById(
                productSpecCharacteristicValue.getUnitOfMeasureId()
        );

        if (unitOfMeasureOptional.isPresent()) {
            productSpecCharacteristicValueEntity.setUnitOfMeasureEntity(unitOfMeasureOptional.get());
        }

        // Linking happens after the presence check above, so get cannot fail here.
        productSpecCharacteristicValueEntity.setProductSpecCharacteristicEntity(productSpecCharacteristicEntity.get());
        return productSpecCharacteristicValueEntity;
    }
}
