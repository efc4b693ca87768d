/*
 * Sends the share token, plus any username and password, as an XML request to the CDS
 * application-resolver operation and turns the reply into a CDSResolveApplicationResult.
 * resolveApplication builds the request body with createAuthXML, asks for a gzip reply, and
 * unpacks it only when the Content-Encoding header says gzip. It then hands the stream to
 * parseResult, which runs a SAX parse with CDSResolveApplicationServiceParser as the content
 * handler. A non-200 status or any thrown exception becomes an error result. parseResult swallows
 * its own exceptions and returns null, so resolveApplication can return null.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication;

import android.net.http.AndroidHttpClient;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.MD5Utils;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Servicio que llama a la operación coicds-application-resolver del CDS para resolver un nuevo shareToken.
 * 
 */
public class CDSResolveApplicationService {

    // Atributos del XML que recibe
    public static final String ATTR_USERNAME = "username";
    public static final String ATTR_PASSWORD = "password";
    public static final String ATTR_SHARE_TOKEN = "shareToken";
    public static final String NODE_REQUEST = "request";

    /**
     * Resuelve el shareToken correspondiente la autenticación de usuario
     * recibida.
     */
    public CDSResolveApplicationResult resolveApplication(String shareToken, String username, String password) {

	// The CDS base comes from the application singleton; a base of B gives the endpoint
	// B/coicds-application-resolver.
	HttpPost httpPost = new HttpPost(String.format("%s/coicds-application-resolver", COInteractiveViewerApplication.getInstance().getCDSBaseUrl()));

	CDSResolveApplicationResult result = null;

	try {

	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    StringWriter sw = new StringWriter();
	    // The whole request body is serialized into memory first, so the entity holds a complete
	    // XML string before the request is sent.
	    createAuthXML(sw, username, password, shareToken);
	    httpPost.setEntity(new StringEntity(sw.toString()));

	    // Acepta gzip
	    AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpPost);

	    HttpResponse httpResponse = httpClient.execute(httpPost);

	    int statusCode = httpResponse.getStatusLine().getStatusCode();

	    InputStream inputStream = null;
	    // Only status 200 counts as success; any other code, even another 2xx, gets the generic
	    // translated download error.
	    if (statusCode == HttpStatus.SC_OK) {

		// desempaqueta el gzip
		Header ceheader = httpResponse.getFirstHeader("Content-Encoding");
		// Asking for gzip does not force the server to compress, so the header decides; the
		// comparison ignores case, so GZIP also matches.
		if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
		    inputStream = AndroidHttpClient.getUngzippedContent(httpResponse.getEntity());
		} else {
		    inputStream = httpResponse.getEntity().getContent();
		}

		// This can be null when the reply fails to parse, because parseResult returns null instead
		// of throwing.
		result = parseResult(inputStream);
	    } else {
		result = CDSResolveApplicationResult.createErrorResultWithMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_DESCARGAR_EL_RECURSO));
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    // getMessage() may be null, so the error result can carry a null message.
	    String errorMessage = e.getMessage();
	    result = CDSResolveApplicationResult.createErrorResultWithMessage(errorMessage);
	}

	return result;

    }

    /**
     * Hace el cast de la respuesta XML del CDS a un objeto CDSResolveApplicationResult.
     * Devuelve null si el XML recibido es erróneo
     */
    private CDSResolveApplicationResult parseResult(InputStream xmlResource) throws Exception {
	SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	parserFactory.setNamespaceAware(true);
	CDSResolveApplicationResult result = null;
	try {
	    SAXParser parser = parserFactory.newSAXParser();
	    XMLReader reader = parser.getXMLReader();
	    // Desactiva las entidades externas
	    try {
		// These features stop the parser from loading external entities that a DOCTYPE in the
		// reply might reference.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    } catch (Exception e) {
		// El parser no admite estas propiedades
	    }
	    CDSResolveApplicationServiceParser parserHandler = new CDSResolveApplicationServiceParser();
	    reader.setContentHandler(parserHandler);
	    reader.parse(new InputSource(xmlResource));
	    // The handler collects its result during parse, so it is read only after parse returns.
	    result = parserHandler.getResolveApplicationResult();
	} catch (Exception e) {
	    // Parse failures are printed and turned into a null result.
	    e.printStackTrace();
	}
	return result;
    }

    /**
     * Writes one request element whose attributes are username, then the value of
     * MD5Utils.calculateMD5(password) rather than the raw password, then shareToken.
     */
    private void createAuthXML(StringWriter sw, String username, String password, String shareToken) {
	SimpleXMLSerializer xmlSerializer = new SimpleXMLSerializer(sw);
	xmlSerializer.startDocument("UTF-8");
	xmlSerializer.startNode(NODE_REQUEST);
	// A null username or password leaves its attribute out entirely, while shareToken is always
	// written.
	if (username != null)
	    xmlSerializer.addAttribute(ATTR_USERNAME, username);
	if (password != null)
	    xmlSerializer.addAttribute(ATTR_PASSWORD, MD5Utils.calculateMD5(password));
	xmlSerializer.addAttribute(ATTR_SHARE_TOKEN, shareToken);
	xmlSerializer.closeNode();
	xmlSerializer.endDocument();

    }
}
