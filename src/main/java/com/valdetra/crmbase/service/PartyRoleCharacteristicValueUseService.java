/*
 * Manages the values given to a party role's characteristics, each row tying a party role to a
 * characteristic use and a characteristic value, with its own value and validity dates. Callers
 * pass and receive the flat PartyRoleCharacteristicValueUse object, which carries the three links
 * as ids. convertToEntity turns those ids into loaded entities, and convertToDTO flattens them
 * back. Each public method wraps unexpected exceptions in a BaselineException with its own code,
 * while in add, update and get the BaselineExceptions raised on purpose pass through with their
 * original codes. The three getAll overloads narrow the same kind of query by one more id each.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleCharacteristicValueUseEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecCharacteristicValueEntity;
import com.valdetra.crmbase.pojo.PartyRoleCharacteristicValueUse;
import com.valdetra.crmbase.repository.PartyRoleCharacteristicValueUseRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecCharacteristicValueRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyRoleCharacteristicValueUseService {

    @Autowired
    private PartyRoleCharacteristicValueUseRepository partyRoleCharacteristicValueUseRepository;
    /**
     * This and the two repositories below are used only by convertToEntity, to resolve the ids
     * carried in the transfer object.
     */
    @Autowired
    private PartyRoleRepository partyRoleRepository;
    @Autowired
    private PartyRoleSpecCharacteristicUseRepository partyRoleSpecCharacteristicUseRepository;
    @Autowired
    private PartyRoleSpecCharacteristicValueRepository partyRoleSpecCharacteristicValueRepository;


    @Transactional
    public long add(PartyRoleCharacteristicValueUse partyRoleCharacteristicValueUse) throws BaselineException {

        try {
            // Conversion performs the existence checks, so a missing party role, characteristic
            // use or characteristic value stops the call here, before anything is saved.
            PartyRoleCharacteristicValueUseEntity partyRoleCharacteristicValueUseEntity = convertToEntity(partyRoleCharacteristicValueUse);
            partyRoleCharacteristicValueUseEntity = partyRoleCharacteristicValueUseRepository.save(partyRoleCharacteristicValueUseEntity);
            // convertToEntity does not copy the incoming object's id, so the id returned is the
            // one on the saved instance.
            return partyRoleCharacteristicValueUseEntity.getId();

        }catch (BaselineException e){
            // Rethrown unchanged so the not-found codes 0100203 to 0100205 from convertToEntity
            // reach the caller instead of being replaced by 0110193.
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110193","Something is wrong. Can't add PartyRoleCharacteristicValueUse.",e);
        }

    }


    @Transactional
    public void update(PartyRoleCharacteristicValueUse partyRoleCharacteristicValueUse) throws BaselineException {
        try {

            // The id must belong to an existing row; update does not create one and reports
            // 0100194 instead.
            Optional<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseOptional =
                    partyRoleCharacteristicValueUseRepository.findById(partyRoleCharacteristicValueUse.getId());

            if(!partyRoleCharacteristicValueUseOptional.isPresent())
                throw new BaselineException("0100194",
                        "The given PartyRoleCharacteristicValueUse does not exist. Can't update PartyRoleCharacteristicValueUse");

            PartyRoleCharacteristicValueUseEntity partyRoleCharacteristicValueUseEntity = partyRoleCharacteristicValueUseOptional.get();

            // Only the value and the two validity dates are copied. The party role, characteristic
            // use and characteristic value links stay as they were, and the link ids on the
            // incoming object are ignored.
            partyRoleCharacteristicValueUseEntity.setValidFrom(partyRoleCharacteristicValueUse.getValidFrom());
            partyRoleCharacteristicValueUseEntity.setValidTo(partyRoleCharacteristicValueUse.getValidTo());
            partyRoleCharacteristicValueUseEntity.setValue(partyRoleCharacteristicValueUse.getValue());

            partyRoleCharacteristicValueUseRepository.save(partyRoleCharacteristicValueUseEntity);

        }catch (BaselineException e){
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110195","Something is wrong. Can't update PartyRoleCharacteristicValueUse.",e);
        }

    }


    @Transactional
    public void remove(long id) throws BaselineException {
        try {
        // Any exception from the delete, whatever its cause, is reported as 0110197.
        partyRoleCharacteristicValueUseRepository.deleteById(id);
        }catch (Exception e ){
            throw new BaselineException("0110197","Something is wrong. Can't remove PartyRoleCharacteristicValueUsePartyRole.",e);
        }
    }


    @Transactional(readOnly = true)
    public PartyRoleCharacteristicValueUse get(long id) throws BaselineException {
        try {
            Optional<PartyRoleCharacteristicValueUseEntity> partyRoleCharacteristicValueUseOptional =
                    partyRoleCharacteristicValueUseRepository.findById(id);

            // A missing row gives 0100198, which the catch below passes through; a failure inside
            // convertToDTO becomes 0110199.
            if(!partyRoleCharacteristicValueUseOptional.isPresent())
                throw new BaselineException("0100198",
                        "The given PartyRoleCharacteristicValueUse does not exist. Can't get PartyRoleCharacteristicValueUse");

            PartyRoleCharacteristicValueUseEntity partyRoleCharacteristicValueUseEntity = partyRoleCharacteristicValueUseOptional.get();

            return convertToDTO(partyRoleCharacteristicValueUseEntity);
        }catch (BaselineException e){
            throw e;
        }catch (Exception e ){
            throw new BaselineException("0110199","Something is wrong. Can't get PartyRoleCharacteristicValueUsePartyRole.",e);
        }
    }

    @Transactional(readOnly = true)
    public List<PartyRoleCharacteristicValueUse> getAll(long partyRoleId) throws BaselineException {

        try {
            // Filters by party role only, using the repository's query. When no rows match, the
            // result is an empty list.
            return  partyRoleCharacteristicValueUseRepository.getAllCharValueUseByPartyRoleId(partyRoleId)
                    .stream().map(this::convertToDTO)
                    .collect(Collectors.toList());

        }catch (Exception e){
            throw new BaselineException("0110200","Something is wrong. Can't get all PartyRoleCharacteristicValueUsePartyRole.",e);

        }

    }

    @Transactional(readOnly = true)
    public List<PartyRoleCharacteristicValueUse> getAll(long partyRoleId , long partyRoleCharUseId) throws BaselineException{
        try {
            // Adds the characteristic use id to the filter of the one-argument form.
            return  partyRoleCharacteristicValueUseRepository.getAllCharValueUseByPartyRoleIdAndCharUseId(partyRoleId,partyRoleCharUseId)
                    .stream().map(this::convertToDTO)
                    .collect(Collectors.toList());

        }catch (Exception e){
            throw new BaselineException("0110201","Something is wrong. Can't get all PartyRoleCharacteristicValueUsePartyRole.",e);

        }
    }



    @Transactional(readOnly = true)
    public List<PartyRoleCharacteristicValueUse> getAll(long partyRoleId, long partyRoleCharUseId,long partyRoleCharValueId) throws BaselineException {
        try {
            // Passes the characteristic value id to the repository query as a third filter.
            return  partyRoleCharacteristicValueUseRepository.getAllCharValueUseByPartyRoleIdAndCharUseIdAncCharValueId(partyRoleId,partyRoleCharUseId,partyRoleCharValueId)
                    .stream().map(this::convertToDTO)
                    .collect(Collectors.toList());

        }catch (Exception e){
            throw new BaselineException("0110202","Something is wrong. Can't get all PartyRoleCharacteristicValueUsePartyRole.",e);

        }
    }


    /**
     * Builds a new, unsaved entity. The plain fields are set before the lookups, and the lookups
     * run in the order party role, characteristic use, characteristic value, so the first missing
     * one decides the code: if both the role and the value are missing, the caller sees 0100203.
     */
    private PartyRoleCharacteristicValueUseEntity convertToEntity(PartyRoleCharacteristicValueUse partyRoleCharacteristicValueUse) throws BaselineException {
        PartyRoleCharacteristicValueUseEntity partyRoleCharacteristicValueUseEntity = new PartyRoleCharacteristicValueUseEntity();
        partyRoleCharacteristicValueUseEntity.setValue(partyRoleCharacteristicValueUse.getValue());
        partyRoleCharacteristicValueUseEntity.setValidTo(partyRoleCharacteristicValueUse.getValidTo());
        partyRoleCharacteristicValueUseEntity.setValidFrom(partyRoleCharacteristicValueUse.getValidFrom());

        Optional<PartyRoleEntity> partyRoleOptional = partyRoleRepository.findById(partyRoleCharacteristicValueUse.getPartyRoleId());
        if(!partyRoleOptional.isPresent())
            throw new BaselineException("0100203","The given partyRole does not exist. Can't get partyRole");

        Optional<PartyRoleSpecCharacteristicUseEntity> partyRoleSpecCharacteristicUseOptional =
                partyRoleSpecCharacteristicUseRepository.findById(partyRoleCharacteristicValueUse.getPartyRoleSpecCharUseId());

        if(!partyRoleSpecCharacteristicUseOptional.isPresent())
            throw new BaselineException("0100204","The given PartyRoleSpecCharacteristicUse does not exist. Can't get PartyRoleSpecCharacteristicUse");

        Optional<PartyRoleSpecCharacteristicValueEntity> partyRoleSpecCharacteristicValueOptional =
                partyRoleSpecCharacteristicValueRepository.findById(partyRoleCharacteristicValueUse.getPartyRoleSpecCharValueId());

        if(!partyRoleSpecCharacteristicValueOptional.isPresent())
            throw new BaselineException("0100205","The given  PartyRoleSpecCharacteristicValue does not exist. Can't get  PartyRoleSpecCharacteristicValue");



        // Links are attached only after all three lookups have passed, so no partly linked entity
        // is ever returned.
        partyRoleCharacteristicValueUseEntity.setPartyRoleEntity(partyRoleOptional.get());
        partyRoleCharacteristicValueUseEntity.setPartyRoleSpecCharacteristicUseEntity(partyRoleSpecCharacteristicUseOptional.get());
        partyRoleCharacteristicValueUseEntity.setPartyRoleSpecCharacteristicValueEntity(partyRoleSpecCharacteristicValueOptional.get());
        return  partyRoleCharacteristicValueUseEntity;
    }

    /**
     * Reverses convertToEntity by reducing each linked entity to its id. All three links must be
     * set, since each is dereferenced, and a failure here is wrapped by the calling method.
     */
    private PartyRoleCharacteristicValueUse convertToDTO(PartyRoleCharacteristicValueUseEntity partyRoleCharacteristicValueUseEntity ) {
        PartyRoleCharacteristicValueUse partyRoleCharacteristicValueUse = new PartyRoleCharacteristicValueUse();

        partyRoleCharacteristicValueUse.setId(partyRoleCharacteristicValueUseEntity.getId());
        partyRoleCharacteristicValueUse.setValue(partyRoleCharacteristicValueUseEntity.getValue());
        partyRoleCharacteristicValueUse.setValidTo(partyRoleCharacteristicValueUseEntity.getValidTo());
        partyRoleCharacteristicValueUse.setValidFrom(partyRoleCharacteristicValueUseEntity.getValidFrom());

        partyRoleCharacteristicValueUse.setPartyRoleId(partyRoleCharacteristicValueUseEntity.getPartyRoleEntity().getId());
        partyRoleCharacteristicValueUse.setPartyRoleSpecCharUseId(partyRoleCharacteristicValueUseEntity.getPartyRoleSpecCharacteristicUseEntity().getId());
        partyRoleCharacteristicValueUse.setPartyRoleSpecCharValueId(partyRoleCharacteristicValueUseEntity.getPartyRoleSpecCharacteristicValueEntity().getId());

        return  partyRoleCharacteristicValueUse;

    }

}
