/*
 * JPA converter that writes Boolean attributes as a one-character string column and reads them
 * back.
 */
package org.pelvizo.rice.krad.data.jpa.converters;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores true and false as "1" and "0". Null stays null both ways.
 */
@Converter
public class Boolean01Converter implements AttributeConverter<Boolean, String> {

	@Override
	public String convertToDatabaseColumn(Boolean objectValue) {
		if (objectValue == null) {
			return null;
		}
		return objectValue ? "1" : "0";
	}

	@Override
	public Boolean convertToEntityAttribute(String dataValue) {
		if (dataValue == null) {
			return null;
		}
		// Any non-null value other than exactly "1", such as "0", "Y" or " 1", reads as false.
		return "1".equals(dataValue);
	}

}
