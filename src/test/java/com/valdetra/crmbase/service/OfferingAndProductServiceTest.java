/*
 * Integration tests for the catalog, channel, offering, bundle, term, tag, status, product,
 * characteristic-value and subscriber services, run in a Spring Boot context against the real
 * database. Fixtures are built by small helpers. Party roles, specifications and characteristic
 * uses and values are saved through repositories. Statuses, catalogs, channels, offerings and
 * subscribers are saved through the services under test. Names carry a random suffix, and counts
 * are compared with a baseline read at the start. Link services take a whole list of ids, and the
 * tests check that a second call replaces the earlier set instead of adding to it.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicUseEntity;
import com.valdetra.crmbase.entity.ProductSpecCharacteristicValueEntity;
import com.valdetra.crmbase.entity.ProductSpecificationEntity;
import com.valdetra.crmbase.pojo.DistributionChannel;
import com.valdetra.crmbase.pojo.Product;
import com.valdetra.crmbase.pojo.ProductCatalog;
import com.valdetra.crmbase.pojo.ProductChannel;
import com.valdetra.crmbase.pojo.ProductCharacteristicValueUse;
import com.valdetra.crmbase.pojo.ProductOfferCatalog;
import com.valdetra.crmbase.pojo.ProductOfferChannel;
import com.valdetra.crmbase.pojo.ProductOfferStatus;
import com.valdetra.crmbase.pojo.ProductOffering;
import com.valdetra.crmbase.pojo.ProductOfferingBundled;
import com.valdetra.crmbase.pojo.ProductOfferingTerm;
import com.valdetra.crmbase.pojo.ProductStatus;
import com.valdetra.crmbase.pojo.Subscriber;
import com.valdetra.crmbase.repository.DynamicQueryRepository;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import com.valdetra.crmbase.repository.ProductOfferCatalogRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicUseRepository;
import com.valdetra.crmbase.repository.ProductSpecCharacteristicValueRepository;
import com.valdetra.crmbase.repository.ProductSpecificationRepository;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Catalogs, channels, offerings with their links, bundles, terms, tags, offer and product
 * statuses, products with their channels and characteristic values, subscribers.
 */
@SpringBootTest
class OfferingAndProductServiceTest {

    @Autowired ProductCatalogService catalogService;
    @Autowired DistributionChannelService channelService;
    @Autowired ProductOfferingService offeringService;
    @Autowired ProductOfferCatalogService offerCatalogService;
    @Autowired ProductOfferChannelService offerChannelService;
    @Autowired ProductOfferingBundledService bundledService;
    @Autowired ProductOfferingTermService termService;
    @Autowired TagService tagService;
    @Autowired ProductOfferStatusService offerStatusService;
    @Autowired PartyRepository partyRepository;
    @Autowired PartyRoleRepository partyRoleRepository;
    @Autowired PartyRoleSpecificationRepository partyRoleSpecificationRepository;
    @Autowired ProductSpecificationRepository productSpecificationRepository;
    @Autowired ProductOfferCatalogRepository offerCatalogRepository;
    @Autowired DynamicQueryRepository dynamicQueryRepository;
    @Autowired ProductService productService;
    @Autowired ProductChannelService productChannelService;
    @Autowired ProductStatusService productStatusService;
    @Autowired ProductCharacteristicValueUseService valueUseService;
    @Autowired SubscriberService subscriberService;
    @Autowired ProductSpecCharacteristicUseRepository charUseRepository;
    @Autowired ProductSpecCharacteristicValueRepository charValueRepository;

