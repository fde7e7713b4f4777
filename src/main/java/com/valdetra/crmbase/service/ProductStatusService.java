/*
 * Stores, lists, looks up by name and deletes product statuses, converting with
 * ProductStatus.toEntity and ProductStatus.fromEntity and wrapping any failure in a
 * BaselineException with a code for each operation.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ProductStatusEntity;
import com.valdetra.crmbase.pojo.ProductStatus;
import com.valdetra.crmbase.repository.ProductStatusRepository;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ProductStatusService {

    @Autowired
    private ProductStatusRepository productStatusRepository;

    @Transactional
    public long add(ProductStatus productStatus) throws BaselineException {
        try {
            // The id comes from the entity that save returns.
            ProductStatusEntity entity = productStatusRepository.save(productStatus.toEntity());
            return entity.getId();
        } catch (Exception e) {
            throw new BaselineException("0110392", "Something is wrong. Can't add productStatus.", e);
        }
    }
    @Transactional(readOnly = true)
    public List<ProductStatus> getAll() throws BaselineException {
        try{
            return productStatusRepository.findAll().stream()
                    .map(ProductStatus::fromEntity)
                    .collect(Collectors.toList());
        }catch(Exception e){
            // The original exception is not attached, so only the code and message reach the
            // caller.
            throw new BaselineException("0110393", "Something is wrong. Can't get all ProductStatus.");
        }
    }

    @Transactional(readOnly = true)
    public ProductStatus getByName(String name) throws BaselineException {
        try{
            // If several statuses share the name, only the first match the repository returns is
            // converted.
            return ProductStatus.fromEntity(productStatusRepository.findFirstByName(name));
        }catch(Exception e){
            // As in getAll, no cause is attached here.
            throw new BaselineException("0110394", "Something is wrong. Can't get ProductStatus by name.");
        }
    }
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            // Any failure from the delete is reported as 0110395 with its cause.
            productStatusRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110395", "Something is wrong. Can't remove ProductStatus.", e);
        }
    }
}
