/*
 * Creates, updates, removes and reads product specification types, each a type name with a
 * description, converting between the persisted entity and the DTO by hand. The write methods and
 * the single-item read run in Spring transactions, check that the target row exists and report
 * failure as BaselineException. They pass their own not-found codes through and wrap other errors
 * under a method code. Removal is refused while any product specification still uses the type.
 * List results pass through a HashSet before conversion, which drops duplicates and loses the
 * repository's order.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.entity.ProductSpecificationTypeEntity;
import com.valdetra.crmbase.pojo.ProductSpecificationType;
import com.valdetra.crmbase.repository.ProductSpecificationTypeRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductSpecificationTypeService {
    @Autowired
    private ProductSpecificationTypeRepository productSpecificationTypeRepository;

    /**
     * No id is copied from the DTO, so each call saves a new entity and returns the id it holds
     * after the save; any failure becomes 0110147.
     */
    @Transactional
    public long add(ProductSpecificationType productSpecificationType) throws BaselineException {
        try {
            ProductSpecificationTypeEntity productSpecificationTypeEntity = new ProductSpecificationTypeEntity();
            productSpecificationTypeEntity.setType(productSpecificationType.getType());
            productSpecificationTypeEntity.setDescription(productSpecificationType.getDescription());
            return productSpecificationTypeRepository.save(productSpecificationTypeEntity).getId();
        }
        catch (Exception e) {
            throw new BaselineException("0110147", "Something is wrong. Can't add productSpecificationType.", e);
        }
    }

    /**
     * Overwrites type and description of the row found by the DTO id; a missing row gives 0100148,
     * passed through unchanged, and other errors become 0110149.
     */
    @Transactional
    public void update(ProductSpecificationType productSpecificationType) throws BaselineException {
        try{
            Optional<ProductSpecificationTypeEntity> productSpecificationTypeEntityOptional = productSpecificationTypeRepository.findById(productSpecificationType.getId());
            if (!productSpecificationTypeEntityOptional.isPresent())
                throw new BaselineException("0100148", "The given productSpecificationType does not exist. Can't update it");
            ProductSpecificationTypeEntity productSpecificationTypeEntity = productSpecificationTypeEntityOptional.get();
            productSpecificationTypeEntity.setType(productSpecificationType.getType());
            productSpecificationTypeEntity.setDescription(productSpecificationType.getDescription());

            productSpecificationTypeRepository.save(productSpecificationTypeEntity);

        } catch (BaselineException e){
            throw e;
        } catch (Exception e){
            throw new BaselineException("0110149" , "Something is wrong. Can't update productSpecificationType.",e);
        }

    }

    /**
     * Fails with 0100321 for an unknown id and with 0100150 while the type's
     * productSpecificationEntities collection holds at least one entry, so a type can be deleted
     * only once no specification refers to it.
     */
    @Transactional
    public void remove(long productSpecificationTypeId) throws Exception, BaselineException {
        try{
            Optional<ProductSpecificationTypeEntity> productSpecificationTypeEntityOptional = productSpecificationTypeRepository.findById(productSpecificationTypeId);
            if (!productSpecificationTypeEntityOptional.isPresent())
                throw new BaselineException("0100321", "The given ProductSpecificationType does not exist. Can't remove it.");
            ProductSpecificationTypeEntity productSpecificationTypeEntity = productSpecificationTypeEntityOptional.get();
            if (productSpecificationTypeEntity.getProductSpecificationEntities().size() > 0)
                throw new BaselineException("0100150" , "There is a productSpecification using this type. Can't remove it.");
            productSpecificationTypeRepository.delete(productSpecificationTypeEntity);
        } catch (BaselineException e){
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110151", "Something is wrong. Can't remove productSpecificationType" , e);
        }
    }

    /**
     * Returns the DTO for one id; gives 0100152 when the id is absent and 0110153 for other
     * errors.
     */
    @Transactional(readOnly = true)
    public ProductSpecificationType get(Long id)throws BaselineException{
        try{
            Optional<ProductSpecificationTypeEntity> productSpecificationTypeEntityOptional = productSpecificationTypeRepository.findById(id);
            if (!productSpecificationTypeEntityOptional.isPresent())
                throw new BaselineException("0100152" , "The given productSpecificationType does not exist. Can't get it.");

            ProductSpecificationTypeEntity productSpecificationTypeEntity = productSpecificationTypeEntityOptional.get();
            return convertToProductSpecificationType(productSpecificationTypeEntity);
        }catch (BaselineException e){
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110153", "Something is wrong. Can't get productSpecificationType." ,e);
        }

    }

    /**
     * Loads every type and converts it. Because of the HashSet step, the returned order follows
     * hash iteration, not the order findAll gave, and entities that are equal by their equals
     * method appear once.
     */
    @Transactional(readOnly = true)
    public List<ProductSpecificationType> getAll() throws BaselineException{
        try{
            List<ProductSpecificationTypeEntity> list = productSpecificationTypeRepository.findAll();
            return convertEntitiesToDto(convertListToSet(list));

        }catch (Exception e){
            throw new BaselineException("0110154" , "Something is wrong. Can't get All of productSpecificationTypes.",e);
        }
    }

    /**
     * Public helper that maps each entity in the set to a DTO in the set's iteration order; an
     * empty set gives an empty list.
     */
    public List<ProductSpecificationType> convertEntitiesToDto(Set<ProductSpecificationTypeEntity> list){
        List<ProductSpecificationType> result_list = new ArrayList<>();

        for (ProductSpecificationTypeEntity productSpecificationTypeEntity : list){
            ProductSpecificationType productSpecificationType = convertToProductSpecificationType(productSpecificationTypeEntity);
            result_list.add(productSpecificationType);
        }
        return result_list;
    }



    /**
     * Wraps the single specification in a one-element list because the repository finder takes a
     * collection for its In match. Unlike the other readers it has no transaction annotation and
     * no BaselineException wrapping, so repository errors reach the caller as thrown.
     */
    public List<ProductSpecificationType> getAllByProductSpecificationEntity(ProductSpecificationEntity productSpecificationEntity){

        List<ProductSpecificationEntity> productSpecificationEntities = new ArrayList<>();
        productSpecificationEntities.add(productSpecificationEntity);
        List<ProductSpecificationTypeEntity> productSpecificationTypeEntities = productSpecificationTypeRepository.getAllByProductSpecificationEntitiesIn(productSpecificationEntities);

        return convertEntitiesToDto(convertListToSet(productSpecificationTypeEntities));
    }

    /**
     * Copies id, type and description; the specifications using the type are not carried over.
     */
    private ProductSpecificationType convertToProductSpecificationType(ProductSpecificationTypeEntity productSpecificationTypeEntity){
        ProductSpecificationType productSpecificationType = new ProductSpecificationType();
        productSpecificationType.setDescription(productSpecificationTypeEntity.getDescription());
        productSpecificationType.setId(productSpecificationTypeEntity.getId());
        productSpecificationType.setType(productSpecificationTypeEntity.getType());
        return productSpecificationType;
    }

    /**
     * Adding each entity to a HashSet drops duplicates according to the entity's equals and
     * hashCode; for example, a list holding the same instance twice yields a set of one.
     */
    private Set<ProductSpecificationTypeEntity> convertListToSet(List<ProductSpecificationTypeEntity> list){
        Set<ProductSpecificationTypeEntity> set = new HashSet<>();
        for (ProductSpecificationTypeEntity productSpecificationTypeEntity : list){
            set.add(productSpecificationTypeEntity);
        }
        return set;
    }
}
