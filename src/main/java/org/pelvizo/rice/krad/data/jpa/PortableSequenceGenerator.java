package org.pelvizo.rice.krad.data.jpa;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the id generator that {@code @GeneratedValue(generator=...)} names on the same field. Its
 * values come from the database sequence of the same name.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PortableSequenceGenerator {

	/**
	 * Name of the generator and of the database sequence behind it.
	 */
	String name();

}
