/*
 * Resolves every external entity, whatever its public or system id, to an input with no
 * characters, so a parser using it reads nothing from outside.
 */
package es.synonia.aries.plugin.xml;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ManejadorEntidad implements EntityResolver {

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {

		StringReader lector = new StringReader("");//$NON-NLS-1$
		return new InputSource(lector);
	}

}
