/*
 * Describes where one library comes from (a local file or a remote URL, optionally through CDS)
 * and turns that source into local cache paths, a memoized parse of the cached library XML, a
 * title and a cover image, plus the matching library and catalog downloaders. Static builders set
 * the type and its key fields; the type then decides whether localFile or remotePath drives every
 * path and downloader choice. The initial-package methods fill an empty cache from the SD card or
 * the app assets through the library downloader before any network load. Instances travel between
 * components as a Parcelable whose write and read order must match, and equals and hashCode look
 * only at the type and its key fields.
 */
package com.zenmeren.cointeractiveviewer.model.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmeren.cointeractiveviewer.COInteractiveConstants;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.downloader.catalog.BaseLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.LocalLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.catalog.RemoteLibraryCatalogDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.BaseLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.LocalLibraryDownloader;
import com.zenmeren.cointeractiveviewer.downloader.library.RemoteLibraryDownloader;
import com.zenmeren.cointeractiveviewer.model.ImageContainer;
import com.zenmeren.cointeractiveviewer.utils.MD5Utils;
import com.zenmeren.commons.utils.FileUtils;
import com.zenmeren.commons.utils.LogUtils;
import com.zenmeren.commons.utils.ParcelableUtils;
import com.zenmeren.commons.utils.StringUtils;
import com.zenmeren.commons.utils.URLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * It stores and keeps a library load information. It can be local or remote.
 * It also provides several methods to deal with library files and downloads
 */
public class LibraryLoadInfo implements Parcelable {

    /**
     * Source kind. Almost every method calls type.equals or type.name(), so it must be non-null
     * before they run; the builders and readFromParcel always set it.
     */
    private LibraryLoadInfoType type;
    /**
     * Source file for FILE_SHARING and LOCAL_CDS. Its name gives the cache file name, and its
     * parent directory is the base for relative catalog paths.
     */
    private File localFile;
    /**
     * Source URL for the remote types. Its file name gives the cache file name, and its base URL
     * prefixes relative catalog paths.
     */
    private String remotePath;
    /**
     * Given by the builders. If it is empty, getLibraryId fills it lazily from the cached library
     * or the local file name.
     */
    private String libraryId;
    /**
     * Asset name of the bundled library XML. processInitialLibraryPackage runs only when this and
     * initialLibraryResources are both set.
     */
    private String initialLibraryXML;
    private String initialLibraryResources;
    /**
     * File name looked up under 480Interactive/<libraryId> on external storage, and only when
     * allowSDCardLoad is true.
     */
    private String sdCardLibraryXML;
    private String sdCardLibraryResources;
    private String sdCardLoadCatalog;
    /**
     * Memo for getCachedLibrary, paired with the XML file's lastModified time at parse time. A
     * null library or a time mismatch forces a new parse.
     */
    private Library lastLibraryLoaded;
    private long lastLibraryLoadedFileTime = 0;
    private String initialLoadCatalog;
    /**
     * For LOCAL_CDS this holds the absolute path of the config file; for REMOTE_CDS it holds the
     * config URL passed to the builder.
     */
    private String cdsConfigPath;
    private boolean cdsStrict = false;
    private String cdsBaseUrl;
    /**
     * Created lazily by getLibraryDownloader unless injected through the setter. It is not
     * parcelled, so an unparcelled copy builds its own.
     */
    private BaseLibraryDownloader libraryDownloader;
    /**
     * Lazily filled by getLibraryImage and overwritten by getLibraryImageNotCached. It is not
     * parcelled.
     */
    private ImageContainer libraryImageContainer;
    /**
     * Lazily filled by getLibraryTitle. It is parcelled, so a copy keeps a title that was already
     * resolved.
     */
    private String libraryTitle;
    private boolean allowSDCardLoad;
    private boolean cdsUsesDefaultUsername;

    /**
     * Default value. A parcel that carries the trailing fields replaces it.
     */
    private String listValidApplicationPublicationsPath = "coicds-list-valid-application-publications";
    private String initialFolderId;

    /**
     * Private so instances come only from the static builders, createFromApplicationExtras or
     * CREATOR.
     */
    private LibraryLoadInfo() {

    }

    public LibraryLoadInfoType getType() {
        return type;
    }

    public void setType(LibraryLoadInfoType type) {
        this.type = type;
    }

    public String getLibraryId() {
        // Fallback chain when no id was given. The cached library's id wins; otherwise the local
        // file name loses its suffix, so demo-library.xml gives demo. If neither source exists,
        // the field stays empty and the next call tries again.
        if (StringUtils.isEmpty(libraryId)) {
            Library library = getCachedLibrary();
            if (library != null) {
                libraryId = library.getLibraryId();
            } else if (localFile != null && localFile.exists()) {
                libraryId = localFile.getName().replace("-library.xml", "");
            }
        }

        return libraryId;
    }

    public void setLibraryId(String libraryId) {
        this.libraryId = libraryId;
    }

