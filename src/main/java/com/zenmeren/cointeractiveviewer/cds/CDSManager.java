/*
 * Talks to remote web services on behalf of one library. It resolves a share token to an
 * application, downloads the library XML, lists the publications a user may open, and checks
 * whether the application is blocked. Each public request either reuses the credentials cached per
 * library id in COInteractiveViewerApplicationCache or shows the login dialog first. It then hands
 * off to a private do* method, which runs the service call on a new thread and reports through the
 * supplied listener from that thread. Credentials are written back to the cache only after a
 * successful call, and the availability check keeps its last accepted result so repeated checks
 * skip the network.
 */
package com.zenmeren.cointeractiveviewer.cds;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.CDSResolveApplicationResult;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.CDSResolveApplicationService;
import com.zenmeren.cointeractiveviewer.cds.webservice.resolveapplication.ICDSResolveApplicationListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.CDSRetrieveLibraryInfoService;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.ICDSRetrieveLibraryInfoListener;
import com.zenmeren.cointeractiveviewer.cds.webservice.retrievelibraryinfo.RetrieveLibraryInfoResult;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.CDSValidApplicationPublicationsResult;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.CDSValidApplicationPublicationsService;
import com.zenmeren.cointeractiveviewer.cds.webservice.validapplicationpublications.ICDSValidApplicationPublicationsListener;
import com.zenmeren.cointeractiveviewer.login.ILoginManagerListener;
import com.zenmeren.cointeractiveviewer.login.LoginManager;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.COICheckAvailabilityResult;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.COICheckAvailabilityResultStatusType;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.COICheckAvailabilityService;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.ICOICheckAvailabilityListener;
import com.zenmeren.commons.i18n.I18nUtils;

