/*
 * Runs against the full Spring Boot context, so every service call here reads and writes real
 * rows. Each test first builds valid rows through the services. It then makes a call that mixes
 * good ids with one that no row has, or passes a null id, and expects a BaselineException. Finally
 * it reads the rows back to check that nothing from the refused call was kept, including links and
 * child rows. The helpers at the end create the value types, party roles and characteristic uses
 * that the tests share.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.BusinessInteraction;
import com.valdetra.crmbase.pojo.BusinessInteractionCharacteristicValueUse;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecification;
import com.valdetra.crmbase.pojo.BusinessInteractionSpecificationType;
import com.valdetra.crmbase.pojo.BusinessInteractionValues;
import com.valdetra.crmbase.pojo.DistributionChannel;
import com.valdetra.crmbase.pojo.Individual;
import com.valdetra.crmbase.pojo.PartyRole;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristic;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicUse;
import com.valdetra.crmbase.pojo.PartyRoleSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.PartyRoleSpecification;
import com.valdetra.crmbase.pojo.ProductCatalog;
import com.valdetra.crmbase.pojo.ProductOfferCatalog;
import com.valdetra.crmbase.pojo.ProductOfferChannel;
import com.valdetra.crmbase.pojo.ProductOfferStatus;
import com.valdetra.crmbase.pojo.ProductOffering;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristic;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.ProductSpecification;
import com.valdetra.crmbase.pojo.ProductSpecificationType;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.pojo.SpecificationCharValueModel;
import com.valdetra.crmbase.pojo.Subscriber;
import com.valdetra.crmbase.repository.PartyInteractionRoleRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * A call that a service refuses with its own BaselineException leaves the rows as they were, and a
 * null id gives the method's own code rather than a failed commit.
 */
@SpringBootTest
class RefusedCallsLeaveRowsUnchangedTest {

    /**
     * The tests use this id as one that no row has, so each call that carries it must be refused.
     */
    private static final long MISSING = Long.MAX_VALUE;

    /**
     * Services are injected from the running context; the two repositories are used directly only
     * where no service call fits, to create a value type and to look up an interaction role link.
     */
    @Autowired private ProductSpecificationTypeService productTypeService;
    @Autowired private ProductSpecificationService productSpecService;
    @Autowired private ProductSpecCharacteristicService productCharService;
    @Autowired private PartyRoleSpecificationService roleSpecService;
    @Autowired private PartyRoleSpecCharacteristicService roleCharService;
    @Autowired private PartyRoleSpecCharacteristicUseService roleUseService;
    @Autowired private BusinessInteractionSpecificationTypeService biTypeService;
    @Autowired private BusinessInteractionSpecificationService biSpecService;
    @Autowired private BusinessInteractionSpecCharacteristicService biCharService;
    @Autowired private BusinessInteractionSpecCharacteristicUseService biUseService;
    @Autowired private BusinessInteractionService biService;
    @Autowired private BusinessInteractionCharacteristicValueUseService biValueUseService;
    @Autowired private ProductOfferStatusService offerStatusService;
    @Autowired private ProductOfferingService offeringService;
    @Autowired private ProductCatalogService catalogService;
    @Autowired private DistributionChannelService channelService;
    @Autowired private ProductOfferCatalogService offerCatalogService;
    @Autowired private ProductOfferChannelService offerChannelService;
    @Autowired private IndividualService individualService;
    @Autowired private PartyRoleService partyRoleService;
    @Autowired private SubscriberService subscriberService;
    @Autowired private PartyIdentificationService identificationService;
    @Autowired private ValueTypeRepository valueTypeRepository;
    @Autowired private PartyInteractionRoleRepository partyInteractionRoleRepository;

