package es.synonia.aries.plugin.asistentes;

import org.eclipse.core.resources.IResource;

/**
 * Interfaz para definir los asistentes de recurso
 */
public interface AsistenteDeRecurso {
	// Devuelve el recurso sobre el que hay que trabajar
	IResource getRecurso();
}