import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.HttpUtils;
import com.zenmeren.commons.utils.IOUtils;
import com.zenmeren.commons.utils.MD5Utils;
import com.zenmeren.commons.utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CDSManager {

	// limit to check app blocked again when sdk doesnt return correct
	// limitPublications or check again the checkavail --> 1000*60*4 => 4
	// minutes
	private static final int CHECK_DIFF_TIME_MILISECONDS = 1000 * 60 * 4;

	/**
	 * Time of the last check whose result was accepted; null forces the next checkAppAvailability
	 * to call the service. It is set on a NORMAL or unsuccessful result and cleared on either
	 * blocked status.
	 */
	private Date lastCheck;
	/**
	 * Limit reported by that last check. It is returned from here inside the four-minute window
	 * and after an exception, and may itself be null.
	 */
	private Integer lastCheckLimitPublications;

	private Context context;
	/**
	 * One instance shows and dismisses every login dialog this manager raises.
	 */
	private LoginManager loginManager;

	public CDSManager(Context context) {
		super();
		this.context = context;
		this.loginManager = new LoginManager();
	}

	public void resolveApplication(final String shareToken, final String username, final String password, final ICDSResolveApplicationListener listener) {
		// No cached credentials are consulted; the given username and password go straight to the
		// service.
		this.doResolveApplication(shareToken, username, password, listener);
	}

	public void retrieveLibraryInfo(final LibraryLoadInfo libraryLoadInfo, final ICDSRetrieveLibraryInfoListener listener) {
		// The cached username and password must both be present for the library id. If either is
		// missing the user is prompted, rather than calling the service with partial credentials.
		if (getCurrentUsername(libraryLoadInfo) == null || getCurrentPassword(libraryLoadInfo) == null) {
			loginManager.showLogin(context, libraryLoadInfo.getCachedLibrary(), new ILoginManagerListener() {

				@Override
				public void loginWithUsername(String username, String password) {
					// The dialog yields the typed password; it is MD5-hashed here, so the service
					// and, on success, the cache receive the hash rather than the typed text.
					doRetrieveLibraryInfo(libraryLoadInfo, username, MD5Utils.calculateMD5(password), listener);
				}

				@Override
				public void loginCancelled() {
					loginManager.dismissDialog();
					// Cancel produces its own callback rather than an error, so callers can tell a
					// declined login from a failed request.
					listener.libraryInfoCancelledLogin();
				}

			});
		} else {
			this.doRetrieveLibraryInfo(libraryLoadInfo, getCurrentUsername(libraryLoadInfo), getCurrentPassword(libraryLoadInfo), listener);
		}
	}

	public void retrieveValidApplicationPublicationIds(final LibraryLoadInfo libraryLoadInfo, final boolean useDefaultUser, final ICDSValidApplicationPublicationsListener listener) {
		if (getCurrentUsername(libraryLoadInfo) == null || getCurrentPassword(libraryLoadInfo) == null) {
			// Without cached credentials, a library flagged to use the default username is queried
			// with null username and password when the caller allows it. On success those nulls
			// are what gets written to the cache.
			if (useDefaultUser && libraryLoadInfo.isCdsUsesDefaultUsername()) {
				this.doRetrieveValidApplicationPublicationIds(libraryLoadInfo, null, null, listener);
			} else {
				loginManager.showLogin(context, libraryLoadInfo.getCachedLibrary(), new ILoginManagerListener() {

					@Override
					public void loginWithUsername(String username, String password) {
						doRetrieveValidApplicationPublicationIds(libraryLoadInfo, username, MD5Utils.calculateMD5(password), listener);
					}

					@Override
					public void loginCancelled() {
						loginManager.dismissDialog();
						listener.validApplicationPublicationsCancelledLogin();
					}

				});
			}
		} else {
			this.doRetrieveValidApplicationPublicationIds(libraryLoadInfo, getCurrentUsername(libraryLoadInfo), getCurrentPassword(libraryLoadInfo), listener);
		}
	}

	public void retrieveValidApplicationPublicationIdsWithUsernameAndPassword(final LibraryLoadInfo libraryLoadInfo, final String username, final String password,
	        final ICDSValidApplicationPublicationsListener listener) {
		// Skips both the cache lookup and the dialog, and does not hash the password, unlike the
		// login-dialog path.
		this.doRetrieveValidApplicationPublicationIds(libraryLoadInfo, username, password, listener);
	}

	public void checkAppAvailability(final LibraryLoadInfo libraryLoadInfo, final ICOICheckAvailabilityListener listener) {
		// All work, including every listener callback, runs on this new thread.
		Thread t = new Thread() {
			public void run() {
				try {
					// Without a network the app is treated as available with no limit (null), and
					// the stored check time is left untouched.
					if (!NetworkUtils.isNetworkAvailable(context)) {
						// No network
						listener.applicationAvailableWithLimitPublications(null);
					} else {
						Date now = new Date();
						// If a check was accepted 180 s earlier, the difference is 180000 ms,
						// below 240000, so the stored limit is returned without a request. At 240
						// s the difference equals the limit and the service is queried again.
						if (lastCheck == null || now.getTime() - lastCheck.getTime() >= CHECK_DIFF_TIME_MILISECONDS) {

							COICheckAvailabilityService service = new COICheckAvailabilityService();
							COICheckAvailabilityResult result = service.checkApplication(libraryLoadInfo.getLibraryId());

							if (result.isSuccess()) {

								if (COICheckAvailabilityResultStatusType.NORMAL.equals(result.getStatus())) {
									lastCheck = new Date();
									lastCheckLimitPublications = result.getLimitPublications();
									listener.applicationAvailableWithLimitPublications(result.getLimitPublications());
								} else if (COICheckAvailabilityResultStatusType.UPDATES_BLOCKED.equals(result.getStatus())) {
									// Clearing the time makes the next call query again instead of
									// reusing an earlier NORMAL result.
									lastCheck = null;

									// Updates blocked --> download the remote
									// library, calculate its MD5 and compare it
									// with the one received in the result
									doCheckAvailabilityWithCode(libraryLoadInfo, result.getCode(), listener, result.getErrorMessage());
								}

								// The statuses are distinct, so at most one of these branches
								// runs. A blocked state is never kept, so every later call asks
								// the service again.
								if (COICheckAvailabilityResultStatusType.COMPLETELY_BLOCKED.equals(result.getStatus())) {
									lastCheck = null;
									listener.applicationCompletelyBlocked(result.getErrorMessage());
								}
							} else {
								// An unsuccessful service response is treated like NORMAL: the app
								// stays available and the result's limit is kept for the next four
								// minutes.
								lastCheck = new Date();
								lastCheckLimitPublications = result.getLimitPublications();
								// Result not success -->
								// applicationAvailableWithLimitPublications
								listener.applicationAvailableWithLimitPublications(result.getLimitPublications());
							}
						} else {
							listener.applicationAvailableWithLimitPublications(lastCheckLimitPublications);
						}
					}
				} catch (Exception e) {
					// Any failure during the check falls back to the last stored limit, which is
					// null if no check has been accepted yet.
					e.printStackTrace();
					// Exception --> no check availability for this time
					listener.applicationAvailableWithLimitPublications(lastCheckLimitPublications);
				}
			}

			// Downloads the library from its remote path and compares the MD5 of its content with
			// the code from the availability result. Only a successful download whose hash differs
			// from the code reports updates blocked. A non-OK status, an exception or a null hash
			// all report the app as available with no limit.
			private void doCheckAvailabilityWithCode(LibraryLoadInfo libraryLoadInfo, String code, ICOICheckAvailabilityListener listener, String errorMessage) {
				HttpGet request = HttpUtils.createDefaultGet(libraryLoadInfo.getRemotePath());
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();

					// Asks the server for gzip. The Content-Encoding check below unzips the body
					// when needed, so the hash is taken over the decompressed library.
					AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);

					HttpResponse response = httpClient.execute(request);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						InputStream is;

						Header contentEncoding = response.getFirstHeader("Content-Encoding");
						if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
							is = AndroidHttpClient.getUngzippedContent(response.getEntity());
						} else {
							is = response.getEntity().getContent();
						}

						String md5 = com.zenmeren.cointeractiveviewer.utils.MD5Utils.calculateMD5(is);

						// Both sides are upper-cased, so a hex digest in either letter case
						// matches.
						if (md5 == null || md5.toUpperCase().equals(code.toUpperCase())) {
							listener.applicationAvailableWithLimitPublications(null);
						} else {
							// md5 is different --> updates blocked
							listener.applicationUpdatesBlocked(errorMessage);
						}
					} else {
						// Library could not be downloaded --> applicationAvailable
						listener.applicationAvailableWithLimitPublications(null);

					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.applicationAvailableWithLimitPublications(null);
				}
			}
		};
		t.start();
	}

	private void doRetrieveLibraryInfo(final LibraryLoadInfo libraryLoadInfo, final String username, final String password, final ICDSRetrieveLibraryInfoListener listener) {
		// Listener callbacks arrive on this worker thread.
		Thread t = new Thread() {
			public void run() {
				RetrieveLibraryInfoResult result;
				try {
					CDSRetrieveLibraryInfoService service = new CDSRetrieveLibraryInfoService();
					result = service.retrieveLibraryInfo(libraryLoadInfo, username, password);
					if (result.isSuccess()) {
						// The download goes to a sibling .tmp file, so the existing library XML is
						// replaced only after the new content parses and is not an error reply.
						File libraryXMLTmpFile = new File(libraryLoadInfo.getLibraryXMLFile().getAbsolutePath() + ".tmp");
						// The directory counts as missing only if it did not exist, mkdirs failed,
						// and it still does not exist. The last check covers the directory
						// appearing between the first two calls.
						if (!libraryXMLTmpFile.getParentFile().exists() && !libraryXMLTmpFile.getParentFile().mkdirs() && !libraryXMLTmpFile.getParentFile().exists()) {
							listener.libraryInfoErrorRetrieving(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
							return;
						}
						FileOutputStream fos = new FileOutputStream(libraryXMLTmpFile);
						IOUtils.copyStream(result.getInputStream(), fos);
						fos.close();

						try {
							// Validate downloaded xml
							DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
							documentBuilderFactory.setNamespaceAware(true);
							DocumentBuilder domBuilder = documentBuilderFactory.newDocumentBuilder();
							// The listener receives this parsed temp document, not a reparse of
							// the moved file.
							Document tmpLibraryInfoDoc = domBuilder.parse(libraryXMLTmpFile);
							Element root = tmpLibraryInfoDoc.getDocumentElement();
							// A root element named result is the service's error reply. Its
							// message attribute becomes the error, and the old library XML stays
							// in place.
							if (root.getNodeName().equals("result")) {
								listener.libraryInfoErrorRetrieving(root.getAttribute("message"));
							} else {
								File libraryXMLFile = libraryLoadInfo.getLibraryXMLFile();
								FileUtils.moveFile(libraryXMLTmpFile, libraryXMLFile);
								// Credentials are cached only after the new file is in place, so a
								// failed download never writes new credentials.
								setCurrentUsername(username, libraryLoadInfo);
								setCurrentPassword(password, libraryLoadInfo);
								listener.libraryInfoRetrieved(tmpLibraryInfoDoc);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse or move failures report the service result's message, not the
							// exception's.
							listener.libraryInfoErrorRetrieving(result.getErrorMessage());
						}
					} else {
						listener.libraryInfoErrorRetrieving(result.getErrorMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Failures in the service call or the file copy report the exception message,
					// which may be null.
					listener.libraryInfoErrorRetrieving(e.getMessage());
				}
			}

		};
		t.start();
	}

	private void doRetrieveValidApplicationPublicationIds(final LibraryLoadInfo libraryLoadInfo, final String username, final String password,
	        final ICDSValidApplicationPublicationsListener listener) {
		Thread t = new Thread() {
			public void run() {
				try {
					CDSValidApplicationPublicationsService service = new CDSValidApplicationPublicationsService();
					CDSValidApplicationPublicationsResult result = service.retrieveValidApplicationPublications(libraryLoadInfo, username, password);
					if (result.isSuccess()) {
						// Credentials, including the null pair from the default-user path, are
						// cached only when the service reports success.
						setCurrentUsername(username, libraryLoadInfo);
						setCurrentPassword(password, libraryLoadInfo);
						listener.validApplicationPublicationsRetrieved(result.getPublicationInfos());
					} else {
						listener.validApplicationPublicationsErrorRetrieving(result.getErrorMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unlike the other requests, an exception here reports a null message.
					listener.validApplicationPublicationsErrorRetrieving(null);
				}
			}

		};
		t.start();
	}

	private void doResolveApplication(final String shareToken, final String username, final String password, final ICDSResolveApplicationListener listener) {
		Thread t = new Thread() {
			public void run() {
				try {
					CDSResolveApplicationService service = new CDSResolveApplicationService();
					CDSResolveApplicationResult result = service.resolveApplication(shareToken, username, password);
					if (result.isSuccess()) {
						// Success hands back the application id and its two URLs. This request
						// never caches credentials.
						listener.applicationResolved(result.getApplicationId(), result.getApplicationManagerUrl(), result.getCdsConfigUrl());
					} else {
						listener.applicationResolvedWithError(result.getErrorMessage());
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.applicationResolvedWithError(e.getMessage());
				}
			}

		};
		t.start();
	}

	/**
	 * Lookups key on the library id, so every LibraryLoadInfo with the same id shares one set of
	 * credentials through the application-wide cache.
	 */
	public String getCurrentUsername(LibraryLoadInfo libraryLoadInfo) {
		return COInteractiveViewerApplicationCache.getInstance().getCurrentUsernameForLibraryId(libraryLoadInfo.getLibraryId());
	}

	public String getCurrentPassword(LibraryLoadInfo libraryLoadInfo) {
		return COInteractiveViewerApplicationCache.getInstance().getCurrentPasswordForLibraryId(libraryLoadInfo.getLibraryId());
	}

	public void setCurrentUsername(String currentUsername, LibraryLoadInfo libraryLoadInfo) {
		COInteractiveViewerApplicationCache.getInstance().setCurrentUsernameForLibraryId(currentUsername, libraryLoadInfo.getLibraryId());
	}

	public void setCurrentPassword(String currentPassword, LibraryLoadInfo libraryLoadInfo) {
		COInteractiveViewerApplicationCache.getInstance().setCurrentPasswordForLibraryId(currentPassword, libraryLoadInfo.getLibraryId());
	}

}
