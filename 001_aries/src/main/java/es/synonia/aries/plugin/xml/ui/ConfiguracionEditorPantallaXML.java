package es.synonia.aries.plugin.xml.ui;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.wst.sse.core.text.IStructuredPartitions;
import org.eclipse.wst.xml.core.text.IXMLPartitions;
import org.eclipse.wst.xml.ui.StructuredTextViewerConfigurationXML;

/**
 * Clase utilizada para configurar el editor de xml indicandole el procesador de
 * asistencia a utilizar en cada partición.
 */
@SuppressWarnings("restriction")
public class ConfiguracionEditorPantallaXML extends StructuredTextViewerConfigurationXML {

	/* (non-Javadoc)
	 * @see org.eclipse.wst.sse.ui.StructuredTextViewerConfiguration#getContentAssistProcessors(org.eclipse.jface.text.source.ISourceViewer, java.lang.String)
	 */
	@Override
	protected
	IContentAssistProcessor[] getContentAssistProcessors(ISourceViewer sourceViewer, String partitionType) {
		IContentAssistProcessor[] procesadores;
		
		// Only the default XML partitions get the custom processor, and it replaces the inherited
		// one there. Other partitions such as comments or CDATA keep the stock processors. The
		// test is a reference comparison, so a partition type string equal in text but not
		// interned falls through to the inherited branch.
		if (partitionType != IStructuredPartitions.DEFAULT_PARTITION // XML, JSP, etc
				&& partitionType != IXMLPartitions.XML_DEFAULT ) // XML only 
			procesadores = super.getContentAssistProcessors(sourceViewer,partitionType);
		else
			procesadores = new IContentAssistProcessor[] {new ProcesadorAsistenteContenidoPantallaXML()};
		return procesadores;
	}

}
