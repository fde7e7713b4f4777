/*
 * Creates, removes and reads the roles a party plays, each role linking one party to one role
 * specification. add resolves both ids before saving, so an unknown party or specification fails
 * without writing anything. Reads turn each stored role into a PartyRole that carries the two ids
 * plus its phone, email and address lists, each converted by a small mapper for its kind. Intended
 * BaselineExceptions pass through unchanged, and other exceptions are wrapped with a code specific
 * to the method.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.AddressEntity;
import com.valdetra.crmbase.entity.EmailEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.entity.PhoneEntity;
import com.valdetra.crmbase.pojo.Address;
import com.valdetra.crmbase.pojo.Email;
import com.valdetra.crmbase.pojo.PartyRole;
import com.valdetra.crmbase.pojo.Phone;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import com.valdetra.crmbase.util.ConversionUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PartyRoleService {

    @Autowired
    private PartyRoleRepository partyRoleRepository;

    @Autowired
    private PartyRepository partyRepository;

    @Autowired
    private PartyRoleSpecificationRepository partyRoleSpecificationRepository;

    @Transactional
    public long add(PartyRole partyRole) throws BaselineException {
        try {

            // The party is looked up before the specification, so when both are missing the error
            // is 0100296.
            Optional<PartyEntity> partyEntityOptional = partyRepository.findById(partyRole.getPartyId());
            if(!partyEntityOptional.isPresent())
                throw new BaselineException("0100296","The given party does not exist. Can't add PartyRole.");

            PartyEntity partyEntity = partyEntityOptional.get();

            // partyRoleTypeId is used as the id of a PartyRoleSpecification row.
            Optional<PartyRoleSpecificationEntity> partyRoleSpecificationEntityOptional
                    = partyRoleSpecificationRepository.findById(partyRole.getPartyRoleTypeId());
            if (!partyRoleSpecificationEntityOptional.isPresent())
                throw new BaselineException("0100297","The given partyRoleSpecification does not exist. Can't add PartyRole.");

            PartyRoleSpecificationEntity partyRoleSpecificationEntity = partyRoleSpecificationEntityOptional.get();

            // Only the party and the specification are set here; this method attaches no phone,
            // email or address entries.
            PartyRoleEntity partyRoleEntity = new PartyRoleEntity();
            partyRoleEntity.setParty(partyEntity);
            partyRoleEntity.setPartyRoleSpecificationEntity(partyRoleSpecificationEntity);

            partyRoleEntity = partyRoleRepository.save(partyRoleEntity);
            return partyRoleEntity.getId();
        }catch (BaselineException e ) {
            // Rethrown as is, so the two not-found codes are not hidden behind 0110298.
            throw e;
        }catch (Exception e ){
            throw new BaselineException("0110298","Something is wrong. Can't get PartyRole.",e);
        }

    }



    @Transactional
    public void remove(Long id) throws BaselineException {
        try{
            // Any exception from the repository call, including one raised for a null id, becomes
            // 0110299.
            partyRoleRepository.deleteById(id);
        }catch (Exception e){
            throw new BaselineException("0110299","Something is wrong. Can't remove PartyRole.",e);
        }
    }

    @Transactional(readOnly = true)
    public List<PartyRole> getAllByPartyId(long partyId) throws BaselineException{

        try {
            // Each role of the party goes through convertEntityToDTO, so the contact lists are
            // read and converted for every role returned.
            return partyRoleRepository.getAllByPartyId(partyId)
                    .stream().map(this::convertEntityToDTO)
                    .collect(Collectors.toList());
        }catch (Exception e){
            throw new BaselineException("0110300","Something is wrong. Can't getAll PartyRoles by PartyId",e);

        }

    }


    @Transactional(readOnly = true)
    public PartyRole get(long id) throws BaselineException {

        try {
            Optional<PartyRoleEntity> partyRoleEntityOptional =  partyRoleRepository.findById(id);

            // A missing role gives 0100301, which the catch below passes through; conversion
            // failures become 0110302.
            if(!partyRoleEntityOptional.isPresent())
                throw new BaselineException("0100301","The given partyRole does not exist. Can't get PartyRole.");

            return convertEntityToDTO(partyRoleEntityOptional.get());

        }catch (BaselineException e ){
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110302","Something is wrong. Can't get PartyRole.",e);
        }

    }


    /**
     * Reads the role's party and specification only for their ids, so both must be set. The three
     * contact collections go through ConversionUtils.safeConvertList with the mappers below.
     */
    private PartyRole convertEntityToDTO(PartyRoleEntity partyRoleEntity){
        PartyRole partyRole = new PartyRole();

        partyRole.setId(partyRoleEntity.getId());
        partyRole.setPartyId(partyRoleEntity.getParty().getId());
        partyRole.setPartyRoleTypeId(partyRoleEntity.getPartyRoleSpecificationEntity().getId());
        partyRole.setPhoneList(ConversionUtils.safeConvertList(partyRoleEntity.getPhoneEntities(),this::convertToPhoneDTO));
        partyRole.setEmailList(ConversionUtils.safeConvertList(partyRoleEntity.getEmailEntities(),this::convertToEmailDTO));
        partyRole.setAddressList(ConversionUtils.safeConvertList(partyRoleEntity.getAddressEntities(),this::convertToAddressDTO));

        return partyRole;
    }
    /**
     * Copies the address line, city, state, zip code and id into the transfer object, one field
     * each.
     */
    private Address convertToAddressDTO(AddressEntity addressEntity) {
        Address address = new Address();

        address.setAddress(addressEntity.getAddress());
        address.setCity(addressEntity.getCity());
        address.setId(addressEntity.getId());
        address.setState(addressEntity.getState());
        address.setZipCode(addressEntity.getZipCode());

        return address;
    }


    private Email convertToEmailDTO(EmailEntity emailEntity) {
        Email email = new Email();
        email.setEmail(emailEntity.getEmail());
        email.setId(emailEntity.getId());
        return email;
    }


    /**
     * Copies mobile, code, telephone and id; the three number fields are kept separate rather than
     * joined.
     */
    private Phone convertToPhoneDTO(PhoneEntity phoneEntity) {
        Phone phone = new Phone();

        phone.setMobile(phoneEntity.getMobile());
        phone.setCode(phoneEntity.getCode());
        phone.setTelephone(phoneEntity.getTelephone());
        phone.setId(phoneEntity.getId());

        return phone;
    }
}
