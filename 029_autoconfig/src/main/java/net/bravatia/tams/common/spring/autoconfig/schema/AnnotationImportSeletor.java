/*
 * Import selector that always returns an empty array, whatever the annotation metadata, so a class
 * importing it adds no further configuration.
 */
package net.bravatia.tams.common.spring.autoconfig.schema;

import org.springframework.context.annotation.ImportSelector;
import org.springframework.core.type.AnnotationMetadata;

public class AnnotationImportSeletor implements ImportSelector {

	@Override
	public String[] selectImports(AnnotationMetadata importingClassMetadata) {
		return new String[0];
	}
}
