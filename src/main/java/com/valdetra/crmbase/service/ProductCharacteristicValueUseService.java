/*
 * Manages records that attach a value, with a validity window, to a product for one specification
 * characteristic use and one characteristic value. Writes pass the incoming object through
 * convertToEntity, which resolves the three referenced ids to loaded entities before anything is
 * saved. Reads pass through convertToDTO, which reduces those links back to ids. Public methods
 * turn unexpected failures into a BaselineException with a method-specific generic code, while
 * BaselineExceptions raised on purpose, such as not-found cases, pass through with their own
 * codes.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.ProductEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;
import com.valdetra.crmbase.pojo.ProductCharacteristicValueUse;
import com.valdetra.crmbase.repository.ProductCharacteristicValueUseRepository;
import com.valdetra.crmbase.repository.ProductRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductCharacteristicValueUseService {

    @Autowired
    private ProductCharacteristicValueUseRepository productCharacteristicValueUseRepository;

    @Autowired
    private ProductRepository productRepository;

    @Autowired
    private ProductSpecCharacteristicUseRepository productSpecCharacteristicUseRepository;

    @Autowired
    private ProductSpecCharacteristicValueRepository productSpecCharacteristicValueRepository;

    /**
     * Builds the entity through convertToEntity, so a missing product, characteristic use or
     * characteristic value fails with its own code before any save. The incoming object's id is
     * not copied, so the returned id is whatever the saved entity carries.
     */
    @Transactional
    public long add(ProductCharacteristicValueUse productCharacteristicValueUse) throws BaselineException {
        try {
            ProductCharacteristicValueUseEntity productCharacteristicValueUseEntity = convertToEntity(productCharacteristicValueUse);
            productCharacteristicValueUseEntity = productCharacteristicValueUseRepository.save(productCharacteristicValueUseEntity);
            return productCharacteristicValueUseEntity.getId();
        } catch (BaselineException e) {
            // Re-thrown as is, so the specific not-found codes from convertToEntity are not
            // replaced by the generic 0110118 below.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110118", "Something is wrong. Can't add productCharacteristicValueUse.", e);
        }
    }

    @Transactional
    public void update(ProductCharacteristicValueUse productCharacteristicValueUse) throws BaselineException {
        try {
            // The record is located by the caller's id; a missing record gives 0100119, which the
            // first catch passes on unchanged.
            Optional<ProductCharacteristicValueUseEntity> productCharacteristicValueUseOptional = productCharacteristicValueUseRepository.findById(productCharacteristicValueUse.getId());

            if(!productCharacteristicValueUseOptional.isPresent()){
                throw new BaselineException("0100119", "The given productCharacteristicValueUse does not exist. Can't update productCharacteristicValueUse");
            }
            ProductCharacteristicValueUseEntity productCharacteristicValueUseEntity = productCharacteristicValueUseOptional.get();
            // Only validFrom, validTo and value are copied onto the stored record. The product,
            // characteristic use and characteristic value links keep their stored targets,
            // whatever ids the caller sends.
            productCharacteristicValueUseEntity.setValidFrom(productCharacteristicValueUse.getValidFrom());
            productCharacteristicValueUseEntity.setValidTo(productCharacteristicValueUse.getValidTo());
            productCharacteristicValueUseEntity.setValue(productCharacteristicValueUse.getValue());
            productCharacteristicValueUseRepository.save(productCharacteristicValueUseEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110120", "Something is wrong. Can't update productCharacteristicValueUse.", e);
        }
    }

    /**
     * Deletes by id alone, with no lookup first; any exception from the repository comes back as
     * 0110122.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            productCharacteristicValueUseRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110122", "Something is wrong. Can't remove productCharacteristicValueUse.", e);
        }
    }
    /**
     * A missing id gives 0100123. A failure inside convertToDTO, such as a record with a null
     * link, reaches the generic catch and becomes 0110124.
     */
    @Transactional(readOnly = true)
    public ProductCharacteristicValueUse get(long id) throws BaselineException {
        try {

            Optional<ProductCharacteristicValueUseEntity> productCharacteristicValueUseOptional = productCharacteristicValueUseRepository.findById(id);
            if(!productCharacteristicValueUseOptional.isPresent()){
                throw new BaselineException("0100123", "The given productCharacteristicValueUse does not exist. Can't get productCharacteristicValueUse");
            }
            ProductCharacteristicValueUseEntity productCharacteristicValueUseEntity = productCharacteristicValueUseOptional.get();

            return convertToDTO(productCharacteristicValueUseEntity);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110124", "Something is wrong. Can't get productCharacteristicValueUse.", e);
        }
    }
    /**
     * The three getAll overloads narrow the same lookup step by step: by product, then also by
     * characteristic use, then also by characteristic value. Each maps the rows through
     * convertToDTO, so an empty repository result maps to an empty list.
     */
    @Transactional(readOnly = true)
    public List<ProductCharacteristicValueUse> getAll(long productId) throws BaselineException {
        try {

            return productCharacteristicValueUseRepository.getAllCharValueUseByProductId(productId).stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException("0110125", "Something is wrong. Can't get all productCharacteristicValueUse.", e);
        }
    }
    /**
     * There is only the generic catch here, so any failure, including one from convertToDTO, is
     * reported as 0110126.
     */
    @Transactional(readOnly = true)
    public List<ProductCharacteristicValueUse> getAll(long productId, long productCharUseId) throws BaselineException {
        try {

            return productCharacteristicValueUseRepository.getAllCharValueUseByProductIdAndCharUseId(productId, productCharUseId).stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException("0110126", "Something is wrong. Can't get all productCharacteristicValueUse.", e);
        }
    }
    /**
     * Filters by all three ids; any failure comes back as 0110127.
     */
    @Transactional(readOnly = true)
    public List<ProductCharacteristicValueUse> getAll(long productId, long productCharUseId, long productCharValueId) throws BaselineException {
        try {

            return productCharacteristicValueUseRepository.getAllCharValueUseByProductIdAndCharUseIdAncCharValueId(productId, productCharUseId, productCharValueId).stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());

        } catch (Exception e) {
            throw new BaselineException("0110127", "Something is wrong. Can't get all productCharacteristicValueUse.", e);
        }
    }

    /**
     * Copies the plain fields first, then checks the three references in a fixed order: product,
     * characteristic use, characteristic value. The first missing one decides the error. For
     * example, with an existing product but an unknown characteristic use id, it throws 0100129
     * and never looks up the characteristic value. The links are set only after all three lookups
     * succeed, and the entity id is left unset.
     */
    private ProductCharacteristicValueUseEntity convertToEntity(ProductCharacteristicValueUse productCharacteristicValueUse) throws BaselineException {
        ProductCharacteristicValueUseEntity productCharacteristicValueUseEntity = new ProductCharacteristicValueUseEntity();
        productCharacteristicValueUseEntity.setValue(productCharacteristicValueUse.getValue());
        productCharacteristicValueUseEntity.setValidTo(productCharacteristicValueUse.getValidTo());
        productCharacteristicValueUseEntity.setValidFrom(productCharacteristicValueUse.getValidFrom());

        Optional<ProductEntity> productOptional = productRepository.findById(productCharacteristicValueUse.getProductId());
        if(!productOptional.isPresent()){
            throw new BaselineException("0100128", "The given product does not exist. Can't get product");
        }

        Optional<ProductSpecCharacteristicUseEntity> productSpecCharacteristicUseOptional = productSpecCharacteristicUseRepository.findById(productCharacteristicValueUse.getProductCharUseId());
        if(!productSpecCharacteristicUseOptional.isPresent()){
            throw new BaselineException("0100129", "The given productSpecCharacteristicUse does not exist. Can't get productSpecCharacteristicUse");
        }

        Optional<ProductSpecCharacteristicValueEntity> productSpecCharacteristicValueOptional = productSpecCharacteristicValueRepository.findById(productCharacteristicValueUse.getProductCharValueId());
        if(!productSpecCharacteristicValueOptional.isPresent()){
            throw new BaselineException("0100130", "The given  productSpecCharacteristicValue does not exist. Can't get  productSpecCharacteristicValue");
        }

        productCharacteristicValueUseEntity.setProductEntity(productOptional.get());
        productCharacteristicValueUseEntity.setProductSpecCharacteristicUseEntity(productSpecCharacteristicUseOptional.get());
        productCharacteristicValueUseEntity.setProductSpecCharacteristicValueEntity(productSpecCharacteristicValueOptional.get());
        return productCharacteristicValueUseEntity;

    }
    /**
     * Keeps the entity id and reduces each linked entity to its id. All three links must be
     * non-null, or the call throws NullPointerException, which get and getAll wrap in their
     * generic codes.
     */
    private ProductCharacteristicValueUse convertToDTO(ProductCharacteristicValueUseEntity productCharacteristicValueUseEntity) {
        ProductCharacteristicValueUse productCharacteristicValueUse = new ProductCharacteristicValueUse();
        productCharacteristicValueUse.setId(productCharacteristicValueUseEntity.getId());
        productCharacteristicValueUse.setValue(productCharacteristicValueUseEntity.getValue());
        productCharacteristicValueUse.setValidTo(productCharacteristicValueUseEntity.getValidTo());
        productCharacteristicValueUse.setValidFrom(productCharacteristicValueUseEntity.getValidFrom());
        productCharacteristicValueUse.setProductId(productCharacteristicValueUseEntity.getProductEntity().getId());
        productCharacteristicValueUse.setProductCharUseId(productCharacteristicValueUseEntity.getProductSpecCharacteristicUseEntity().getId());
        productCharacteristicValueUse.setProductCharValueId(productCharacteristicValueUseEntity.getProductSpecCharacteristicValueEntity().getId());

        return productCharacteristicValueUse;
    }
}
