/*
 * Manages email addresses that several party roles can share: an EmailEntity holds a set of
 * PartyRoleEntity links, and the service adds links, removes them, and deletes an email once its
 * last link is gone. It uses three repositories, for emails, party roles and parties. Adding
 * either creates a new email or links an existing one to a role. Removal by role goes through
 * removeByPartyRoleIdNonTransactional, which the transactional public methods call so one
 * transaction covers a single removal or a loop over all of a role's emails. Reads return Email
 * pojos that list the linked party role ids.
 */
package com.valdetra.crmbase.service;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.EmailEntity;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.pojo.Email;
import com.valdetra.crmbase.repository.EmailRepository;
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
public class EmailService {

    @Autowired
    private EmailRepository emailRepository;
    @Autowired
    private PartyRoleRepository partyRoleRepository;
    /**
     * Used only to check that a party exists before its emails are listed.
     */
    @Autowired
    private PartyRepository partyRepository;

    /**
     * An email with id 0 is created with the given address, while a non-zero id links the existing
     * email to the role instead; in both cases the role is added to the email's set before saving.
     */
    @Transactional
    public long add(Email email) throws BaselineException {
        try {
            EmailEntity emailEntity = convertDTOToEntity(email);
            return emailRepository.save(emailEntity).getId();
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110033", "Something is wrong. Can't add email.", e);
        }
    }

    /**
     * Changes only the address text; role links are left as they are.
     */
    @Transactional
    public void update(Email email) throws BaselineException {
        try {
            Optional<EmailEntity> emailEntityOptional = emailRepository.findById(email.getId());
            if (!emailEntityOptional.isPresent()) {
                throw new BaselineException("0100034", "The given email does not exist. Can't update email.");
            }
            EmailEntity emailEntity = emailEntityOptional.get();
            emailEntity.setEmail(email.getEmail());
            emailRepository.save(emailEntity);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110035", "Something is wrong. Can't update email.", e);
        }

    }

    /**
     * Deletes the email outright by id, however many roles share it; removeByPartyRoleId is the
     * variant that drops only one role's link.
     */
    @Transactional
    public void remove(long id) throws BaselineException {
        try {
            emailRepository.deleteById(id);
        } catch (Exception e) {
            throw new BaselineException("0110037", "Something is wrong. Can't remove email.", e);
        }
    }

    @Transactional
    public void removeByPartyRoleId(long id, long partyRoleId) throws BaselineException {
        try {
            removeByPartyRoleIdNonTransactional(id, partyRoleId);
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110042", "Something is wrong. Can't remove email by PartyRoleId.", e);
        }
    }

    /**
     * Fails if the role is missing, otherwise handles each of the role's emails in turn inside
     * this one transaction.
     */
    @Transactional
    public void removePartyRoleEmails(long partyRoleId) throws BaselineException {
        try {
            Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
            if (!partyRoleEntityOptional.isPresent()) {
                throw new BaselineException("0100038", "The given partyRole does not exist. Can't remove PartyRoleEmails.");
            }
            for (EmailEntity emailEntity : partyRoleEntityOptional.get().getEmailEntities()) {
                // Each email goes through the same helper as removeByPartyRoleId, so shared emails
                // keep their other links and emails used only by this role are deleted.
                removeByPartyRoleIdNonTransactional(emailEntity.getId(), partyRoleId);
            }
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110036", "Something is wrong. Can't remove PartyRoleEmails and remove emails.", e);
        }
    }

