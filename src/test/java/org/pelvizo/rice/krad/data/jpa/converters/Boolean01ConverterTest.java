/*
 * Checks, without a database, that Boolean01Converter passes null through unchanged in both
 * directions; BAMTargetEntryTest covers "1" and "0".
 */
package org.pelvizo.rice.krad.data.jpa.converters;

import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Boolean01ConverterTest {

	@Test
	public void nullStaysNullBothWays() {
		Boolean01Converter converter = new Boolean01Converter();
		assertNull(converter.convertToDatabaseColumn(null));
		assertNull(converter.convertToEntityAttribute(null));
	}

}
