/*
 * Fetches a library's information from the CDS named in a LibraryLoadInfo by POSTing an XML
 * request with credentials and the library id to the show-application-info operation. The request,
 * gzip and status handling follow the same steps as the resolver service. On success, the reply
 * stream, unzipped when needed, is wrapped unread in a RetrieveLibraryInfoResult. A non-200 status
 * or any exception yields an error result instead.
 */
package com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo;

import android.net.http.AndroidHttpClient;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.MD5Utils;
import com.zenmeren.commons.xml.SimpleXMLSerializer;

import java.io.InputStream;
import java.io.StringWriter;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Servicio que obtiene la info de una biblioteca a partir de su applicationId y su CDS
 * 
 */
public class CDSRetrieveLibraryInfoService {

    // Atributos del XML que recibe
    public static final String ATTR_USERNAME = "username";
    public static final String ATTR_PASSWORD = "password";
    public static final String ATTR_APPLICATION_ID = "applicationId";
    public static final String NODE_REQUEST = "request";

    /**
     * Obtiene la info de la biblioteca.
     */
    public RetrieveLibraryInfoResult retrieveLibraryInfo(LibraryLoadInfo libraryLoadInfo, String username, String password) {

	// The base URL is taken from the LibraryLoadInfo, so each library can point at its own CDS.
	String serviceUrl = String.format("%s/coicds-show-application-info", libraryLoadInfo.getCdsBaseUrl());
	HttpPost httpPost = new HttpPost(serviceUrl);

	RetrieveLibraryInfoResult result = null;

	try {

	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    StringWriter sw = new StringWriter();
	    // The library id is what the server receives as applicationId.
	    createAuthXML(sw, username, password, libraryLoadInfo.getLibraryId());
	    httpPost.setEntity(new StringEntity(sw.toString()));

	    // Acepta gzip
	    AndroidHttpClient.modifyRequestToAcceptGzipResponse(httpPost);

	    HttpResponse httpResponse = httpClient.execute(httpPost);

	    int statusCode = httpResponse.getStatusLine().getStatusCode();

	    InputStream inputStream = null;
	    // Any status other than 200 gets the generic translated error, and the body is never read.
	    if (statusCode == HttpStatus.SC_OK) {

		// desempaqueta el gzip
		Header ceheader = httpResponse.getFirstHeader("Content-Encoding");
		if (ceheader != null && ceheader.getValue().equalsIgnoreCase("gzip")) {
		    inputStream = AndroidHttpClient.getUngzippedContent(httpResponse.getEntity());
		} else {
		    inputStream = httpResponse.getEntity().getContent();
		}

		// The stream is passed on unread, so the response is consumed wherever the result is used,
		// not here.
		result = RetrieveLibraryInfoResult.createSuccessResultWithInputStream(inputStream);
	    } else {
		result = RetrieveLibraryInfoResult.createErrorResultWithMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_DESCARGAR_EL_RECURSO));
	    }

	} catch (Exception e) {
	    e.printStackTrace();
	    // getMessage() may be null, so the error result can carry a null message.
	    String errorMessage = e.getMessage();
	    result = RetrieveLibraryInfoResult.createErrorResultWithMessage(errorMessage);
	}

	return result;

    }

    /**
     * Unlike the resolver request, username and password are always written, and the password
     * always goes through MD5Utils.calculateMD5, even when it is null.
     */
    private void createAuthXML(StringWriter sw, String username, String password, String applicationId) {
	SimpleXMLSerializer xmlSerializer = new SimpleXMLSerializer(sw);
	xmlSerializer.startDocument("UTF-8");
	xmlSerializer.startNode(NODE_REQUEST);
	xmlSerializer.addAttribute(ATTR_USERNAME, username);
	xmlSerializer.addAttribute(ATTR_PASSWORD, MD5Utils.calculateMD5(password));
	xmlSerializer.addAttribute(ATTR_APPLICATION_ID, applicationId);
	xmlSerializer.closeNode();
	xmlSerializer.endDocument();

    }
}