    /**
     * JUnit creates a new instance for each test method by default, so each test gets its own
     * eight-character suffix, and names stay unique against rows left by earlier runs.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void productSpecificationUpdateAndSaveCharacteristics() throws Exception {
        // Two types are created so that the refused update has a valid set to replace and a
        // changed set to compare against.
        long t1 = productTypeService.add(new ProductSpecificationType().setType("t1-" + sfx));
        long t2 = productTypeService.add(new ProductSpecificationType().setType("t2-" + sfx));
        long spec = productSpecService.add(new ProductSpecification().setName("s-" + sfx).setValidFrom(new Date())
                .setProductSpecificationTypeIds(List.of(t1, t2)));
        // The new name and the type list change in the same call, and the list holds one good id
        // and one missing id, so the test shows that neither the name nor the good type link
        // survives the refusal.
        refused(() -> productSpecService.update(productSpecService.get(spec).setName("new-" + sfx)
                .setProductSpecificationTypeIds(List.of(t1, MISSING))));
        assertEquals("s-" + sfx, productSpecService.get(spec).getName());
        // Compared as sets because the order in which the ids come back is not part of the check.
        assertEquals(Set.of(t1, t2), Set.copyOf(productSpecService.get(spec).getProductSpecificationTypeIds()));

        long c = productCharService.add(new ProductSpecCharacteristic().setName("c-" + sfx).setValidFrom(new Date())
                .setValueTypeId(valueType()).setProductSpecCharacteristicValues(List.of(new ProductSpecCharacteristicValue().setValue("x").setValidFrom(new Date()))));
        // One valid use named u1 is stored first, so that later refused calls have something they
        // could wrongly replace.
        productSpecService.saveCharacteristics(spec, List.of(use("u1", c)));
        // u2 is valid and is listed before the bad u3, so a call that wrote as it went would leave
        // u2 behind.
        refused(() -> productSpecService.saveCharacteristics(spec, List.of(use("u2", c), use("u3", MISSING))));
        // The three-argument overload, called with false, must refuse the same list in the same
        // way.
        refused(() -> productSpecService.saveCharacteristics(spec, List.of(use("u2", c), use("u3", MISSING)), false));
        // Only u1 may remain. This shows that the stored set was neither replaced nor extended by
        // either refused call.
        assertEquals(Set.of("u1"), productCharService.getProductSpecificationCharValues(spec).keySet());
    }

    @Test
    void partyRoleSpecificationCheckOrUpdate() throws Exception {
        long c = roleCharService.add(new PartyRoleSpecCharacteristic().setName("c-" + sfx).setValidFrom(new Date()).setValueTypeId(valueType())
                .setPartyRoleSpecCharacteristicValues(List.of(new PartyRoleSpecCharacteristicValue().setValue("x").setValidFrom(new Date()))));
        // Creates or updates the specification titled "spec-" plus the suffix, with u1 as its only
        // use.
        roleSpecService.checkOrUpdatePartyRoleSpecification("spec-" + sfx, List.of(use("u1", c)));
        refused(() -> roleSpecService.checkOrUpdatePartyRoleSpecification("spec-" + sfx, List.of(use("u2", c), use("u3", MISSING))));
        // The specification's id is found by its title among all specifications, because the
        // check-or-update call's result is not used.
        long spec = roleSpecService.getAll().stream().filter(s -> s.getTitle().equals("spec-" + sfx)).findFirst().orElseThrow().getId();
        assertEquals(List.of("u1"), roleUseService.getAll(spec).stream().map(PartyRoleSpecCharacteristicUse::getName).toList());
    }

    /**
     * Covers, in order, specification type links, a characteristic, specification uses,
     * interactions with party roles, and an interaction's value use. Each later step depends on
     * rows made by the earlier ones.
     */
    @Test
    void businessInteractionSpecificationsCharacteristicsInteractionsAndTheirValues() throws Exception {
        long t1 = biTypeService.add(new BusinessInteractionSpecificationType().setType("t1-" + sfx));
        long t2 = biTypeService.add(new BusinessInteractionSpecificationType().setType("t2-" + sfx));
        String name = "spec-" + sfx;
        biSpecService.add(new BusinessInteractionSpecification().setName(name).setDescription("d").setBusinessInteractionSpecTypeIds(List.of(t1, t2)));
        refused(() -> biSpecService.update(biSpecService.getByName(name).setDescription("d2").setBusinessInteractionSpecTypeIds(List.of(t1, MISSING))));
        assertEquals("d", biSpecService.getByName(name).getDescription());
        assertEquals(Set.of(t1, t2), Set.copyOf(biSpecService.getByName(name).getBusinessInteractionSpecTypeIds()));

        // Called only for its side effect: the next line finds this value type by its name, "vt-"
        // plus the suffix.
        valueType();
        biCharService.checkOrUpdateBusinessInteractionCharacteristic("c-" + sfx, "c", "vt-" + sfx, List.of(new SpecificationCharValueModel().setValue("x")));
        long c = biCharService.getByName("c-" + sfx).getId();
        // A characteristic update that names only a missing type must keep the old name too.
        refused(() -> biCharService.update(biCharService.get(c).setName("c2-" + sfx).setBusinessInteractionSpecTypeIds(List.of(MISSING))));
        assertEquals("c-" + sfx, biCharService.get(c).getName());

        biSpecService.checkOrUpdateBusinessInteractionSpecification(name, List.of(t1, t2), List.of(use("u1", c)));
        long spec = biSpecService.getByName(name).getId();
        // This call drops t2 as well as adding bad uses. The checks below expect both the types
        // and the uses to stay as they were before it.
        refused(() -> biSpecService.checkOrUpdateBusinessInteractionSpecification(name, List.of(t1), List.of(use("u2", c), use("u3", MISSING))));
        assertEquals(Set.of(t1, t2), Set.copyOf(biSpecService.getByName(name).getBusinessInteractionSpecTypeIds()));
        assertEquals(Set.of("u1"), biUseService.getAll(spec).stream().map(u -> u.getName()).collect(Collectors.toSet()));

        // r1 belongs to the stored interaction. r2 is used only by the refused add, so any link
        // found for it could only come from that add.
        long r1 = partyRole(), r2 = partyRole();
        // The value "a" for use u1 is what the value-use check at the end expects to remain.
        long bi = biService.add(name, List.of(new BusinessInteractionValues("u1", "a")), List.of(r1));
        refused(() -> biService.update(biService.get(bi).setName("n2").setPartyRoleIds(List.of(r1, MISSING))));
        assertEquals(name, biService.get(bi).getName());
        refused(() -> biService.add(new BusinessInteraction().setName("n").setBusinessInteractionSpecificationId(spec).setPartyRoleIds(List.of(r2, MISSING))));
        // The refused add must leave no interaction role link for r2 under this specification.
        assertFalse(partyInteractionRoleRepository.findFirstByPartyRoleEntityIdAndBusinessInteractionSpecificationEntityIdOrderByIdDesc(r2, spec).isPresent());

        // The interaction was added with one value, so the first value use is the one holding "a".
        BusinessInteractionCharacteristicValueUse valueUse = biValueUseService.getAll(bi).get(0);
        // setValue changes only this object in memory, so the check below reads the row again
        // through get instead of trusting the object.
        refused(() -> biValueUseService.update(valueUse.setValue("x").setBusinessInteractionCharValueId(MISSING)));
        assertEquals("a", biValueUseService.get(valueUse.getId()).getValue());
    }

