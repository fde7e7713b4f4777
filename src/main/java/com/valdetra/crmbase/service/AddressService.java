/*
 * Stores addresses that several party roles can share through a many-to-many link, and converts
 * between the Address transfer object and AddressEntity. Adding either creates a new address tied
 * to one party role or, when the incoming id is non-zero, ties that party role to an existing
 * address. Removing by party role drops only that link, and deletes the address itself only when
 * that role was its last link. Each public operation runs in a transaction. BaselineExceptions
 * from the existence checks pass through unchanged, while any other failure is wrapped in a
 * BaselineException with an operation-specific code.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.AddressEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.pojo.Address;
import com.valdetra.crmbase.repository.AddressRepository;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AddressService {

    @Autowired
    private AddressRepository addressRepository;

    @Autowired
    private PartyRoleRepository partyRoleRepository;

    @Autowired
    private PartyRepository partyRepository;

    @Transactional
    public long add(Address address) throws BaselineException {
        try{
            AddressEntity addressEntity = convertDTOToEntity(address);
            return addressRepository.save(addressEntity).getId();

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110017","Something is wrong. Can't add address.",e);
        }
    }

    @Transactional
    public void update(Address address) throws BaselineException {

        try{
            // Only the four address text fields are copied from the input; the party role links on
            // the stored entity are left as they are.
            Optional<AddressEntity> addressEntityOptional = addressRepository.findById(address.getId());

            if (!addressEntityOptional.isPresent()){
                throw new BaselineException("0100031","The given address does not exist. Can't update address.");
            }

            AddressEntity addressEntity =addressEntityOptional.get();
            addressEntity.setAddress(address.getAddress());
            addressEntity.setCity(address.getCity());
            addressEntity.setState(address.getState());
            addressEntity.setZipCode(address.getZipCode());

            addressRepository.save(addressEntity);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110032","Something is wrong. Can't update address.",e);
        }
    }

    /**
     * Deletes the address outright whatever party roles still link to it, unlike
     * removeByPartyRoleId, which only detaches one role when others remain.
     */
    @Transactional
    public void remove(long id) throws BaselineException {

        try{
            addressRepository.deleteById(id);

        } catch (Exception e) {
            throw new BaselineException("0110030","Something is wrong. Can't remove address.",e);
        }

    }

    @Transactional
    public void removeByPartyRoleId(long id, long partyRoleId) throws BaselineException {

        try{
            // Delegates to the private helper so that the same detach-or-delete logic can also run
            // several times inside removePartyRoleAddresses' single transaction.
            this.removeByPartyRoleIdNonTransactional(id,partyRoleId);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110020","Something is wrong. Can't remove address by PartyRoleId.",e);
        }
    }

    @Transactional
    public void removePartyRoleAddresses(long partyRoleId) throws BaselineException {
        try{
            Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
            if (!partyRoleEntityOptional.isPresent()){
                throw new BaselineException("0100028","The given partyRole does not exist. Can't remove PartyRoleAddresses.");
            }

            // Each address of the role goes through the helper, so addresses held only by this
            // role are deleted and shared ones just lose the link; a role with no addresses does
            // nothing.
            Set<AddressEntity> addressEntities= partyRoleEntityOptional.get().getAddressEntities();
            for (AddressEntity addressEntity : addressEntities) {
                this.removeByPartyRoleIdNonTransactional(addressEntity.getId(),partyRoleId);
            }

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110029","Something is wrong. Can't remove PartyRoleAddresses and remove address.",e);
        }
    }

    /**
     * Opens no transaction of its own and runs inside the caller's. It checks that both ids exist
     * and that the role is linked to the address, raising a distinct code for each failure.
     */
    private void removeByPartyRoleIdNonTransactional(long id, long partyRoleId) throws BaselineException {

        Optional<AddressEntity> addressEntityOptional = addressRepository.findById(id);

        if (!addressEntityOptional.isPresent()){
            throw new BaselineException("0100024","The given address does not exist. Can't remove address");
        }

        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
        if (!partyRoleEntityOptional.isPresent()){
            throw new BaselineException("0100025","The given partyRole does not exist. Can't remove address");
        }

        AddressEntity addressEntity = addressEntityOptional.get();
        Set<PartyRoleEntity> partyRoleEntitySet = addressEntity.getPartyRoleEntities();
        PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();

        // Example: address 5 linked to roles {A, B}; removing A leaves {B} and saves. Address 5
        // linked only to {A}; removing A deletes address 5.
        if (partyRoleEntitySet.contains(partyRoleEntity)){

            // Together with the contains check, a size of 1 means this role is the address's only
            // link.
            if(partyRoleEntitySet.size()==1){
                //one-one
                addressRepository.deleteById(id);
            }else{
                //many-many
                partyRoleEntitySet.remove(partyRoleEntityOptional.get());
                addressEntity.setPartyRoleEntities(partyRoleEntitySet);
                addressRepository.save(addressEntity);
            }

        }else{
            throw new BaselineException("0100026","The given partyRole does not have this address. Can't remove address");
        }

    }

    @Transactional(readOnly = true)
    public Address get(long id) throws BaselineException {

        try{
            Optional<AddressEntity> addressEntityOptional = addressRepository.findById(id);

            if (!addressEntityOptional.isPresent()){
                throw new BaselineException("0100022","The given address does not exist. Can't get address");
            }
            // Conversion runs inside the read-only transaction, so the party role collection is
            // read while the entity is still loaded.
            return convertEntityToDTO(addressEntityOptional.get());

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110023","Something is wrong. Can't get address.",e);
        }
    }

    @Transactional(readOnly = true)
    public List<Address> getAllByPartyId(long partyId) throws BaselineException {

        try {
            // The party is checked first so an unknown id raises 0100251; a known party with no
            // addresses yields an empty list.
            Optional<PartyEntity> partyEntityOptional = partyRepository.findById(partyId);

            if (!partyEntityOptional.isPresent()){
                throw new BaselineException("0100251","The given partyId does not exist. Can't get all addresses.");
            }

            return addressRepository.getAllAddressByPartyId(partyId).stream().map(this::convertEntityToDTO).collect(Collectors.toList());

        }catch (BaselineException e){
            throw e;
        }catch (Exception e){
            throw new BaselineException("0110021","Something is wrong. Can't get all addresses.",e);
        }
    }

    /**
     * Requires an existing party role, else 0100018. An id of 0 means a new address: the input
     * text fields are copied and the link set holds just that role. A non-zero id loads that
     * address (0100019 if missing), ignores the input text fields and adds the role to its
     * existing links. Example: id 7 linked to {R1}, role R2 gives {R1, R2}. Because a set is used,
     * adding a role already linked changes nothing.
     */
    public AddressEntity convertDTOToEntity(Address address) throws BaselineException {

        Set<PartyRoleEntity> partyRoleEntitiesSet = new HashSet<>();
        AddressEntity addressEntity = new AddressEntity();

        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(address.getPartyRoleId());
        if (!partyRoleEntityOptional.isPresent()){
            throw new BaselineException("0100018","The given partyRole does not exist. Can't add address");
        }

        if(address.getId()!=0){

            Optional<AddressEntity> addressEntityOptional = addressRepository.findById(address.getId());
            if (!addressEntityOptional.isPresent()){
                throw new BaselineException("0100019","The given address does not exist. Can't add address to the given partyRole");
            }

            addressEntity=addressEntityOptional.get();
            // The loaded entity's own set is reused so its current links are kept when the new
            // role is added.
            partyRoleEntitiesSet=addressEntity.getPartyRoleEntities();
        }
        else{

            addressEntity.setAddress(address.getAddress());
            addressEntity.setCity(address.getCity());
            addressEntity.setState(address.getState());
            addressEntity.setZipCode(address.getZipCode());

        }

        partyRoleEntitiesSet.add(partyRoleEntityOptional.get());
        addressEntity.setPartyRoleEntities(partyRoleEntitiesSet);

        return addressEntity;
    }

    /**
     * Flattens the linked party roles into a list of their ids; the list order follows the set's
     * iteration order.
     */
    public Address convertEntityToDTO(AddressEntity addressEntity) {

        Address address = new Address();

        address.setId(addressEntity.getId());
        address.setAddress(addressEntity.getAddress());
        address.setCity(addressEntity.getCity());
        address.setState(addressEntity.getState());
        address.setZipCode(addressEntity.getZipCode());
        address.setPartyRoleIds(addressEntity.getPartyRoleEntities()
                                             .stream()
                                             .map(PartyRoleEntity::getId)
                                             .collect(Collectors.toList()));

        return address;
    }
}