    /**
     * JUnit 5 creates a new instance for each test method by default, so each test gets its own
     * suffix.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void catalogsAddUpdateGetListAndRemove() throws Exception {
        int before = catalogService.getAll().size();
        long c1 = catalogService.add(new ProductCatalog().setName("c1" + sfx).setOrder(20));
        // c2 gets order 10 and c1 starts at 20. The update below lowers c1 to 5, so in the sorted
        // listing c1 must come before c2.
        long c2 = catalogService.add(new ProductCatalog().setName("c2" + sfx).setOrder(10).setType("T"));
        // get returns the catalog and the setters chain, so the changed catalog is passed straight
        // to update.
        catalogService.update(catalogService.get(c1).setName("c1b" + sfx).setOrder(5).setImageUrl("img"));
        List<ProductCatalog> all = catalogService.getAll();
        assertEquals(before + 2, all.size());
        List<Integer> orders = all.stream().map(ProductCatalog::getOrder).collect(Collectors.toList());
        assertTrue(orders.indexOf(5) < orders.indexOf(10), "sorted by order");

        long offer = offering(role(), spec(), status(), "o" + sfx);
        // The ids are passed as c2, c1, but the listing at the next assertion is c1, c2. The
        // per-offering listing follows the catalog order (5 before 10), not the order given here.
        offerCatalogService.update(new ProductOfferCatalog().setProductOfferId(offer)
                .setProductCatalogIds(List.of(c2, c1)).setValidFrom(new Date()));
        assertEquals(List.of(c1, c2), ids(catalogService.getAll(offer)));

        catalogService.remove(c1);
        assertThrows(BaselineException.class, () -> catalogService.get(c1));
        // Removing a catalog also removes it from the offering's catalog list.
        assertEquals(List.of(c2), ids(catalogService.getAll(offer)));
    }

    @Test
    void channelsAddUpdateGetListAndRemove() throws Exception {
        int before = channelService.getAll().size();
        long h1 = channelService.add(new DistributionChannel().setName("h1" + sfx).setKey("k1"));
        long h2 = channelService.add(new DistributionChannel().setName("h2" + sfx).setKey("k2"));
        // The update is built from a new object that carries only id, name and key, and the key
        // change is read back.
        channelService.update(new DistributionChannel().setId(h2).setName("h2b" + sfx).setKey("k2b"));
        assertEquals("k2b", channelService.get(h2).getKey());
        assertEquals(before + 2, channelService.getAll().size());
        channelService.remove(h1);
        assertEquals(before + 1, channelService.getAll().size());
        // Updating a channel that was removed throws BaselineException.
        assertThrows(BaselineException.class, () -> channelService.update(new DistributionChannel().setId(h1)));
    }

    @Test
    void offeringsWithCatalogAndChannelLinksPagesAndLookUps() throws Exception {
        long role = role(), spec = spec(), status = status();
        // Both offerings share the role, specification, status and the same name, which matters
        // for the page and search counts below.
        long o1 = offering(role, spec, status, "o" + sfx), o2 = offering(role, spec, status, "o" + sfx);
        long c1 = catalog(), c2 = catalog(), c3 = catalog();
        long h1 = channel(), h2 = channel(), h3 = channel();
        offerCatalogService.update(new ProductOfferCatalog().setProductOfferId(o1).setProductCatalogIds(List.of(c1, c2))
                .setValidFrom(new Date()).setType("T1"));
        offerChannelService.update(new ProductOfferChannel().setProductOfferId(o1).setDistributionChannelIds(List.of(h1, h2))
                .setValidFrom(new Date()));
        // c1 and h1 are dropped, c2 and h2 kept (c2 with its old type), c3 and h3 added
        offerCatalogService.update(new ProductOfferCatalog().setProductOfferId(o1).setProductCatalogIds(List.of(c2, c3))
                .setValidFrom(new Date()).setType("T2"));
        offerChannelService.update(new ProductOfferChannel().setProductOfferId(o1).setDistributionChannelIds(List.of(h2, h3))
                .setValidFrom(new Date()));

        ProductOffering got = offeringService.get(o1);
        Map<Long, String> types = got.getProductCatalogs().stream().collect(Collectors.toMap(ProductCatalog::getId, ProductCatalog::getType));
        // c2 keeps type T1 from the first call even though the second call passes T2. Only the
        // newly added c3 takes T2.
        assertEquals(Map.of(c2, "T1", c3, "T2"), types);
        // The channel set after the second call is h2 and h3, so the link update replaces the set
        // rather than adding to it.
        assertEquals(Set.of(h2, h3), got.getDistributionChannels().stream().map(DistributionChannel::getId).collect(Collectors.toSet()));

        // Renaming o1 to "o2" + sfx gives the two offerings different names, so each name search
        // below counts one row.
        offeringService.update(got.setDescription("d2").setName("o2" + sfx));
        assertEquals("d2", offeringService.get(o1).getDescription());

        // One item per page with two offerings under this role gives 2 pages. A null name leaves
        // both in the count.
        assertEquals(2, offeringService.getAll(role, 0, 1, null).getTotalPage());
        assertEquals(1L, offeringService.getAll(role, 0, 10, "o2" + sfx).getTotalItem());
        assertEquals(1L, offeringService.getAll(0, 10, "o" + sfx).getTotalItem());
        // The unknown id -1 is skipped, so two offerings come back instead of an error.
        assertEquals(2, offeringService.getAll(List.of(o1, o2, -1L)).size());
        assertEquals(2, offeringService.getAllByProductSpecification(spec).size());
        assertEquals(List.of(o1), offeringIds(offeringService.getAllByCatalog(c3)));
        assertEquals(List.of(o1), offeringIds(offeringService.getAllByChannel(h3)));
        assertEquals(List.of(o1), offeringIds(offeringService.getAllByCatalogAndChannel(c3, h3)));
        // h1 was unlinked from o1, so c3 together with h1 finds nothing.
        assertTrue(offeringService.getAllByCatalogAndChannel(c3, h1).isEmpty());

        // The link row is found by scanning all link rows for c2. c2 was created in this test and
        // linked only to o1, so the first match is o1's link.
        long link = offerCatalogRepository.findAll().stream()
                .filter(l -> l.getProductCatalogEntity().getId() == c2).findFirst().get().getId();
        // Removing one link by its own id leaves c3 as the only catalog.
        offerCatalogService.remove(link);
        assertEquals(1, offeringService.get(o1).getProductCatalogs().size());
        // These two calls clear every remaining catalog and channel link of o1, while the offering
        // itself stays readable.
        offerCatalogService.removeByProductOfferId(o1);
        offerChannelService.removeByProductOfferId(o1);
        got = offeringService.get(o1);
        assertTrue(got.getProductCatalogs().isEmpty() && got.getDistributionChannels().isEmpty());
        offeringService.remove(o2);
        assertThrows(BaselineException.class, () -> offeringService.get(o2));
    }

    @Test
    void bundlesAddUpdateLookUpsAndRemove() throws Exception {
        long role = role(), spec = spec(), status = status(), c1 = catalog(), c2 = catalog();
        // Offerings passed without ids are created along with the bundle. b1 gets offerings x and
        // y in catalog c1, and b2 gets offering z in c1 and c2.
        long b1 = bundledService.add(bundle(role, status, "b1", List.of(c1), newOffering(role, spec, status, "x"), newOffering(role, spec, status, "y")));
        long b2 = bundledService.add(bundle(role, status, "b2", List.of(c1, c2), newOffering(role, spec, status, "z")));

        ProductOfferingBundled got = bundledService.get(b1);
        assertEquals(2, got.getProductOfferings().size());
        assertEquals(List.of(c1), got.getProductCatalogIds());
        ProductOffering kept = got.getProductOfferings().stream().filter(o -> o.getName().equals("x")).findFirst().get();
        // Only the id of y is kept, so the test can check later that the offering itself was
        // deleted.
        long dropped = got.getProductOfferings().stream().filter(o -> o.getName().equals("y")).findFirst().get().getId();
        kept.setName("x2");
        // The update replaces the catalogs with c2 and keeps x by its id under a new name. It
        // drops y and adds a new offering w.
        got.setName("b1b" + sfx).setProductCatalogIds(List.of(c2))
                .setProductOfferings(List.of(kept, newOffering(role, spec, status, "w")));
        bundledService.update(got);

        got = bundledService.get(b1);
        assertEquals("b1b" + sfx, got.getName());
        assertEquals(List.of(c2), got.getProductCatalogIds());
        assertEquals(Set.of("x2", "w"), got.getProductOfferings().stream().map(ProductOffering::getName).collect(Collectors.toSet()));
        // An offering dropped from a bundle is deleted, not just unlinked, so get on its id
        // throws.
        assertThrows(BaselineException.class, () -> offeringService.get(dropped));

        long tag = tagService.add("t" + sfx);
        // Only b2 gets the tag, so the tag lookup below counts one bundle.
        tagService.assignToProductOfferingBundled(b2, List.of(tag));
        // Both bundles belong to the role. A page size of 1 still reports 2 items in total.
        assertEquals(2L, bundledService.getAllByPartyRoleId(role, null, 0, 1).getTotalItem());
        // b1 was renamed to "b1b" + sfx, so the name filter "b2" + sfx matches only b2.
        assertEquals(1L, bundledService.getAllByPartyRoleId(role, "b2" + sfx, 0, 10).getTotalItem());
        // b1 now lies only in c2 and b2 lies in c1 and c2, so both are found under c2.
        assertEquals(2L, bundledService.getAllByCatalogId(c2, null, 0, 10).getTotalItem());
        assertEquals(1L, bundledService.getAllByTagIds(List.of(tag), null, 0, 10).getTotalItem());
        // A pattern starting with % matches both bundle names, since they end in the suffix.
        assertEquals(2L, bundledService.getAll("%" + sfx, 0, 10).getTotalItem());
        assertEquals(2, bundledService.getAllByIds(List.of(b1, b2, -1L)).size());

        // The id of z is read before the bundle goes away. The last assertion shows that removing
        // a bundle also deletes its offerings.
        long z = bundledService.get(b2).getProductOfferings().get(0).getId();
        bundledService.remove(b2);
        assertThrows(BaselineException.class, () -> bundledService.get(b2));
        assertThrows(BaselineException.class, () -> offeringService.get(z));
    }

    @Test
    void termsAreAssignedReplacedAndDeleted() throws Exception {
        long role = role(), spec = spec(), status = status();
        long offer = offering(role, spec, status, "o" + sfx);
        // A bundle with no catalogs and no offerings is enough for term assignment.
        long bundle = bundledService.add(bundle(role, status, "b", List.of()));
        int before = termService.getAll().size();
        String t1 = "t1" + sfx, t2 = "t2" + sfx, t3 = "t3" + sfx;
        // t1 appears twice, but addIfNotExists skips a name that already exists, so the count
        // grows by 3, not 4.
        for (String t : List.of(t1, t2, t3, t1)) {
            termService.addIfNotExists(new ProductOfferingTerm().setName(t));
        }
        assertEquals(before + 3, termService.getAll().size());
        // getByName returns the term object, and get on its id gives back the same name.
        assertEquals(t2, termService.get(termService.getByName(t2).getId()).getName());

        termService.assignTermToProductOffering(t1, offer);
        termService.assignTermToProductOffering(t2, offer);
        assertEquals(Set.of(t1, t2), names(termService.getTermsByProductOfferingId(offer)));
        // The new list replaces the old set: t1 is dropped, t3 is added, and the unknown name is
        // ignored without an exception.
        termService.updateProductOfferingAssignment(offer, List.of(t2, t3, "none" + sfx));
        assertEquals(Set.of(t2, t3), names(termService.getTermsByProductOfferingId(offer)));

        termService.assignTermToProductOfferingBundled(t1, bundle);
        assertEquals(Set.of(t1), names(termService.getTermsByProductOfferingBundledId(bundle)));
        // Bundle assignments follow the same replace rule: t1 goes, t3 comes, and the unknown name
        // is ignored.
        termService.updateProductOfferingAssignmentBundled(bundle, List.of(t3, "none" + sfx));
        assertEquals(Set.of(t3), names(termService.getTermsByProductOfferingBundledId(bundle)));

        // t1 is no longer assigned anywhere
        termService.delete(termService.getByName(t1).getId());
        // After delete, getByName returns null instead of throwing.
        assertNull(termService.getByName(t1));
        // Assigning a deleted term name throws, and so does assigning to the unknown offering id
        // -1.
        assertThrows(BaselineException.class, () -> termService.assignTermToProductOffering(t1, offer));
        assertThrows(BaselineException.class, () -> termService.assignTermToProductOffering(t2, -1L));
    }

    @Test
    void tagsAreAddedAndTheirSetsReplaced() throws Exception {
        long role = role(), status = status();
        long offer = offering(role, spec(), status, "o" + sfx);
        long bundle = bundledService.add(bundle(role, status, "b", List.of()));
        int before = tagService.getAll().size();
        long t1 = tagService.add("a" + sfx), t2 = tagService.add("b" + sfx), t3 = tagService.add("c" + sfx);
        assertEquals(before + 3, tagService.getAll().size());

        tagService.assignToProductOffering(offer, List.of(t1, t2));
        // The second call replaces the first set, so t1 disappears and t3 is added.
        tagService.assignToProductOffering(offer, List.of(t2, t3));
        // The link table is read with a native query whose ?1 parameter is bound from the list.
        // Each tag id is converted through Number, so the check holds whatever numeric type the
        // driver returns.
        List<Object[]> rows = dynamicQueryRepository.findList(
                "SELECT tag_id, product_offering_id FROM APPSAN_CRM.tbl_product_offering_tag WHERE product_offering_id = ?1",
                List.of(offer));
        assertEquals(Set.of(t2, t3), rows.stream().map(r -> ((Number) r[0]).longValue()).collect(Collectors.toSet()));

        tagService.assignToProductOfferingBundled(bundle, List.of(t1, t2));
        tagService.assignToProductOfferingBundled(bundle, List.of(t2, t3));
        // After the replacement t1 is no longer on the bundle, while t3 is.
        assertEquals(0L, bundledService.getAllByTagIds(List.of(t1), null, 0, 10).getTotalItem());
        assertEquals(1L, bundledService.getAllByTagIds(List.of(t3), null, 0, 10).getTotalItem());

        BaselineException e = assertThrows(BaselineException.class, () -> tagService.assignToProductOffering(-1L, List.of(t1)));
        // The service wraps the underlying error as the cause, so the "not found" message is read
        // from getCause.
        assertEquals("Product offering not found", e.getCause().getMessage());
    }

    @Test
    void offerStatusesAndTheErrorPathsOfOfferings() throws Exception {
        int before = offerStatusService.getAll().size();
        // The status helper uses a full random UUID in the name, so it cannot collide with "s2" +
        // sfx.
        long s1 = status();
        long s2 = offerStatusService.add(new ProductOfferStatus().setName("s2" + sfx));
        assertEquals(before + 2, offerStatusService.getAll().size());
        // For offer statuses, getByName returns the id itself. An unknown name makes it throw, as
        // the next lines show.
        assertEquals(s2, offerStatusService.getByName("s2" + sfx));
        offerStatusService.remove(s2);
        assertEquals(before + 1, offerStatusService.getAll().size());
        assertThrows(BaselineException.class, () -> offerStatusService.getByName("s2" + sfx));
        // A status without a name is rejected.
        assertThrows(BaselineException.class, () -> offerStatusService.add(new ProductOfferStatus()));

        long role = role(), spec = spec();
        // s2 was removed, so an offering that refers to it fails. The cause message names the
        // missing status.
        BaselineException e = assertThrows(BaselineException.class, () -> offering(role, spec, s2, "bad" + sfx));
        assertTrue(e.getCause().getMessage().startsWith("The given status does not exist"));
        long offer = offering(role, spec, s1, "o" + sfx);
        // Linking the offering to the unknown catalog -1 fails.
        assertThrows(BaselineException.class, () -> offerCatalogService.update(new ProductOfferCatalog()
                .setProductOfferId(offer).setProductCatalogIds(List.of(-1L)).setValidFrom(new Date())));
        // an offering id that is not in the bundle
        long bundle = bundledService.add(bundle(role, s1, "b", List.of(), newOffering(role, spec, s1, "x")));
        ProductOfferingBundled got = bundledService.get(bundle);
        // The bundle's offering list is replaced with an object that carries the id of an existing
        // offering that does not belong to this bundle. The update must throw.
        got.setProductOfferings(List.of(newOffering(role, spec, s1, "y").setId(offer)));
        assertThrows(BaselineException.class, () -> bundledService.update(got));
    }

    @Test
    void productStatusesAddListFindAndRemove() throws Exception {
        int before = productStatusService.getAll().size();
        // three rows, the last one removed: rows 1 and 2, which updateStatus reads, are never removed
        productStatusService.add(new ProductStatus().setName("a" + sfx));
        long b = productStatusService.add(new ProductStatus().setName("b" + sfx));
        long c = productStatusService.add(new ProductStatus().setName("c" + sfx));
        assertEquals(before + 3, productStatusService.getAll().size());
        // Unlike offer statuses, product status getByName returns an object, and its id is
        // compared.
        assertEquals(b, productStatusService.getByName("b" + sfx).getId());
        productStatusService.remove(c);
        assertEquals(before + 2, productStatusService.getAll().size());
        assertThrows(BaselineException.class, () -> productStatusService.getByName("c" + sfx));
    }

    @Test
    void productsAddUpdateLookUpsCountsStatusChannelsAndRemove() throws Exception {
        // Two product statuses: sA marks p1 and p3, and sB marks p2.
        long sA = productStatusService.add(new ProductStatus().setName("a" + sfx));
        long sB = productStatusService.add(new ProductStatus().setName("b" + sfx));
        long role = role(), spec = spec();
        long offerStatus = status();
        long bundle = bundledService.add(bundle(role, offerStatus, "b", List.of(), newOffering(role, spec, offerStatus, "o")));
        // The bundle creates its single offering, and its id is read back so products can point at
        // it.
        long offer = bundledService.get(bundle).getProductOfferings().get(0).getId();
        long sub = subscriber(role);

        // p1 has an offering, a subscriber and a specification. p2 has an offering and a
        // subscriber. p3 has only a specification and an OSS id of 7.
        long p1 = productService.add(product(role, sA).setProductOfferId(offer).setSubscriberId(sub).setProductSpecificationId(spec));
        long p2 = productService.add(product(role, sB).setProductOfferId(offer).setSubscriberId(sub));
        long p3 = productService.add(product(role, sA).setProductSpecificationId(spec).setOssId(7));
        // The update does not set the OSS id again, and the next assertions show that 7 survives.
        productService.update(productService.get(p3).setName("p3" + sfx).setDescription("d"));
        Product got = productService.get(p3);
        assertEquals("d", got.getDescription());
        assertEquals(7, got.getOssId());
        got = productService.get(p1);
        assertEquals(List.of(offer, sA, sub, role), List.of(got.getProductOfferId(), got.getStatusId(), got.getSubscriberId(), got.getPartyRoleId()));

        assertEquals(Set.of(p1, p2, p3), productIds(productService.getAllByPartyRoleId(role)));
        // Three products with a page size of 2 give 3 items on 2 pages.
        assertEquals(3L, productService.getAllByPartyRoleId(role, 0, 2).getTotalItems());
        assertEquals(2, productService.getAllByPartyRoleId(role, 0, 2).getTotalPages());
        assertEquals(Set.of(p1, p3), productIds(productService.getAllByStatusId(sA)));
        // For a subscriber, the listing is expected newest first, so p2 comes before p1.
        assertEquals(List.of(p2, p1), productService.getAllBySubscriberId(sub, 0, 10).getItems().stream()
                .map(Product::getId).collect(Collectors.toList()));
        assertEquals(Set.of(p1, p2), productIds(productService.getAllByPartyRoleIdAndProductOfferId(role, offer)));
        // The bundle lookups find p1 and p2 through the bundle's one offering.
        assertEquals(Set.of(p1, p2), productIds(productService.getAllByPartyRoleIdAndProductOfferBundledId(role, bundle)));
        assertEquals(Set.of(p1, p2), productIds(productService.getAllByProductOfferBundledId(bundle)));
        // Products with this specification and status sA are p1 and p3, so the install count is 2.
        assertEquals(2L, productService.getInstallCount(spec, sA));
        // Only p2 has the subscriber and status sB.
        assertEquals(1L, productService.getCountBySubscriber(sub, sB));
        assertEquals(1L, productService.getCountByProductOffering(offer, sA));
        // Without a status filter, both p1 and p2 count for the offering. With sA, only p1 counts.
        assertEquals(2L, productService.getCountByProductOffering(offer));

        productService.updateStatus(p3, com.valdetra.crmbase.pojo.enums.ProductStatus.DEACTIVE);
        // DEACTIVE ends as status row id 2 here.
        assertEquals(2L, productService.get(p3).getStatusId());

        long h1 = channel(), h2 = channel();
        // p1 is linked to h1 and h2, and p2 to h1 only, so h1 finds both products.
        productChannelService.update(new ProductChannel().setProductId(p1).setDistributionChannelIds(List.of(h1, h2)).setValidFrom(new Date()));
        productChannelService.update(new ProductChannel().setProductId(p2).setDistributionChannelIds(List.of(h1)).setValidFrom(new Date()));
        assertEquals(Set.of(p1, p2), productIds(productService.getAllByChannelId(h1)));
        // The set of p1 is replaced by h2 alone, so h1 keeps only p2 and h2 only p1.
        productChannelService.update(new ProductChannel().setProductId(p1).setDistributionChannelIds(List.of(h2)).setValidFrom(new Date()));
        assertEquals(Set.of(p2), productIds(productService.getAllByChannelId(h1)));
        assertEquals(Set.of(p1), productIds(productService.getAllByChannelId(h2)));
        // removeByProductId clears every channel link of p1, which leaves h2 empty.
        productChannelService.removeByProductId(p1);
        assertTrue(productService.getAllByChannelId(h2).isEmpty());

        productService.remove(p2);
        assertThrows(BaselineException.class, () -> productService.get(p2));
        // removeAll removes the remaining products of the role, p1 and p3.
        productService.removeAll(role);
        assertTrue(productService.getAllByPartyRoleId(role).isEmpty());
    }

    @Test
    void productsNeedAPartyRoleAndAnOfferingOrSpecification() throws Exception {
        long role = role();
        // Status 0 with neither an offering nor a specification fails with the "needed" message.
        BaselineException e = assertThrows(BaselineException.class, () -> productService.add(product(role, 0)));
        assertTrue(e.getMessage().startsWith("Product Offering or Product Specification is needed"));
        // An unknown role id with a valid specification fails on the role check.
        e = assertThrows(BaselineException.class, () -> productService.add(product(-1L, 0).setProductSpecificationId(spec())));
        assertTrue(e.getMessage().startsWith("partyRoleId is required"));
        // Ids that do not exist get the same message as ids that were never given.
        e = assertThrows(BaselineException.class, () -> productService.add(product(role, 0).setProductOfferId(-1).setProductSpecificationId(-1)));
        assertTrue(e.getMessage().startsWith("Product Offering or Product Specification is needed"));
        // None of the failed adds left a product behind.
        assertTrue(productService.getAllByPartyRoleId(role).isEmpty());
    }

    @Test
    void characteristicValuesOfAProduct() throws Exception {
        long role = role(), spec = spec();
        // The add succeeds with status id 0 when a specification is given.
        long p = productService.add(product(role, 0).setProductSpecificationId(spec));
        // Uses and values are saved through repositories. u1 is paired with v1 and v2, and u2 with
        // v1, so the filters below can tell them apart.
        long u1 = charUse(), u2 = charUse(), v1 = charValue(), v2 = charValue();
        long a = valueUseService.add(valueUse(p, u1, v1, "a"));
        valueUseService.add(valueUse(p, u1, v2, "b"));
        long c = valueUseService.add(valueUse(p, u2, v1, "c"));
        // The update is sent as a new object carrying the id of a, which changes its text to a2
        // and keeps its links.
        valueUseService.update(valueUse(p, u1, v1, "a2").setId(a));
        ProductCharacteristicValueUse got = valueUseService.get(a);
        assertEquals(List.of("a2", p, u1, v1), List.of(got.getValue(), got.getProductId(), got.getProductCharUseId(), got.getProductCharValueId()));
        assertEquals(3, valueUseService.getAll(p).size());
        // The filter by product and use gives the two u1 rows. Adding the value v2 narrows it to
        // the single row "b".
        assertEquals(2, valueUseService.getAll(p, u1).size());
        assertEquals("b", valueUseService.getAll(p, u1, v2).get(0).getValue());
        valueUseService.remove(c);
        assertEquals(2, valueUseService.getAll(p).size());
        // An unknown product id throws, and the row count stays at 2.
        assertThrows(BaselineException.class, () -> valueUseService.add(valueUse(-1L, u1, v1, "x")));
        assertEquals(2, valueUseService.getAll(p).size());
    }

    @Test
    void subscribersAddUpdateGetListAndRemove() throws Exception {
        long r1 = role(), r2 = role();
        int before = subscriberService.getAll().size();
        long s1 = subscriber(r1), s2 = subscriber(r1);
        Subscriber got = subscriberService.get(s2);
        got.setTitle("Dr");
        // s2 moves from role r1 to r2, so r1 is left with s1 alone.
        got.setPartyRoleId(r2);
        subscriberService.update(got);
        assertEquals("Dr", subscriberService.get(s2).getTitle());
        assertEquals(before + 2, subscriberService.getAll().size());
        assertEquals(List.of(s1), subscriberService.getByPartyRoleId(r1).stream().map(Subscriber::getId).collect(Collectors.toList()));
        assertEquals(r2, subscriberService.getByPartyRoleId(r2).get(0).getPartyRoleId());
        subscriberService.remove(s1);
        assertThrows(BaselineException.class, () -> subscriberService.get(s1));
        got.setPartyRoleId(-1L);
        // Adding with the unknown party role -1 throws and saves nothing, so only s2 remains of
        // the two added.
        assertThrows(BaselineException.class, () -> subscriberService.add(got));
        assertEquals(before + 1, subscriberService.getAll().size());
    }

    /**
     * Saves a party, then a role specification, then a role that refers to both, and returns the
     * role id. The party is saved before the role is built.
     */
    private long role() {
        PartyEntity party = new PartyEntity();
        party.setValidFrom(new Date());
        partyRepository.save(party);
        PartyRoleEntity role = new PartyRoleEntity();
        role.setParty(party);
        role.setPartyRoleSpecificationEntity(partyRoleSpecificationRepository.save(new PartyRoleSpecificationEntity().setTitle("r" + sfx)));
        return partyRoleRepository.save(role).getId();
    }

