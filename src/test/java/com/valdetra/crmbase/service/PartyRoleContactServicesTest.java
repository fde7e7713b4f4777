/*
 * Tests party roles together with the address, email and phone services, whose records belong to
 * roles and can be shared between them. Before each test a new individual is created with two
 * roles, so every test starts with fresh ids. Each contact test adds one record shared by both
 * roles and one held by the first role only. It then reads and updates the shared record, unlinks
 * it, removes by role and deletes. The last test checks the exact messages of the service
 * exceptions for missing or mismatched ids.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.pojo.Address;
import com.valdetra.crmbase.pojo.Email;
import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.PartyRole;
import com.valdetra.crmbase.pojo.Phone;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Party roles and the phones, emails and addresses they share. */
@SpringBootTest
class PartyRoleContactServicesTest {

    @Autowired
    private PartyRoleService partyRoleService;
    @Autowired
    private AddressService addressService;
    @Autowired
    private EmailService emailService;
    @Autowired
    private PhoneService phoneService;
    @Autowired
    private IndividualService individualService;
    @Autowired
    private PartyRoleSpecificationRepository partyRoleSpecificationRepository;

    private final String u = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Set anew before each test: the individual, and its two roles that the contact records attach
     * to.
     */
    private long party;
    private long role;
    private long otherRole;

    @BeforeEach
    void setUp() throws Exception {
        Individual individual = new Individual();
        individual.setFirstName("Role-" + u);
        party = individualService.add(individual);
        role = role(party);
        otherRole = role(party);
    }

    /**
     * Each call saves a new role specification straight through the repository and uses its id as
     * the role type, so the two roles get separate specifications.
     */
    private long role(long partyId) throws Exception {
        PartyRole partyRole = new PartyRole();
        partyRole.setPartyId(partyId);
        partyRole.setPartyRoleTypeId(partyRoleSpecificationRepository
                .save(new PartyRoleSpecificationEntity().setTitle("Customer-" + u)).getId());
        return partyRoleService.add(partyRole);
    }

    /**
     * In these tests an id of 0 makes add create a new record. A nonzero id names an existing
     * record to link to the given role, as the sharing steps use.
     */
    private Address address(long id, long partyRoleId, String city) {
        Address address = new Address();
        address.setId(id);
        address.setPartyRoleId(partyRoleId);
        address.setCity(city);
        return address;
    }

    private Email email(long id, long partyRoleId, String value) {
        Email email = new Email();
        email.setId(id);
        email.setPartyRoleId(partyRoleId);
        email.setEmail(value);
        return email;
    }

    private Phone phone(long id, long partyRoleId, String mobile) {
        Phone phone = new Phone();
        phone.setId(id);
        phone.setPartyRoleId(partyRoleId);
        phone.setMobile(mobile);
        return phone;
    }

    /**
     * Compares the message text exactly, so the service messages must match character for
     * character, punctuation included.
     */
    private static void assertFails(String message, Executable call) {
        assertEquals(message, assertThrows(BaselineException.class, call).getMessage());
    }

    @Test
    void addsGetsListsAndRemovesPartyRolesWithTheirContacts() throws Exception {
        phoneService.add(phone(0, role, "0912" + u));
        emailService.add(email(0, role, u + "@example.org"));
        addressService.add(address(0, role, "Tabriz"));

        PartyRole got = partyRoleService.get(role);
        assertEquals(party, got.getPartyId());
        assertEquals("0912" + u, got.getPhoneList().get(0).getMobile());
        assertEquals(u + "@example.org", got.getEmailList().get(0).getEmail());
        assertEquals("Tabriz", got.getAddressList().get(0).getCity());
        // The contacts were added to the first role only, so the second role's phone list is
        // empty.
        assertTrue(partyRoleService.get(otherRole).getPhoneList().isEmpty());

        // Compared as sets, because the order in which the party's roles come back is not
        // asserted.
        assertEquals(Set.of(role, otherRole), Set.copyOf(partyRoleService.getAllByPartyId(party).stream().map(PartyRole::getId).toList()));
        partyRoleService.remove(otherRole);
        assertEquals(1, partyRoleService.getAllByPartyId(party).size());
    }

