/*
 * Integration tests that store, read, update and delete BAMTargetEntry rows through the real JPA
 * setup. Every step runs in a factory of its own through inNewFactory, so no cache is shared and
 * each read reflects what was committed to the database. Native SQL through rows checks raw column
 * values and sequence positions. This means the tests also exercise the sequence customizer and
 * the "1"/"0" boolean storage.
 */
package org.pelvizo.rice.ksb.messaging.bam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.junit.Test;

/**
 * Runs against the database that db/start.sh starts, through the unit as BAMExample opens it.
 */
public class BAMTargetEntryTest {

	/**
	 * Builds an unsaved entry with fixed field values and one linked BAMParam per given string;
	 * the list of params may be empty.
	 */
	private static BAMTargetEntry entry(Boolean serverInvocation, String... params) {
		BAMTargetEntry entry = new BAMTargetEntry();
		entry.setServiceName("{urn:test}Service");
		entry.setMethodName("call");
		entry.setThreadName("worker-1");
		entry.setCallDate(Timestamp.valueOf("2026-12-16 10:15:30.25"));
		entry.setServiceURL("http://localhost/service");
		entry.setTargetToString("ServiceImpl");
		entry.setExceptionToString("java.lang.IllegalStateException: failed");
		entry.setExceptionMessage("failed");
		entry.setServerInvocation(serverInvocation);
		for (String value : params) {
			BAMParam param = new BAMParam();
			param.setBamTargetEntry(entry);
			param.setParam(value);
			entry.addBamParam(param);
		}
		return entry;
	}

	/**
	 * Runs the work in one transaction of a factory of its own, which it closes after.
	 */
	private static <T> T inNewFactory(Function<EntityManager, T> work) {
		EntityManagerFactory factory = BAMExample.open();
		// If work throws, the commit is skipped and the finally block still closes the factory.
		try {
			EntityManager entityManager = factory.createEntityManager();
			entityManager.getTransaction().begin();
			T result = work.apply(entityManager);
			entityManager.getTransaction().commit();
			entityManager.close();
			return result;
		} finally {
			factory.close();
		}
	}

	private static Long record(BAMTargetEntry entry) {
		// The id is read before commit. It is already set because the sequence value is taken
		// before the insert.
		return inNewFactory(entityManager -> {
			entityManager.persist(entry);
			return entry.getBamId();
		});
	}

	private static List<?> rows(String sql, Object parameter) {
		return inNewFactory(entityManager -> entityManager.createNativeQuery(sql)
				.setParameter(1, parameter).getResultList());
	}

	private static long lastValue(String sequence) {
		// PostgreSQL stores unquoted sequence names in lower case, hence toLowerCase. last_value
		// is null until the first draw and is read as 0. get(0) throws if no such sequence exists.
		Object value = rows("SELECT COALESCE(last_value, 0) FROM pg_sequences WHERE sequencename = ?1",
				sequence.toLowerCase()).get(0);
		return ((Number) value).longValue();
	}

	@Test
	public void recordStoresEntriesAndParamsWithSequenceIdsThroughTwoFactories() {
		long bamBefore = lastValue("KRSB_BAM_S");
		long paramBefore = lastValue("KRSB_BAM_PARM_S");
		BAMTargetEntry server = entry(Boolean.TRUE, "a", "b");
		BAMTargetEntry client = entry(Boolean.FALSE, "c");
		Long serverId = record(server);
		Long clientId = record(client);

		// With one value per database call, the two records take the next two numbers in order:
		// for example, 40 before gives 41 and 42. This assumes nothing else draws from the
		// sequence in the meantime.
		assertEquals(List.of(bamBefore + 1, bamBefore + 2), List.of(serverId, clientId));
		List<Long> paramIds = new ArrayList<Long>();
		for (BAMParam param : server.getBamParams()) {
			paramIds.add(param.getBamParamId());
		}
		paramIds.add(client.getBamParams().get(0).getBamParamId());
		// Sorted because the test does not fix the order in which the three params draw their ids.
		paramIds.sort(null);
		assertEquals(List.of(paramBefore + 1, paramBefore + 2, paramBefore + 3), paramIds);
		assertEquals(List.of("1"), rows("SELECT SRVR_IND FROM KRSB_BAM_T WHERE BAM_ID = ?1", serverId));
		assertEquals(List.of("0"), rows("SELECT SRVR_IND FROM KRSB_BAM_T WHERE BAM_ID = ?1", clientId));
		assertEquals(List.of("a", "b"), rows("SELECT PARM FROM KRSB_BAM_PARM_T WHERE BAM_ID = ?1 ORDER BY PARM", serverId));
		assertEquals(List.of("c"), rows("SELECT PARM FROM KRSB_BAM_PARM_T WHERE BAM_ID = ?1", clientId));
	}

