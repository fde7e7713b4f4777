/*
 * Spring Boot integration tests for specification types, specifications and their characteristic
 * uses, versions, and comment threads, run against the application context and its repositories.
 * As in the sibling test, each instance appends a random suffix to every name and product number,
 * which keeps rows apart and lets substring searches on the suffix find only this test's
 * specifications. Party roles are built directly through the party repositories, to serve as
 * specification owners and as comment authors. Results are re-read through the services; counts
 * are compared with a baseline.
 */
package com.valdetra.crmbase.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valdetra.crmbase.common.BaselineException;
import com.valdetra.crmbase.entity.PartyEntity;
import com.valdetra.crmbase.entity.PartyRoleEntity;
import com.valdetra.crmbase.entity.PartyRoleSpecificationEntity;
import com.valdetra.crmbase.entity.ValueTypeEntity;
import com.valdetra.crmbase.pojo.Comment;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristic;
import com.valdetra.crmbase.pojo.ProductSpecCharacteristicValue;
import com.valdetra.crmbase.pojo.ProductSpecification;
import com.valdetra.crmbase.pojo.ProductSpecificationCharValue;
import com.valdetra.crmbase.pojo.ProductSpecificationType;
import com.valdetra.crmbase.pojo.ProductSpecificationVersion;
import com.valdetra.crmbase.pojo.SpecificationCharUseModel;
import com.valdetra.crmbase.pojo.enums.CommentStatus;
import com.valdetra.crmbase.pojo.enums.ProductSpecificationLifeCycleStatus;
import com.valdetra.crmbase.pojo.enums.VersionStatus;
import com.valdetra.crmbase.repository.PartyRepository;
import com.valdetra.crmbase.repository.PartyRoleRepository;
import com.valdetra.crmbase.repository.PartyRoleSpecificationRepository;
import com.valdetra.crmbase.repository.ValueTypeRepository;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/** Product specification types, specifications, their versions and their comments. */
@SpringBootTest
class ProductSpecificationServicesTest {

    @Autowired private ProductSpecificationTypeService typeService;
    @Autowired private ProductSpecificationService specService;
    @Autowired private ProductSpecificationVersionService versionService;
    @Autowired private ProductSpecCharacteristicService charService;
    @Autowired private NewCommentService commentService;
    @Autowired private ValueTypeRepository valueTypeRepository;
    @Autowired private PartyRepository partyRepository;
    @Autowired private PartyRoleSpecificationRepository roleSpecRepository;
    @Autowired private PartyRoleRepository partyRoleRepository;

    /**
     * Random eight-character suffix; with JUnit's default per-method lifecycle, each test method
     * gets its own.
     */
    private final String sfx = UUID.randomUUID().toString().substring(0, 8);

    @Test
    void typesAreAddedUpdatedReadAndRemoved() throws Exception {
        // Baseline, because types created by other tests stay in the shared database.
        int before = typeService.getAll().size();
        long a = typeService.add(new ProductSpecificationType().setType("a-" + sfx).setDescription("A"));
        long b = typeService.add(new ProductSpecificationType().setType("b-" + sfx));

        // The update passes a fresh pojo carrying only the id and the new fields.
        typeService.update(new ProductSpecificationType().setId(a).setType("a2-" + sfx).setDescription("A2"));
        assertEquals("a2-" + sfx, typeService.get(a).getType());
        assertEquals("b-" + sfx, typeService.get(b).getType());
        assertEquals(before + 2, typeService.getAll().size());

        typeService.remove(b);
        assertEquals(before + 1, typeService.getAll().size());
        assertThrows(BaselineException.class, () -> typeService.get(b));
    }