    @Test
    void addsSharesUpdatesAndRemovesAddresses() throws Exception {
        long shared = addressService.add(address(0, role, "Shiraz"));
        long own = addressService.add(address(0, role, "Yazd"));
        // Adding with the existing id and the other role returns that same id. This links the
        // record to a second role instead of creating one, and the city is passed as null.
        assertEquals(shared, addressService.add(address(shared, otherRole, null)));

        Address got = addressService.get(shared);
        assertEquals(Set.of(role, otherRole), Set.copyOf(got.getPartyRoleIds()));
        got.setCity("Kerman");
        addressService.update(got);
        assertEquals("Kerman", addressService.get(shared).getCity());
        // Two addresses, not three: the shared one is reachable through both of the party's roles
        // but counted once, plus the one held by the first role.
        assertEquals(2, addressService.getAllByPartyId(party).size());

        // A shared address is only unlinked; one held by the role alone is deleted.
        addressService.removeByPartyRoleId(shared, role);
        assertEquals(List.of(otherRole), addressService.get(shared).getPartyRoleIds());
        // By now the first role holds only its own address, so this bulk removal deletes that
        // address outright.
        addressService.removePartyRoleAddresses(role);
        assertThrows(BaselineException.class, () -> addressService.get(own));
        // Removing by id deletes the shared address even though the other role still links to it.
        addressService.remove(shared);
        assertTrue(addressService.getAllByPartyId(party).isEmpty());
    }

    @Test
    void addsSharesUpdatesAndRemovesEmails() throws Exception {
        long shared = emailService.add(email(0, role, "a-" + u + "@example.org"));
        long own = emailService.add(email(0, role, "b-" + u + "@example.org"));
        emailService.add(email(shared, otherRole, null));

        Email got = emailService.get(shared);
        assertEquals(Set.of(role, otherRole), Set.copyOf(got.getPartyRoleIds()));
        got.setEmail("c-" + u + "@example.org");
        emailService.update(got);
        assertEquals("c-" + u + "@example.org", emailService.get(shared).getEmail());
        assertEquals(2, emailService.getAllByPartyId(party).size());

        emailService.removeByPartyRoleId(shared, role);
        assertEquals(List.of(otherRole), emailService.get(shared).getPartyRoleIds());
        emailService.removePartyRoleEmails(role);
        assertThrows(BaselineException.class, () -> emailService.get(own));
        emailService.remove(shared);
        assertTrue(emailService.getAllByPartyId(party).isEmpty());
    }

    @Test
    void addsSharesUpdatesAndRemovesPhones() throws Exception {
        long shared = phoneService.add(phone(0, role, "0914" + u));
        long own = phoneService.add(phone(0, role, "0915" + u));
        // Same linking step as for addresses; the returned id is not checked here.
        phoneService.add(phone(shared, otherRole, null));

        Phone got = phoneService.get(shared);
        assertEquals(Set.of(role, otherRole), Set.copyOf(got.getPartyRoleIds()));
        // Only the code is set on the stored phone, and reading it back after update must show it.
        got.setCode("041");
        phoneService.update(got);
        assertEquals("041", phoneService.get(shared).getCode());
        assertEquals(2, phoneService.getAllByPartyId(party).size());

        phoneService.removeByPartyRoleId(shared, role);
        assertEquals(List.of(otherRole), phoneService.get(shared).getPartyRoleIds());
        phoneService.removePartyRolePhones(role);
        assertThrows(BaselineException.class, () -> phoneService.get(own));
        phoneService.remove(shared);
        assertTrue(phoneService.getAllByPartyId(party).isEmpty());
    }

    @Test
    void answersCheckedCasesWithTheirOwnErrors() throws Exception {
        // A role id of -1 is never generated, so both adds fail the role check, each with its own
        // service's message text.
        assertFails("The given partyRole does not exist. Can't add address", () -> addressService.add(address(0, -1, "Qom")));
        assertFails("The given partyRole does not exist. Can't add email.", () -> emailService.add(email(0, -1, u)));
        long address = addressService.add(address(0, role, "Qom"));
        // The other role was never linked to this address, so unlinking fails and the link to the
        // first role stays as it was.
        assertFails("The given partyRole does not have this address. Can't remove address",
                () -> addressService.removeByPartyRoleId(address, otherRole));
        assertEquals(List.of(role), addressService.get(address).getPartyRoleIds());
        // Listing by a party id that doesn't exist throws instead of returning an empty list.
        assertFails("The given partyId does not exist. Can't get all addresses.", () -> addressService.getAllByPartyId(-1));
        PartyRole orphan = new PartyRole();
        orphan.setPartyId(-1);
        // A role can only be added for a party that exists.
        assertFails("The given party does not exist. Can't add PartyRole.", () -> partyRoleService.add(orphan));
    }
}
