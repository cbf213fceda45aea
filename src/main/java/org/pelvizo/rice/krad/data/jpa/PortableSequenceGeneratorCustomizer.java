/*
 * Runs once while EclipseLink sets up the session, before login, and walks every mapped entity
 * class for fields marked with PortableSequenceGenerator. For each one it registers a native
 * sequence under the annotation's name, and @GeneratedValue(generator=...) resolves to that
 * sequence when an entity is persisted.
 */
package org.pelvizo.rice.krad.data.jpa;

import java.lang.reflect.Field;

import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.sequencing.NativeSequence;
import org.eclipse.persistence.sessions.Session;

/**
 * Registers with EclipseLink, for each entity field that carries {@link PortableSequenceGenerator},
 * a sequence under the annotation's name that takes its values from the database sequence of that
 * name. persistence.xml names this class as the session customizer.
 */
public class PortableSequenceGeneratorCustomizer implements SessionCustomizer {

	@Override
	public void customize(Session session) throws Exception {
		for (ClassDescriptor descriptor : session.getDescriptors().values()) {
			// getDeclaredFields sees only the fields declared on this class itself, not inherited
			// ones.
			for (Field field : descriptor.getJavaClass().getDeclaredFields()) {
				PortableSequenceGenerator generator = field.getAnnotation(PortableSequenceGenerator.class);
				if (generator != null) {
					// one value per call to the database, so ids handed out by several factories never collide;
					// false: take the value from the sequence before the insert, not from an identity column
					session.getLogin().addSequence(new NativeSequence(generator.name(), 1, false));
				}
			}
		}
	}

}
