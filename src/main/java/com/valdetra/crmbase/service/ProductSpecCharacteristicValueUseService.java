/*
 * Manages the records that link a product spec characteristic use to one of its characteristic
 * values, each holding a value, validity dates, a value range and a default flag. Each public
 * method runs in a Spring transaction and works through the three injected repositories. Data
 * comes in through convertToEntity and goes out through convertToDTO. Creating a record first
 * looks up both referenced entities and fails if either is missing, while update only rewrites the
 * plain fields of an existing row. Failures leave as BaselineException, with unexpected errors
 * wrapped under a method-specific code and the original kept as cause.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueUseEntity;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValueUse;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueUseRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductSpecCharacteristicValueUseService {

    /**
     * Saves and deletes the link rows themselves, and also runs the lookup by the pair of
     * referenced ids and the lookup by characteristic use name.
     */
    @Autowired
    private ProductSpecCharacteristicValueUseRepository productSpecCharacteristicValueUseRepository;

    /**
     * Used only to check that a referenced characteristic use exists and to load it for attaching
     * to a new link row.
     */
    @Autowired
    private ProductSpecCharacteristicUseRepository productSpecCharacteristicUseRepository;

    /**
     * Used only to check that a referenced characteristic value exists and to load it for
     * attaching to a new link row.
     */
    @Autowired
    private ProductSpecCharacteristicValueRepository productSpecCharacteristicValueRepository;


    /**
     * Builds a new entity through convertToEntity, which resolves both referenced ids, then saves
     * it and returns the id of the saved entity. A BaselineException from the conversion is
     * rethrown unchanged so its not-found code reaches the caller; anything else becomes 0110131.
     */
    @Transactional
    public long add(ProductSpecCharacteristicValueUse productSpecCharacteristicValueUse) throws BaselineException {
        try {
            ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity = convertToEntity(productSpecCharacteristicValueUse);
            return productSpecCharacteristicValueUseRepository.save(productSpecCharacteristicValueUseEntity).getId();

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110131", "Something is wrong. Can't add productSpecCharacteristicValueUse.", e);
        }
    }


    /**
     * Deletes by primary key with no existence check of its own; any exception from the repository
     * is wrapped under 0110133.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            productSpecCharacteristicValueUseRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110133", "Something is wrong. Can't remove productCharacteristicValueUse.", e);
        }
    }

    /**
     * Deletes the link rows matching both ids after confirming that the characteristic use and the
     * characteristic value each exist. Because the single catch takes every Exception, the
     * not-found errors raised here reach the caller wrapped under 0110378, with the specific code
     * kept on the cause.
     */
    @Transactional
    public void removeByCharUseIdAndCharValueId(long characteristicUseId,long characteristicValueId ) throws BaselineException {
        try {
            Optional<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseOptional =
                    productSpecCharacteristicUseRepository.findById(characteristicUseId);

            if (!productSpecCharacteristicUseOptional.isPresent())
                throw new BaselineException("0100379", "The given productSpecCharacteristicUse does not exist. Can't remove productCharacteristicValueUse");


            Optional<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueOptional =
                    productSpecCharacteristicValueRepository.findById(characteristicValueId);

            if (!productSpecCharacteristicValueOptional.isPresent())
                throw new BaselineException("0100380", "The given productSpecCharacteristicValue does not exist. Can't remove productCharacteristicValueUse");


            // Reached only when both lookups succeeded; the delete matches on the two foreign ids,
            // not on the link's own id.
            productSpecCharacteristicValueUseRepository.deleteByProductSpecCharacteristicUseEntityIdAndProductSpecCharacteristicValueEntityId(characteristicUseId,characteristicValueId);

        } catch (Exception e) {
            throw new BaselineException("0110378", "Something is wrong. Can't remove productCharacteristicValueUse.", e);
        }
    }

    /**
     * Finds the single link for a characteristic use and value pair; this repository finder
     * signals no match with null rather than an Optional.
     */
    @Transactional(readOnly = true)
    public ProductSpecCharacteristicValueUse get(long characteristicUseId, long characteristicValueId) throws BaselineException{
        try{

            //        Finder by Specific Keys(ID1,ID2): [ProductSpecCharacteristicValueUseEntity findByProductSpecCharacteristicUseEntityIdAndProductSpecCharacteristicValueEntityId(ID1,ID2) ]
            ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity =
                    productSpecCharacteristicValueUseRepository.findByProductSpecCharacteristicUseEntityIdAndProductSpecCharacteristicValueEntityId(characteristicUseId,characteristicValueId);

            // A missing pair gives 0100327, which the first catch passes through untouched instead
            // of turning it into 0110328.
            if(productSpecCharacteristicValueUseEntity == null)
                throw new BaselineException("0100327","The given productSpecCharacteristicValueUseEntity does not exist. Can't get productSpecCharacteristicValueUseEntity");

            return convertToDTO(productSpecCharacteristicValueUseEntity);

        }catch (BaselineException e){
            throw e ;
        }
        catch (Exception e){
            throw new BaselineException("0110328" , "Something is wrong. Can't get productSpecCharacteristicValueUseEntity." , e);
        }
    }

    /**
     * Returns every link the repository query finds for the given characteristic use name within
     * one product specification, each converted to a DTO; no match gives an empty list, not an
     * error. Any failure is wrapped under 0110328, the same code the pair lookup uses.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecCharacteristicValueUse> getByCharacteristicUseName(String characteristicUseName ,
                                                                              long productSpecificationId) throws BaselineException{
        try{

        List<ProductSpecCharacteristicValueUseEntity> productSpecCharacteristicValueUseEntities =
                productSpecCharacteristicValueUseRepository.getByCharacteristicUseName(characteristicUseName ,
                        productSpecificationId);

        return productSpecCharacteristicValueUseEntities.stream().map(this::convertToDTO).collect(Collectors.toList());

        }
        catch (Exception e){
            throw new BaselineException("0110328" , "Something is wrong. Can't get productSpecCharacteristicValueUseEntity." , e);
        }
    }



    /**
     * Loads the existing row by the DTO's id and overwrites its six plain fields. The links to
     * characteristic use and value are left as they are, so moving a link to another use or value
     * takes remove followed by add. A missing row gives 0100134, passed through; other errors
     * become 0110135.
     */
    @Transactional
    public void update(ProductSpecCharacteristicValueUse productSpecCharacteristicValueUse) throws BaselineException {
        try {
            Optional<ProductSpecCharacteristicValueUseEntity> productSpecCharacteristicValueUseOptional =
                    productSpecCharacteristicValueUseRepository.findById(productSpecCharacteristicValueUse.getId());

            if (!productSpecCharacteristicValueUseOptional.isPresent())
                throw new BaselineException("0100134",
                        "The given productSpecCharacteristicValueUse does not exist. Can't update productSpecCharacteristicValueUse.");

            ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity =
                    productSpecCharacteristicValueUseOptional.get();

            productSpecCharacteristicValueUseEntity.setValue(productSpecCharacteristicValueUse.getValue());
            productSpecCharacteristicValueUseEntity.setValidTo(productSpecCharacteristicValueUse.getValidTo());
            productSpecCharacteristicValueUseEntity.setValidFrom(productSpecCharacteristicValueUse.getValidFrom());
            productSpecCharacteristicValueUseEntity.setValue_from(productSpecCharacteristicValueUse.getValueFrom());
            productSpecCharacteristicValueUseEntity.setValue_to(productSpecCharacteristicValueUse.getValueTo());
            productSpecCharacteristicValueUseEntity.setDefault(productSpecCharacteristicValueUse.isDefault());

            productSpecCharacteristicValueUseRepository.save(productSpecCharacteristicValueUseEntity);

        }
        catch (BaselineException e) {
            throw e;
        }
        catch (Exception e) {
            throw new BaselineException("0110135", "Something is wrong. Can't update productSpecCharacteristicValueUse.", e);
        }
    }



    // **********************************************
    // Private Methods
    // **********************************************

    private ProductSpecCharacteristicValueUseEntity convertToEntity(ProductSpecCharacteristicValueUse productSpecCharacteristicValueUse) throws BaselineException {
        // Copies the six plain fields first, then resolves the two referenced ids; the DTO id is
        // not copied. A missing characteristic use throws 0100136 before the value is looked up,
        // and a missing value throws 0100137.
        ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity = new ProductSpecCharacteristicValueUseEntity();
        productSpecCharacteristicValueUseEntity.setValue(productSpecCharacteristicValueUse.getValue());
        productSpecCharacteristicValueUseEntity.setValidFrom(productSpecCharacteristicValueUse.getValidFrom());
        productSpecCharacteristicValueUseEntity.setValidTo(productSpecCharacteristicValueUse.getValidTo());
        productSpecCharacteristicValueUseEntity.setDefault(productSpecCharacteristicValueUse.isDefault());
        productSpecCharacteristicValueUseEntity.setValue_from(productSpecCharacteristicValueUse.getValueFrom());
        productSpecCharacteristicValueUseEntity.setValue_to(productSpecCharacteristicValueUse.getValueTo());

        Optional<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseOptional =
                productSpecCharacteristicUseRepository.findById(productSpecCharacteristicValueUse.getProductCharacteristicUseId());

        if (!productSpecCharacteristicUseOptional.isPresent())
            throw new BaselineException("0100136","The given productSpecCharacteristicUse does not exist. Can't get productSpecCharacteristicUse");


        Optional<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueOptional =
                productSpecCharacteristicValueRepository.findById(productSpecCharacteristicValueUse.getProductCharacteristicValueId());

        if (!productSpecCharacteristicValueOptional.isPresent())
            throw new BaselineException("0100137","The given productSpecCharacteristicValue does not exist. Can't get productSpecCharacteristicValue");

        // Linking happens only after both existence checks have passed.
        ProductSpecCharacteristicUseEntity productSpecCharacteristicUseEntity = productSpecCharacteristicUseOptional.get();
        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicUseEntity(productSpecCharacteristicUseEntity);

        ProductSpecCharacteristicValueEntity productSpecCharacteristicValueEntity = productSpecCharacteristicValueOptional.get();
        productSpecCharacteristicValueUseEntity.setProductSpecCharacteristicValueEntity(productSpecCharacteristicValueEntity);

        return productSpecCharacteristicValueUseEntity;
    }

    /**
     * Builds the DTO returned by get and getByCharacteristicUseName. It copies the id and the six
     * plain fields but not the characteristic use or value ids, so a returned DTO alone does not
     * show which pair it belongs to.
     */
    private ProductSpecCharacteristicValueUse convertToDTO(ProductSpecCharacteristicValueUseEntity productSpecCharacteristicValueUseEntity){
        ProductSpecCharacteristicValueUse productSpecCharacteristicValueUse = new ProductSpecCharacteristicValueUse();
        productSpecCharacteristicValueUse.setId(productSpecCharacteristicValueUseEntity.getId());
        productSpecCharacteristicValueUse.setValue(productSpecCharacteristicValueUseEntity.getValue());
        productSpecCharacteristicValueUse.setValidTo(productSpecCharacteristicValueUseEntity.getValidTo());
        productSpecCharacteristicValueUse.setValidFrom(productSpecCharacteristicValueUseEntity.getValidFrom());
        productSpecCharacteristicValueUse.setValueFrom(productSpecCharacteristicValueUseEntity.getValue_from());
        productSpecCharacteristicValueUse.setValueTo(productSpecCharacteristicValueUseEntity.getValue_to());
        productSpecCharacteristicValueUse.setDefault(productSpecCharacteristicValueUseEntity.getDefault());

        return productSpecCharacteristicValueUse;
    }
}
