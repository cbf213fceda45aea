/*
 * Shows a full round trip through the krsb-bam unit: main builds a BAMTargetEntry with two
 * BAMParam children and persists it in one transaction of one factory. It then closes that
 * factory, opens another, finds the entry by its id and prints every field and param. The tests
 * also get their factories from open, so the connection settings live only here.
 */
package org.pelvizo.rice.ksb.messaging.bam;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Records one service call with two parameters in the local database that db/start.sh starts,
 * reads it back in a new EntityManager and prints what came back.
 */
public class BAMExample {

	/**
	 * Opens the persistence unit against the local database of db/start.sh.
	 */
	public static EntityManagerFactory open() {
		// These properties override the JDBC settings of the krsb-bam unit for this factory. No
		// password is set, so the database must accept the user without one. Every call builds a
		// new factory, which the caller must close.
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("javax.persistence.jdbc.driver", "org.postgresql.Driver");
		properties.put("javax.persistence.jdbc.url", "jdbc:postgresql://localhost:55432/krsb");
		properties.put("javax.persistence.jdbc.user", "postgres");
		return Persistence.createEntityManagerFactory("krsb-bam", properties);
	}

	public static void main(String[] args) {
		BAMTargetEntry entry = new BAMTargetEntry();
		entry.setServiceName("{urn:example}AccountService");
		entry.setMethodName("lookupAccount");
		entry.setThreadName(Thread.currentThread().getName());
		entry.setCallDate(new Timestamp(System.currentTimeMillis()));
		entry.setServiceURL("http://localhost:8080/services/AccountService");
		entry.setTargetToString("AccountServiceImpl");
		entry.setExceptionToString("java.lang.IllegalStateException: account is closed");
		entry.setExceptionMessage("account is closed");
		entry.setServerInvocation(Boolean.TRUE);
		for (String value : new String[] {"4711", "EUR"}) {
			BAMParam param = new BAMParam();
			// BAMParam owns the BAM_ID column, so without this link nothing would fill the param
			// row's parent id.
			param.setBamTargetEntry(entry);
			param.setParam(value);
			entry.addBamParam(param);
		}
		EntityManagerFactory factory = open();
		EntityManager entityManager = factory.createEntityManager();
		entityManager.getTransaction().begin();
		entityManager.persist(entry);
		entityManager.getTransaction().commit();
		entityManager.close();
		factory.close();

		// a new factory starts with an empty cache, so the find reads the stored row
		factory = open();
		entityManager = factory.createEntityManager();
		// The id was set on the original object while it was persisted and committed, so it can
		// still be used after that factory is closed.
		BAMTargetEntry read = entityManager.find(BAMTargetEntry.class, entry.getBamId());
		System.out.println("bamId:             " + read.getBamId());
		System.out.println("serviceName:       " + read.getServiceName());
		System.out.println("methodName:        " + read.getMethodName());
		System.out.println("threadName:        " + read.getThreadName());
		System.out.println("callDate:          " + read.getCallDate());
		System.out.println("serviceURL:        " + read.getServiceURL());
		System.out.println("targetToString:    " + read.getTargetToString());
		System.out.println("exceptionToString: " + read.getExceptionToString());
		System.out.println("serverInvocation:  " + read.getServerInvocation());
		System.out.println("exceptionMessage:  " + read.getExceptionMessage());
		for (BAMParam param : read.getBamParams()) {
			System.out.println("param " + param.getBamParamId() + ":           " + param.getParam());
		}
		entityManager.close();
		factory.close();
	}

}