    /**
     * Has no annotation and relies on the caller's transaction; it checks that the email and the
     * role both exist and are linked before changing anything.
     */
    private void removeByPartyRoleIdNonTransactional(long id, long partyRoleId) throws BaselineException {
        Optional<EmailEntity> emailEntityOptional = emailRepository.findById(id);
        if (!emailEntityOptional.isPresent()) {
            throw new BaselineException("0100039", "The given email does not exist. Can't remove email.");
        }
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(partyRoleId);
        if (!partyRoleEntityOptional.isPresent()) {
            throw new BaselineException("0100040", "The given partyRole does not exist. Can't remove email.");
        }
        EmailEntity emailEntity = emailEntityOptional.get();
        Set<PartyRoleEntity> partyRoleEntitySet = emailEntity.getPartyRoleEntities();
        PartyRoleEntity partyRoleEntity = partyRoleEntityOptional.get();
        if (partyRoleEntitySet.contains(partyRoleEntity)) {
            // When this role is the only link, a set of size 1, the whole email row is deleted;
            // with 2 or more links only this role leaves the set and the email is saved, so the
            // other roles keep it.
            if(partyRoleEntitySet.size()==1){
                emailRepository.deleteById(id);
            } else {
                partyRoleEntitySet.remove(partyRoleEntityOptional.get());
                emailEntity.setPartyRoleEntities(partyRoleEntitySet);
                emailRepository.save(emailEntity);
            }
        } else {
            // Unlinking a role that is not linked is an error rather than a no-op.
            throw new BaselineException("0100041", "The given partyRole does not have this email. Can't remove email.");
        }
    }

    /**
     * Unknown ids raise a not-found error; found rows are converted with their role ids.
     */
    @Transactional(readOnly = true)
    public Email get(long id) throws BaselineException {
        try {
            Optional<EmailEntity> emailEntityOptional = emailRepository.findById(id);
            if (!emailEntityOptional.isPresent()) {
                throw new BaselineException("0100043", "The given email does not exist. Can't get email.");
            }
            return convertEntityToDTO(emailEntityOptional.get());
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110044", "Something is wrong. Can't get email.", e);
        }
    }

    /**
     * Checks that the party exists first, so an unknown party is an error while a known party with
     * no emails yields an empty list; the emails come from the repository's party-id query.
     */
    @Transactional(readOnly = true)
    public List<Email> getAllByPartyId(long partyId) throws BaselineException {
        try {
            Optional<PartyEntity> partyEntityOptional = partyRepository.findById(partyId);
            if (!partyEntityOptional.isPresent()) {
                throw new BaselineException("0100233", "The given partyId does not exist. Can't get all emails.");
            }
            return emailRepository.getAllEmailByPartyId(partyId).stream().map(this::convertEntityToDTO).collect(Collectors.toList());
        } catch (BaselineException e) {
            throw e;
        } catch (Exception e) {
            throw new BaselineException("0110045", "Something is wrong. Can't get all emails.", e);
        }
    }

    /**
     * The role must exist in both branches. For a non-zero id the stored entity and its current
     * role set are reused and the input address is not applied, so adding an existing email cannot
     * change its text.
     */
    private EmailEntity convertDTOToEntity(Email email) throws BaselineException {

        Set<PartyRoleEntity> partyRoleEntitiesSet = new HashSet<>();
        EmailEntity emailEntity = new EmailEntity();
        Optional<PartyRoleEntity> partyRoleEntityOptional = partyRoleRepository.findById(email.getPartyRoleId());
        if (!partyRoleEntityOptional.isPresent()) {
            throw new BaselineException("0100046", "The given partyRole does not exist. Can't add email.");
        }
        if (email.getId() != 0) {
            Optional<EmailEntity> emailEntityOptional = emailRepository.findById(email.getId());
            if (!emailEntityOptional.isPresent()) {
                throw new BaselineException("0100047", "The given phone does not exist. Can't add phone to the given partyRole.");
            }
            emailEntity = emailEntityOptional.get();
            partyRoleEntitiesSet = emailEntity.getPartyRoleEntities();
        } else {
            emailEntity.setEmail(email.getEmail());
        }
        // Being a set, it holds no duplicates as judged by the entity's equals, so repeating add
        // for the same email and role keeps a single link.
        partyRoleEntitiesSet.add(partyRoleEntityOptional.get());
        emailEntity.setPartyRoleEntities(partyRoleEntitiesSet);
        return emailEntity;
    }

    /**
     * Flattens the linked roles to their ids; the list order follows the set's iteration order.
     */
    private Email convertEntityToDTO(EmailEntity emailEntity) {
        Email email = new Email();
        email.setId(emailEntity.getId());
        email.setEmail(emailEntity.getEmail());
        email.setPartyRoleIds(emailEntity.getPartyRoleEntities().stream().map(PartyRoleEntity::getId).collect(Collectors.toList()));
        return email;
    }

}