    @Test
    void offeringsAndTheirCatalogAndChannelLinks() throws Exception {
        long spec = productSpecService.add(new ProductSpecification().setName("s-" + sfx).setValidFrom(new Date()).setProductSpecificationTypeIds(List.of()));
        long role = partyRole(), otherRole = partyRole();
        // The same offering object is reused: first it is added with a good specification, then
        // sent again with a missing one.
        ProductOffering offering = new ProductOffering().setName("o-" + sfx).setValidFrom(new Date()).setPartyRoleId(role)
                .setStatus(offerStatusService.add(new ProductOfferStatus().setName("st-" + sfx)));
        long offer = offeringService.add(offering.setProductSpecificationId(spec));
        refused(() -> offeringService.add(offering.setProductSpecificationId(MISSING)));
        refused(() -> offeringService.update(offeringService.get(offer).setPartyRoleId(otherRole).setProductSpecificationId(MISSING)));
        // A total of exactly one for the role shows that the refused add stored no second
        // offering.
        assertEquals(1L, offeringService.getAll(role, 0, 10, null).getTotalItem());
        // The refused update tried to move the offering to otherRole along with the bad
        // specification, so the role must not have changed.
        assertEquals(role, offeringService.get(offer).getPartyRoleId());
        long catalog = catalogService.add(new ProductCatalog().setName("c-" + sfx).setOrder(1));
        long channel = channelService.add(new DistributionChannel().setName("h-" + sfx));
        // The offering is linked to one catalog and one channel, so the refused replacements below
        // have links they could drop.
        offerCatalogService.update(new ProductOfferCatalog().setProductOfferId(offer).setProductCatalogIds(List.of(catalog)).setValidFrom(new Date()));
        offerChannelService.update(new ProductOfferChannel().setProductOfferId(offer).setDistributionChannelIds(List.of(channel)).setValidFrom(new Date()));

        refused(() -> offerCatalogService.update(new ProductOfferCatalog().setProductOfferId(offer).setProductCatalogIds(List.of(MISSING)).setValidFrom(new Date())));
        refused(() -> offerChannelService.update(new ProductOfferChannel().setProductOfferId(offer).setDistributionChannelIds(List.of(MISSING)).setValidFrom(new Date())));
        ProductOffering got = offeringService.get(offer);
        // Each list must still hold only the original id, which shows that the refused update
        // neither removed the old link nor added the missing one.
        assertEquals(List.of(catalog), got.getProductCatalogs().stream().map(ProductCatalog::getId).toList());
        assertEquals(List.of(channel), got.getDistributionChannels().stream().map(DistributionChannel::getId).toList());
    }

