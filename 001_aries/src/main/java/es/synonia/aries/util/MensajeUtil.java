package es.synonia.aries.util;

import es.synonia.aries.sistema.Configuracion;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Métodos de utilidad para enviar mensajes de correo por SMTP. El servidor se toma de la configuración
 * ({@link Configuracion}): correo.smtp.host, correo.smtp.puerto y, si pide autenticación,
 * correo.smtp.usuario y correo.smtp.clave.
 */
public final class MensajeUtil {

	/** Log */
	private static Log log = LogFactory.getLog(MensajeUtil.class);

	/** Tiempo máximo de espera del servidor SMTP, en milisegundos. */
	private static final String ESPERA = "10000";

	/**
	 * Private so the class cannot be instantiated; it only has static methods.
	 */
	private MensajeUtil() {
	}

	/**
	 * Crea la sesión SMTP con los datos de la configuración.
	 * 
	 * @return La sesión, o <code>null</code> si no hay servidor configurado.
	 */
	public static Session getSesionSMTP() {
		Configuracion conf = Configuracion.getInstancia();
		String host = conf.getPropiedad("correo.smtp.host");
		// A missing or blank host gives null instead of a session, so callers must check the
		// result before sending.
		if (host == null || host.trim().length() == 0) {
			log.error("No se ha configurado el servidor SMTP (correo.smtp.host)");
			return null;
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", host.trim());
		String puerto = conf.getPropiedad("correo.smtp.puerto");
		// The port is optional; without it JavaMail connects on its default SMTP port.
		if (puerto != null && puerto.trim().length() > 0)
			props.put("mail.smtp.port", puerto.trim());
		// Both the connection and the read timeout are 10 s, so a silent server cannot block the
		// sending thread indefinitely. The value is a String because it goes into a Properties
		// object.
		props.put("mail.smtp.connectiontimeout", ESPERA);
		props.put("mail.smtp.timeout", ESPERA);

		final String usuario = conf.getPropiedad("correo.smtp.usuario");
		// Without a user the session has no Authenticator and mail.smtp.auth is not set.
		if (usuario == null || usuario.trim().length() == 0)
			return Session.getInstance(props);

		final String clave = conf.getPropiedad("correo.smtp.clave");
		// Tells JavaMail to log in, asking the Authenticator below for the user and password.
		props.put("mail.smtp.auth", "true");
		// Each call builds a new Session rather than reusing a shared default one, so changes to
		// the configuration take effect on the next call.
		return Session.getInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(usuario, clave);
			}
		});
	}

	/**
	 * Envía un mensaje HTML.
	 * 
	 * @param sesion Sesión SMTP.
	 * @param de Remitente.
	 * @param para Destinatarios separados por coma.
	 * @param copia Destinatarios en copia separados por coma.
	 * @param copiaOculta Destinatarios en copia oculta separados por coma.
	 * @param asunto Asunto.
	 * @param adjuntos Adjuntos explícitos; no se tratan (ningún origen guarda adjuntos).
	 * @param filtroAdjuntos Filtro de los adjuntos del origen ("*" todos); no se trata.
	 * @param texto Texto HTML del mensaje.
	 * @param origenAdjuntos Objeto del que tomar los adjuntos; no se trata.
	 * @return "" si se envió, o el texto del error.
	 */
	public static String enviarMensaje(Session sesion, String de, String para, String copia, String copiaOculta,
			String asunto, Object adjuntos, String filtroAdjuntos, String texto, Object origenAdjuntos) {
		// Errors are never thrown to the caller: an empty string means sent, and any other text is
		// the error.
		try {
			MimeMessage mensaje = new MimeMessage(sesion);
			// With no sender, no From header is set here.
			if (de != null && de.length() > 0)
				mensaje.setFrom(new InternetAddress(de));
			// A null or blank list adds no recipients of that type.
			anadirDestinatarios(mensaje, Message.RecipientType.TO, para);
			anadirDestinatarios(mensaje, Message.RecipientType.CC, copia);
			anadirDestinatarios(mensaje, Message.RecipientType.BCC, copiaOculta);
			mensaje.setSubject(asunto, "UTF-8");
			// The "html" subtype sends the body as text/html in UTF-8.
			mensaje.setText(texto, "UTF-8", "html");
			mensaje.setSentDate(new Date());
			Transport.send(mensaje);
			return "";
		} catch (MessagingException e) {
			log.error("Error enviando correo", e);
			return e.toString();
		}
	}

	/**
	 * Añade al mensaje las direcciones separadas por coma, si hay alguna.
	 */
	private static void anadirDestinatarios(MimeMessage mensaje, Message.RecipientType tipo, String direcciones)
			throws MessagingException {
		if (direcciones != null && direcciones.trim().length() > 0)
			mensaje.setRecipients(tipo, InternetAddress.parse(direcciones));
	}
}