    /**
     * Saves a bare specification with a name and a start date and returns its id.
     */
    private long spec() {
        ProductSpecificationEntity spec = new ProductSpecificationEntity();
        spec.setName("spec" + sfx);
        spec.setValidFrom(new Date());
        return productSpecificationRepository.save(spec).getId();
    }

    /**
     * Each call uses a new random UUID in the name, so one test can create several offer statuses.
     */
    private long status() throws BaselineException {
        return offerStatusService.add(new ProductOfferStatus().setName("s" + UUID.randomUUID()));
    }

    /**
     * Repeated calls use the same name, and tests create several catalogs this way.
     */
    private long catalog() throws BaselineException {
        return catalogService.add(new ProductCatalog().setName("c" + sfx).setOrder(1));
    }

    /**
     * Channels from this helper have no key, unlike those in the channel test.
     */
    private long channel() throws BaselineException {
        return channelService.add(new DistributionChannel().setName("h" + sfx));
    }

    /**
     * Builds an unsaved offering, used inside bundles, where the bundle service creates it.
     */
    private ProductOffering newOffering(long role, long spec, long status, String name) {
        return new ProductOffering().setName(name).setPartyRoleId(role).setProductSpecificationId(spec)
                .setStatus(status).setValidFrom(new Date());
    }