    @Test
    void specificationsAreAddedUpdatedAndFound() throws Exception {
        long t1 = type("t1"), t2 = type("t2");
        long role = partyRole();
        // t1 appears twice in the request, yet only {t1, t2} is linked; the set comparison below
        // also leaves link order unchecked.
        long a = specService.add(spec("a", "pa").setProductSpecificationTypeIds(List.of(t1, t2, t1)).setPartyRoleId(role));
        long b = specService.add(spec("b", "pb").setProductSpecificationTypeIds(List.of(t1)));
        assertEquals(Set.of(t1, t2), Set.copyOf(specService.get(a).getProductSpecificationTypeIds()));
        assertEquals(role, specService.get(a).getPartyRoleId());

        // Linked {t1, t2}, requested [t2]: t1 is unlinked. Lifecycle status is not changed by update.
        specService.update(spec("a2", "pa").setId(a).setProductSpecificationTypeIds(List.of(t2)).setPartyRoleId(role)
                .setLifeCycleStatus(ProductSpecificationLifeCycleStatus.DEACTIVE.value));
        ProductSpecification got = specService.get(a);
        assertEquals("a2-" + sfx, got.getName());
        assertEquals(List.of(t2), got.getProductSpecificationTypeIds());
        // The linked ids are also resolved into full type pojos, so the type name can be read
        // back.
        assertEquals("t2-" + sfx, got.getProductSpecificationTypes().get(0).getType());
        assertEquals(ProductSpecificationLifeCycleStatus.ACTIVE.value, got.getLifeCycleStatus());
        specService.changeProductSpecificationLifecycleStatus(a, ProductSpecificationLifeCycleStatus.DEACTIVE);
        assertEquals(ProductSpecificationLifeCycleStatus.DEACTIVE.value, specService.get(a).getLifeCycleStatus());

        assertEquals(a, specService.getByProductName("pa-" + sfx).getId());
        // The bare suffix matches both a and b, so this text filter matches part of a field rather
        // than the whole value.
        assertEquals(Set.of(a, b), ids(specService.getAll(sfx)));
        // a was unlinked from t1 by the update, so only b remains under t1.
        assertEquals(Set.of(b), ids(specService.getAll(t1)));
        // Upper-case "B-" still finds b, whose name is "b-"+suffix, so this text match ignores
        // case.
        assertEquals(Set.of(b), ids(specService.getAll(t1, "B-" + sfx)));
        assertEquals(Set.of(a), ids(specService.getAll(t2, role)));
        // "a2" is only the start of a's name, so this overload also matches partially.
        assertEquals(Set.of(a), ids(specService.getAll(t2, role, "a2")));
        assertEquals(Set.of(a), ids(specService.getAll(role, List.of("t1-" + sfx, "t2-" + sfx))));
        // Given type names and no role, the search returns a (linked to t2) and b (linked to t1).
        assertEquals(Set.of(a, b), ids(specService.getAll(List.of("t1-" + sfx, "t2-" + sfx))));
        assertEquals(Set.of(b), ids(specService.getAll("pb-" + sfx, t1)));

        assertTrue(specService.hasDuplicateName("a2-" + sfx));
        // Passing a's own id excludes a from the check, so its own name is not a duplicate;
        // excluding b instead (next line) still finds a.
        assertFalse(specService.hasDuplicateName(a, "a2-" + sfx));
        assertTrue(specService.hasDuplicateName(b, "a2-" + sfx));

        // A type still linked to a specification cannot be removed; once unlinked it can.
        assertThrows(BaselineException.class, () -> typeService.remove(t2));
        // After b is removed no specification links t1, since a's update dropped it, so the
        // removal of t1 below is allowed.
        specService.remove(b);
        assertThrows(BaselineException.class, () -> specService.get(b));
        assertEquals(Set.of(a), ids(specService.getAll(sfx)));
        typeService.remove(t1);
    }