    @Test
    void subscribersAndIdentificationsWithANullId() throws Exception {
        Subscriber subscriber = new Subscriber();
        subscriber.setName("n-" + sfx);
        subscriber.setPartyRoleId(partyRole());
        long id = subscriberService.add(subscriber);
        // The id is put on the same object so that the later update calls target the stored row.
        subscriber.setId(id);
        subscriber.setName("changed");
        subscriber.setPartyRoleId(MISSING);
        refused(() -> subscriberService.update(subscriber));
        assertEquals("n-" + sfx, subscriberService.get(id).getName());

        // A null party role id must give the service's own message rather than some other failure,
        // and the assertions compare the exact text.
        subscriber.setPartyRoleId(null);
        assertEquals("Something is wrong. Can't update subscriber.", refused(() -> subscriberService.update(subscriber)));
        // The object still carries an id, yet add reports its own add message for the null role.
        assertEquals("Something is wrong. Can't add subscriber.", refused(() -> subscriberService.add(subscriber)));
        assertEquals("Something is wrong. Can't remove PartyIdentification.", refused(() -> identificationService.remove(null)));
    }

    /**
     * Returns the exception's message so callers can compare it, and fails the test if the call
     * throws anything other than BaselineException or nothing at all.
     */
    private static String refused(Executable call) {
        return assertThrows(BaselineException.class, call).getMessage();
    }

    /**
     * Every use carries the fixed value "v". Only the name and the characteristic id differ
     * between uses.
     */
    private static SpecificationCharUseModel use(String name, long characteristic) {
        return new SpecificationCharUseModel().setName(name).setCharacteristicId(characteristic).setValue("v");
    }

    /**
     * Saves a value type named with this test's suffix and returns its generated id.
     */
    private long valueType() {
        return valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx)).getId();
    }

    /**
     * The party and a new role specification must be created first, because the role is added
     * using both of their ids.
     */
    private long partyRole() throws BaselineException {
        Individual individual = new Individual();
        individual.setFirstName("p-" + sfx);
        PartyRole role = new PartyRole();
        role.setPartyId(individualService.add(individual));
        role.setPartyRoleTypeId(roleSpecService.add(new PartyRoleSpecification().setTitle("r-" + sfx)));
        return partyRoleService.add(role);
    }
}
