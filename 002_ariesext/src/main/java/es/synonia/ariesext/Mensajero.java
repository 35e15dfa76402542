package es.synonia.ariesext;

import es.synonia.aries.persistencia.DAOUtils;
import es.synonia.aries.util.MensajeUtil;
import es.synonia.aries.util.Recursos;
import es.synonia.ariesext.datos.PlantillaCorreo;

import java.util.Map;

import javax.mail.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Métodos de utilidad para enviar mensajes por correo utilizando {@link PlantillaCorreo}.
 *
 */
public final class Mensajero {
	
	/**
	 * The logger is shared by every call because this class is only a holder of static methods.
	 */
	private static Log log = LogFactory.getLog(Mensajero.class);
	/**
	 * The SMTP session is opened on the first send that finds a template and is then reused by
	 * every later send in this class.
	 */
	private static Session sesion = null;
	
	/**
	 * Private so the class cannot be instantiated; all access is through the static methods.
	 */
	private Mensajero() {		
	}
	
	/**
	 * Envia un mensaje de correo usando una plantilla y sustituyendo los marcadores.
	 * 
	 * @param codigoPlantilla Código de la plantilla de correo a utilizar.
	 * @param destinatario Destinatario del mensaje.
	 * @param origen Remitente del mensaje.
	 * @param modeloDatos Datos para sustituir marcadores en la plantilla.
	 */
	public static void enviarCorreo(String codigoPlantilla, String destinatario, String origen, Map<String, Object> modeloDatos){
		// Keeps the public argument order (destinatario, origen) but forwards them to the general
		// method's order (de, para). It has no copy or blind-copy recipients and takes attachments
		// from the template. The message returned on failure is dropped.
		Mensajero.enviarCorreo(codigoPlantilla, origen, destinatario, null, null, modeloDatos, null);
	}

	/**
	 * Permite enviar un correo utilizando una plantilla y datos para sustituir los marcadores.
	 * 
	 * @param pCodigoPlantilla Plantilla de correo a utilizar.
	 * @param pDe Remitente
	 * @param pPara Destinatario (o destinatarios separados por coma)
	 * @param pCopia Destinatario (o destinatarios separados por coma)
	 * @param pCopiaOculta Destinatario o destinatarios separados por coma
	 * @param pModeloDatos Datos a sustituir en la plantilla
	 * @return El objeto {@link String} con el mensaje para mostrar al usuario, o <code>null</code> si se envió.
	 */
	public static String enviarCorreo(String pCodigoPlantilla, String pDe, String pPara, String pCopia, String pCopiaOculta, Map<String, Object> pModeloDatos) {
		// Passing null for the attachment source makes the general method take the attachments
		// from the template itself.
		return Mensajero.enviarCorreo(pCodigoPlantilla, pDe, pPara, pCopia, pCopiaOculta, pModeloDatos, null);
	}
	/**
	 * Permite enviar un correo utilizando una plantilla, datos para sustituir los marcadores y adjuntos.
	 * 
	 * @param pCodigoPlantilla Plantilla de correo a utilizar.
	 * @param pDe Remitente.
	 * @param pPara Destinatario (o destinatarios separados por coma).
	 * @param pCopia Destinatario (o destinatarios separados por coma).
	 * @param pCopiaOculta  Destinatario o destinatarios separados por coma.
	 * @param pModeloDatos Datos a sustituir en la plantilla.
	 * @param pRegAdjuntos Origen de los adjuntos; si es <code>null</code> se usa la propia plantilla.
	 * @return El objeto {@link String} con el mensaje para mostrar al usuario, o <code>null</code> si se envió.
	 */
	public static String enviarCorreo(String pCodigoPlantilla, String pDe, String pPara, String pCopia, String pCopiaOculta, Map<String, Object> pModeloDatos, Object pRegAdjuntos) {
		PlantillaCorreo plantilla;
		plantilla = new PlantillaCorreo();
		plantilla.setCodigo(pCodigoPlantilla);
		// The template is looked up by its code alone; a null result means no template has that
		// code.
		plantilla = (PlantillaCorreo) DAOUtils.leer(plantilla);
		
		if (plantilla== null) {
			log.debug("No existe la plantilla " + pCodigoPlantilla);
			return Recursos.getInstancia().get("error.envio.correo", new Object[]{pCodigoPlantilla});
		}
		
		// The session is cached only once it opens. A failed attempt leaves it null, so the next
		// call tries again.
		if (sesion == null) {
			sesion = MensajeUtil.getSesionSMTP();
			if (sesion == null) {
				log.debug("No se pudo abrir la sesión SMTP. Compruebe la configuración.");
				return Recursos.getInstancia().get("error.envio.correo", new Object[]{pCodigoPlantilla});
			}
		}
		
		
		// Each field starts empty so the send never receives null for a missing address, subject
		// or body.
		String de	= "";
		String para = "";
		String copia = "";
		String copiaOculta = "";
		String asunto = "";
		String texto = "";

		// A caller value wins only when it is neither null nor empty; otherwise the template's
		// value is used. The same rule applies to each address field below.
		if (pDe != null && !pDe.equals(""))
			de = pDe;
		else if (plantilla.getDe()	!= null)  
			de = plantilla.getDe();
		
		if (pPara != null && !pPara.equals(""))
			para = pPara;
		else if (plantilla.getDestino() != null)  
			para = plantilla.getDestino();
		
		if (pCopia != null && !pCopia.equals(""))
			copia = pCopia;
		else if (plantilla.getCopia() != null)  
			copia = plantilla.getCopia();
		
		if (pCopiaOculta != null && !pCopiaOculta.equals(""))
			copiaOculta = pCopiaOculta;
		else if (plantilla.getCopiaOculta() != null)  
			copiaOculta = plantilla.getCopiaOculta();

		//procesar la plantilla
		if (plantilla.getAsunto() != null) {
			asunto = plantilla.getAsunto();
			// Without a data model the subject is sent as stored, with its markers left
			// unreplaced.
			if (pModeloDatos != null)
				asunto = TratarTexto.tratarPlantilla(asunto, pModeloDatos);
		}
		
		if (plantilla.getTexto() != null) {
			texto = plantilla.getTexto();
			if (pModeloDatos != null)
				texto = TratarTexto.tratarPlantilla(texto, pModeloDatos);
		}
		// An explicit attachment source replaces the template's attachments entirely; the two are
		// never merged.
		Object regAdjuntos ; 
		if (pRegAdjuntos!=null){
			regAdjuntos=pRegAdjuntos;
		}else{
			regAdjuntos=plantilla;
		}
		String ret = MensajeUtil.enviarMensaje(sesion, de, para, copia, copiaOculta, asunto, null, "*", texto, regAdjuntos);
		// Any non-empty text returned from the send is treated as failure. The caller gets the
		// same localized error as for a missing template, and the detail goes only to the debug
		// log.
		if (!"".equals(ret)){
			log.debug(ret);
			return Recursos.getInstancia().get("error.envio.correo", new Object[]{pCodigoPlantilla});
		}else {
			return null;
		}
	}
}