    @Test
    void saveCharacteristicsCreatesUpdatesAndDeletesUsesByName() throws Exception {
        // An empty type list is supplied, so the specification is created with no types.
        long spec = specService.add(spec("s", "ps").setProductSpecificationTypeIds(List.of()));
        // The helper saves a new value type row on each call, so c1 and c2 get separate rows with
        // the same name.
        long c1 = characteristic("c1", "x", "y");
        long c2 = characteristic("c2", "z");
        long y = charService.get(c1).getProductSpecCharacteristicValues().stream()
                .filter(v -> v.getValue().equals("y")).findFirst().orElseThrow().getId();

        // Value id 0 with text "10" stores the text, while u2 has neither a value id nor text and
        // still reads back as "z", c2's only value.
        specService.saveCharacteristics(spec, List.of(use("u1", c1, 0, "10"), use("u2", c2, 0, null)));
        Map<String, ProductSpecificationCharValue> values = charService.getProductSpecificationCharValues(spec);
        assertEquals(Set.of("u1", "u2"), values.keySet());
        assertEquals("10", values.get("u1").getValue());
        assertEquals("z", values.get("u2").getValue());

        // Two-argument form: u2 is missing and deleted; u1's single value use keeps its value link.
        specService.saveCharacteristics(spec, List.of(use("u1", c1, y, "20")));
        values = charService.getProductSpecificationCharValues(spec);
        assertEquals(Set.of("u1"), values.keySet());
        assertEquals("20", values.get("u1").getValue());

        // Three-argument form without deleting: u1 stays, u3 is added with the chosen value.
        specService.saveCharacteristics(spec, List.of(use("u3", c1, y, null)), false);
        values = charService.getProductSpecificationCharValues(spec);
        assertEquals(Set.of("u1", "u3"), values.keySet());
        assertEquals("y", values.get("u3").getValue());

        // A value id of another characteristic is refused.
        assertThrows(BaselineException.class, () -> specService.saveCharacteristics(spec, List.of(use("u4", c2, y, null)), false));
        // Specification id -1 is refused even with an empty list, and the next line shows that
        // neither failed call changed the stored uses.
        assertThrows(BaselineException.class, () -> specService.saveCharacteristics(-1, List.of()));
        assertEquals(Set.of("u1", "u3"), charService.getProductSpecificationCharValues(spec).keySet());
    }

    @Test
    void addWithAnUnknownTypeSavesNothing() throws Exception {
        long t = type("t");
        // The valid type t comes first, yet the unknown id -1 stops the whole add.
        BaselineException e = assertThrows(BaselineException.class,
                () -> specService.add(spec("bad", "pbad").setProductSpecificationTypeIds(List.of(t, -1L))));
        assertTrue(e.getMessage().contains("productSpecificationType does not exist"));
        // No specification named "bad-"+suffix exists afterwards, so the add left no row behind.
        assertFalse(specService.hasDuplicateName("bad-" + sfx));
    }

    @Test
    void versionsAreAddedUpdatedAndFound() throws Exception {
        long spec = specService.add(spec("v", "pv").setProductSpecificationTypeIds(List.of()));
        // A random positive oss id keeps getAllVersionsByOssId limited to versions created in this
        // run.
        long oss = new Random().nextLong(1, Long.MAX_VALUE);
        long v1 = versionService.add(version(spec, 1, 9, oss));
        long v2 = versionService.add(version(spec, 2, 0, oss));
        long v3 = versionService.add(version(spec, 1, 10, 7L));

        // Versions come back in the order they were added here: 1.9, 2.0, 1.10.
        assertEquals(List.of(v1, v2, v3), versionService.getAllVersionsOfProductSpec(spec).stream().map(ProductSpecificationVersion::getId).toList());
        // The last version is v2 (2.0), not v3 (1.10), which was added later, or v1 (1.9): the
        // choice follows the version numbers, not insertion order. After v3 is updated to 3.1
        // below, it becomes last.
        assertEquals(v2, versionService.getLastVersionOfProductSpec(spec).getId());
        // v3 carries oss id 7, so only v1 and v2 match.
        assertEquals(Set.of(v1, v2), versionService.getAllVersionsByOssId(oss).stream().map(ProductSpecificationVersion::getId).collect(Collectors.toSet()));
        assertEquals(3, specService.get(spec).getProductSpecificationVersions().size());

        versionService.update(version(spec, 3, 1, oss).setId(v3).setVersionStatus(VersionStatus.operational).setDescription("new"));
        assertEquals(VersionStatus.operational, versionService.get(v3).getVersionStatus());
        // The update passes the same specification id, so the version stays attached to it.
        assertEquals(spec, versionService.get(v3).getProductSpecificationId());
        assertEquals(v3, versionService.getLastVersionOfProductSpec(spec).getId());

        versionService.remove(v2);
        assertEquals(List.of(v1, v3), versionService.getAllVersionsOfProductSpec(spec).stream().map(ProductSpecificationVersion::getId).toList());
        assertThrows(BaselineException.class, () -> versionService.get(v2));
        assertThrows(BaselineException.class, () -> versionService.add(version(-1, 1, 0, oss)));
        specService.remove(spec);
        // Once the specification is removed, its remaining version v1 can no longer be read.
        assertThrows(BaselineException.class, () -> versionService.get(v1));
    }

