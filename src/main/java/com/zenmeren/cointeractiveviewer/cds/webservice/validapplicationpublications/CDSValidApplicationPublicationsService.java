package com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications;

import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.utils.DOMElementWithMemory;
import com.zenmeren.cointeractiveviewer.utils.NetworkUtils;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.MD5Utils;

import org.w3c.dom.Element;

import java.util.ArrayList;

/**
 * Asks the CDS which publications of a library a user may see: the reply lists
 * <publication catalogId="…"/>, or is <result message="…"/>. Without a username the CDS answers for
 * its default user.
 */
public class CDSValidApplicationPublicationsService {

	public CDSValidApplicationPublicationsResult retrieveValidApplicationPublications(LibraryLoadInfo libraryLoadInfo, String username, String password) throws Exception {
		// The password is hashed once more, as CDSRetrieveLibraryInfoService does.
		Element reply = NetworkUtils.postRequest(String.format("%s/%s", libraryLoadInfo.getCdsBaseUrl(), libraryLoadInfo.getListValidApplicationPublicationsPath()),
				"username", username, "password", MD5Utils.calculateMD5(password), "applicationId", libraryLoadInfo.getLibraryId());
		if (reply == null) {
			return CDSValidApplicationPublicationsResult.createErrorResult(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_DESCARGAR_EL_RECURSO));
		} else if (reply.getNodeName().equals("result")) {
			return CDSValidApplicationPublicationsResult.createErrorResult(reply.getAttribute("message"));
		}
		ArrayList<String> publicationIds = new ArrayList<String>();
		for (DOMElementWithMemory publication : new DOMElementWithMemory(reply).getChildElementsWithName("publication")) {
			publicationIds.add(publication.getAttributeAsString("catalogId"));
		}
		return CDSValidApplicationPublicationsResult.createSuccessResult(publicationIds);
	}
}
