/*
 * Manages characteristic value uses of business interactions. Each record holds a value and a
 * validity window, and links to one business interaction, one spec characteristic use and one spec
 * characteristic value. add builds a fresh entity through convertToEntity, which loads and checks
 * all three links before saving. update changes the value, the dates and the spec characteristic
 * value link, but keeps the interaction and characteristic use links. The read methods filter
 * through repository queries by interaction, characteristic use or value, and map each result with
 * convertToDTO. Existence-check BaselineExceptions pass through unchanged, and other failures are
 * wrapped with per-operation codes.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.BusinessInteractionCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.BusinessInteractionSpecCharacteristicValueEntity;
import com.valdetra.crmbase.pojo.BusinessInteractionCharacteristicValueUse;
import com.valdetra.crmbase.repository.BusinessInteractionCharacteristicValueUseRepository;
import com.valdetra.crmbase.repository.BusinessInteractionRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.BusinessInteractionSpecCharacteristicValueRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BusinessInteractionCharacteristicValueUseService {

    @Autowired
    private BusinessInteractionCharacteristicValueUseRepository businessInteractionCharacteristicValueUseRepository;

    @Autowired
    private BusinessInteractionRepository businessInteractionRepository;

    @Autowired
    private BusinessInteractionSpecCharacteristicUseRepository businessInteractionSpecCharacteristicUseRepository;

    @Autowired
    private BusinessInteractionSpecCharacteristicValueRepository businessInteractionSpecCharacteristicValueRepository;

    @Transactional
    public long add(BusinessInteractionCharacteristicValueUse businessInteractionCharacteristicValueUse) throws BaselineException {
        // Any id on the input is not used, because convertToEntity always builds a new entity, so
        // each call inserts a new row and returns its generated id.
        try{

            BusinessInteractionCharacteristicValueUseEntity businessInteractionCharacteristicValueUseEntity = convertToEntity(businessInteractionCharacteristicValueUse);
            return businessInteractionCharacteristicValueUseRepository.save(businessInteractionCharacteristicValueUseEntity).getId();
        }catch (BaselineException e){
            // Rethrown as-is so the lookup codes 0100366 to 0100368 from convertToEntity reach the
            // caller instead of 0110356.
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110356","Something is wrong. Can't add businessInteractionCharacteristicValueUse.",e);
        }

    }

    /**
     * rollbackFor makes this transaction roll back when a BaselineException is thrown. This
     * matters because the value and dates are set on the loaded entity before the spec
     * characteristic value lookup, which can still fail with 0100391.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public void update(BusinessInteractionCharacteristicValueUse businessInteractionCharacteristicValueUse) throws BaselineException {
        try{
            Optional<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntityOptional = businessInteractionCharacteristicValueUseRepository.findById(businessInteractionCharacteristicValueUse.getId());

            if (!businessInteractionCharacteristicValueUseEntityOptional.isPresent()){
                throw new BaselineException("0100357","The given businessInteractionCharacteristicValueUse does not exist. Can't update businessInteractionCharacteristicValueUse");
            }

            // The loaded entity is modified in place; the interaction and characteristic use links
            // are not touched by this update.
            BusinessInteractionCharacteristicValueUseEntity businessInteractionCharacteristicValueUseEntity =businessInteractionCharacteristicValueUseEntityOptional.get();
            businessInteractionCharacteristicValueUseEntity.setValidFrom(businessInteractionCharacteristicValueUse.getValidFrom());
            businessInteractionCharacteristicValueUseEntity.setValidTo(businessInteractionCharacteristicValueUse.getValidTo());
            businessInteractionCharacteristicValueUseEntity.setValue(businessInteractionCharacteristicValueUse.getValue());


            // Only the spec characteristic value link can be reassigned here, and the new id must
            // exist.
            Optional<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntityOptional = businessInteractionSpecCharacteristicValueRepository.findById(businessInteractionCharacteristicValueUse.getBusinessInteractionCharValueId());

            if (!businessInteractionSpecCharacteristicValueEntityOptional.isPresent()){
                throw new BaselineException("0100391","The given getBusinessInteractionCharValueId does not exist. Can't update businessInteractionCharacteristicValueUse");
            }

            businessInteractionCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntityOptional.get());

            businessInteractionCharacteristicValueUseRepository.save(businessInteractionCharacteristicValueUseEntity);

        }catch (BaselineException e){
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110358","Something is wrong. Can't update businessInteractionCharacteristicValueUse.",e);
        }
    }

    @Transactional
    public void remove(long id) throws BaselineException {
        // No existence check is made first; any exception raised by the delete is wrapped with
        // code 0110360.
        try{
            businessInteractionCharacteristicValueUseRepository.deleteById(id);

        }catch (Exception e){
            throw new BaselineException("0110360","Something is wrong. Can't remove businessInteractionCharacteristicValueUse.",e);
        }
    }

    @Transactional(readOnly = true)
    public  BusinessInteractionCharacteristicValueUse  get(long id) throws BaselineException {
        try{
            Optional<BusinessInteractionCharacteristicValueUseEntity> businessInteractionCharacteristicValueUseEntity = businessInteractionCharacteristicValueUseRepository.findById(id);

            if (!businessInteractionCharacteristicValueUseEntity.isPresent()){
                throw new BaselineException("0100361","The given businessInteractionCharacteristicValueUse does not exist. Can't get businessInteractionCharacteristicValueUse");
            }

            // Conversion reads the ids of the three linked entities inside this read-only
            // transaction.
            return convertToDTO(businessInteractionCharacteristicValueUseEntity.get());

        }catch (BaselineException e){
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110362","Something is wrong. Can't get businessInteractionCharacteristicValueUse.",e);
        }
    }

    /**
     * No check that the business interaction exists, so the result is whatever the repository
     * query returns for the id. Only the generic handler is present, because nothing inside raises
     * a BaselineException.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionCharacteristicValueUse> getAll(long businessInteractionId) throws BaselineException {

        try{
            return businessInteractionCharacteristicValueUseRepository.getAllCharValueUseByBusinessInteractionId(businessInteractionId).stream().map(this::convertToDTO).collect(Collectors.toList());

        }catch (Exception e){
            throw new BaselineException("0110363","Something is wrong. Can't get all businessInteractionCharacteristicValueUse.",e);
        }
    }

    /**
     * Filters on the linked spec characteristic value id alone; its failure code 0110363 is the
     * same one used by the single-argument getAll.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionCharacteristicValueUse> getAllByBusinessInteractionSpecCharValueId(long businessInteractionSpecCharValueId) throws BaselineException {

        try{
            return businessInteractionCharacteristicValueUseRepository
                    .findAllByBusinessInteractionSpecCharacteristicValueEntityId(businessInteractionSpecCharValueId)
                    .stream()
                    .map(this::convertToDTO)
                    .collect(Collectors.toList());

        }catch (Exception e){
            throw new BaselineException("0110363","Something is wrong. Can't get all businessInteractionCharacteristicValueUse.",e);
        }
    }

    /**
     * Narrows the interaction filter to one characteristic use; the repository query does the
     * matching.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionCharacteristicValueUse> getAll(long businessInteractionId, long businessInteractionCharUseId) throws BaselineException {

        try{
            return businessInteractionCharacteristicValueUseRepository.getAllCharValueUseByBusinessInteractionIdAndCharUseId(businessInteractionId,businessInteractionCharUseId).stream().map(this::convertToDTO).collect(Collectors.toList());

        }catch (Exception e){
            throw new BaselineException("0110364","Something is wrong. Can't get all businessInteractionCharacteristicValueUse.",e);
        }
    }

    /**
     * Narrows further to one characteristic value within that use.
     */
    @Transactional(readOnly = true)
    public List<BusinessInteractionCharacteristicValueUse> getAll(long businessInteractionId, long businessInteractionCharUseId, long businessInteractionCharValueId) throws BaselineException {

        try{
            return businessInteractionCharacteristicValueUseRepository.getAllCharValueUseByBusinessInteractionIdAndCharUseIdAncCharValueId(businessInteractionId,businessInteractionCharUseId,businessInteractionCharValueId).stream().map(this::convertToDTO).collect(Collectors.toList());

        }catch (Exception e){
            throw new BaselineException("0110365","Something is wrong. Can't get all businessInteractionCharacteristicValueUse.",e);
        }
    }

    /**
     * Copies value and dates, then looks up the interaction, the characteristic use and the
     * characteristic value in that order, and the first missing one throws its own code. Example:
     * interaction found, characteristic use missing gives 0100367, and the value lookup never
     * runs. Links are set only after all three are found.
     */
    private BusinessInteractionCharacteristicValueUseEntity convertToEntity(BusinessInteractionCharacteristicValueUse businessInteractionCharacteristicValueUse) throws BaselineException {

        BusinessInteractionCharacteristicValueUseEntity businessInteractionCharacteristicValueUseEntity = new BusinessInteractionCharacteristicValueUseEntity();

        businessInteractionCharacteristicValueUseEntity.setValue(businessInteractionCharacteristicValueUse.getValue());
        businessInteractionCharacteristicValueUseEntity.setValidTo(businessInteractionCharacteristicValueUse.getValidTo());
        businessInteractionCharacteristicValueUseEntity.setValidFrom(businessInteractionCharacteristicValueUse.getValidFrom());


        Optional<BusinessInteractionEntity> businessInteractionEntity = businessInteractionRepository.findById(businessInteractionCharacteristicValueUse.getBusinessInteractionId());
        if (!businessInteractionEntity.isPresent()){
            throw new BaselineException("0100366","The given businessInteraction does not exist. Can't get businessInteraction");
        }

        Optional<BusinessInteractionSpecCharacteristicUseEntity> businessInteractionSpecCharacteristicUseEntity= businessInteractionSpecCharacteristicUseRepository.findById(businessInteractionCharacteristicValueUse.getBusinessInteractionCharUseId());
        if (!businessInteractionSpecCharacteristicUseEntity.isPresent()){
            throw new BaselineException("0100367","The given businessInteractionSpecCharacteristicUse does not exist. Can't get businessInteractionSpecCharacteristicUse");
        }

        Optional<BusinessInteractionSpecCharacteristicValueEntity> businessInteractionSpecCharacteristicValueEntity= businessInteractionSpecCharacteristicValueRepository.findById(businessInteractionCharacteristicValueUse.getBusinessInteractionCharValueId());
        if (!businessInteractionSpecCharacteristicValueEntity.isPresent()){
            throw new BaselineException("0100368","The given  businessInteractionSpecCharacteristicValue does not exist. Can't get  businessInteractionSpecCharacteristicValue");
        }

        businessInteractionCharacteristicValueUseEntity.setBusinessInteractionEntity(businessInteractionEntity.get());
        businessInteractionCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicUseEntity(businessInteractionSpecCharacteristicUseEntity.get());
        businessInteractionCharacteristicValueUseEntity.setBusinessInteractionSpecCharacteristicValueEntity(businessInteractionSpecCharacteristicValueEntity.get());

        return businessInteractionCharacteristicValueUseEntity;
    }

    /**
     * Calls getId on all three linked entities, so each must be set. Otherwise the resulting
     * NullPointerException surfaces inside the caller's try block and is wrapped with that
     * caller's generic code.
     */
    private BusinessInteractionCharacteristicValueUse convertToDTO(BusinessInteractionCharacteristicValueUseEntity businessInteractionCharacteristicValueUseEntity) {

        BusinessInteractionCharacteristicValueUse businessInteractionCharacteristicValueUse = new BusinessInteractionCharacteristicValueUse();

        businessInteractionCharacteristicValueUse.setId(businessInteractionCharacteristicValueUseEntity.getId());
        businessInteractionCharacteristicValueUse.setValue(businessInteractionCharacteristicValueUseEntity.getValue());
        businessInteractionCharacteristicValueUse.setValidTo(businessInteractionCharacteristicValueUseEntity.getValidTo());
        businessInteractionCharacteristicValueUse.setValidFrom(businessInteractionCharacteristicValueUseEntity.getValidFrom());
        businessInteractionCharacteristicValueUse.setBusinessInteractionId(businessInteractionCharacteristicValueUseEntity.getBusinessInteractionEntity().getId());
        businessInteractionCharacteristicValueUse.setBusinessInteractionCharUseId(businessInteractionCharacteristicValueUseEntity.getBusinessInteractionSpecCharacteristicUseEntity().getId());
        businessInteractionCharacteristicValueUse.setBusinessInteractionCharValueId(businessInteractionCharacteristicValueUseEntity.getBusinessInteractionSpecCharacteristicValueEntity().getId());

        return businessInteractionCharacteristicValueUse;
    }
}