    @Test
    void commentsAreAddedRepliedApprovedRejectedAndRead() throws Exception {
        // The product number set here is read back below as the comment's mini app name.
        long spec = specService.add(new ProductSpecification().setName("c-" + sfx).setProductNumber("pc-" + sfx)
                .setValidFrom(new Date()).setProductSpecificationTypeIds(List.of()));
        long r1 = partyRole(), r2 = partyRole();
        long c1 = commentService.addComment(comment("good", 4), r1, spec).getId();
        long c2 = commentService.addComment(comment("bad", 2), r2, spec).getId();
        // (4 + 2) / 2 = 3.0 while both comments are still NEW, so the average counts comments that
        // are not approved.
        assertEquals(3.0, commentService.getAverageRate(spec));
        // This unpaged form returns only approved top-level comments, so it returns none before
        // approval.
        assertEquals(0, commentService.getCommentsByProductSpecificationId(spec).size());

        commentService.approveComment(c1);
        commentService.rejectComment(c2);
        long reply = commentService.replyToComment(comment("thanks", 0), r1, spec, c1, true).getId();

        List<Comment> approved = commentService.getCommentsByProductSpecificationId(spec);
        // Only c1 is listed: c2 was rejected, and the reply appears nested under c1 rather than at
        // the top level.
        assertEquals(List.of(c1), approved.stream().map(Comment::getId).toList());
        Comment root = approved.get(0);
        assertEquals(CommentStatus.APPROVED.value, root.getStatus());
        assertEquals("pc-" + sfx, root.getMiniAppName());
        assertEquals(List.of(reply), root.getReplies().stream().map(Comment::getId).toList());
        assertEquals(c1, root.getReplies().get(0).getParentCommentId());
        // The reply stays NEW even though its parent is approved and it is listed under it.
        assertEquals(CommentStatus.NEW.value, root.getReplies().get(0).getStatus());
        // The cast to Long picks the overload that also takes a long argument; with 0L it returns
        // the same single root.
        assertEquals(List.of(c1), commentService.getCommentsByProductSpecificationId((Long) spec, 0L).stream().map(Comment::getId).toList());
        // The paged form totals 2, whereas the unpaged form above returns one comment, so the two
        // do not filter alike.
        assertEquals(2, commentService.getCommentsByProductSpecificationId(spec, 0, 10).getTotalElements());

        // A party's own root comment is returned even when it was rejected, together with its
        // status and rate.
        Comment mine = commentService.getUserComment(spec, r2);
        assertEquals(c2, mine.getId());
        assertEquals(CommentStatus.REJECTED.value, mine.getStatus());
        assertEquals(2, mine.getRate());
        assertEquals(spec, commentService.findProductSpecificationIdByCommentId(reply));
        // An unknown comment id gives null rather than an exception.
        assertNull(commentService.findProductSpecificationIdByCommentId(-1));
    }