    /**
     * Saves the offering through the service and returns its new id.
     */
    private long offering(long role, long spec, long status, String name) throws BaselineException {
        return offeringService.add(newOffering(role, spec, status, name));
    }

    /**
     * The varargs are copied into an ArrayList, so the bundle gets a modifiable list, unlike one
     * from List.of.
     */
    private ProductOfferingBundled bundle(long role, long status, String name, List<Long> catalogs, ProductOffering... offerings) {
        return new ProductOfferingBundled().setName(name + sfx).setPartyRoleId(role).setStatus(status)
                .setProductCatalogIds(catalogs).setProductOfferings(new ArrayList<>(List.of(offerings)));
    }

    /**
     * Returns a list, not a set, so the catalog assertions also check order.
     */
    private static List<Long> ids(List<ProductCatalog> catalogs) {
        return catalogs.stream().map(ProductCatalog::getId).collect(Collectors.toList());
    }

    private static List<Long> offeringIds(List<ProductOffering> offerings) {
        return offerings.stream().map(ProductOffering::getId).collect(Collectors.toList());
    }

    /**
     * Term names are collected into a set, so the assertions ignore order.
     */
    private static Set<String> names(List<ProductOfferingTerm> terms) {
        return terms.stream().map(ProductOfferingTerm::getName).collect(Collectors.toSet());
    }

