package es.synonia.ariesext.util.freemarker;

import es.synonia.aries.persistencia.PersistenciaUtil;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.jfree.util.Log;

/**
 * Template method that runs one query and yields the first column of the first row as text, or
 * null when there is none.
 */
public class SqlMetodo  implements TemplateMethodModelEx {

	@SuppressWarnings("rawtypes")
	public Object exec(List args) throws TemplateModelException {

		if (args != null && args.size() == 1)
		{
			Connection conexion = null;
			PreparedStatement ps = null;
			String result = null;
			
			// The single argument's string form is run as the SQL text.
			String sql = args.get(0).toString();
			
			try {
				//coger datasource se puede implementarlo en una clase de utilidades para no tener
				// que solicitarlo aquí siempre.
				DataSource dataSource = PersistenciaUtil.getDataSource();

			    conexion = dataSource.getConnection();
			    ps = conexion.prepareStatement(sql);
			    ResultSet rs = ps.executeQuery();
			    // sin filas o con NULL no hay valor
			    if (rs.next() && rs.getObject(1) != null)
			    	result = rs.getObject(1).toString();
			    // si devuelve mas resultados no hacemos nada con ellos
			        
		    } catch (SQLException e) {
				// Database failures surface as template errors that carry the SQL text.
				throw new TemplateModelException("Error ejecutando sql "+sql+" " + e.toString());
			}finally {
				if (conexion != null){
					try {
						conexion.close();
					} catch (SQLException e) {
						Log.debug(e.getLocalizedMessage());
					}
				}

				if (ps != null){
					try {
						ps.close();
					} catch (SQLException e) {
						Log.debug(e.getLocalizedMessage());
					}
				}
			}
			
			return result;
		}
		
		// Reached for a null list or any argument count other than one.
		throw new TemplateModelException("N\u00famero de argumentos incorrecto.");
	}

}