    @Test
    void refusesASecondRootAForeignThreadAndAMissingSpecification() throws Exception {
        long spec = specService.add(new ProductSpecification().setName("e-" + sfx).setValidFrom(new Date()).setProductSpecificationTypeIds(List.of()));
        long r1 = partyRole(), r2 = partyRole();
        long c1 = commentService.addComment(comment("first", 5), r1, spec).getId();

        // A party may hold only one root comment per specification, and setting a parent id does
        // not get round that through addComment.
        assertThrows(BaselineException.class, () -> commentService.addComment(comment("again", 1), r1, spec));
        assertThrows(BaselineException.class, () -> commentService.addComment(comment("again", 1).setParentCommentId(c1), r1, spec));
        // Not yet approved, and then not the replier's own thread.
        assertThrows(BaselineException.class, () -> commentService.replyToComment(comment("re", 0), r1, spec, c1, true));
        commentService.approveComment(c1);
        assertThrows(BaselineException.class, () -> commentService.replyToComment(comment("re", 0), r2, spec, c1, true));
        // The thread's owner may not rewrite a reply that another party wrote in it.
        long other = commentService.replyToComment(comment("note", 3), r2, spec, c1, false).getId();
        assertThrows(BaselineException.class, () -> commentService.updateComment(comment("mine now", 1).setId(other), r1, true));
        // The refused update left the reply's text as it was.
        assertEquals("note", commentService.findCommentById(other).getText());
        BaselineException e = assertThrows(BaselineException.class, () -> commentService.addComment(comment("x", 1), r1, -1L));
        assertEquals("ProductSpecification not found", e.getMessage());
        // r2 has written only a reply, so it has no own comment and the lookup returns null.
        assertNull(commentService.getUserComment(spec, r2));
    }

    private static Comment comment(String text, int rate) {
        // The rate is narrowed to a byte; the values used here (0 to 5) fit.
        return new Comment().setText(text).setRate((byte) rate);
    }

    private static Set<Long> ids(List<ProductSpecification> specs) {
        return specs.stream().map(ProductSpecification::getId).collect(Collectors.toSet());
    }

    /**
     * Every built specification starts ACTIVE; the update test relies on this to show that update
     * ignores a changed status.
     */
    private ProductSpecification spec(String name, String number) {
        return new ProductSpecification().setName(name + "-" + sfx).setProductNumber(number + "-" + sfx).setValidFrom(new Date())
                .setLifeCycleStatus(ProductSpecificationLifeCycleStatus.ACTIVE.value);
    }

    private long type(String name) throws BaselineException {
        return typeService.add(new ProductSpecificationType().setType(name + "-" + sfx));
    }

    /**
     * The revision number text is joined from the two numbers, so major 1 and minor 10 give
     * "1.10".
     */
    private ProductSpecificationVersion version(long spec, int major, int minor, long oss) {
        return new ProductSpecificationVersion().setProductSpecificationId(spec).setMajorVersionNumber(major).setMinorVersionNumber(minor)
                .setOssId(oss).setRevisionDate(new Date()).setRevisionNumber(major + "." + minor).setVersionStatus(VersionStatus.draft);
    }

    private long characteristic(String name, String... values) throws BaselineException {
        long valueType = valueTypeRepository.save(new ValueTypeEntity().setName("vt-" + sfx)).getId();
        return charService.add(new ProductSpecCharacteristic().setName(name + "-" + sfx).setValidFrom(new Date()).setValueTypeId(valueType)
                .setProductSpecCharacteristicValues(Arrays.stream(values)
                        .map(v -> new ProductSpecCharacteristicValue().setValue(v).setValidFrom(new Date())).toList()));
    }

    /**
     * Tests pass 0 as the value id when no characteristic value is chosen.
     */
    private static SpecificationCharUseModel use(String name, long characteristic, long value, String text) {
        return new SpecificationCharUseModel().setName(name).setCharacteristicId(characteristic).setCharValueId(value).setValue(text);
    }

    /**
     * The party is saved first, then a new role specification, and both are linked to the role
     * before it is saved; the role's id is what the tests use.
     */
    private long partyRole() {
        PartyEntity party = new PartyEntity();
        party.setValidFrom(new Date());
        PartyRoleEntity role = new PartyRoleEntity();
        role.setParty(partyRepository.save(party));
        role.setPartyRoleSpecificationEntity(roleSpecRepository.save(new PartyRoleSpecificationEntity().setTitle("r-" + sfx)));
        return partyRoleRepository.save(role).getId();
    }
}
