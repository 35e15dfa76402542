/*
 * Checks mail sending from stored templates by running a GreenMail SMTP server on a free local
 * port and reading what it receives. The class setup points persistence at a new temporary
 * database, stores the AVISO template there and publishes the SMTP host and port as system
 * properties. Each test then starts its own server and stops it afterwards. The template's
 * ${nombre} and ${saldo} placeholders are filled from the shared model, so the subject becomes
 * "Hola Lucía". A null result from enviarCorreo means the mail was sent; failures come back as
 * ERROR followed by the template code and a full stop.
 */
package es.synonia.ariesext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import es.synonia.aries.aplicacion.PantallaGeneral;
import es.synonia.ariesext.datos.PlantillaCorreo;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;

import nextapp.echo2.app.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Envío de correos con plantilla a un servidor GreenMail local.
 */
public class MensajeroTest {

	private static final String ERROR = "Error al enviar el correo de la plantilla ";

	private static int puerto;

	private GreenMail servidor;

	@BeforeClass
	public static void preparar() throws Exception {
		System.setProperty("persistencia.fichero", Files.createTempDirectory("ariesext").resolve("bd").toString());
		// Port 0 lets the system pick a free port. The socket is closed at once so that GreenMail
		// can bind the same number in every test.
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		System.setProperty("correo.smtp.host", "localhost");
		System.setProperty("correo.smtp.puerto", String.valueOf(puerto));
		PlantillaCorreo p = new PlantillaCorreo();
		p.setCodigo("AVISO");
		p.setDe("aries@correo.example");
		p.setDestino("todos@correo.example");
		p.setCopia("jefe@correo.example");
		p.setAsunto("Hola ${nombre}");
		p.setTexto("<p>Su saldo es ${saldo} €</p>");
		SesionPrueba.grabar(p);
	}

	@Before
	public void arrancar() {
		// A new server for each test starts with an empty inbox, so the counts of received
		// messages see only that test's mail.
		servidor = new GreenMail(new ServerSetup(puerto, "localhost", ServerSetup.PROTOCOL_SMTP));
		servidor.start();
	}

	@After
	public void parar() {
		servidor.stop();
	}

	private static Map<String, Object> modelo() {
		Map<String, Object> modelo = new HashMap<String, Object>();
		modelo.put("nombre", "Lucía");
		modelo.put("saldo", "10");
		return modelo;
	}

	@Test
	public void plantillaConVariables() throws Exception {
		// The empty string given as recipient does not replace the template's, so the mail still
		// goes to the template's To and Cc addresses. GreenMail keeps one received copy per
		// recipient, which makes two messages.
		assertNull(Mensajero.enviarCorreo("AVISO", null, "", null, null, modelo()));
		MimeMessage[] recibidos = servidor.getReceivedMessages();
		assertEquals(2, recibidos.length);
		MimeMessage m = recibidos[0];
		assertEquals("Hola Lucía", m.getSubject());
		assertEquals("<p>Su saldo es 10 €</p>", m.getContent());
		assertEquals("aries@correo.example", m.getFrom()[0].toString());
		assertEquals("todos@correo.example", m.getRecipients(RecipientType.TO)[0].toString());
		assertEquals("jefe@correo.example", m.getRecipients(RecipientType.CC)[0].toString());
	}

	@Test
	public void lasDireccionesDadasGananALasDeLaPlantilla() throws Exception {
		// The arguments after the code are the sender, To, Cc and Bcc addresses. Each one given
		// here is used instead of the template's.
		assertNull(Mensajero.enviarCorreo("AVISO", "yo@correo.example", "tu@correo.example", "el@correo.example",
				"ella@correo.example", modelo()));
		MimeMessage[] recibidos = servidor.getReceivedMessages();
		assertEquals(3, recibidos.length); // para, copia y copia oculta
		MimeMessage m = recibidos[0];
		assertEquals("yo@correo.example", m.getFrom()[0].toString());
		assertEquals("tu@correo.example", m.getRecipients(RecipientType.TO)[0].toString());
		assertEquals("el@correo.example", m.getRecipients(RecipientType.CC)[0].toString());
	}

	@Test
	public void plantillaInexistenteYServidorInaccesible() {
		// An unknown code fails before anything is sent, so the inbox stays empty.
		assertEquals(ERROR + "NO_EXISTE.", Mensajero.enviarCorreo("NO_EXISTE", null, null, null, null, modelo()));
		assertEquals(0, servidor.getReceivedMessages().length);
		// With the server stopped, the existing template cannot be delivered, and the error
		// message has the same form with its code.
		servidor.stop();
		assertEquals(ERROR + "AVISO.", Mensajero.enviarCorreo("AVISO", null, null, null, null, modelo()));
	}

	/** El diálogo auxiliares.EnviarPlantilla envía la plantilla del código escrito con las variables de las noticias. */
	@Test
	@SuppressWarnings("unchecked")
	public void dialogoEnviarPlantilla() throws Exception {
		// The dialog takes its variables from the application attribute, so the model is merged
		// into that map before the menu option is pressed.
		SesionPrueba sesion = new SesionPrueba();
		try {
			((Map<String, Object>) sesion.aplicacion.getAtributo("ATRIBUTO_VARIABLES_NOTICIAS")).putAll(modelo());
			PantallaGeneral<?> dialogo = sesion.pulsar("auxiliares.EnviarPlantilla");
			((TextField) dialogo.getComponent("plantillaCorreo.codigo")).setText("AVISO");
			sesion.pulsar("aceptar");
		} finally {
			// The finally block clears the active application and closes persistence even if
			// pressing fails. The messages are already held by GreenMail, so they can be checked
			// afterwards.
			SesionPrueba.parar();
		}
		MimeMessage m = servidor.getReceivedMessages()[0];
		assertEquals("Hola Lucía", m.getSubject());
		// The sender and recipient differ from the template's, so the dialog supplies its own
		// addresses while the subject still comes from the template.
		assertEquals("origen@correo.example", m.getFrom()[0].toString());
		assertEquals("destino@correo.example", m.getRecipients(RecipientType.TO)[0].toString());
	}
}
