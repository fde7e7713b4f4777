/*
 * Maps phone DTOs to stored phone entities and back, where one phone row can be linked to several
 * party roles. Adding either creates a new phone for one role or, when the DTO carries an existing
 * phone id, links that phone to one more role. Removing by role unlinks the role and deletes the
 * phone only when no other role still uses it. Public methods run in Spring transactions and turn
 * unexpected failures into BaselineException with a per-method code, and most of them rethrow
 * their own not-found BaselineExceptions unchanged. removePartyRolePhones loops over the private
 * non-transactional helper so every phone of a role is handled inside one transaction.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.PhoneEntity;
import com.valdetra.crmbase.pojo.Phone;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PhoneRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PhoneService {

    @Autowired
    private PhoneRepository phoneRepository;

    @Autowired
    private PartyRoleRepository partyRoleRepository;

    @Autowired
    private PartyRepository partyRepository;

    @Transactional
    public long add(Phone phone) throws BaselineException {
        // There is no separate BaselineException catch here, so the not-found errors raised in
        // convertDTOToEntity reach the caller wrapped in code 0110001, with the original as the
        // cause.
        try {
            PhoneEntity phoneEntity = convertDTOToEntity(phone);
            return phoneRepository.save(phoneEntity).getId();
        }
        catch (Exception e){
            throw new BaselineException("0110001", "Something is wrong. Can't add phone." , e);
        }

    }

    @Transactional
    public void update(Phone phone) throws BaselineException {
        try {
            // Only code, telephone and mobile are copied onto the stored row, and the phone's
            // party role links are left as they are.
            Optional<PhoneEntity> phoneEntityOptional = phoneRepository.findById(phone.getId());
            if (!phoneEntityOptional.isPresent()) {
                throw new BaselineException("0100005", "The given phone does not exist. Can't update phone.");
            }
            PhoneEntity phoneEntity = phoneEntityOptional.get();
            phoneEntity.setCode(phone.getCode());
            phoneEntity.setTelephone(phone.getTelephone());
            phoneEntity.setMobile(phone.getMobile());
            phoneRepository.save(phoneEntity);
        }
        catch (BaselineException e){
            throw e;
        }
        catch (Exception e){
            throw new BaselineException("0110006", "Something is wrong. Can't update phone.", e);
        }

    }

    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            // No existence check is made first, and whatever the repository throws is reported as
            // 0110008.
            phoneRepository.deleteById(id);
        }
        catch (Exception e){
            throw new BaselineException("0110008", "Something is wrong. Can't remove phone.", e);
        }
    }

    @Transactional
    public void removeByPartyRoleId(long id, long partyRoleId) throws BaselineException {
        try {
            // The helper's not-found and not-linked errors pass through as they are, and anything
            // else becomes 0110004.
            removeByPartyRoleIdNonTransactional(id, partyRoleId);
        }
        catch (BaselineException e){
            throw e;
        }
        catch (Exception e){
            throw new BaselineException("0110004", "Something is wrong. Can't remove phone by PartyRoleId.", e);
        }
    }

    //in this method, we don't used @Transactional. We used this method in removePartyRolePhones method with @Transactional
    private void removeByPartyRoleIdNonTransactional(long id, long partyRoleId) throws BaselineException {
        Optional<PhoneEntity> phoneEntityOptional = phoneRepository.findById(id);
        if (!phoneEntityOptional.isPresent()) {
            throw new BaselineException("0100010", "The given phone does not exist. Can't remove phone.");
        }
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
        if (!partyRoleEntityOptional.isPresent()) {
            throw new BaselineException("0100011", "The given partyRole does not exist. Can't remove phone.");
        }

        PhoneEntity phoneEntity = phoneEntityOptional.get();
        Set<PartyRoleEntity> partyRoleEntitySet = phoneEntity.getPartyRoleEntities();
        PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();

        // The role must already be linked to this phone. For example, if phone 12 is linked to
        // roles {5, 7}, removing role 7 leaves {5} and saves the phone. If a phone is linked only
        // to {5}, removing role 5 deletes the phone row itself.
        if (partyRoleEntitySet.contains(partyRoleEntity)) {
            if (partyRoleEntitySet.size() == 1) {
                phoneRepository.deleteById(id);
            } else {
                // The set obtained from the entity is edited in place and then set back before
                // saving.
                partyRoleEntitySet.remove(partyRoleEntityOptional.get());
                phoneEntity.setPartyRoleEntities(partyRoleEntitySet);
                phoneRepository.save(phoneEntity);
            }
        } else {
            throw new BaselineException("0100016", "The given partyRole does not have this phone. Can't remove phone.");
        }
    }

    @Transactional(readOnly = true)
    public Phone get(long id) throws BaselineException {
        try {
            Optional<PhoneEntity> phoneEntityOptional= phoneRepository.findById(id);
            if (!phoneEntityOptional.isPresent()){
                throw new BaselineException("0100013" , "The given phone does not exist. Can't get phone.");
            }
            return  convertEntityToDTO(phoneEntityOptional.get());
        }
        catch(BaselineException e){
            throw e;
        }
        catch(Exception e){
            throw new BaselineException("0110014","Something is wrong. Can't get phone." , e);
        }

    }
    
    @Transactional(readOnly = true)
    public List<Phone> getAllByPartyId(long partyId) throws BaselineException {
        try	{
	        	// The party is looked up first so that an unknown id gives 0100252 instead of an
	        	// empty list.
	        	Optional<PartyEntity> partyEntityOptional = partyRepository.findById(partyId);
	    		if (!partyEntityOptional.isPresent()) {
	    			throw new BaselineException("0100252", "The given partyId does not exist. Can't get all phones.");
	    		}
            return phoneRepository.getAllPhoneByPartyId(partyId).stream()
                    .map(this::convertEntityToDTO).collect(Collectors.toList());
        }
        catch(BaselineException e){
	        	throw e;
        }
        catch(Exception e){
			throw new BaselineException("0110015", "Something is wrong. Can't get all phones.", e);
		}
    }
    
    private PhoneEntity convertDTOToEntity(Phone phone) throws BaselineException {
        Set<PartyRoleEntity> partyRoleEntitiesSet = new HashSet<>();
        PhoneEntity phoneEntity = new PhoneEntity();

        // The role must exist in both branches below, whether a new phone is built or an existing
        // one is linked.
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(phone.getPartyRoleId());
        if (!partyRoleEntityOptional.isPresent()){
            throw new BaselineException("0100002", "The given partyRole does not exist. Can't add phone.");
        }
        // An id of 0 means a new phone whose fields come from the DTO. Any other id means an
        // existing phone, and the DTO's code, mobile and telephone are then ignored. For example,
        // {id 0, role 5} builds a new phone linked to {5}, while {id 12, role 7} loads phone 12,
        // which is linked to {5}, and returns it linked to {5, 7}.
        if (phone.getId()!=0) {
            Optional<PhoneEntity> phoneEntityOptional = phoneRepository.findById(phone.getId());
            if (!phoneEntityOptional.isPresent()){
                throw new BaselineException("0100003", "The given phone does not exist. Can't add phone to the given partyRole.");
            }
            phoneEntity = phoneEntityOptional.get();
            partyRoleEntitiesSet = phoneEntity.getPartyRoleEntities();
        }
        else {
            phoneEntity.setCode(phone.getCode());
            phoneEntity.setMobile(phone.getMobile());
            phoneEntity.setTelephone(phone.getTelephone());
        }
        // Adding a role that is already linked leaves the set unchanged, so repeating the same add
        // does not duplicate the link.
        partyRoleEntitiesSet.add(partyRoleEntityOptional.get());
        phoneEntity.setPartyRoleEntities(partyRoleEntitiesSet);
        return phoneEntity;
    }

    /**
     * The phone's linked roles are flattened to a list of their ids, in the set's iteration order.
     */
    public Phone convertEntityToDTO(PhoneEntity phoneEntity) {
        Phone phone = new Phone();
        phone.setId(phoneEntity.getId());
        phone.setCode(phoneEntity.getCode());
        phone.setMobile(phoneEntity.getMobile());
        phone.setTelephone(phoneEntity.getTelephone());
        phone.setPartyRoleIds(phoneEntity.getPartyRoleEntities().stream()
                .map(PartyRoleEntity::getId).collect(Collectors.toList()));
        return phone;
    }

    @Transactional
    public void removePartyRolePhones(long partyRoleId) throws BaselineException {
        try{
            Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
            if (!partyRoleEntityOptional.isPresent()) {
                throw new BaselineException("0100009", "The given partyRole does not exist. Can't remove PartyRolePhones and remove phone.");
            }
            // Each phone linked to the role goes through the same unlink-or-delete rule as
            // removeByPartyRoleId, with every call running inside this one transaction.
            Set<PhoneEntity> phoneEntities = partyRoleEntityOptional.get().getPhoneEntities();
            for (PhoneEntity phoneEntity : phoneEntities) {
                removeByPartyRoleIdNonTransactional(phoneEntity.getId(), partyRoleId);
            }
        }
        catch (BaselineException e){
            throw e;
        }
        catch (Exception e){
            throw new BaselineException("0110007", "Something is wrong. Can't remove PartyRolePhones and remove phone.", e);
        }
    }

}