    /**
     * Saves a subscriber with a name and a party role and returns its id.
     */
    private long subscriber(long role) throws BaselineException {
        Subscriber subscriber = new Subscriber();
        subscriber.setName("sub" + sfx);
        subscriber.setPartyRoleId(role);
        return subscriberService.add(subscriber);
    }

    /**
     * Characteristic uses are saved straight through the repository, not through a service.
     */
    private long charUse() {
        ProductSpecCharacteristicUseEntity use = new ProductSpecCharacteristicUseEntity();
        use.setName("u" + sfx);
        use.setValidFrom(new Date());
        return charUseRepository.save(use).getId();
    }

    /**
     * A characteristic value needs only a start date for these tests.
     */
    private long charValue() {
        ProductSpecCharacteristicValueEntity value = new ProductSpecCharacteristicValueEntity();
        value.setValidFrom(new Date());
        return charValueRepository.save(value).getId();
    }

    /**
     * Status 0 is what the tests pass when no product status row is needed.
     */
    private Product product(long role, long status) {
        return new Product().setName("p" + sfx).setValidFrom(new Date()).setPartyRoleId(role).setStatusId(status);
    }

    /**
     * Builds an unsaved link of a product, a characteristic use and a value, with its text.
     */
    private static ProductCharacteristicValueUse valueUse(long product, long use, long value, String text) {
        return new ProductCharacteristicValueUse().setProductId(product).setProductCharUseId(use)
                .setProductCharValueId(value).setValue(text).setValidFrom(new Date());
    }

    /**
     * Product ids go into a set, so these lookups are compared without regard to order.
     */
    private static Set<Long> productIds(List<Product> products) {
        return products.stream().map(Product::getId).collect(Collectors.toSet());
    }
}
