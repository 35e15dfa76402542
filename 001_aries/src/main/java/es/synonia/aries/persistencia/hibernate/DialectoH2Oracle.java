package es.synonia.aries.persistencia.hibernate;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;

/**
 * Dialecto de H2 en modo Oracle, que no admite LIMIT: las páginas se piden con OFFSET y FETCH.
 */
public class DialectoH2Oracle extends H2Dialect {

	@Override
	public LimitHandler getLimitHandler() {
		// Pages requested through buscar's primero and maximo are written with OFFSET and FETCH
		// clauses instead of LIMIT.
		return SQL2008StandardLimitHandler.INSTANCE;
	}
}