	@Test
	public void findReadsBackEveryFieldAndLoadsTheExceptionMessageLazily() {
		Long id = record(entry(Boolean.TRUE, "a", "b"));
		inNewFactory(entityManager -> {
			BAMTargetEntry read = entityManager.find(BAMTargetEntry.class, id);
			// Must run before any getter touches exceptionMessage, since calling that getter loads
			// the value.
			assertFalse(read._persistence_isAttributeFetched("exceptionMessage"));
			assertEquals(id, read.getBamId());
			assertEquals("{urn:test}Service", read.getServiceName());
			assertEquals("call", read.getMethodName());
			assertEquals("worker-1", read.getThreadName());
			assertEquals(Timestamp.valueOf("2026-12-16 10:15:30.25"), read.getCallDate());
			assertEquals("http://localhost/service", read.getServiceURL());
			assertEquals("ServiceImpl", read.getTargetToString());
			assertEquals("java.lang.IllegalStateException: failed", read.getExceptionToString());
			assertEquals(Boolean.TRUE, read.getServerInvocation());
			assertEquals("failed", read.getExceptionMessage());
			// The callback is held in a transient field, so it is never stored and comes back
			// null.
			assertNull(read.getCallback());
			List<String> params = new ArrayList<String>();
			for (BAMParam param : read.getBamParams()) {
				// Within one EntityManager the back link resolves to the entry that find returned.
				assertEquals(read, param.getBamTargetEntry());
				params.add(param.getParam());
			}
			params.sort(null);
			assertEquals(List.of("a", "b"), params);
			return null;
		});
	}

	@Test
	public void setterOnManagedEntryIsStoredOnCommit() {
		Long id = record(entry(Boolean.TRUE));
		inNewFactory(entityManager -> {
			BAMTargetEntry managed = entityManager.find(BAMTargetEntry.class, id);
			managed.setServiceName("{urn:test}Changed");
			managed.setExceptionMessage("changed");
			return null;
		});
		BAMTargetEntry read = inNewFactory(entityManager -> {
			BAMTargetEntry found = entityManager.find(BAMTargetEntry.class, id);
			// Loads the lazy field while the EntityManager is still open, so the checks after it
			// do not rely on loading a detached entry.
			found.getExceptionMessage();
			return found;
		});
		assertEquals("{urn:test}Changed", read.getServiceName());
		assertEquals("changed", read.getExceptionMessage());
	}

	@Test
	public void removeTakesTheParamsAlong() {
		Long id = record(entry(Boolean.FALSE, "a", "b"));
		inNewFactory(entityManager -> {
			// Only the entry is removed; the checks below expect its param rows to be gone as
			// well.
			entityManager.remove(entityManager.find(BAMTargetEntry.class, id));
			return null;
		});
		assertTrue(rows("SELECT BAM_ID FROM KRSB_BAM_T WHERE BAM_ID = ?1", id).isEmpty());
		assertTrue(rows("SELECT BAM_PARM_ID FROM KRSB_BAM_PARM_T WHERE BAM_ID = ?1", id).isEmpty());
	}

}