    public File getLocalFile() {
        return localFile;
    }

    public void setLocalFile(File localFile) {
        this.localFile = localFile;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public String getInitialLibraryXML() {
        return initialLibraryXML;
    }

    public void setInitialLibraryXML(String initialLibraryXML) {
        this.initialLibraryXML = initialLibraryXML;
    }

    public String getInitialLibraryResources() {
        return initialLibraryResources;
    }

    public void setInitialLibraryResources(String initialLibraryResources) {
        this.initialLibraryResources = initialLibraryResources;
    }

    public String getInitialLoadCatalog() {
        return initialLoadCatalog;
    }

    public void setInitialLoadCatalog(String initialLoadCatalog) {
        this.initialLoadCatalog = initialLoadCatalog;
    }

    public String getSdCardLibraryXML() {
        return sdCardLibraryXML;
    }

    public void setSdCardLibraryXML(String sdCardLibraryXML) {
        this.sdCardLibraryXML = sdCardLibraryXML;
    }

    public String getSdCardLibraryResources() {
        return sdCardLibraryResources;
    }

    public void setSdCardLibraryResources(String sdCardLibraryResources) {
        this.sdCardLibraryResources = sdCardLibraryResources;
    }

    public String getSdCardLoadCatalog() {
        return sdCardLoadCatalog;
    }

    public void setSdCardLoadCatalog(String sdCardLoadCatalog) {
        this.sdCardLoadCatalog = sdCardLoadCatalog;
    }

    public void setLibraryDownloader(BaseLibraryDownloader libraryDownloader) {
        this.libraryDownloader = libraryDownloader;
    }

    public ImageContainer getLibraryImageContainer() {
        return libraryImageContainer;
    }

    public void setLibraryImageContainer(ImageContainer libraryImageContainer) {
        this.libraryImageContainer = libraryImageContainer;
    }

    public void setLibraryTitle(String libraryTitle) {
        this.libraryTitle = libraryTitle;
    }

    public boolean isAllowSDCardLoad() {
        return allowSDCardLoad;
    }

    public void setAllowSDCardLoad(boolean allowSDCardLoad) {
        this.allowSDCardLoad = allowSDCardLoad;
    }

    public boolean isCdsUsesDefaultUsername() {
        return cdsUsesDefaultUsername;
    }

    public void setCdsUsesDefaultUsername(boolean cdsUsesDefaultUsername) {
        this.cdsUsesDefaultUsername = cdsUsesDefaultUsername;
    }

    public boolean hasCachedLibrary() {
        // Checks only that the file exists. No parse happens, so this is cheaper than
        // getCachedLibrary.
        File libraryXMLFile = getLibraryXMLFile();
        return libraryXMLFile.exists();
    }

    public void clearCacheInfo() {
        // Zeroing both values makes the next getCachedLibrary parse again even when the file is
        // unchanged.
        lastLibraryLoaded = null;
        lastLibraryLoadedFileTime = 0;
    }

    public Library getCachedLibrary() {
        File libraryXMLFile = getLibraryXMLFile();

        // If the cache file is missing, this returns null and leaves the memo untouched.
        if (!libraryXMLFile.exists()) {
            return null;
        }

        // Reparses when the file's lastModified time differs from the stored time or nothing is
        // memoized. A null result from the parser therefore leads to a fresh parse on every call.
        if (libraryXMLFile.lastModified() != lastLibraryLoadedFileTime || lastLibraryLoaded == null) {
            LogUtils.d("En cachedLibrary " + this);
            lastLibraryLoaded = COInteractiveViewerApplication.getInstance().getInfoLibraryParser()
                    .parseLibraryDataWithLibraryLoadInfo(libraryXMLFile, this);
            lastLibraryLoadedFileTime = libraryXMLFile.lastModified();
        }

        return lastLibraryLoaded;
    }

    public File getLibraryXMLFile() {
        String libraryFileName;

        // Local types take the source file's name and remote types take the name from remotePath.
        // The libraryId field is not used, so the cache location depends only on the source name.
        if (type.equals(LibraryLoadInfoType.FILE_SHARING) || type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
            libraryFileName = getLocalFile().getName();
        } else {
            libraryFileName = FileUtils.getFileName(remotePath);
        }

        // Worked example: for demo-library.xml the id becomes demo, and the result is <libraries
        // resources dir>/demo/demo-library.xml.
        String libraryId = libraryFileName.replace("-library.xml", "");

        return new File(new File(Library.getLibrariesLocalResourcesDir(), libraryId), libraryFileName);
    }

    public File getLibraryLocalCacheBaseDir() {
        // Builds the per-library folder that removeLocalFiles deletes. It starts from getBaseName
        // rather than the full file name used by getLibraryXMLFile.
        String libraryFileName;

        if (type.equals(LibraryLoadInfoType.FILE_SHARING) || type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
            libraryFileName = FileUtils.getBaseName(getLocalFile());
        } else {
            libraryFileName = FileUtils.getBaseName(remotePath);
        }

        String libraryId = libraryFileName.replace("-library.xml", "");

        return new File(Library.getLibrariesLocalResourcesDir(), libraryId);
    }

    public File getLibraryLocalSyncBaseDir() {
        // Resolves to <app data dir>/sync_<id>, for example sync_demo.
        // getSyncLibraryImageContainer reads images from this same folder. Calling getLibraryId
        // here can trigger a parse of the cached library.
        File rootDir = COInteractiveViewerApplication.getInstance().getAppDataDir();
        return new File(rootDir, String.format("sync_%s", getLibraryId()));
    }

    public String getLibraryTitle() {
        // A title that was set or parcelled is returned as is. Otherwise the cached library is
        // preferred, and the source local file is parsed directly only when no cache exists. If
        // both fail, the title stays null and later calls retry.
        if (libraryTitle == null) {
            if (hasCachedLibrary()) {
                Library library = getCachedLibrary();
                if (library != null) {
                    libraryTitle = library.getTitle();
                }
            } else if (getLocalFile() != null && getLocalFile().exists()) {
                Library library = COInteractiveViewerApplication.getInstance().getInfoLibraryParser()
                        .parseLibraryDataWithLibraryLoadInfo(getLocalFile(), this);

                if (library != null) {
                    libraryTitle = library.getTitle();
                }
            }
        }

        return libraryTitle;
    }

    public ImageContainer getLibraryImage() {
        // Same lookup order as getLibraryTitle. If the library's image file is missing and the
        // source is local, the copy under the sync folder is used instead; the result can stay
        // null.
        if (libraryImageContainer == null) {
            if (hasCachedLibrary()) {
                Library library = getCachedLibrary();
                if (library != null) {
                    libraryImageContainer = library.getLibraryImageContainer();
                    // The sync fallback applies only to LOCAL_CDS and FILE_SHARING. Remote types
                    // keep the container even though its file is absent.
                    if (libraryImageContainer != null && !libraryImageContainer.getFile().exists()) {
                        if (getType().equals(LibraryLoadInfoType.LOCAL_CDS)
                                || getType().equals(LibraryLoadInfoType.FILE_SHARING)) {
                            libraryImageContainer = getSyncLibraryImageContainer(library);
                        }
                    }
                }
            } else if (getLocalFile() != null && getLocalFile().exists()) {
                Library library = COInteractiveViewerApplication.getInstance().getInfoLibraryParser()
                        .parseLibraryDataWithLibraryLoadInfo(getLocalFile(), this);
                if (library != null) {
                    libraryImageContainer = library.getLibraryImageContainer();
                    if (libraryImageContainer != null && !libraryImageContainer.getFile().exists()) {
                        if (getType().equals(LibraryLoadInfoType.LOCAL_CDS)
                                || getType().equals(LibraryLoadInfoType.FILE_SHARING)) {
                            libraryImageContainer = getSyncLibraryImageContainer(library);
                        }
                    }
                }
            }
        }

        return libraryImageContainer;
    }

    public ImageContainer getLibraryImageNotCached() {
        // Skips the memo check and the cache and parses the source local file on every call. For a
        // source without an existing local file, it returns whatever container is already
        // memoized.
        if (getLocalFile() != null && getLocalFile().exists()) {
            Library library = COInteractiveViewerApplication.getInstance().getInfoLibraryParser()
                    .parseLibraryDataWithLibraryLoadInfo(getLocalFile(), this);
            if (library != null) {
                libraryImageContainer = library.getLibraryImageContainer();
                if (libraryImageContainer != null && !libraryImageContainer.getFile().exists()) {
                    if (getType().equals(LibraryLoadInfoType.LOCAL_CDS)
                            || getType().equals(LibraryLoadInfoType.FILE_SHARING)) {
                        libraryImageContainer = getSyncLibraryImageContainer(library);
                    }
                }
            }
        }

        return libraryImageContainer;
    }

    private ImageContainer getSyncLibraryImageContainer(Library library) {
        File rootDir = COInteractiveViewerApplication.getInstance().getAppDataDir();
        // Worked example: for id demo and relative image path img/cover.png, this checks <app data
        // dir>/sync_demo/img/cover.png. It returns null when that file is absent.
        File localFile = new File(rootDir, String
                .format("sync_%s/%s", getLibraryId(), library.getRelativeImagePath()));

        return localFile.exists() ? ImageContainer.imageWithLocalFile(localFile) : null;
    }

    public boolean processInitialLibraryPackage(Context context) {
        boolean result = false;
        // Si no existe la libreria local, la cargamos desde el paquete inicial
        File libraryXMLFile = getLibraryXMLFile();

        try {
            // An existing cached XML means the library was already seeded or downloaded, and then
            // nothing is done and the method returns false.
            boolean existsLibraryXML = libraryXMLFile.exists();

            if (!existsLibraryXML && initialLibraryXML != null && initialLibraryResources != null) {

                // The SD card copy takes priority over the assets. When its XML exists, its result
                // is returned even if it is false, and the assets are not tried.
                if (allowSDCardLoad && sdCardLibraryXML != null) {
                    File initialLoadDir = new File(getSDCard480iResourcesDir(), getLibraryId());
                    if (initialLoadDir != null) {
                        // Intentar cargar desde la tarjeta SD
                        File initialLibrarySDCardFile = new File(initialLoadDir, sdCardLibraryXML);
                        // On the SD card the resources are an unpacked folder named resources, so
                        // the File overload of doProcessInitialLibraryPackage is used. The assets
                        // instead supply a single resources stream.
                        File initialLibraryResourcesSDCardDir = new File(initialLoadDir, "resources");

                        if (initialLibrarySDCardFile.exists()) {
                            InputStream inputStreamInitialLibrary = new FileInputStream(
                                    initialLibrarySDCardFile);
                            return doProcessInitialLibraryPackage(inputStreamInitialLibrary,
                                    initialLibraryResourcesSDCardDir, libraryXMLFile);
                        }
                    }
                }

                // A missing asset throws IOException, which is caught below and leaves the result
                // false.
                InputStream inputStreamInitialLibrary = context.getAssets().open(initialLibraryXML);
                InputStream inputStreamInitialLibraryResources = context.getAssets().open(
                        initialLibraryResources);
                result = doProcessInitialLibraryPackage(inputStreamInitialLibrary, inputStreamInitialLibraryResources,
                        libraryXMLFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private File getSDCard480iResourcesDir() {
        // Base folder on external storage. Callers append the library id to get the per-library SD
        // folder.
        return new File(Environment.getExternalStorageDirectory(), "480Interactive");
    }

    public boolean doProcessInitialLibraryPackage(InputStream inputStreamInitialLibrary,
                                                  InputStream inputStreamInitialLibraryResources, File libraryXMLFile) {
        // If either initial asset name is null, the guard below skips all work and the method
        // returns true.
        boolean result = true;
        try {
            if (initialLibraryXML != null && initialLibraryResources != null) {

                // The XML is written into the cache first. The downloader's cached library is then
                // read afterwards, so the old library it gets reflects that XML, and it is marked
                // complete before the resources are processed.
                if (!getLibraryDownloader().processInitialLibraryXMLFileWithTargetFile(inputStreamInitialLibrary,
                        libraryXMLFile)) {
                    throw new RuntimeException(
                            "Error inesperado procesando initial library XML");
                }

                Library libraryOld = getLibraryDownloader().getCachedLibrary();
                getLibraryDownloader().setLibraryOld(libraryOld);
                libraryOld.setIsCompletelyDownloaded(true);

                if (!getLibraryDownloader().processInitialLibraryResourcesFile(inputStreamInitialLibraryResources)) {
                    throw new RuntimeException(
                            "Error inesperado procesando initial resources");
                }

            }
        } catch (Exception e) {
            // Any failure ends as false, including the thrown RuntimeExceptions and an exception
            // from a null cached library.
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public boolean doProcessInitialLibraryPackage(InputStream inputStreamInitialLibrary,
                                                  File resourcesDir, File libraryXMLFile) {
        boolean result = true;
        try {
            if (initialLibraryXML != null && initialLibraryResources != null) {

                if (!getLibraryDownloader().processInitialLibraryXMLFileWithTargetFile(inputStreamInitialLibrary,
                        libraryXMLFile)) {
                    throw new RuntimeException(
                            "Error inesperado procesando initial library XML");
                }

                Library libraryOld = getLibraryDownloader().getCachedLibrary();
                getLibraryDownloader().setLibraryOld(libraryOld);
                libraryOld.setIsCompletelyDownloaded(true);

                if (!getLibraryDownloader().processInitialLibraryResourcesDir(resourcesDir)) {
                    throw new RuntimeException(
                            "Error inesperado procesando initial resources");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    /**
     * When SD loading is allowed, an SD card name is set and the catalog file exists under
     * 480Interactive/<libraryId>, that result is final even on failure. The bundled asset is used
     * only otherwise, and only if initialLoadCatalog is set. The catalog is marked downloaded only
     * on success, and any exception returns false.
     */
    public boolean processInitialCatalog(Context context, LibraryCatalog libraryCatalog) {
        boolean result = false;
        try {

            // With SD loading disabled or no SD catalog name, control goes straight to the bundled
            // asset.
            if (allowSDCardLoad && sdCardLoadCatalog != null)  {
                if (libraryCatalog.getLibrary().isCompressedResources()) {
                    // Intentar cargar desde la tarjeta SD
                    File initialLoadDir = new File(getSDCard480iResourcesDir(), getLibraryId());
                    if (initialLoadDir != null) {
                        File initialCatalogFile = new File(initialLoadDir, sdCardLoadCatalog);
                        if (initialCatalogFile.exists()) {
                            BaseLibraryCatalogDownloader baseLibraryCatalogDownloader = getCatalogDownloaderForCatalog(libraryCatalog);
                            // SD content is passed as a file or directory, while the asset path
                            // further down hands a stream to processInteractiveFileInitialLoad.
                            result = baseLibraryCatalogDownloader.processInteractiveFileOrDirectory(initialCatalogFile);
                            if (result) {
                                libraryCatalog.setIsDownloaded(true);
                            }
                            return result;
                        }
                    }
                } else {
                    File initialLoadDir = new File(getSDCard480iResourcesDir(), getLibraryId());
                    if (initialLoadDir != null) {
                        File initialCatalogXMLFile = new File(initialLoadDir, sdCardLoadCatalog);
                        if (initialCatalogXMLFile.exists()) {
                            BaseLibraryCatalogDownloader baseLibraryCatalogDownloader = getCatalogDownloaderForCatalog(libraryCatalog);
                            result = baseLibraryCatalogDownloader.processInteractiveFileOrDirectory(initialCatalogXMLFile);
                            if (result) {
                                libraryCatalog.setIsDownloaded(true);
                            }
                            return result;
                        }
                    }
                }
            }

            // This is reached only when no SD catalog file was found. The catalog is left unmarked
            // if initialLoadCatalog is also null.
            if (initialLoadCatalog != null) {
                InputStream is = context.getAssets().open(initialLoadCatalog);
                BaseLibraryCatalogDownloader baseLibraryCatalogDownloader = getCatalogDownloaderForCatalog(libraryCatalog);
                result = baseLibraryCatalogDownloader.processInteractiveFileInitialLoad(is);
                if (result) {
                    libraryCatalog.setIsDownloaded(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public boolean removeLocalFiles() {
        // Deletes the sync folder first and ignores that result. The returned value reflects only
        // the deletion of the cache folder.
        File localSyncBaseDir = getLibraryLocalSyncBaseDir();
        if (localSyncBaseDir != null) {
            FileUtils.deleteDirectory(localSyncBaseDir, true);
        }
        File localCacheBaseDir = getLibraryLocalCacheBaseDir();
        return FileUtils.deleteDirectory(localCacheBaseDir, true);
    }

    public ArrayList<LibraryCatalog> getDownloadedCatalogsAndValid() {
        // Returns an empty list when no cached library exists.
        Library library = getCachedLibrary();

        ArrayList<LibraryCatalog> libraryCatalogs = new ArrayList<LibraryCatalog>();

        if (library != null) {
            for (LibraryCatalog libraryCatalog : library.getAllDescendantCatalogs()) {
                // Links each catalog back to its library before canBeBought and isBoughtNow are
                // checked.
                libraryCatalog.setLibrary(library);
                // A catalog is included when it cannot be bought, or is bought now, and is also
                // downloaded.
                if (!libraryCatalog.canBeBought() || libraryCatalog.isBoughtNow()) {
                    // Solo los que no se pueden comprar o por los que ya
                    // se ha pagado
                    if (libraryCatalog.isDownloaded()) {
                        libraryCatalogs.add(libraryCatalog);
                    }
                }
            }
        }

        return libraryCatalogs;
    }

    // LibraryLoadInfo builders

    public static LibraryLoadInfo remoteLibraryWithIdAndRemotePath(String libraryId, String remotePath) {
        // REMOTE_LIBRARY_ID is the only type whose equals and hashCode also compare libraryId.
        LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
        libraryLoadInfo.type = LibraryLoadInfoType.REMOTE_LIBRARY_ID;
        libraryLoadInfo.remotePath = remotePath;
        libraryLoadInfo.libraryId = libraryId;

        return libraryLoadInfo;
    }

    public static LibraryLoadInfo remoteLibraryWithPath(String remotePath, String libraryId) {
        // The parameter order here is path then id, which is the reverse of
        // remoteLibraryWithIdAndRemotePath. The type is ABSOLUTE_URL.
        LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
        libraryLoadInfo.type = LibraryLoadInfoType.ABSOLUTE_URL;
        libraryLoadInfo.remotePath = remotePath;
        libraryLoadInfo.libraryId = libraryId;

        return libraryLoadInfo;
    }

    public static LibraryLoadInfo localLibraryWithPath(File localFile, String libraryId) {
        // FILE_SHARING: the local file alone identifies the library for equals and hashCode.
        LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
        libraryLoadInfo.type = LibraryLoadInfoType.FILE_SHARING;
        libraryLoadInfo.localFile = localFile;
        libraryLoadInfo.libraryId = libraryId;

        return libraryLoadInfo;
    }

    public static LibraryLoadInfo localCdsLibraryWithFile(File localFile, File cdsConfigFile, String libraryId) {
        // LOCAL_CDS stores the config file's absolute path, so cdsConfigFile must not be null. The
        // CDS base URL comes from the application instance.
        LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
        libraryLoadInfo.type = LibraryLoadInfoType.LOCAL_CDS;
        libraryLoadInfo.localFile = localFile;
        libraryLoadInfo.cdsConfigPath = cdsConfigFile.getAbsolutePath();
        libraryLoadInfo.cdsBaseUrl = COInteractiveViewerApplication.getInstance().getCDSBaseUrl();
        libraryLoadInfo.libraryId = libraryId;

        return libraryLoadInfo;
    }

    public static LibraryLoadInfo remoteCdsLibraryWithPath(String remotePath, String cdsConfigUrl, String cdsBaseUrl,
                                                           String libraryId) {
        // REMOTE_CDS keeps the config URL as given, which may be null, as
        // createFromApplicationExtras passes.
        LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
        libraryLoadInfo.type = LibraryLoadInfoType.REMOTE_CDS;
        libraryLoadInfo.cdsConfigPath = cdsConfigUrl;
        libraryLoadInfo.remotePath = remotePath;
        libraryLoadInfo.cdsBaseUrl = cdsBaseUrl;
        libraryLoadInfo.libraryId = libraryId;

        return libraryLoadInfo;
    }

    public BaseLibraryCatalogDownloader getCatalogDownloaderForCatalog(LibraryCatalog catalog) {
        BaseLibraryCatalogDownloader downloader;

        // A local downloader is used only when both the source and the catalog path are local. A
        // remote catalog referenced from a local library still gets the remote downloader. A new
        // instance is built on every call.
        if ((type.equals(LibraryLoadInfoType.FILE_SHARING) || type.equals(LibraryLoadInfoType.LOCAL_CDS))
                && catalog.isPathLocal()) {
            LocalLibraryCatalogDownloader localLibraryCatalogDownloader = new LocalLibraryCatalogDownloader();
            downloader = localLibraryCatalogDownloader;
            localLibraryCatalogDownloader.setLibraryLoadInfo(this);
            localLibraryCatalogDownloader.setLibraryCatalog(catalog);
        } else {
            RemoteLibraryCatalogDownloader remoteLibraryCatalogDownloader = new RemoteLibraryCatalogDownloader();
            downloader = remoteLibraryCatalogDownloader;
            remoteLibraryCatalogDownloader.setLibraryLoadInfo(this);
            remoteLibraryCatalogDownloader.setLibraryCatalog(catalog);
        }

        return downloader;
    }

    public BaseLibraryDownloader getLibraryDownloader() {
        // Built once and then reused. The old library is captured from the downloader's cache on
        // this first call, and doProcessInitialLibraryPackage replaces it after seeding.
        if (libraryDownloader == null) {
            if (type.equals(LibraryLoadInfoType.FILE_SHARING) || type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
                LocalLibraryDownloader localLibraryDownloader = new LocalLibraryDownloader();
                localLibraryDownloader.setLibraryLoadInfo(this);
                Library libraryOld = localLibraryDownloader.getCachedLibrary();
                localLibraryDownloader.setLibraryOld(libraryOld);
                libraryDownloader = localLibraryDownloader;
            } else {
                RemoteLibraryDownloader remoteLibraryDownloader = new RemoteLibraryDownloader();
                remoteLibraryDownloader.setLibraryLoadInfo(this);
                remoteLibraryDownloader.setLibraryOld(remoteLibraryDownloader.getCachedLibrary());
                libraryDownloader = remoteLibraryDownloader;
            }
        }

        return libraryDownloader;
    }

    public String processCatalogPath(String path) {
        String resultPath = null;

        // Any path starting with http, https included, is returned unchanged. A null path throws
        // here.
        if (!path.startsWith("http")) {

            if (type.equals(LibraryLoadInfoType.FILE_SHARING)) {
                resultPath = new File(localFile.getParent(), path).getAbsolutePath();
            } else {
                if (type.equals(LibraryLoadInfoType.REMOTE_LIBRARY_ID)) {
                    String baseUrl = URLUtils.getBaseUrl(remotePath);
                    resultPath = String.format("%s/%s", baseUrl, path);
                } else if (type.equals(LibraryLoadInfoType.ABSOLUTE_URL)) {
                    String baseUrl = URLUtils.getBaseUrl(remotePath);
                    resultPath = String.format("%s/%s", baseUrl, path);
                } else if (type.equals(LibraryLoadInfoType.REMOTE_CDS)) {
                    String baseUrl = URLUtils.getBaseUrl(remotePath);
                    resultPath = String.format("%s/%s", baseUrl, path);
                } else if (type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
                    resultPath = new File(localFile.getParent(), path).getAbsolutePath();
                }
            }
        } else {
            resultPath = path;
        }

        return resultPath;
    }

    public String getCdsConfigPath() {
        return cdsConfigPath;
    }

    public void setCdsConfigPath(String cdsConfigPath) {
        this.cdsConfigPath = cdsConfigPath;
    }

    public String getCdsBaseUrl() {
        return cdsBaseUrl;
    }

    public void setCdsBaseUrl(String cdsBaseUrl) {
        this.cdsBaseUrl = cdsBaseUrl;
    }

    // Parcelable methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel field for field. Appending new fields at the
        // end keeps older parcels readable.
        dest.writeString(type.name());
        dest.writeString(remotePath);
        dest.writeString(libraryId);
        dest.writeString(cdsBaseUrl);
        dest.writeString(cdsConfigPath);
        ParcelableUtils.encodeBoolean(dest, cdsStrict);
        dest.writeString(libraryTitle);
        dest.writeString(initialLibraryXML);
        dest.writeString(initialLibraryResources);
        dest.writeString(initialLoadCatalog);

        dest.writeString(sdCardLibraryXML);
        dest.writeString(sdCardLibraryResources);
        dest.writeString(sdCardLoadCatalog);

        ParcelableUtils.encodeBoolean(dest, allowSDCardLoad);

        // A null localFile is written as a null string, so the reader can tell it apart from a
        // real path.
        if (localFile != null) {
            dest.writeString(localFile.getAbsolutePath());
        } else {
            dest.writeString(null);
        }

        ParcelableUtils.encodeBoolean(dest, cdsUsesDefaultUsername);

        dest.writeString(listValidApplicationPublicationsPath);
        dest.writeString(initialFolderId);
    }

    private void readFromParcel(Parcel in) {
        // valueOf throws if the stored name is not a constant of LibraryLoadInfoType.
        type = LibraryLoadInfoType.valueOf(in.readString());
        remotePath = in.readString();
        libraryId = in.readString();
        cdsBaseUrl = in.readString();
        cdsConfigPath = in.readString();
        cdsStrict = ParcelableUtils.decodeBoolean(in);
        libraryTitle = in.readString();
        initialLibraryXML = in.readString();
        initialLibraryResources = in.readString();
        initialLoadCatalog = in.readString();
        sdCardLibraryXML = in.readString();
        sdCardLibraryResources = in.readString();
        sdCardLoadCatalog = in.readString();
        allowSDCardLoad = ParcelableUtils.decodeBoolean(in);

        String localFileStr = in.readString();
        if (localFileStr != null) {
            localFile = new File(localFileStr);
        }

        // The last three fields are read inside the try. If reading them throws, the remaining
        // fields keep their defaults, which keeps shorter parcels usable.
        try {
            cdsUsesDefaultUsername = ParcelableUtils.decodeBoolean(in);
            listValidApplicationPublicationsPath = in.readString();
            initialFolderId = in.readString();
        } catch (Exception e) {

        }
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public LibraryLoadInfo createFromParcel(Parcel in) {
            // Builds through the private constructor and then fills every field from the parcel.
            LibraryLoadInfo libraryLoadInfo = new LibraryLoadInfo();
            libraryLoadInfo.readFromParcel(in);
            return libraryLoadInfo;
        }

        @Override
        public Object[] newArray(int size) {
            return new LibraryLoadInfo[size];
        }
    };

    public boolean isCdsStrict() {
        return cdsStrict;
    }

    public void setCdsStrict(boolean cdsStrict) {
        this.cdsStrict = cdsStrict;
    }

    /**
     * Only the type and its key fields, the ones that hashCode sums, count. Titles, initial-load
     * names and CDS settings do not affect it.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        }

        LibraryLoadInfo other = (LibraryLoadInfo) obj;

        // Unequal hashes reject quickly. The type check is still needed because different types
        // with different key fields can produce the same sum.
        if (hashCode() != other.hashCode() || !type.equals(other.type)) {
            return false;
        } else if (type.equals(LibraryLoadInfoType.FILE_SHARING) || type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
            return localFile.equals(other.localFile);
        } else if (type.equals(LibraryLoadInfoType.REMOTE_LIBRARY_ID)) {
            return libraryId.equals(other.libraryId) && remotePath.equals(other.remotePath);
        }

        // ABSOLUTE_URL and REMOTE_CDS compare only remotePath.
        return remotePath.equals(other.remotePath);
    }

    @Override
    public int hashCode() {
        // Sums the type hash and the key fields for that type. For example, FILE_SHARING gives
        // type.hashCode() + localFile.hashCode(). A type outside these branches hashes to 0, and a
        // null key field throws.
        int hash = 0;

        if (type.equals(LibraryLoadInfoType.FILE_SHARING) || type.equals(LibraryLoadInfoType.LOCAL_CDS)) {
            hash += type.hashCode();
            hash += localFile.hashCode();
        } else if (type.equals(LibraryLoadInfoType.REMOTE_LIBRARY_ID)) {
            hash += type.hashCode();
            hash += libraryId.hashCode();
            hash += remotePath.hashCode();
        } else if (type.equals(LibraryLoadInfoType.ABSOLUTE_URL) || type.equals(LibraryLoadInfoType.REMOTE_CDS)) {
            hash += type.hashCode();
            hash += remotePath.hashCode();
        }

        return hash;
    }

    public boolean useCDS() {
        return type.equals(LibraryLoadInfoType.LOCAL_CDS) || type.equals(LibraryLoadInfoType.REMOTE_CDS);
    }

    public boolean hasInitialLoadCatalog() {
        // A name from either source counts, regardless of allowSDCardLoad.
        return initialLoadCatalog != null || sdCardLoadCatalog != null;
    }

    public boolean hasInitialLibraryXML() {
        return initialLibraryXML != null || sdCardLibraryXML != null;
    }

    public String getListValidApplicationPublicationsPath() {
        return listValidApplicationPublicationsPath;
    }

    public void setListValidApplicationPublicationsPath(String listValidApplicationPublicationsPath) {
        this.listValidApplicationPublicationsPath = listValidApplicationPublicationsPath;
    }

    public String getInitialFolderId() {
        return initialFolderId;
    }

    public void setInitialFolderId(String initialFolderId) {
        this.initialFolderId = initialFolderId;
    }

    public static LibraryLoadInfo createFromApplicationExtras(Context context) throws PackageManager.NameNotFoundException {
        // Reads the manifest meta-data of the app's own package.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA);
        Bundle bundle = applicationInfo.metaData;
        String libraryUrl = bundle.getString(COInteractiveConstants.METADATA_LIBRARY_URL);

        // get().toString() accepts an id that the manifest stores as a number as well as a string.
        // A missing key throws NullPointerException.
        String libraryId = bundle.get(COInteractiveConstants.METADATA_LIBRARY_ID).toString();

        String initialLoadLibraryXML = bundle.getString(COInteractiveConstants.METADATA_INITIAL_LOAD_LIBRARY_XML);
        String initialLoadLibraryResources = bundle.getString(COInteractiveConstants.METADATA_INITIAL_LOAD_LIBRARY_RESOURCES);
        String initialLoadCatalog = bundle.getString(COInteractiveConstants.METADATA_INITIAL_LOAD_CATALOG);

        String sdCardLoadLibraryXML = bundle.getString(COInteractiveConstants.METADATA_SDCARD_LOAD_LIBRARY_XML);
        String sdCardLoadLibraryResources = bundle.getString(COInteractiveConstants.METADATA_SDCARD_LOAD_LIBRARY_RESOURCES);
        String sdCardLoadCatalog = bundle.getString(COInteractiveConstants.METADATA_SDCARD_LOAD_CATALOG);

        boolean allowSDCardLoad = bundle.getBoolean(COInteractiveConstants.METADATA_ALLOW_SDCARD_LOAD, false);

        LibraryLoadInfo libraryLoadInfo;
        // The application setting decides between a REMOTE_CDS source with no config URL and an
        // ABSOLUTE_URL source. The setters below then apply to both kinds.
        if (COInteractiveViewerApplication.getInstance().useCDSForLibraryLoad()) {
            libraryLoadInfo = LibraryLoadInfo.remoteCdsLibraryWithPath(
                    libraryUrl, null, COInteractiveViewerApplication.getInstance().getCDSBaseUrl(), libraryId);

            libraryLoadInfo.setCdsUsesDefaultUsername(COInteractiveViewerApplication.getInstance()
                    .usesCDSDefaultUsername());

        } else {
            libraryLoadInfo = LibraryLoadInfo.remoteLibraryWithPath(libraryUrl, libraryId);
        }

        libraryLoadInfo.setInitialLibraryXML(initialLoadLibraryXML);
        libraryLoadInfo.setInitialLibraryResources(initialLoadLibraryResources);
        libraryLoadInfo.setInitialLoadCatalog(initialLoadCatalog);
        libraryLoadInfo.setSdCardLibraryXML(sdCardLoadLibraryXML);
        libraryLoadInfo.setSdCardLibraryResources(sdCardLoadLibraryResources);
        libraryLoadInfo.setSdCardLoadCatalog(sdCardLoadCatalog);
        libraryLoadInfo.setCdsBaseUrl(COInteractiveViewerApplication.getInstance().getCDSBaseUrl());
        libraryLoadInfo.setLibraryId(libraryId);
        libraryLoadInfo.setAllowSDCardLoad(allowSDCardLoad);

        return libraryLoadInfo;
    }

    public String getLibraryXMLMD5() {
        // Returns the MD5 of the cached library XML. The result is null when the file is missing
        // or hashing fails.
        File libraryXMLFile = getLibraryXMLFile();
        if (libraryXMLFile != null && libraryXMLFile.exists()) {
            try {
                return MD5Utils.calculateMD5(libraryXMLFile);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
