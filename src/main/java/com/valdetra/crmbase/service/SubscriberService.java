/*
 * Creates, updates, reads and deletes subscribers, each tied to a party role found by id. add and
 * update both run through convertToEntity, which copies name and title and resolves the party
 * role, so a subscriber is only written with a role that exists. Reads go through convertToDTO,
 * which returns the role only as its id. add and update declare rollback on BaselineException, so
 * a missing role or subscriber also undoes their transaction.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.SubscriberEntity;
import com.valdetra.crmbase.pojo.Subscriber;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.SubscriberRepository;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SubscriberService {
    @Autowired
    private SubscriberRepository subscriberRepository;

    /**
     * Resolves the party role named by a subscriber's partyRoleId inside convertToEntity.
     */
    @Autowired
    private PartyRoleRepository partyRoleRepository;

    @Autowired
    private ProductService productService;

    /**
     * rollbackFor adds BaselineException to the exceptions that roll this transaction back, so a
     * failure raised by convertToEntity undoes the work.
     */
    @Transactional(rollbackFor = BaselineException.class)
    public long add(Subscriber subscriber) throws BaselineException {
        try {
            SubscriberEntity subscriberEntity = new SubscriberEntity();
            // convertToEntity fills the new entity before the save, so an unknown party role
            // throws 0100256 and nothing is stored; the id is then read from that same instance.
            subscriberRepository.save(convertToEntity(subscriber, subscriberEntity));
            return subscriberEntity.getId();
        } catch (BaselineException e) {
            // Keeps 0100256 from convertToEntity instead of replacing it with 0110258.
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110258", "Something is wrong. Can't add subscriber.", e);
        }
    }

    //update name, title and partyRole of this subscriber
    @Transactional(rollbackFor = BaselineException.class)
    public void update(Subscriber subscriber) throws BaselineException {
        try {
            Optional<SubscriberEntity> subscriberEntityOptional = subscriberRepository.findById(subscriber.getId());
            if (!subscriberEntityOptional.isPresent()) {
                throw new BaselineException("0100259", "The given subscriber does not exist. Can't update it.");
            }
            SubscriberEntity subscriberEntity = subscriberEntityOptional.get();
            //update items
            convertToEntity(subscriber, subscriberEntity);
            //save entity
            subscriberRepository.save(subscriberEntity);

        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110261", "Something is wrong. Can't update subscriber.", e);
        }
    }

    //  return the given identified subscriber
    @Transactional(readOnly = true)
    public Subscriber get(long subscriberId) throws BaselineException {
        try {
            Optional<SubscriberEntity> subscriberEntityOptional = subscriberRepository.findById(subscriberId);
            if (!subscriberEntityOptional.isPresent()) {
                throw new BaselineException("0100262", "The given id does not exist. Can't get subscriber.");
            }
            SubscriberEntity subscriberEntity = subscriberEntityOptional.get();
            return convertToDTO(subscriberEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110264", "Something is wrong. Can't get subscriber.", e);
        }
    }

    //return all subscribers
    @Transactional(readOnly = true)
    public List<Subscriber> getAll() throws BaselineException {
        try {
            List<SubscriberEntity> allSubscribers = subscriberRepository.findAll();
            return allSubscribers.stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            // No cause is attached, and the code 0110265 is shared with getByPartyRoleId.
            throw new BaselineException("0110265", "Something is wrong. Can't get all subscribers.");
        }
    }
    //return all subscribers who has the given identified partyRoleId
    @Transactional(readOnly = true)
    public List<Subscriber> getByPartyRoleId(Long partyRoleId) throws BaselineException {
        try {
            // The underscore makes the derived query match on the id of the linked party role
            // entity; no match gives an empty list.
            return subscriberRepository.findAllByPartyRoleEntity_Id(partyRoleId)
                    .stream().map(this::convertToDTO).collect(Collectors.toList());
        } catch (Exception e) {
            throw new BaselineException("0110265", "Something is wrong. Can't get all subscribers for this partyRoleId.");
        }
    }
    //delete the specified subscriber
    @Transactional
    public void remove(long subscriberId) throws BaselineException {
        try {
            subscriberRepository.deleteById(subscriberId);
        } catch (Exception e) {
            // The cause is dropped, so only this code and message reach the caller.
            throw new BaselineException("0100267", "Something is wrong. Can't remove subscriber.");
        }
    }

    /**
     * Name and title are set before the role is looked up, so when the role is missing the entity
     * already holds the new values; the thrown BaselineException and the resulting rollback keep
     * them from being stored.
     */
    private SubscriberEntity convertToEntity(Subscriber subscriber, SubscriberEntity subscriberEntity) throws BaselineException {
        subscriberEntity.setName(subscriber.getName());
        subscriberEntity.setTitle(subscriber.getTitle());

        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(subscriber.getPartyRoleId());
        if (partyRoleEntityOptional.isPresent()) {
            PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();
            subscriberEntity.setPartyRoleEntity(partyRoleEntity);
            return subscriberEntity;
        }
        // Reached whenever no party role has the given id, not only when the id is left out.
        throw new BaselineException("0100256", "partyRoleId is required to add Subscriber. Can't convert to entity.");

    }

    private Subscriber convertToDTO(SubscriberEntity subscriberEntity) {

        Subscriber subscriber = new Subscriber();
        subscriber.setId(subscriberEntity.getId());

        subscriber.setName(subscriberEntity.getName());
        subscriber.setTitle(subscriberEntity.getTitle());
        PartyRoleEntity partyRoleEntity = subscriberEntity.getPartyRoleEntity();
        // Covers subscribers stored without a party role: their DTO leaves partyRoleId unset
        // instead of failing.
        if (partyRoleEntity != null) {
            subscriber.setPartyRoleId(partyRoleEntity.getId());
        }
        return subscriber;
    }
}
