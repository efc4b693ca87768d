/*
 * Shows an interactive catalog page by page. A background thread loads the library and the
 * catalog. After that, two zoomable containers, each with its own screen renderer, take turns so
 * that every page change fades the new container in over the old one. Swipes, edge taps, the seek
 * bar, the index and search menus, keys, device commands and page actions all reach
 * showCatalogPage. It filters out repeated requests, renders the page, pushes history and then
 * runs the page's OPEN_PAGE actions through processAction. The current page number is copied into
 * the intent, so reloads after a pause or rotation resume there.
 */
package com.zenmeren.cointeractiveviewer.activities.catalog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmeren.cointeractiveviewer.COInteractiveConstants;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplication;
import com.zenmeren.cointeractiveviewer.COInteractiveViewerApplicationCache;
import com.zenmeren.cointeractiveviewer.R;
import com.zenmeren.cointeractiveviewer.activities.BaseCatalogActivity;
import com.zenmeren.cointeractiveviewer.activities.DefaultDeviceCommandActivityBroadcastReceiverListener;
import com.zenmeren.cointeractiveviewer.activities.DeviceCommandActivityBroadcastReceiverHelper;
import com.zenmeren.cointeractiveviewer.activities.ISearchListener;
import com.zenmeren.cointeractiveviewer.activities.browser.BrowserActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviewrenderers.PageImageButtonItemView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.IPageItemActionListener;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.audio.AudioContainerView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.banner.AdMobInterstitialBannerHelper;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.browser.PageBrowserItemView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.bucket.CatalogBucketManager;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.canvas.DrawingBookActivity;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.composition.CompositionTilesView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.multistateobject.MultiStateObjectItemView;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.video.IVideoContainerViewListener;
import com.zenmeren.cointeractiveviewer.activities.catalog.itemviews.video.VideoContainerView;
import com.zenmeren.cointeractiveviewer.activities.catalog.screenrenderer.CatalogScreenRenderer;
import com.zenmeren.cointeractiveviewer.cds.CDSManager;
import com.zenmeren.cointeractiveviewer.io.IOManager;
import com.zenmeren.cointeractiveviewer.menu.MenuManagerFragment;
import com.zenmeren.cointeractiveviewer.menu.adapters.MenuTextManagerAdapter;
import com.zenmeren.cointeractiveviewer.menu.listeners.IOnListItemSelected;
import com.zenmeren.cointeractiveviewer.menu.listeners.IPageChangeListener;
import com.zenmeren.cointeractiveviewer.model.AndroidBackButtonMode;
import com.zenmeren.cointeractiveviewer.model.ChangePageMode;
import com.zenmeren.cointeractiveviewer.model.Size;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogIndexPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPage;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.CatalogPageLayer;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalog;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogIndexType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.InteractiveCatalogNavigationType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ActionAnimationType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ActionEventType;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.AddEventToCalendarAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.AddValueAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.BaseCatalogAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ClearCanvasAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.CompositionTileChangeModeRotationAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.CompositionTileSetCurrentTileAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.CompositionTileSetCurrentTilesAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ExitCatalogAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.GoToNextStateAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.GoToNextViewAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.GoToPageAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.GoToPreviousStateAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.GoToPreviousViewAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.GoToStateAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.OpenCatalogAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.PauseAudioAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.PauseVideoAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.PlayAudioAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.PlayVideoAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ReloadPageAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ResumeAudioAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ResumeVideoAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.SaveImageAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.SetCanvasColorAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.SetCanvasStrokeAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.SetValueAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ShareImageAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.SharePageAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ShowHideAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ShowWebAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.StartAutoPlayAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.StartBucketAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.StopAudioAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.StopAutoPlayAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.StopBucketAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.StopVideoAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.SubstractValueAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ToggleAutoPlayAction;
import com.zenmeren.cointeractiveviewer.model.interactivecatalog.actions.ToggleMenuAction;
import com.zenmeren.cointeractiveviewer.model.library.Library;
import com.zenmeren.cointeractiveviewer.model.library.LibraryCatalog;
import com.zenmeren.cointeractiveviewer.model.library.LibraryLoadInfo;
import com.zenmeren.cointeractiveviewer.model.pageitem.BasePageItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageCanvasItem;
import com.zenmeren.cointeractiveviewer.model.pageitem.PageCompositionTilesTileItem;
import com.zenmeren.cointeractiveviewer.notifications.ActivitiyNotificationBroadcastMessageReceiver;
import com.zenmeren.cointeractiveviewer.utils.COIUIUtils;
import com.zenmeren.cointeractiveviewer.utils.GenericUtils;
import com.zenmeren.cointeractiveviewer.utils.InteractiveCatalogSizeAdapter;
import com.zenmeren.cointeractiveviewer.utils.InteractiveCatalogSizeNonZoomableElementsAdapter;
import com.zenmeren.cointeractiveviewer.webservice.checkavailability.ICOICheckAvailabilityListener;
import com.zenmeren.commons.i18n.I18nUtils;
import com.zenmeren.commons.utils.LogUtils;
import com.zenmeren.commons.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Actividad usada para mostrar los diferentes catalogos
 *
 */
@SuppressLint("NewApi")
public class CatalogViewerActivity extends BaseCatalogActivity implements IOnListItemSelected,
        IPageChangeListener, IVideoContainerViewListener {

    /**
     * Public request code paired with the result constants below. processAction answers an
     * OpenCatalogAction with RESULT_CODE_OPEN_CATALOG and puts the catalog id under
     * RESULT_EXTRA_OPEN_CATALOG_ID before finishing.
     */
    public static final int REQUEST_CODE_OPEN_CATALOG_VIEWER = 1030;
    public static final String RESULT_EXTRA_OPEN_CATALOG_ID = "RESULT_EXTRA_OPEN_CATALOG_ID";
    public static final int RESULT_CODE_OPEN_CATALOG = 1028;
    //Extras
    public static final String EXTRA_LIBRARY_CATALOG_ID = "EXTRA_LIBRARY_CATALOG_ID";
    /**
     * Page number to open. LoadLibraryThread reads it with default 0. setCurrentCatalogPage and
     * onPause rewrite it, so any reload resumes at the last page shown. goToNextPage and onTapUp
     * step it when no page is current.
     */
    public static final String EXTRA_START_PAGE_NUMBER = "EXTRA_START_PAGE_NUMBER";
    /**
     * Parcelable LibraryLoadInfo. When the intent lacks it, onCreate builds it from application
     * extras and manifest meta-data instead.
     */
    public static final String EXTRA_LIBRARY_LOAD_INFO = "EXTRA_LIBRARY_LOAD_INFO";
    //Controles de navegación
    private static final int SEEKBAR_MIN_SIZE = 100;
    /**
     * Stack of visited page numbers. doShowCatalogPageWithMetrics pushes when addToStack is set.
     * The back button in PREVIOUS_PAGE mode and the previous/next view actions pop it, and both
     * renderers receive it.
     */
    private CatalogHistoryManager catalogHistoryManager;
    //Adaptadores de catálogo
    public InteractiveCatalogSizeAdapter interactiveCatalogSizeAdapter;
    /**
     * Only one of the two adapters is built, on the first render whose metrics match the
     * orientation. activateAdaptator chooses which one, and every later page is adapted by that
     * same instance.
     */
    public InteractiveCatalogSizeNonZoomableElementsAdapter interactiveCatalogSizeNonZoomableElementsAdapter;
    /**
     * The two containers take turns. showCatalogPage renders the new page into whichever container
     * is not current and fades it in over the other.
     */
    private ZoomableAbsoluteLayout pageContainerView1;
    private ZoomableAbsoluteLayout pageContainerView2;
    private RelativeLayout rootLayout;
    private InteractiveCatalog interactiveCatalog;
    private LibraryLoadInfo libraryLoadInfo;
    private String libraryCatalogId;
    //Screen renderers
    private CatalogScreenRenderer catalogScreenRenderer1;
    private CatalogScreenRenderer catalogScreenRenderer2;
    /**
     * The renderer and container pair holding the page on screen. Both start null, so the first
     * page lands in container 2 with renderer 2.
     */
    private CatalogScreenRenderer currentCatalogScreenRenderer;
    private ZoomableAbsoluteLayout currentPageContainerView;
    /**
     * First measured size that matched the orientation. It is set once and used to build the size
     * adapter, so later rotations keep adapting with that first adapter.
     */
    private Size screenMetrics;
    private ViewGroup sliderContainer;
    private SeekBar sliderSeekBar;
    private ImageView sliderThumbImageView;
    private ViewGroup sliderThumbImageViewContainer;
    private TextView sliderTitleLabel;
    private ImageView tapLeftImageView;
    private ImageView tapRightImageView;
    /**
     * menuShown and footerShown mirror whether the action bar and the slider are visible. The
     * toggle methods read them, and toggleMenuAndFooter copies menuShown into footerShown when
     * both controls exist so they flip together.
     */
    private boolean menuShown;
    private boolean footerShown;
    private MenuItem actionMoreMenuItem;
    private MenuItem indexMenuItem;
    /**
     * Chooses between the full size adapter and the non-zoomable-elements adapter at every adapt
     * step in doShowCatalogPageWithMetrics.
     */
    private boolean activateAdaptator = true;
    /**
     * Guards loadLibrary so that only one LoadLibraryThread runs at a time. The thread clears it
     * after posting its UI work, and reloadLibrary clears it before starting again.
     */
    private boolean loadingLibrary = false;
    /**
     * Last page index derived from the seek bar. It starts at -1 so the first progress change
     * always refreshes the thumbnail. After that, title and image are redrawn only when this index
     * changes.
     */
    private int lastSeekBarConvertedValue = -1;
    /**
     * Seek bar progress units per index page. It is derived in configureSliderWithCatalog and used
     * in both directions: index to progress and progress to index.
     */
    private float seekBarMultiplier;
    /**
     * Page currently shown, which may be a child page. Change it only through
     * setCurrentCatalogPage so the intent extra and the application's viewer status follow.
     */
    private CatalogPage _currentCatalogPage;
    /**
     * Time of the last request showCatalogPage accepted. Any request arriving less than 100 ms
     * after it is dropped.
     */
    private long lastRequestTime;
    /**
     * True from the moment showCatalogPage accepts a request until the page has been rendered.
     * Further page requests are ignored meanwhile.
     */
    private boolean loadingPage;
    /**
     * Created lazily by StartBucketAction, stopped and dropped on every page change, and consulted
     * first by onTapUp.
     */
    private CatalogBucketManager catalogBucketManager;
    private VideoContainerView fullScreenCurrentVideo; //Helper para manejar el tema de la visualización a fullscreen en videos
    /**
     * Orientation from the last configuration change. It is compared with
     * rendederedPageConfigurationOrientation to tell whether the page on screen was drawn for
     * another orientation.
     */
    private int lastPageConfigurationOrientation;
    /**
     * Set by videoStopped for fixed navigation types. While true, a layout listener left by
     * manageConfigurationChange skips re-rendering. The next render clears it.
     */
    private boolean blockNewPageRefresh;
    private CatalogViewerSpeechRecognitionHelper catalogViewerSpeechRecognitionHelper;
    /**
     * Item ids of audios already played through PlayAudioAction. Items marked auto-play-always are
     * never added, so they play every time; any other id plays once while this activity lives.
     */
    private ArrayList<Long> playedAudios = new ArrayList<Long>();
    /**
     * Item ids of auto-play videos already played. Only auto-play items that are not
     * auto-play-always are recorded, so non-auto-play videos are never blocked.
     */
    private ArrayList<Long> playedVideos = new ArrayList<Long>();
    private CatalogViewerAutoPlayManager catalogViewerAutoPlayManager;
    private AdMobInterstitialBannerHelper adMobInterstitialBannerHelper;
    //Helper para las notificaciones
    private ActivitiyNotificationBroadcastMessageReceiver notificationMessageReceiver;
    /**
     * Views whose show/hide animation is in flight. A second show/hide on the same view is ignored
     * until that animation's end callback removes the view from the set.
     */
    private Set<View> currentAnimatingViews = Collections.synchronizedSet(new HashSet<View>()); //set de vistas que se están animando
    /**
     * List shared by both screen renderers. LoadLibraryThread creates it just before constructing
     * them.
     */
    private ArrayList<View> persistentViews;
    /**
     * Set in onPause when a modal caused the pause, so that onResume runs the page's OPEN_PAGE
     * actions once more.
     */
    private boolean processPageActionsOnResume;
    /**
     * Orientation value that was in effect when the current page was last rendered.
     */
    private int rendederedPageConfigurationOrientation;
    /**
     * True while an interstitial or share chooser started here is expected to cover the activity.
     * onPause then skips its full teardown.
     */
    private boolean showingModalDialog;
    private DeviceCommandActivityBroadcastReceiverHelper deviceCommandActivityBroadcastReceiverHelper;
    /**
     * Set by a full onPause. onResume then waits for a layout pass and reloads the current page
     * into the reset containers.
     */
    private boolean activityPaused;
    /**
     * animationRunning is true during a container cross-fade, and showCatalogPage refuses new
     * pages meanwhile. cancelledAnimation tells the outgoing fade's end callback whether a newer
     * transition has already switched the views.
     */
    private boolean animationRunning = false;
    private boolean cancelledAnimation = true;

    /**
     * Método para el inicio de la actividad
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen window flags are applied before the content view is set, so the catalog
        // layout gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_catalog_viewer);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Both containers must exist before configureScrollGestureListener runs, because it
        // attaches a gesture listener to each one.
        pageContainerView1 = (ZoomableAbsoluteLayout) findViewById(R.id.activity_catalog_viewer_page_container_view_1);
        pageContainerView2 = (ZoomableAbsoluteLayout) findViewById(R.id.activity_catalog_viewer_page_container_view_2);
        //Retrieve Library / Catalog from application metadata or extras
        libraryLoadInfo = getIntent().getParcelableExtra(EXTRA_LIBRARY_LOAD_INFO);
        libraryCatalogId = getIntent().getStringExtra(EXTRA_LIBRARY_CATALOG_ID);
        // When the intent carries no load info, both the load info and the catalog id come from
        // application extras and meta-data. This overwrites any catalog id taken from the intent
        // just above.
        if (libraryLoadInfo == null) {
            configureStartInfoFromApplication();
        }
        sliderContainer = (ViewGroup) findViewById(R.id.activity_catalog_viewer_footer_container);
        sliderSeekBar = (SeekBar) findViewById(R.id.activity_catalog_viewer_seekbar);
        sliderThumbImageView = (ImageView) findViewById(R.id.activity_catalog_viewer_seekbar_thumb_imageview);
        sliderThumbImageViewContainer = (ViewGroup) findViewById(R.id.activity_catalog_viewer_seekbar_thumb_imageview_container);
        sliderTitleLabel = (TextView) findViewById(R.id.activity_catalog_viewer_seekbar_title);
        tapLeftImageView = (ImageView) findViewById(R.id.activity_catalog_viewer_tap_left_imageview);
        tapRightImageView = (ImageView) findViewById(R.id.activity_catalog_viewer_tap_right_imageview);
        catalogHistoryManager = new CatalogHistoryManager();
        adMobInterstitialBannerHelper = new AdMobInterstitialBannerHelper(this);
        // Passes the launch intent to the application's notification handling.
        COInteractiveViewerApplication.getInstance().manageNotificationInOnCreate(this, getIntent());
        notificationMessageReceiver = new ActivitiyNotificationBroadcastMessageReceiver(this, new Handler());
        progressBar = (ProgressBar) findViewById(R.id.viewer_download_progress);
        txtSize = (TextView) findViewById(R.id.viewer_download_size);
        downloadContainer = (ViewGroup) findViewById(R.id.viewer_download_progress_container);
        // Menu and slider start hidden. showControlsAnimation later flashes them once the catalog
        // has loaded.
        hideMenu();
        hidePageSlider();
        //Configurar progress dialog
        configureProgressDialog();
        //Retrieve library
        library = libraryLoadInfo.getCachedLibrary();
        //Si library no es null es que ya estaba cacheada y se configura el aspecto del actionbar
        if (library != null) {
            configureActionBarAppearance();
            // Reset because loadLibrary only starts while library is null. The cached copy was
            // used only to style the action bar early; the full load still runs on the background
            // thread.
            library = null;
        }
        //Configure scroll gesture listener
        configureScrollGestureListener();
        //Los toques en la vista raíz se reenvían al contenedor de página actual
        rootLayout = (RelativeLayout) findViewById(R.id.catalog_viewer_root_layout);
        // Touches outside the page content are forwarded to the current container so gestures work
        // anywhere on screen. Before the first page there is no container, and the touch is not
        // consumed.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentPageContainerView != null) {
                    return currentPageContainerView.onTouchEvent(event);
                } else {
                    return false;
                }
            }
        });
        //Esperamos a que se inicialice el layout para leer las medidas
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        // Loading waits for the first layout pass because rendering reads rootLayout's measured
        // size. The listener removes itself so the load starts once, and the load is posted rather
        // than run inside the layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        //Cargar la biblioteca
                        loadLibrary();
                    }
                });

                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Receives device commands between onResume and a full onPause, which register and
        // unregister it.
        deviceCommandActivityBroadcastReceiverHelper = new DeviceCommandActivityBroadcastReceiverHelper(this, new DeviceCommandActivityBroadcastReceiverHelperListener(this));
        configureSearchView(new ISearchListener() {

            @Override
            public void onSearchViewTextChanged(String text) {
                //Nothing
            }

            @Override
            public void onSearchViewSubmit(String text) {
                //Nothing
            }

            @Override
            public void onSearchViewClosed() {
                //Nothing
            }
        });
    }

    /**
     * Builds load info from application extras and unpacks a bundled initial library package if
     * nothing is cached yet. It then reads the catalog id from the manifest meta-data. A
     * NameNotFoundException only prints its stack trace, leaving libraryCatalogId unchanged.
     */
    private void configureStartInfoFromApplication() {
        try {
            libraryLoadInfo = LibraryLoadInfo.createFromApplicationExtras(this);
            if (!libraryLoadInfo.hasCachedLibrary() && libraryLoadInfo.getInitialLibraryXML() != null) {
                libraryLoadInfo.processInitialLibraryPackage(this);
            }
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            libraryCatalogId = ai.metaData.getString(COInteractiveConstants.METADATA_CATALOG_ID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Método para la configuración del actionbar
     */
    @Override
    public void configureActionBarAppearance() {
        super.configureActionBarAppearance();
        // In catalog launch mode the Up button is switched off. The menu items are refreshed
        // either way.
        String launchMode = COInteractiveViewerApplication.getInstance().getLaunchMode();
        if (COInteractiveConstants.LAUNCH_MODE_CATALOG.equals(launchMode)) {
            setUpButton(false);
        }
        refreshActionBarButtons();
    }

    /**
     * Actualiza los botones del actionbar
     */
    private void refreshActionBarButtons() {
        //Configurar botones
        if ((interactiveCatalog != null) && (actionMoreMenuItem != null) && (indexMenuItem != null)) {
            // Runs only once the catalog and both menu items exist. Either onCreateOptionsMenu or
            // the catalog load can come first, and both call this method. The overflow item shows
            // only if the viewer menu type has entries.
            MenuTextManagerAdapter adapter = new MenuTextManagerAdapter(this, interactiveCatalog);
            actionMoreMenuItem.setVisible(adapter.getMenuItemsForMenuType(COInteractiveConstants.MENU_TYPE_VIEWER).size() > 0);
            indexMenuItem.setVisible(interactiveCatalog.getLibraryCatalog().isShowIndexButton());
        }
    }

    /**
     * Cuando se cambia la orientación se vuelve a mostrar la página actual con las nuevas medidas.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored before the change is handled, so isOrientationDifferentThanPage and the next
        // render see the new orientation.
        lastPageConfigurationOrientation = newConfig.orientation;
        manageConfigurationChange(newConfig);
    }

    private void manageConfigurationChange(Configuration newConfig) {
        // A full-screen video owns the rotation. It is told to change orientation and the page is
        // not redrawn.
        if (fullScreenCurrentVideo != null) {
            //If a video is displayed full-screen simply change its inner state and forget the rest.
            fullScreenCurrentVideo.changeOrientation();
        } else {
            configureOrientation();
            //Recargar la página si está disponible
            ViewTreeObserver vto = rootLayout.getViewTreeObserver();
            // Waits for the new layout, then re-renders the current page 500 ms later with the
            // measured size, pushing it to history again. While blockNewPageRefresh is set, the
            // listener stays registered and checks again on each layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (!blockNewPageRefresh) {
                        configureOrientation();
                        rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (getCurrentCatalogPage() != null) {
                                    //Liberar recursos de las vistas
                                    if (currentCatalogScreenRenderer != null) {
                                        // Resources of the current renderer are freed before the
                                        // same page is rendered again into the same container.
                                        currentCatalogScreenRenderer.freeResourcesInPageChange();
                                    }
                                    Size metrics = new Size(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                                    doShowCatalogPageWithMetrics(getCurrentCatalogPage(), metrics, true, true);
                                }
                            }
                        },500);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with the application as the current one; onPause clears it.
        COInteractiveViewerApplication.getInstance().setCurrentActivity(this);

        //Si el trigger de abrir página estaba diferido se procesa ahora
        if (processPageActionsOnResume) {
            // OPEN_PAGE actions deferred by onPause, while a modal covered the activity, run now
            // and only once.
            processPageActionsForEventType(ActionEventType.OPEN_PAGE);
            processPageActionsOnResume = false;
        }
        //Comprobar la disponibilidad de la aplicación
        checkAvailabilityIfNeeded();
        if (COInteractiveViewerApplication.getInstance().areEnabledNotifications()) {
            registerNotificationReceiver();
        }
        //Enviar página a analytics
        if (interactiveCatalog != null) {
            // The screen name is the catalog title put into a fixed template. For example, the
            // title "Spring" gives "PUBLICATION_Spring", with the plain title as the second
            // argument.
            COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackScreen("PUBLICATION_XXX".replace("XXX", interactiveCatalog.getTitle()), interactiveCatalog.getTitle());
            //si la biblioteca está cargada entonces checkeamos si tenemos un gestor de autoplay.
            if ((catalogViewerAutoPlayManager != null) && (getCurrentCatalogPage() != null) && (!catalogViewerAutoPlayManager.isStopped())) {
                catalogViewerAutoPlayManager.startDelaysForPage(getCurrentCatalogPage());
            }
        }
        deviceCommandActivityBroadcastReceiverHelper.registerForDeviceCommands();
        // After a full pause the containers were reset in onPause. The page is rebuilt once the
        // next layout pass has measured rootLayout, and the listener removes itself after posting.
        if (activityPaused) {
            //Recargar la página actual
            activityPaused = false;
            ViewTreeObserver vto = rootLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            reloadCurrentPage();
                        }
                    });
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void reloadCurrentPage() {
        // Any cross-fade in progress is treated as finished, so the showCatalogPage call below is
        // not refused.
        LogUtils.d("Reloading current page");
        //Se da por terminada cualquier animación en curso
        animationRunning = false;
        //Recargar la página actual
        if (getCurrentCatalogPage() != null) {
            // The root page's index path is kept before the current page is cleared, so
            // showCatalogPage does not drop the request as "same page". For a child page this
            // reopens its root. Without a current page the whole library reloads and reopens at
            // EXTRA_START_PAGE_NUMBER.
            CatalogPageIndexPath catalogPageIndex = getCurrentCatalogPageRoot().getCatalogPageIndex();
            setCurrentCatalogPage(null);
            showCatalogPage(catalogPageIndex, true, false, true);
        } else {
            reloadLibrary();
        }
    }

    @Override
    protected void reloadLibrary() {
        // Auto-play timers, the current page and the library reference are cleared, so
        // loadLibrary's guard lets a new LoadLibraryThread start from scratch.
        if (catalogViewerAutoPlayManager != null) {
            catalogViewerAutoPlayManager.stopPendingDelays();
        }
        setCurrentCatalogPage(null);
        loadingLibrary = false;
        library = null;
        loadLibrary();
    }

    private void loadLibrary() {
        // Only one load runs at a time, because loadingLibrary stays set until the thread has
        // posted its UI setup. That posted work, or the error path, hides the progress dialog
        // shown here.
        if (library == null && !loadingLibrary) {
            loadingLibrary = true;
            showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CARGANDO), false);
            new LoadLibraryThread().start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when manageBackAction handled it. Otherwise the default behaviour
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && manageBackAction()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean manageBackAction() {
        if ((interactiveCatalog != null) && (interactiveCatalog.getLibraryCatalog() != null)) {
            // PREVIOUS_PAGE mode steps back through history without pushing. On the first page it
            // falls through to the next rule. When the exit button is enabled and the menu or
            // slider is visible, back hides them first. In any other case back is not handled
            // here.
            if (AndroidBackButtonMode.PREVIOUS_PAGE.equals(interactiveCatalog.getLibraryCatalog().getAndroidBackButtonMode()) && !catalogHistoryManager.isFirstPage()) {
                //El botón back está en modo página anterior. Tomar página anterior y borrarla del stack
                Integer previousPage = catalogHistoryManager.getPreviousNumPageAndGoBack();
                showCatalogPage(new CatalogPageIndexPath(previousPage), true, false, true);
                return true;
            } else if (interactiveCatalog.getLibraryCatalog().isShowExitButton() && (menuShown || footerShown)) {
                //El menú de navegación está visible entonces no cerramos el catálogo sino que removemos el menú
                hideMenu();
                hidePageSlider();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the application no longer treats this activity as the current one.
        COInteractiveViewerApplication.getInstance().setCurrentActivity(null);

        // When the pause came from an interstitial or share chooser started here, teardown is
        // skipped so the page keeps its state. The flag is consumed and the OPEN_PAGE actions are
        // queued for onResume.
        if (showingModalDialog) {
            //La actividad se puso en pause por mostrar un modal
            showingModalDialog = false;
            processPageActionsOnResume = true;
        } else {
            if (COInteractiveViewerApplication.getInstance().areEnabledNotifications()) {
                unregisterNotificationReceiver();
            }
            //Liberar recursos de la página
            if (currentCatalogScreenRenderer != null) {
                currentCatalogScreenRenderer.freeResourcesInCatalogClose();
            }
            //Para el autoplay
            if (catalogViewerAutoPlayManager != null) {
                catalogViewerAutoPlayManager.stopPendingDelays();
            }
            //Cuando se cierra el catálogo guardamos la página actual en el intent
            if (getCurrentCatalogPageRoot() != null) {
                if (getCurrentCatalogPageRoot().getPageNumber() != null) {
                    // Keeps the root page number in the intent so that LoadLibraryThread or a
                    // reload reopens at this page.
                    getIntent().putExtra(EXTRA_START_PAGE_NUMBER, getCurrentCatalogPageRoot().getPageNumber());
                }
            }
            //Quitar las referencias a los zoom y los views creados lazy que usaba la página
            if (pageContainerView1 != null) {
                // Zoom state and lazily created views of both containers are dropped. onResume
                // later reloads the page into them.
                this.pageContainerView1.resetZoomView();
                this.pageContainerView1.resetLazyViews();
            }
            if (pageContainerView2 != null) {
                this.pageContainerView2.resetZoomView();
                this.pageContainerView2.resetLazyViews();
            }
            deviceCommandActivityBroadcastReceiverHelper.unregisterForDeviceCommands();
            animationRunning = false; //Se resetea la variable de la animación
            // Marks a full pause so onResume knows to reload the page.
            activityPaused = true;
        }
    }

    private void registerNotificationReceiver() {
        // Local broadcast registration under the application's new-notification action. It is
        // paired with unregisterNotificationReceiver in a full onPause, and both happen only when
        // notifications are enabled.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationMessageReceiver, new IntentFilter(COInteractiveViewerApplication.getInstance().getNewNotificationIntentName()));
    }

    private void unregisterNotificationReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationMessageReceiver);
    }

    private void shareCurrentPage() {
        if (getCurrentCatalogPage() != null) {
            // Tracks the share with the label "catalog title/page title", for example
            // "Spring/Cover". The screen capture and share intent then run in SharePageAsyncTask.
            String label = String.format("%s/%s", interactiveCatalog.getTitle(), getCurrentCatalogPage().getTitle());
            COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackEvent("VIEWER", "PAGE_SHARING", label);
            new SharePageAsyncTask().execute((Void[]) null);
        }
    }

    private void toogleBookmarkPage() {
        // Only adding a bookmark is tracked, not removing one. The method expects a current page.
        if (!getCurrentCatalogPage().isBookmarked()) {
            String label = String.format("%s/%s", interactiveCatalog.getTitle(), getCurrentCatalogPage().getTitle());
            COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackEvent("VIEWER", "PAGE_BOOKMARKED", label);
        }
        getCurrentCatalogPage().toggleBookmark();
    }

    private void refreshSliderWithCurrentPage() {
        if (getCurrentCatalogPageRoot() != null) {
            // Maps the root page number to its position in the index through the index hash. A
            // page not in the index leaves the slider unchanged. With no page shown, the slider is
            // cleared.
            Integer pageValue = interactiveCatalog.getIndexPagesHash().get(getCurrentCatalogPageRoot().getPageNumber());
            if (pageValue != null) {
                refreshSliderProgressWithPageNumber(pageValue);
            }
        } else {
            sliderSeekBar.setProgress(0);
            sliderTitleLabel.setText("");
            sliderThumbImageView.setImageBitmap(null);
        }
    }

    private void refreshSliderProgressWithPageNumber(int indexNumPage) {
        // Converts an index position to progress. With multiplier 10, index 4 gives progress 40.
        sliderSeekBar.setProgress(Math.round(indexNumPage * seekBarMultiplier));
    }

    private void refreshSliderImageWithPageNumber(int indexNumPage) {
        CatalogIndexPage indexPage = interactiveCatalog.getIndexPage(indexNumPage);
        sliderTitleLabel.setText(indexPage.getTitle());
        // Magazine navigation always uses the vertical index image. Other navigation types use the
        // horizontal image when the index page is landscape in the current orientation. A missing
        // image hides the thumbnail frame.
        if (!interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE) && COIUIUtils.isCurrentOrientationForCatalogIndexPageLandscape(this, indexPage)) {
            if (indexPage.getHorizontalIndexImageContainer() != null) {
                indexPage.getHorizontalIndexImageContainer().drawImageScaledForImageView(sliderThumbImageView, true);
                sliderThumbImageViewContainer.setVisibility(View.VISIBLE);
            } else {
                sliderThumbImageView.setImageBitmap(null);
                sliderThumbImageViewContainer.setVisibility(View.GONE);
            }
        } else {
            if (indexPage.getVerticalIndexImageContainer() != null) {
                indexPage.getVerticalIndexImageContainer().drawImageScaledForImageView(sliderThumbImageView, true);
                sliderThumbImageViewContainer.setVisibility(View.VISIBLE);
            } else {
                sliderThumbImageView.setImageBitmap(null);
                sliderThumbImageViewContainer.setVisibility(View.GONE);
            }
        }
    }

    private void configureSliderWithCatalog() {
        sliderThumbImageViewContainer.setVisibility(View.GONE);
        // More than 100 index pages get one progress step per page: 150 pages give max 149 and
        // multiplier 1. Fewer pages are spread over 100 steps: 11 pages give multiplier 100/10 =
        // 10, so progress 37 maps back to round(3.7) = 4. With one index page the float divisor is
        // zero, the multiplier is infinite and every progress maps to index 0.
        if (interactiveCatalog.getNumberOfIndexPages() > SEEKBAR_MIN_SIZE) {
            //hay muchas páginas de índice entonces indicamos el número de páginas del catálogo como el máximo
            seekBarMultiplier = 1;
            sliderSeekBar.setMax(interactiveCatalog.getNumberOfIndexPages() - 1);
        } else {
            seekBarMultiplier = SEEKBAR_MIN_SIZE / (interactiveCatalog.getNumberOfIndexPages() - 1f);
            //Tenemos menos de 100 páginas a mostrar. Entonces hacemos que el seekbar se divida en 100 partes y al seleccionar una rango obtenemos el multiplicador para calcular el número de página real
            sliderSeekBar.setMax(SEEKBAR_MIN_SIZE);
        }

        sliderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The page opens only when the thumb is released; dragging just previews the title
                // and thumbnail. The slider is not refreshed, since it already shows the chosen
                // spot, but the jump is pushed to history.
                int convertedValue = Math.round(seekBar.getProgress() / seekBarMultiplier);
                lastSeekBarConvertedValue = convertedValue;
                //Obtener la página correspondiente en el índice
                CatalogIndexPage catalogIndexPage = interactiveCatalog.getIndexPage(convertedValue);
                //Mostrar la página con path en el índice
                showCatalogPage(catalogIndexPage.getCatalogPageIndex(), false, true, true);
                sliderThumbImageViewContainer.setVisibility(View.GONE);
                sliderTitleLabel.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sliderThumbImageViewContainer.setVisibility(View.VISIBLE);
                sliderTitleLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires continuously while dragging, so the thumbnail is redrawn only when
                // the rounded index changes. With multiplier 10, progress 35 through 44 all give
                // index 4, and 45 gives 5.
                int convertedValue = Math.round(seekBar.getProgress() / seekBarMultiplier);
                if (convertedValue != lastSeekBarConvertedValue) {
                    lastSeekBarConvertedValue = convertedValue;
                    refreshSliderImageWithPageNumber(lastSeekBarConvertedValue);
                }
            }
        });
    }

    private void toggleMenuAndFooter() {
        // Copying menuShown into footerShown makes both toggles move the same way, so the slider
        // cannot end up opposite to the menu.
        if (libraryCatalog.isShowCatalogMenu() && libraryCatalog.isShowPageSlider()) {
            //Sincronizar el estado del footer con el del menú
            footerShown = menuShown;
        }
        if (libraryCatalog.isShowCatalogMenu()) {
            toggleMenu();
        }
        if (libraryCatalog.isShowPageSlider()) {
            toggleFooter();
        }
    }

    private void toggleMenu() {
        if (menuShown) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    private void toggleFooter() {
        if (footerShown) {
            hidePageSlider();
        } else {
            showPageSlider();
        }
    }

    private void hideMenu() {
        menuShown = false;
        hideActionBar();
    }

    private void showMenu() {
        menuShown = true;
        showActionBar();
    }

    private void hidePageSlider() {
        footerShown = false;
        sliderContainer.setVisibility(View.GONE);
    }

    private void showPageSlider() {
        footerShown = true;
        sliderContainer.setVisibility(View.VISIBLE);
        // The preview widgets stay hidden until a drag starts. The thumb position is synced to the
        // current page each time the slider is shown.
        sliderThumbImageViewContainer.setVisibility(View.GONE);
        sliderTitleLabel.setVisibility(View.GONE);
        refreshSliderWithCurrentPage();
    }

    @Override
    protected void customizeUIWithLibraryInfo() {
        // Called once the catalog exists, because the orientation lock, the slider scale and the
        // action bar items all depend on it.
        configureOrientation();
        configureSliderWithCatalog();
        refreshActionBarButtons();
    }

    private void blockNewPageRefresh() {
        blockNewPageRefresh = true;
    }

    @SuppressWarnings("deprecation")
    private void configureOrientation() {
        // ONLY_HORIZONTAL locks landscape, ONLY_VERTICAL locks portrait, and any other type
        // follows the sensor. Nothing happens before the catalog has loaded.
        if ((interactiveCatalog != null) && (interactiveCatalog.getNavigationType() != null)) {
            if (interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.ONLY_HORIZONTAL)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.ONLY_VERTICAL)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }

    @Override
    public void onPageChangedFromIndex(CatalogIndexPage catalogIndexPage) {
        // The tracked label is built from the page shown when the index entry is picked. A current
        // page must exist.
        String label = String.format("%s/%s", interactiveCatalog.getTitle(), getCurrentCatalogPage().getTitle());
        COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackEvent("VIEWER", "PAGE_INDEX_SELECTED", label);

        // The menu is hidden before navigating, which the search variant below does not do.
        hideMenu();
        showCatalogPage(catalogIndexPage.getCatalogPageIndex(), true, true, true);
    }

    @Override
    public void onPageChangedFromSearch(CatalogIndexPage catalogIndexPage) {
        String label = String.format("%s/%s", interactiveCatalog.getTitle(), getCurrentCatalogPage().getTitle());
        COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackEvent("VIEWER", "PAGE_SEARCH_INDEX_SELECTED", label);

        showCatalogPage(catalogIndexPage.getCatalogPageIndex(), true, true, true);
    }

    /**
     * Central page switch. updateSlider refreshes the slider, addToStack pushes history and
     * stopAutoPlay cancels pending timers. A request is dropped when it targets the current page,
     * a page is loading, a cross-fade runs, or the last accepted request was under 100 ms ago. For
     * example, two swipes 60 ms apart produce one page change.
     */
    protected void showCatalogPage(final CatalogPageIndexPath catalogPageIndex, final boolean updateSlider, final boolean addToStack, boolean stopAutoPlay) {
        CatalogPageIndexPath currentCatalogPageIndex = null;
        if (getCurrentCatalogPage() != null) {
            currentCatalogPageIndex = getCurrentCatalogPage().getCatalogPageIndex();
        }
        if ((currentCatalogPageIndex != null && currentCatalogPageIndex.equals(catalogPageIndex)) || loadingPage || animationRunning || ((System.currentTimeMillis() - lastRequestTime) < 100)) {
            return;
        } else {
            lastRequestTime = System.currentTimeMillis();
        }
        synchronized (this) {
            try {
                // Root indexes outside 0 to pages-1 are ignored without setting loadingPage. For
                // example, index 10 in a 10-page catalog does nothing.
                if ((catalogPageIndex.getRootIndex() >= 0) && (catalogPageIndex.getRootIndex() < interactiveCatalog.getNumberOfPages())) {
                    loadingPage = true;
                    //Parar cualquier autoPlay en curso si estamos cambiando de página
                    if (stopAutoPlay && (catalogViewerAutoPlayManager != null)) {
                        catalogViewerAutoPlayManager.stopPendingDelays();
                    }
                    //Alternar referencia a la vista del PageContainerView
                    final View lastPageContainerView = this.currentPageContainerView;
                    //Liberar recursos de las vistas
                    if (currentCatalogScreenRenderer != null) {
                        currentCatalogScreenRenderer.freeResourcesInPageChange();
                    }
                    // From container 2 the switch goes to container 1. Otherwise, including the
                    // first page when none is current, it goes to container 2.
                    if (currentPageContainerView == pageContainerView2) {
                        currentCatalogScreenRenderer = catalogScreenRenderer1;
                        currentPageContainerView = pageContainerView1;
                    } else {
                        currentCatalogScreenRenderer = catalogScreenRenderer2;
                        currentPageContainerView = pageContainerView2;
                    }
                    //Si la página indicada está precargada entonces ejecutar el doShowCatalogPage directamente. En otros casos cargarla en otro hilo
                    if (interactiveCatalog.hasLoadedPage(catalogPageIndex.getRootIndex())) {
                        if ((lastPageContainerView != null) && (lastPageContainerView != currentPageContainerView)) {
                            // Rendering happens in the fade's start callback, so the incoming
                            // container is filled as it appears. When the fade ends, the next root
                            // page is requested so that it is loaded ahead.
                            showHideAnimation(currentPageContainerView, lastPageContainerView, new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    doShowCatalogPage(interactiveCatalog.getPage(catalogPageIndex), addToStack, updateSlider);
                                }
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    interactiveCatalog.getPage(catalogPageIndex.getRootIndex() + 1);
                                }
                            });
                        } else {
                            // Only the first page, which has no previous container, skips the
                            // cross-fade.
                            doShowCatalogPage(interactiveCatalog.getPage(catalogPageIndex), addToStack, updateSlider);
                        }
                    } else {
                        Thread t = new Thread() {
                            public void run() {
                                //Cargar la página en segundo plano
                                final CatalogPage catalogPage = interactiveCatalog.getPage(catalogPageIndex);
                                handler.post(new Runnable() {
                                    public void run() {
                                        if ((lastPageContainerView != null) && (lastPageContainerView != currentPageContainerView)) {
                                            // In this path visibility is switched before the fade
                                            // starts: incoming container visible, outgoing one
                                            // invisible.
                                            currentPageContainerView.setVisibility(View.VISIBLE);
                                            lastPageContainerView.setVisibility(View.INVISIBLE);
                                            showHideAnimation(currentPageContainerView, lastPageContainerView, new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    doShowCatalogPage(catalogPage, addToStack, updateSlider);
                                                }
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    //Una vez la página está cargada cargamos la página de delante
                                                    interactiveCatalog.getPage(catalogPageIndex.getRootIndex() + 1);
                                                }
                                            });
                                        } else {
                                            doShowCatalogPage(catalogPage, addToStack, updateSlider);
                                        }
                                    }
                                });
                            }
                        };
                        t.start();
                    }
                }
            } catch (Exception e) {
                // Any failure releases loadingPage so later requests are not blocked. The
                // exception is only logged.
                loadingPage = false;
                LogUtils.e(e);
            }
        }
    }

    /**
     * Cross-fades two containers over the platform's medium animation time, calling
     * startAnimationListener for the incoming view. If a fade is already running, the listener's
     * start and end are called directly with null and visibilities switch at once.
     * cancelledAnimation then makes the earlier fade's end callback leave both views visible.
     */
    private void showHideAnimation(final View showView, final View hideView, final Animator.AnimatorListener startAnimationListener) {
        if (animationRunning) {
            //Si ya había una animación en curso se cancela y se muestra la vista directamente
            cancelledAnimation = true;
            startAnimationListener.onAnimationStart(null);
            showView.setVisibility(View.VISIBLE);
            hideView.setVisibility(View.GONE);
            startAnimationListener.onAnimationEnd(null);
        } else {
            animationRunning = true;
            cancelledAnimation = false;
            // Alpha is reset to 0 so the incoming container fades in from fully transparent.
            showView.setAlpha(0);
            showView.setVisibility(View.VISIBLE);
            showView.animate().alpha(1).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(startAnimationListener);
            hideView.animate().alpha(0).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelledAnimation) {
                        hideView.setVisibility(View.GONE);
                        showView.setVisibility(View.VISIBLE);
                    } else {
                        hideView.setVisibility(View.VISIBLE);
                        showView.setVisibility(View.VISIBLE);
                    }
                    // Cleared only when the outgoing fade ends. Until then showCatalogPage refuses
                    // new pages.
                    animationRunning = false;
                }
            });
        }
    }

    private void doShowCatalogPage(CatalogPage catalogPage, boolean addToStack, boolean updateSlider) {
        synchronized (this) {
            // Uses rootLayout's measured size at call time. Like showCatalogPage, it is
            // synchronized on the activity.
            Size screenMetrics = new Size(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
            doShowCatalogPageWithMetrics(catalogPage, screenMetrics, addToStack, updateSlider);
        }
    }

    /**
     * Makes catalogPage current and renders it with the given metrics. addToStack controls both
     * the history push and whether an interstitial may open.
     */
    private void doShowCatalogPageWithMetrics(CatalogPage catalogPage, Size metrics, boolean addToStack, boolean updateSlider) {
        // Every render attempt clears the refresh block and records the orientation the page is
        // drawn for.
        blockNewPageRefresh = false;
        rendederedPageConfigurationOrientation = lastPageConfigurationOrientation;
        setCurrentCatalogPage(catalogPage);
        // A bucket tool does not survive a page change.
        if (catalogBucketManager != null) {
            catalogBucketManager.stopBucket();
            catalogBucketManager = null;
        }
        if (updateSlider && interactiveCatalog.getLibraryCatalog().isShowPageSlider()) {
            refreshSliderWithCurrentPage();
        }
        // Auto-play timers restart for each new page unless auto-play is stopped.
        if ((catalogViewerAutoPlayManager != null) && !catalogViewerAutoPlayManager.isStopped()) {
            catalogViewerAutoPlayManager.startDelaysForPage(catalogPage);
        }
        //Solo se renderiza si las medidas de la vista corresponden a la orientación actual
        if (COIUIUtils.isCurrentOrientationForInteractiveCatalogLandscape(this, interactiveCatalog) ? (metrics.getWidth() >= metrics.getHeight()) : (metrics.getWidth() <= metrics.getHeight())) {
            //Reproducir el reconocimiento por voz
            if (Boolean.TRUE.equals(libraryCatalog.getEnableVoiceRecognition())) {
                ArrayList<BaseCatalogAction> speechRecognizerCurrentActions = catalogPage.getVoiceTriggerActions(this);
                if (speechRecognizerCurrentActions.size() > 0) {
                    // Voice recognition listens only while the page has voice-triggered actions,
                    // and stops on pages without them.
                    catalogViewerSpeechRecognitionHelper.startSpeechRecognition(speechRecognizerCurrentActions);
                } else {
                    catalogViewerSpeechRecognitionHelper.stopSpeechRecognition();
                }
            }
            //El adaptador del catálogo se construye una sola vez con las primeras medidas
            if (screenMetrics == null) {
                // The size adapter is built once, from the first accepted metrics; every later
                // page reuses it.
                screenMetrics = metrics;
                if (activateAdaptator) {
                    interactiveCatalogSizeAdapter = new InteractiveCatalogSizeAdapter(interactiveCatalog);
                    interactiveCatalogSizeAdapter.adaptCatalogToCurrentWindow(this, screenMetrics);
                } else {
                    interactiveCatalogSizeNonZoomableElementsAdapter = new InteractiveCatalogSizeNonZoomableElementsAdapter(interactiveCatalog);
                    interactiveCatalogSizeNonZoomableElementsAdapter.adaptCatalogToCurrentWindow(this, screenMetrics);
                }
            }
            if (addToStack) {
                // History records page numbers. The back button and the previous/next view actions
                // pop them.
                catalogHistoryManager.pushPage(catalogPage.getPageNumber());
            }
            setActionBarTitle(catalogPage.getTitle());
            //Modo revista 2x1 en horizontal: se muestran dos páginas
            if (interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE) && COIUIUtils.isCurrentOrientationForCatalogPageLandscape(this, getCurrentCatalogPage())) {
                // Works out the two-page spread. With the first page on the left, pages pair as
                // (0,1), (2,3), and page 5 gives left page 4. Otherwise they pair as (1,2), (3,4)
                // and page 0 stands alone: page 0 gives 1-1-1 = -1, page 2 gives 3-1-1 = 1, and
                // page 3 gives 4-0-1 = 3.
                int pageNumber = getCurrentCatalogPageRoot().getPageNumber();
                int leftPage;
                if (interactiveCatalog.isFirstPageLeft()) {
                    leftPage = pageNumber - (pageNumber % 2);
                } else {
                    leftPage = (pageNumber + 1) - ((pageNumber + 1) % 2) - 1;
                }
                CatalogPage catalogPageLeft = null;
                CatalogPage catalogPageRight;
                // A left index of -1 means the first page is shown alone on the right. A left page
                // that is the catalog's last leaves the right side empty.
                if (leftPage == -1) {//es la primera página y no hay página izquierda
                    catalogPageRight = catalogPage;
                } else {
                    catalogPageLeft = interactiveCatalog.getPage(leftPage);
                    if (interactiveCatalog.getNumberOfPages() > leftPage + 1) {
                        catalogPageRight = interactiveCatalog.getPage(leftPage + 1);
                    } else {//No hay página derecha
                        catalogPageRight = null;
                    }
                }
                // Each half of the spread is adapted like a single page, with the same adapter.
                if (activateAdaptator) {
                    if (catalogPageLeft != null) {
                        interactiveCatalogSizeAdapter.adaptPageToCurrentWindow(catalogPageLeft, this);
                    }
                    if (catalogPageRight != null) {
                        interactiveCatalogSizeAdapter.adaptPageToCurrentWindow(catalogPageRight, this);
                    }
                } else {
                    if (catalogPageLeft != null) {
                        interactiveCatalogSizeNonZoomableElementsAdapter.adaptPageToCurrentWindow(catalogPageLeft, this);
                    }
                    if (catalogPageRight != null) {
                        interactiveCatalogSizeNonZoomableElementsAdapter.adaptPageToCurrentWindow(catalogPageRight, this);
                    }
                }
                // The spread is rendered with rootLayout's current measured size, not with the
                // metrics argument.
                Size screenMetrics = new Size(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                currentCatalogScreenRenderer.renderPages(catalogPageLeft, catalogPageRight, screenMetrics, catalogHistoryManager);
                //Eliminar los views del screenrenderer opuesto en los casos que no se necesiten
                if (currentCatalogScreenRenderer == catalogScreenRenderer1) {
                    catalogScreenRenderer2.removeLeftAndRightViews();
                } else {
                    catalogScreenRenderer1.removeLeftAndRightViews();
                }
            } else {
                //Adaptar el tamaño de la página
                if (activateAdaptator) {
                    interactiveCatalogSizeAdapter.adaptPageToCurrentWindow(catalogPage, this);
                } else {
                    interactiveCatalogSizeNonZoomableElementsAdapter.adaptPageToCurrentWindow(catalogPage, this);
                }
                // Both orientations render the same way, with rootLayout's current measured size
                // rather than the metrics argument.
                if (COIUIUtils.isCurrentOrientationForCatalogPageLandscape(this, getCurrentCatalogPage())) {
                    Size screenMetrics = new Size(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                    currentCatalogScreenRenderer.renderPage(catalogPage, screenMetrics, catalogHistoryManager);
                } else {
                    Size screenMetrics = new Size(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                    currentCatalogScreenRenderer.renderPage(catalogPage, screenMetrics, catalogHistoryManager);
                }
                //Eliminar los views del screenrenderer opuesto en los casos que no se necesiten
                if (currentCatalogScreenRenderer == catalogScreenRenderer1) {
                    catalogScreenRenderer2.removeLeftViews();
                } else {
                    catalogScreenRenderer1.removeLeftViews();
                }
            }
            loadingPage = false;
            // OPEN_PAGE actions fire after rendering so that the views they target exist in the
            // current container.
            processPageActionsForEventType(ActionEventType.OPEN_PAGE);
            // An interstitial is considered only for navigation that pushes history, so back
            // navigation and reloads never trigger one. showingModalDialog lets the pause the
            // interstitial causes skip teardown.
            if (addToStack && (!StringUtils.isEmpty(catalogPage.getAdMobUnitId()))) {
                showingModalDialog = true;
                adMobInterstitialBannerHelper.manageInterstitialBannerForPage(catalogPage);
            } else {
                showingModalDialog = false;
            }
        }
    }

    /**
     * Define el listener del gesto de scroll. Cuando se realiza un deslizamiento hacia la izquierda o hacia la derecha cambiamos la página
     *
     */
    private void configureScrollGestureListener() {
        // Each container gets its own listener instance, but both act on the activity's current
        // state.
        this.pageContainerView1.setListener(new PageContainerViewZoomListener());
        this.pageContainerView2.setListener(new PageContainerViewZoomListener());
    }

    /**
     * Procesa las acciones de toque del botón pulsado
     *
     * @param view Vista clickeada
     * @param pageItem Item al que pertenece la vista
     */
    private void managePageButtonItemClicked(View view, BasePageItem pageItem) {
        // Only buttons and image buttons run touch actions here; other views are ignored. The
        // analytics label is catalog/page/logical name, for example "Spring/Cover/buyButton".
        if (view instanceof Button || view instanceof ImageButton) {
            processActionsForEventType(ActionEventType.EVENT_TOUCH, view, pageItem);
            //Analytics
            if (getCurrentCatalogPage() != null && interactiveCatalog != null) {
                String label = String.format("%s/%s/%s", interactiveCatalog.getTitle(), getCurrentCatalogPage().getTitle(), pageItem.getLogicalName());
                COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackEvent("VIEWER", "BUTTON_CLICKED", label);
            }
        }
    }

    private void manageAllPageItemActions(BasePageItem pageItem, View view) {
        // Runs every event type configured on the item, not only touch, in the key order of the
        // item's action map.
        for (ActionEventType actionEventType : pageItem.getActionsForEvent().keySet()) {
            processActionsForEventType(actionEventType, view, pageItem);
        }
    }

    private void managePageButtonItemClickedWithLogicalName(String logicalName, View view) {
        BasePageItem pageItem = getPageItemWithLogicalName(logicalName);
        if (pageItem != null) {
            manageAllPageItemActions(pageItem, view);
        }
    }

    /**
     * Linear search over the current page's layers that returns the first item whose logical name
     * equals the argument. It returns null when nothing matches, including when the name passed in
     * is null.
     */
    private BasePageItem getPageItemWithLogicalName(String logicalName) {
        for (CatalogPageLayer layer : getCurrentCatalogPageLayers()) {
            for (BasePageItem item : layer.getItems()) {
                if (((item.getLogicalName() != null) && (item.getLogicalName().equals(logicalName)))) {
                    return item;
                }
            }
        }
        return null;
    }

    private void processActionsForEventType(ActionEventType eventType, View view, BasePageItem pageItem) {
        // An item with no actions for the event has no map entry, so nothing runs.
        ArrayList<BaseCatalogAction> actions = pageItem.getActionsForEvent().get(eventType);
        if (actions != null) {
            for (BaseCatalogAction action : actions) {
                processAction(action, view, eventType, pageItem);
            }
        }
    }

    private void processPageActionsForEventType(ActionEventType eventType) {
        // Page-level actions have no sender view or item, so processAction skips its clone step. A
        // current page is required.
        ArrayList<BaseCatalogAction> actions = getCurrentCatalogPage().getActionsForEvent().get(eventType);
        if (actions != null) {
            for (BaseCatalogAction action : actions) {
                processAction(action, null, eventType, null);
            }
        }
    }

    /**
     * Ejecuta la acción indicada
     *
     * @param action Acción a ejecutar
     */
    @SuppressLint("NewApi")
    protected void processAction(final BaseCatalogAction action, View senderView, ActionEventType actionEventType, BasePageItem pageItem) {
        //Si el item es clonable se renderiza una copia centrada en su contenedor
        if (pageItem != null && pageItem.isClonable() && (pageItem.getOriginalView() == null || pageItem.getOriginalView().equals(senderView))) {
            // Cloning applies to a clonable item touched on its recorded original view, or on
            // first use when no original is recorded. The flag is off while the copy is rendered
            // and set again afterwards.
            pageItem.setClonable(false);
            pageItem.setOriginalView(senderView);
            View clonedView = this.currentCatalogScreenRenderer.renderPageItem(_currentCatalogPage, pageItem);
            currentPageContainerView.resetZoomView();
            ViewGroup parentView = (ViewGroup) clonedView.getParent().getParent();
            // Centres the copy in its grandparent. With an 800x600 parent and a 200x100 copy, x =
            // 400 - 100 = 300 and y = 300 - 50 = 250.
            int x = Math.round(parentView.getMeasuredWidth() / 2f - clonedView.getLayoutParams().width / 2f);
            int y = Math.round(parentView.getMeasuredHeight() / 2f - clonedView.getLayoutParams().height / 2f);
            AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) clonedView.getLayoutParams();
            layoutParams.x = x;
            layoutParams.y = y;
            clonedView.setLayoutParams(layoutParams);
            pageItem.setClonable(true);
        }
        if (action instanceof GoToPageAction) {
            GoToPageAction gotoPageAction = (GoToPageAction) action;
            // Auto-play stops only for a go-to-page fired directly. One fired through an
            // auto-trigger delay keeps auto-play running.
            showCatalogPage(new CatalogPageIndexPath(gotoPageAction.getNumPage()), true, true, action.getAutoTriggerDelay() == null);
        } else if (action instanceof GoToPreviousViewAction) {
            // Previous and next view move through the history stack without pushing, so going back
            // and then forward retraces the same pages.
            showCatalogPage(new CatalogPageIndexPath(catalogHistoryManager.getPreviousNumPageAndGoBack()), true, false, true);
        } else if (action instanceof GoToNextViewAction) {
            showCatalogPage(new CatalogPageIndexPath(catalogHistoryManager.getNextNumPageAndGoNext()), true, false, true);
        } else if (action instanceof ShowHideAction) {
            final ShowHideAction showHideAction = (ShowHideAction) action;
            final View searchedView = searchViewWithItemId(showHideAction.getItemId());
            if (searchedView != null) {
                if (showHideAction.getAnimationType() != null) {
                    int duration;
                    // Durations in the action are seconds, so 0.5 becomes 500 ms; a missing
                    // duration means one second.
                    if (showHideAction.getAnimationDuration() == null) {
                        //Duración por defecto
                        duration = 1000;
                    } else {
                        duration = (int) (showHideAction.getAnimationDuration() * 1000);
                    }
                    // Fades a view out only while it is visible and in only while it is not, so
                    // showing an already shown view does nothing.
                    if (ActionAnimationType.EASE_OUT.equals(showHideAction.getAnimationType())) {
                        if (showHideAction.isHide()) {
                            if (searchedView.getVisibility() == View.VISIBLE) {
                                Animation fadeOut = new AlphaAnimation(1f, 0f);
                                fadeOut.setInterpolator(new DecelerateInterpolator());
                                fadeOut.setDuration(duration);
                                fadeOut.setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        currentAnimatingViews.remove(searchedView);
                                        // The view switches to GONE only after the fade ends, so
                                        // it keeps its place in the layout while fading.
                                        CatalogViewerUtils.changeVisibilityView(searchedView, View.GONE);
                                    }
                                });
                                if (!currentAnimatingViews.contains(searchedView)) {
                                    currentAnimatingViews.add(searchedView);
                                    searchedView.startAnimation(fadeOut);
                                }
                            }
                        } else {
                            if (searchedView.getVisibility() != View.VISIBLE) {
                                final Animation fadeIn = new AlphaAnimation(0f, 1f);
                                fadeIn.setInterpolator(new DecelerateInterpolator());
                                fadeIn.setDuration(duration);
                                fadeIn.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        // The view is made visible as the fade starts, so the
                                        // alpha animation is actually seen.
                                        CatalogViewerUtils.changeVisibilityView(searchedView, View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        currentAnimatingViews.remove(searchedView);
                                    }
                                });
                                if (!currentAnimatingViews.contains(searchedView)) {
                                    currentAnimatingViews.add(searchedView);
                                    searchedView.startAnimation(fadeIn);
                                }
                            }
                        }
                    } else if (ActionAnimationType.FLIP_LEFT.equals(showHideAction.getAnimationType()) || ActionAnimationType.FLIP_RIGHT.equals(showHideAction.getAnimationType())) {
                        // FLIP_LEFT hides from 0 to 180 degrees and shows from 180 to 0.
                        // FLIP_RIGHT hides from 0 to -180 and shows from -180 to 0, so a shown
                        // view turns back from the side it left on.
                        float startAngle, endAngle;
                        if (showHideAction.isHide()) {
                            startAngle = 0;
                            if (ActionAnimationType.FLIP_LEFT.equals(showHideAction.getAnimationType())) {
                                endAngle = 180;
                            } else {
                                endAngle = -180;
                            }
                        } else {
                            if (ActionAnimationType.FLIP_LEFT.equals(showHideAction.getAnimationType())) {
                                startAngle = 180;
                            } else {
                                startAngle = -180;
                            }
                            endAngle = 0;
                        }

                        // Animates the view's rotationY property with an accelerating curve. Final
                        // visibility is set in the end callback.
                        ObjectAnimator flipAnimator = ObjectAnimator.ofFloat(searchedView, "rotationY", startAngle, endAngle);
                        flipAnimator.setDuration(duration);
                        flipAnimator.setInterpolator(new AccelerateInterpolator());
                        flipAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (!showHideAction.isHide()) {
                                    CatalogViewerUtils.changeVisibilityView(searchedView, View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                currentAnimatingViews.remove(searchedView);
                                CatalogViewerUtils.changeVisibilityView(searchedView, showHideAction.isHide() ? View.GONE : View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        });
                        if (!currentAnimatingViews.contains(searchedView)) {
                            currentAnimatingViews.add(searchedView);
                            flipAnimator.start();
                        }

                    } else {
                        // Animation types other than the ones above, and actions with no animation
                        // type, switch visibility immediately.
                        CatalogViewerUtils.changeVisibilityView(searchedView, showHideAction.isHide() ? View.GONE : View.VISIBLE);
                    }
                } else {
                    CatalogViewerUtils.changeVisibilityView(searchedView, showHideAction.isHide() ? View.GONE : View.VISIBLE);
                }
            }
        } else if (action instanceof PlayVideoAction) {
            PlayVideoAction playVideoAction = (PlayVideoAction) action;
            VideoContainerView videoContainerView = (VideoContainerView) searchViewWithItemId(playVideoAction.getItemId());
            // The view must exist, and an id already in playedVideos blocks play unless the item
            // auto-plays always. Only auto-play items that are not auto-play-always get recorded,
            // so non-auto-play videos play on every trigger.
            if (videoContainerView != null && (ActionEventType.OPEN_PAGE.equals(actionEventType) || !playedVideos.contains(playVideoAction.getItemId())) && (videoContainerView.getPageVideoItem().isAutoPlayAlways() || !playedVideos.contains(playVideoAction.getItemId()))) {
                //Solo se autoejecutan si son autoplay
                if (videoContainerView.getPageVideoItem().isAutoPlay()) {
                    //para que no se autoejecute mas veces que en la primera.
                    if (!videoContainerView.getPageVideoItem().isAutoPlayAlways()) {
                        playedVideos.add(playVideoAction.getItemId());
                    }
                    videoContainerView.playVideo();
                } else {
                    videoContainerView.playVideo();
                }
            }
        } else if (action instanceof StopVideoAction) {
            StopVideoAction stopVideoAction = (StopVideoAction) action;
            VideoContainerView videoContainerView = (VideoContainerView) searchViewWithItemId(stopVideoAction.getItemId());
            if (videoContainerView != null) {
                videoContainerView.stopVideo();
            }
        } else if (action instanceof ResumeVideoAction) {
            ResumeVideoAction resumeVideoAction = (ResumeVideoAction) action;
            VideoContainerView videoContainerView = (VideoContainerView) searchViewWithItemId(resumeVideoAction.getItemId());
            if (videoContainerView != null) {
                videoContainerView.resumeVideo();
            }
        } else if (action instanceof PauseVideoAction) {
            PauseVideoAction pauseVideoAction = (PauseVideoAction) action;
            VideoContainerView videoContainerView = (VideoContainerView) searchViewWithItemId(pauseVideoAction.getItemId());
            if (videoContainerView != null) {
                videoContainerView.pauseVideo();
            }
            /**
             * AudioContainer
             */
        } else if (action instanceof PlayAudioAction) {
            PlayAudioAction playAudioAction = (PlayAudioAction) action;
            AudioContainerView audioContainerView = (AudioContainerView) searchViewWithItemId(playAudioAction.getItemId());
            // An id already in playedAudios is skipped. Items not marked auto-play-always are
            // recorded on first play. playOnlyIfStopped avoids restarting an audio that is already
            // playing.
            if (audioContainerView != null && !playedAudios.contains(playAudioAction.getItemId())) {
                if (!audioContainerView.getPageAudioItem().isAutoPlayAlways()) {
                    playedAudios.add(playAudioAction.getItemId());
                }
                audioContainerView.setVisibility(View.VISIBLE);
                if (playAudioAction.isPlayOnlyIfStopped()) {
                    if (!audioContainerView.isPlaying()) {
                        audioContainerView.playAudio();
                    }
                } else {
                    audioContainerView.playAudio();
                }
            }
        } else if (action instanceof StopAudioAction) {
            StopAudioAction stopAudioAction = (StopAudioAction) action;
            AudioContainerView audioContainerView = (AudioContainerView) searchViewWithItemId(stopAudioAction.getItemId());
            if (audioContainerView != null) {
                audioContainerView.stopAudio();
            }
        } else if (action instanceof ResumeAudioAction) {
            ResumeAudioAction resumeAudioAction = (ResumeAudioAction) action;
            AudioContainerView audioContainerView = (AudioContainerView) searchViewWithItemId(resumeAudioAction.getItemId());
            if (audioContainerView != null) {
                audioContainerView.resumeAudio();
            }
        } else if (action instanceof PauseAudioAction) {
            PauseAudioAction pauseAudioAction = (PauseAudioAction) action;
            AudioContainerView audioContainerView = (AudioContainerView) searchViewWithItemId(pauseAudioAction.getItemId());
            if (audioContainerView != null) {
                audioContainerView.pauseAudio();
            }
        } else if (action instanceof ShowWebAction) {
            ShowWebAction showWebAction = (ShowWebAction) action;
            // External URLs open in whichever app handles the VIEW intent. Internal ones open
            // BrowserActivity and pass the library load info along.
            if (showWebAction.isOpenOutside()) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(showWebAction.getUrl()));
                startActivity(i);
            } else {
                Intent viewIntent = new Intent(this, BrowserActivity.class);
                viewIntent.putExtra("EXTRA_URL", showWebAction.getUrl());
                viewIntent.putExtra("EXTRA_LIBRARY_LOAD_INFO", library.getLibraryLoadInfo());
                startActivity(viewIntent);
            }
        } else if (action instanceof CompositionTileChangeModeRotationAction) {
            CompositionTileChangeModeRotationAction rotationAction = (CompositionTileChangeModeRotationAction) action;
            // Composition tile actions expect the item id to name a composition tiles view on the
            // current page.
            CompositionTilesView tilesView = (CompositionTilesView) searchViewWithItemId(rotationAction.getCompositionTilesItemId());
            tilesView.setModeRotation();
        } else if (action instanceof CompositionTileSetCurrentTileAction) {
            CompositionTileSetCurrentTileAction setCurrentTileAction = (CompositionTileSetCurrentTileAction) action;
            CompositionTilesView tilesView = (CompositionTilesView) searchViewWithItemId(setCurrentTileAction.getCompositionTilesItemId());
            // A tile code with no matching tile is ignored.
            PageCompositionTilesTileItem tileItem = tilesView.getPageCompositionTilesItem().getTileWithCode(setCurrentTileAction.getTileCode());
            if (tileItem != null) {
                tilesView.setChangeModeTileWithTile(tileItem);
            }
        } else if (action instanceof CompositionTileSetCurrentTilesAction) {
            CompositionTileSetCurrentTilesAction setCurrentTilesAction = (CompositionTileSetCurrentTilesAction) action;
            CompositionTilesView tilesView = (CompositionTilesView) searchViewWithItemId(setCurrentTilesAction.getCompositionTilesItemId());
            PageCompositionTilesTileItem tileItem = tilesView.getPageCompositionTilesItem().getTileWithCode(setCurrentTilesAction.getTileCode());
            if (tileItem != null) {
                tilesView.setCurrentTiles(tileItem);
            }
        } else if (action instanceof GoToStateAction) {
            GoToStateAction multiStateAction = (GoToStateAction) action;
            // State actions address a multi-state view by item id. A missing view is ignored, and
            // the stop-in-last and stop-in-first flags are passed through to the view.
            MultiStateObjectItemView multiStateView = (MultiStateObjectItemView) searchViewWithItemId(multiStateAction.getItemId());
            if (multiStateView != null) {
                multiStateView.setState(multiStateAction.getStateName());
            }
        } else if (action instanceof GoToNextStateAction) {
            GoToNextStateAction multiStateAction = (GoToNextStateAction) action;
            MultiStateObjectItemView multiStateView = (MultiStateObjectItemView) searchViewWithItemId(multiStateAction.getItemId());
            if (multiStateView != null) {
                multiStateView.goToNextState(multiStateAction.isStopInLast());
            }
        } else if (action instanceof GoToPreviousStateAction) {
            GoToPreviousStateAction multiStateAction = (GoToPreviousStateAction) action;
            MultiStateObjectItemView multiStateView = (MultiStateObjectItemView) searchViewWithItemId(multiStateAction.getItemId());
            if (multiStateView != null) {
                multiStateView.goToPreviousState(multiStateAction.isStopInFirst());
            }
        } else if (action instanceof ExitCatalogAction) {
            // Closes the viewer without setting a result.
            finish();
        } else if (action instanceof ToggleMenuAction) {
            // Toggles only the action bar menu, not the page slider.
            toggleMenu();
        } else if (action instanceof AddEventToCalendarAction) {
            AddEventToCalendarAction addEventAction = (AddEventToCalendarAction) action;
            // Builds a calendar insert intent with all-day always false. Without an end date the
            // event ends at its start; without a start date neither time is set.
            Intent calIntent = new Intent(Intent.ACTION_INSERT);
            calIntent.setType("vnd.android.cursor.item/event");
            calIntent.putExtra(Events.TITLE, addEventAction.getTitle());
            calIntent.putExtra(Events.EVENT_LOCATION, addEventAction.getEventAddress());
            calIntent.putExtra(Events.DESCRIPTION, addEventAction.getEventDescription());
            calIntent.putExtra(Events.ALL_DAY, false);
            if (addEventAction.getStartDate() != null) {
                GregorianCalendar calendarStart = new GregorianCalendar();
                calendarStart.setTime(addEventAction.getStartDate());
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendarStart.getTimeInMillis());
                if (addEventAction.getEndDate() != null) {
                    GregorianCalendar calendarEnd = new GregorianCalendar();
                    calendarEnd.setTime(addEventAction.getEndDate());
                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarEnd.getTimeInMillis());
                } else {
                    calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendarStart.getTimeInMillis());
                }
            }
            startActivity(calIntent);
        } else if (action instanceof StopAutoPlayAction) {
            // Stop ends auto-play, start restarts the delays for the current page, and toggle
            // flips them. Each needs an auto-play manager, which LoadLibraryThread creates only
            // when the catalog enables auto-play.
            if (catalogViewerAutoPlayManager != null) {
                catalogViewerAutoPlayManager.stop();
            }
        } else if (action instanceof StartAutoPlayAction) {
            if ((catalogViewerAutoPlayManager != null) && (getCurrentCatalogPage() != null)) {
                catalogViewerAutoPlayManager.startDelaysForPage(getCurrentCatalogPage());
            }
        } else if (action instanceof ToggleAutoPlayAction) {
            if ((catalogViewerAutoPlayManager != null) && (getCurrentCatalogPage() != null)) {
                catalogViewerAutoPlayManager.toggleDelays();
            }
        } else if (action instanceof SaveImageAction) {
            if (senderView != null && senderView instanceof PageImageButtonItemView) {
                // The bitmap behind the tapped image button goes into the media store with empty
                // title and description. The toast appears only when the insert returns a URI.
                Bitmap bitmap = ((BitmapDrawable) ((PageImageButtonItemView) senderView).getDrawable()).getBitmap();
                if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "") != null) {
                    Toast.makeText(this, I18nUtils.getTranslatedResource(R.string.TR_COI_IMAGEN_GUARDADA_CORRECTAMENTE), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (action instanceof ShareImageAction) {
            if (senderView != null && senderView instanceof ImageButton) {
                // Shares the button's normal-state image file through a SEND intent with a file
                // URI. showingModalDialog keeps the resulting pause from tearing down the page.
                File imageAsFile = ((PageImageButtonItemView) senderView).getPageImageButtonItem().getImageNormalContainer().getFile();
                Uri uri = Uri.fromFile(imageAsFile);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(intent);
                showingModalDialog = true;
            }
        } else if (action instanceof SharePageAction) {
            shareCurrentPage();
        } else if (action instanceof ReloadPageAction) {
            reloadCurrentPage();
        } else if (action instanceof SetValueAction) {
            SetValueAction setValueAction = (SetValueAction) action;
            // Variable actions are delegated to IOManager and scoped to the current page.
            IOManager.getInstance().setVariableValueForCatalogPage(setValueAction.getVariable(), setValueAction.getValue(), getCurrentCatalogPage());
        } else if (action instanceof AddValueAction) {
            AddValueAction addValueAction = (AddValueAction) action;
            IOManager.getInstance().addVariableValueForCatalogPage(addValueAction.getVariable(), addValueAction.getValue(), getCurrentCatalogPage());
        } else if (action instanceof SubstractValueAction) {
            SubstractValueAction substractValueAction = (SubstractValueAction) action;
            IOManager.getInstance().subtractVariableValueForCatalogPage(substractValueAction.getVariable(), substractValueAction.getValue(), getCurrentCatalogPage());
        } else if (action instanceof StartBucketAction) {
            // The bucket manager persists across bucket actions until a page change. The colour is
            // the centre pixel of the button bitmap, for example (60,40) for a 120x80 view.
            if (catalogBucketManager == null) {
                catalogBucketManager = new CatalogBucketManager(this);
            }
            if (senderView instanceof PageImageButtonItemView) {
                int color = ((BitmapDrawable) ((PageImageButtonItemView) senderView).getDrawable()).getBitmap().getPixel(senderView.getWidth() / 2, senderView.getHeight() / 2);
                catalogBucketManager.startBucketWithColor(color);
            }
        } else if (action instanceof StopBucketAction) {
            if (catalogBucketManager != null) {
                // Stops the bucket but keeps the manager; the next page change discards it.
                catalogBucketManager.stopBucket();
            }
        } else if (action instanceof ClearCanvasAction) {
            // Canvas actions act on the drawing fragment of the page's first canvas item, when
            // such a fragment is attached.
            DrawingBookActivity drawingBookActivity = getCurrentDrawingBookActivity();
            if (drawingBookActivity != null) {
                drawingBookActivity.clearCanvas();
            }
        } else if (action instanceof SetCanvasColorAction) {
            DrawingBookActivity drawingBookActivity = getCurrentDrawingBookActivity();
            if (drawingBookActivity != null && senderView instanceof PageImageButtonItemView) {
                // The stroke colour is the centre pixel of the tapped button's bitmap, sampled the
                // same way as for the bucket.
                int color = ((BitmapDrawable) ((PageImageButtonItemView) senderView).getDrawable()).getBitmap().getPixel(senderView.getWidth() / 2, senderView.getHeight() / 2);
                drawingBookActivity.changeColor(color);
            }
        } else if (action instanceof SetCanvasStrokeAction) {
            SetCanvasStrokeAction setCanvasStrokeAction = (SetCanvasStrokeAction) action;
            DrawingBookActivity drawingBookActivity = getCurrentDrawingBookActivity();
            if (drawingBookActivity != null) {
                drawingBookActivity.changeStrokeWidth(setCanvasStrokeAction.getStrokeWidth());
            }
        } else if (action instanceof OpenCatalogAction) {
            OpenCatalogAction openCatalogAction = (OpenCatalogAction) action;
            // Opening another catalog is handed to the caller: the id is returned as the result
            // and this viewer finishes. An id the library does not know does nothing.
            LibraryCatalog catalog = library.getCatalogWithId(openCatalogAction.getCatalogId());
            if (catalog != null) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_EXTRA_OPEN_CATALOG_ID, catalog.getCatalogId());
                setResult(RESULT_CODE_OPEN_CATALOG, intent);
                finish();
            }
        }
    }

    private View searchViewWithItemId(Long itemId) {
        // Searches only the current container, so items in the hidden container are never matched.
        return COIUIUtils.searchViewWithItemIdFromViewGroup(itemId, currentPageContainerView);
    }

    private void checkAvailabilityIfNeeded() {
        //Comprobar la disponibilidad de la aplicación
        if (libraryLoadInfo.getRemotePath() != null) {//Modo viewer comprobamos siempre que exista remotePath
            // Runs on every resume when the load info has a remote path. Both blocking outcomes
            // hide the progress dialog and show the server message, or a default text when it is
            // null. Dismissing the message closes the viewer. A publication limit is ignored here.
            new CDSManager(this).checkAppAvailability(libraryLoadInfo, new ICOICheckAvailabilityListener() {

                @Override
                public void applicationCompletelyBlocked(final String errorMessage) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideProgressDialog();
                            showErrorMessage(errorMessage != null ? errorMessage : I18nUtils.getTranslatedResource(R.string.TR_APPLICATION_BLOCKED), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void applicationUpdatesBlocked(final String errorMessage) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            hideProgressDialog();
                            showErrorMessage(errorMessage != null ? errorMessage : I18nUtils.getTranslatedResource(R.string.TR_APPLICATION_BLOCKED), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                        }
                    });
                }

                @Override
                public void applicationAvailableWithLimitPublications(final Integer limitPublications) {
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key event is first translated to a catalog key name. The current page's actions
        // bound to that key then run, which counts as handling the key.
        String coiKey = BaseCatalogAction.convertKeyEventToCOIKey(event);
        if ((coiKey != null) && (getCurrentCatalogPage() != null)) {
            boolean actionProcessed = false;
            ArrayList<BaseCatalogAction> actions = getCurrentCatalogPage().getActionsForCOIKey(coiKey, this);
            if ((actions != null) && (actions.size() > 0)) {
                for (BaseCatalogAction action : actions) {
                    processAction(action, null, null, null);
                    actionProcessed = true;
                }
            }
            //Si no se disparó ninguna acción y el autoplay está habilitado miramos si entre las teclas utilizadas tenemos alguna para las acciones de autoplay
            if (!actionProcessed && interactiveCatalog.isAutoPlayEnabled() && (catalogViewerAutoPlayManager != null)) {
                // When no page action handled the key and auto-play is on, this fallback applies.
                // PLAY starts, STOP and PAUSE stop, and PLAY_PAUSE toggles. Navigation keys stop
                // auto-play first; HOME/UP goes to page 0 and END/DOWN to the last page.
                if (coiKey.equals("PLAY")) {
                    catalogViewerAutoPlayManager.startDelaysForPage(getCurrentCatalogPage());
                } else if (coiKey.equals("STOP")) {
                    catalogViewerAutoPlayManager.stop();
                } else if (coiKey.equals("PAUSE")) {
                    catalogViewerAutoPlayManager.stop();
                } else if (coiKey.equals("PLAY_PAUSE")) {
                    catalogViewerAutoPlayManager.toggleDelays();
                } else if (coiKey.equals("PREVIOUS") || coiKey.equals("LEFT")) {
                    catalogViewerAutoPlayManager.stop();
                    gotoPreviousPage();
                } else if (coiKey.equals("NEXT") || coiKey.equals("RIGHT")) {
                    catalogViewerAutoPlayManager.stop();
                    goToNextPage();
                } else if (coiKey.equals("HOME") || coiKey.equals("UP")) {
                    catalogViewerAutoPlayManager.stop();
                    showCatalogPage(new CatalogPageIndexPath(0), true, true, true);
                } else if (coiKey.equals("END") || coiKey.equals("DOWN")) {
                    catalogViewerAutoPlayManager.stop();
                    showCatalogPage(new CatalogPageIndexPath(interactiveCatalog.getNumberOfPages() - 1), true, true, true);
                }
            }
        }
        // The key is passed to the superclass as well, whether or not it was handled.
        return super.onKeyUp(keyCode, event);
    }

    private boolean goToNextPage() {
        boolean moved = false;
        // Without a current page, the stored start page is advanced and capped: with 10 pages, 9
        // stays 9. The reload reopens through the library load, and false is returned so no
        // vibration follows.
        if (getCurrentCatalogPageRoot() == null) {
            if (libraryCatalog != null) {
                int pageNumber = getIntent().getIntExtra(CatalogViewerActivity.EXTRA_START_PAGE_NUMBER, -1);
                if (pageNumber != -1) {
                    int nextPageNumber = Math.min(libraryCatalog.getNumPages() - 1, pageNumber + 1);
                    getIntent().putExtra(CatalogViewerActivity.EXTRA_START_PAGE_NUMBER, nextPageNumber);
                    reloadCurrentPage();
                } else {
                    reloadCurrentPage();
                }
            } else {
                reloadCurrentPage();
            }
        } else {
            int nextPageNumber = getNextPageNumber();
            // In spread mode the next number can skip two pages. A value past the end does not
            // move.
            if (nextPageNumber < interactiveCatalog.getNumberOfPages()) {
                showCatalogPage(new CatalogPageIndexPath(nextPageNumber), true, true, true);
                moved = true;
            }
        }
        return moved;
    }

    private int getNextPageNumber() {
        // Single-page mode adds 1. In spread mode the result is the next spread's left page. With
        // the first page on the left, pages 4 and 5 both give 6. Otherwise pages 1 and 2 both give
        // 3.
        int pageNumber = getCurrentCatalogPageRoot().getPageNumber();
        int nextPageNumber;
        if (interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE) && COIUIUtils.isCurrentOrientationForCatalogPageLandscape(this, getCurrentCatalogPage())) {
            if (interactiveCatalog.isFirstPageLeft()) {
                if ((pageNumber % 2) == 0) {
                    nextPageNumber = pageNumber + 2;
                } else {
                    nextPageNumber = pageNumber + 1;
                }
            } else {
                if ((pageNumber % 2) == 1) {
                    nextPageNumber = pageNumber + 2;
                } else {
                    nextPageNumber = pageNumber + 1;
                }
            }
        } else {
            nextPageNumber = pageNumber + 1;
        }
        return nextPageNumber;
    }

    private boolean gotoPreviousPage() {
        boolean moved = false;
        // Without a current page the library reloads at the stored start page. A negative target
        // does not move.
        if (getCurrentCatalogPageRoot() == null) {
            reloadCurrentPage();
        } else {
            int previousPageNumber = getPreviousPageNumber();
            if (previousPageNumber >= 0) {
                showCatalogPage(new CatalogPageIndexPath(previousPageNumber), true, true, true);
                moved = true;
            }
        }
        return moved;
    }

    private ChangePageMode getChangePageModeForCatalogPage() {
        // A page's setting for the current orientation overrides the catalog's. The result is null
        // before the catalog exists, and the swipe listener treats null as enabled.
        if (interactiveCatalog == null) {
            return null;
        } else {
            if (getCurrentCatalogPage() != null) {
                if (COIUIUtils.isCurrentOrientationForInteractiveCatalogLandscape(this, interactiveCatalog)) {
                    if (getCurrentCatalogPage().getHorizontalChangePageMode() != null) {
                        return getCurrentCatalogPage().getHorizontalChangePageMode();
                    }
                } else {
                    if (getCurrentCatalogPage().getVerticalChangePageMode() != null) {
                        return getCurrentCatalogPage().getVerticalChangePageMode();
                    }
                }
            }
            return interactiveCatalog.getLibraryCatalog().getChangePageMode();
        }
    }

    private boolean isEnableTapNavigationForCurrentPage() {
        // Same precedence as getChangePageModeForCatalogPage: the page value for the current
        // orientation, then the catalog value, and false before any catalog exists.
        if (libraryCatalog == null) {
            return false;
        } else {
            if (getCurrentCatalogPage() != null) {
                if (COIUIUtils.isCurrentOrientationForInteractiveCatalogLandscape(this, interactiveCatalog)) {
                    if (getCurrentCatalogPage().getEnableTapNavigationHorizontal() != null) {
                        return getCurrentCatalogPage().getEnableTapNavigationHorizontal();
                    }
                } else {
                    if (getCurrentCatalogPage().getEnableTapNavigationVertical() != null) {
                        return getCurrentCatalogPage().getEnableTapNavigationVertical();
                    }
                }
            }
            return libraryCatalog.isEnableTapNavigation();
        }
    }

    /**
     * Moves up through a page's children: child n goes to n-1, and child 0 goes back to its parent
     * via a null child index. A root page does not move. Slider and history are left untouched.
     */
    private boolean gotoPreviousChildPage() {
        boolean moved = false;
        if (getCurrentCatalogPage() != null) {
            CatalogPageIndexPath catalogPageIndex = getCurrentCatalogPage().getCatalogPageIndex();
            if (getCurrentCatalogPage().getParentCatalogPage() != null) {
                int childNumber = getCurrentCatalogPage().getPageNumber();
                if (childNumber > 0) {
                    showCatalogPage(new CatalogPageIndexPath(catalogPageIndex.getRootIndex(), childNumber - 1), false, false, true);
                    moved = true;
                } else {
                    //Volver a la página padre
                    showCatalogPage(new CatalogPageIndexPath(catalogPageIndex.getRootIndex(), null), false, false, true);
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * A root page with children enters child 0. Child n goes to n+1 only while that child exists:
     * with 3 children, child 2 stays.
     */
    private boolean gotoNextChildPage() {
        boolean moved = false;
        if (getCurrentCatalogPage() != null) {
            CatalogPageIndexPath catalogPageIndex = getCurrentCatalogPage().getCatalogPageIndex();
            if (getCurrentCatalogPage().getParentCatalogPage() != null) {
                int childNumber = getCurrentCatalogPage().getPageNumber();
                if (getCurrentCatalogPage().getParentCatalogPage().getChildPages().size() > (childNumber + 1)) {
                    showCatalogPage(new CatalogPageIndexPath(catalogPageIndex.getRootIndex(), childNumber + 1), false, false, true);
                    moved = true;
                }
            } else {
                if (getCurrentCatalogPage().getChildPages().size() != 0) {
                    showCatalogPage(new CatalogPageIndexPath(catalogPageIndex.getRootIndex(), 0), false, false, true);
                    moved = true;
                }
            }
        }
        return moved;
    }

    private int getPreviousPageNumber() {
        // In spread mode the result is the previous spread's right page. With the first page on
        // the left, pages 4 and 5 both give 3. Otherwise pages 3 and 4 give 2, and pages 1 and 2
        // give 0. From page 0 the result is -1, which does not move.
        int pageNumber = getCurrentCatalogPageRoot().getPageNumber();
        int previousPageNumber;
        if (interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE) && COIUIUtils.isCurrentOrientationForCatalogPageLandscape(this, getCurrentCatalogPage())) {
            if (interactiveCatalog.isFirstPageLeft()) {
                if ((pageNumber % 2) == 0) {
                    previousPageNumber = pageNumber - 1;
                } else {
                    previousPageNumber = pageNumber - 2;
                }
            } else {
                if ((pageNumber % 2) == 1) {
                    previousPageNumber = pageNumber - 1;
                } else {
                    previousPageNumber = pageNumber - 2;
                }
            }
        } else {
            previousPageNumber = pageNumber - 1;
        }
        return previousPageNumber;
    }

    /**
     * The single place where the current page changes. A non-null page is also written to the
     * intent extra and reported to the application's viewer status. Setting null leaves both
     * unchanged, so reloads still know the last page.
     */
    private void setCurrentCatalogPage(CatalogPage catalogPage) {
        _currentCatalogPage = catalogPage;
        if (catalogPage != null) {
            getIntent().putExtra(EXTRA_START_PAGE_NUMBER, catalogPage.getPageNumber());
            COInteractiveViewerApplication.getInstance().getCurrentViewerStatus().setOnCatalogViewer(catalogPage);
        }
    }

    public CatalogPage getCurrentCatalogPage() {
        return _currentCatalogPage;
    }

    /**
     * Returns the parent for a child page, the page itself for a root page, and null when nothing
     * is shown. Slider, spreads and the saved intent page use this root.
     */
    private CatalogPage getCurrentCatalogPageRoot() {
        return (this._currentCatalogPage == null) ? null : (this._currentCatalogPage.getParentCatalogPage() != null) ? this._currentCatalogPage.getParentCatalogPage() : this._currentCatalogPage;
    }

    @SuppressLint("NewApi")
    private DrawingBookActivity getCurrentDrawingBookActivity() {
        // Only the first canvas item found counts. Its fragment is looked up with the item name as
        // tag, giving null when no such fragment is attached.
        for (CatalogPageLayer layer : getCurrentCatalogPageLayers()) {
            for (BasePageItem pageItem : layer.getItems()) {
                if (pageItem instanceof PageCanvasItem) {
                    return (DrawingBookActivity) getFragmentManager().findFragmentByTag(((PageCanvasItem) pageItem).getItemName());
                }
            }
        }
        return null;
    }

    private ArrayList<CatalogPageLayer> getCurrentCatalogPageLayers() {
        // Magazine navigation uses the universal layers. Other types pick horizontal or vertical
        // layers from the page's current orientation. A current page is required.
        return interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE) ? getCurrentCatalogPage().getUniversalLayers() : (COIUIUtils.isCurrentOrientationForCatalogPageLandscape(this, getCurrentCatalogPage()) ? getCurrentCatalogPage().getHorizontalLayers() : getCurrentCatalogPage().getVerticalLayers());
    }

    /**
     * Método para crear y mostrar en el actionbar el menu
     *
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_two_item, menu);
        // Icons are recoloured with the theme's secondary toolbar tint. Both items start hidden
        // until refreshActionBarButtons finds the catalog loaded.
        actionMoreMenuItem = menu.findItem(R.id.action_right);
        Bitmap moreIcon = GenericUtils.changeResourceColor(this, R.drawable.ic_action_more, getThemeToolbarTintSecondaryColor());
        actionMoreMenuItem.setIcon(new BitmapDrawable(getResources(), moreIcon));
        actionMoreMenuItem.setVisible(false);
        indexMenuItem = menu.findItem(R.id.action_left);
        Bitmap indexIcon = GenericUtils.changeResourceColor(this, R.drawable.ic_action_index, getThemeToolbarTintSecondaryColor());
        indexMenuItem.setIcon(new BitmapDrawable(getResources(), indexIcon));
        indexMenuItem.setVisible(false);
        //Refrescar los botones del actionbar en caso de que ya estuviera cargada la librería
        refreshActionBarButtons();
        return true;
    }

    /**
     * Método para manejar las acciones cuando se selecciona la opcion de un menú
     *
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (interactiveCatalog != null) {
            // The right item opens the viewer menu for the current root page. The left item opens
            // the index: a CATALOG_PAGE index jumps to the configured index page, and other index
            // types show the index fragment with this activity as page listener.
            if (itemId == R.id.action_right) {
                //muestra el menu contextual
                MenuManagerFragment fragment = MenuManagerFragment.newInstance(COInteractiveConstants.MENU_TYPE_VIEWER, getCurrentCatalogPageRoot().getPageNumber(), interactiveCatalog);
                fragment.setListener(this);
                fragment.show(getSupportFragmentManager(), "MENU_MANAGER");
                return true;
            } else if (itemId == R.id.action_left) {
                if (interactiveCatalog.getIndexType().equals(InteractiveCatalogIndexType.CATALOG_PAGE)) {
                    if (interactiveCatalog.getIndexPageNumber() != null) {
                        showCatalogPage(new CatalogPageIndexPath(interactiveCatalog.getIndexPageNumber()), true, true, true);
                    }
                } else {
                    COInteractiveViewerApplication.getInstance().getCoiTracker().getTrackerManager().trackEvent("VIEWER", "PAGE_INDEX_SHOWN", null);
                    MenuManagerFragment fragment = MenuManagerFragment.newInstance(getCurrentCatalogPageRoot().getPageNumber(), interactiveCatalog);
                    fragment.setPageListener(this);
                    fragment.show(getSupportFragmentManager(), "MENU_MANAGER");
                }
            }
        }
        // The superclass result is returned for every item, whether handled here or not.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemSelected(String dialogKey, String itemKey) {
        // Item keys are compared with translated labels, so matching follows the current language.
        if (COInteractiveConstants.MENU_TYPE_VIEWER.equals(dialogKey)) {
            if (I18nUtils.getTranslatedResource(R.string.TR_COMPARTIR).equals(itemKey)) {
                shareCurrentPage();
            } else if (I18nUtils.getTranslatedResource(R.string.TR_MARCAR_PAGINA).equals(itemKey) || I18nUtils.getTranslatedResource(R.string.TR_DESMARCAR_PAGINA).equals(itemKey)) {
                toogleBookmarkPage();
            } else if (I18nUtils.getTranslatedResource(R.string.TR_BUSCAR).equals(itemKey)) {
                showSearchView();
            }
        }
    }

    @Override
    public Library getCurrentLibrary() {
        return library;
    }

    @Override
    public void videoWillStartFullScreen(VideoContainerView videoContainerView) {
        //Tomamos el videoContainerView y avisamos de que inicializamos una visualización full screen sin importar la orientacion
        fullScreenCurrentVideo = videoContainerView;
        //Se permite cualquier orientación mientras el vídeo está a pantalla completa
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void videoWillEndFullScreen(VideoContainerView videoContainerView) {
        //Eliminamos la referencia al vídeo a pantalla completa
        fullScreenCurrentVideo = null;
    }

    @Override
    public void videoStarted(VideoContainerView videoContainerView, boolean inFullScreen) {
        // Keeps fullScreenCurrentVideo in step with the player's mode, so configuration changes go
        // only to the video while it is full screen.
        if (inFullScreen) {
            fullScreenCurrentVideo = videoContainerView;
        } else {
            fullScreenCurrentVideo = null;
        }
    }

    @Override
    public void videoStopped(VideoContainerView videoContainerView) {
        // If the device rotated while the video played, fixed navigation types block the pending
        // refresh, and adaptable types redraw at once with the current size. The catalog
        // orientation lock, relaxed for full screen, is then applied again.
        if (isOrientationDifferentThanPage()) {
            if (interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.ONLY_HORIZONTAL) || interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.ONLY_VERTICAL) || interactiveCatalog.getNavigationType().equals(InteractiveCatalogNavigationType.MAGAZINE_2x1_ADAPTABLE)) {
                //Con estos tipos de navegación se bloquea el refresco de la página
                blockNewPageRefresh();
            } else {
                //Se vuelve a mostrar la página con las medidas actuales de la vista
                if (getCurrentCatalogPage() != null) {
                    Size metrics = new Size(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
                    doShowCatalogPageWithMetrics(getCurrentCatalogPage(), metrics, true, true);
                }
            }
        }
        fullScreenCurrentVideo = null;
        configureOrientation();
    }

    private boolean isOrientationDifferentThanPage() {
        return lastPageConfigurationOrientation != rendederedPageConfigurationOrientation;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public ZoomableAbsoluteLayout getCurrentPageContainerView() {
        return currentPageContainerView;
    }

    /**
     * Background load. It tries the cached library first, then the bundled initial package, then
     * finds the catalog by id and installs the initial catalog when it is not downloaded. A
     * missing library or uninstallable catalog finishes the activity; any exception shows a
     * generic error. UI setup is posted to the handler.
     */
    class LoadLibraryThread extends Thread {

        public void run() {
            try {
                //Retrieve library from cache
                library = libraryLoadInfo.getCachedLibrary();
                // The bundled package is unpacked only when nothing is cached and an initial
                // library XML exists.
                if ((library == null) && (libraryLoadInfo.getInitialLibraryXML() != null)) {
                    if (libraryLoadInfo.processInitialLibraryPackage(CatalogViewerActivity.this)) {
                        library = libraryLoadInfo.getCachedLibrary();
                    }
                }
                if (library == null) {
                    finish();
                } else {
                    //Configurar el tracker de analytics
                    COInteractiveViewerApplication.getInstance().getCoiTracker().configureAnalyticsTrackerForLibraryAndUsername(library, COInteractiveViewerApplicationCache.getInstance().getCurrentUsernameForLibraryId(libraryLoadInfo.getLibraryId()));
                    //Retrieve catalog from library
                    libraryCatalog = library.getCatalogWithId(libraryCatalogId);
                    // A catalog that is not yet downloaded must install from its initial content,
                    // or the viewer closes.
                    if (!libraryCatalog.isDownloaded() && !libraryLoadInfo.processInitialCatalog(CatalogViewerActivity.this, libraryCatalog)) {
                        finish();
                    } else {
                        // Start page from the intent, 0 by default. It is loaded and its web zips
                        // processed here, off the UI thread, before the first render.
                        final int numCatalogPage = getIntent().getIntExtra(EXTRA_START_PAGE_NUMBER, 0);
                        interactiveCatalog = InteractiveCatalog.buildInteractiveCatalogWithLibraryCatalog(libraryCatalog);

                        CatalogPage catalogPage=interactiveCatalog.getPage(numCatalogPage);
                        catalogPage.processWebzips();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                //Ocultar el progress dialog
                                hideProgressDialog();
                                //Actualizar la información del actionbar
                                configureActionBarAppearance();
                                // Rebuilds the options menu so onCreateOptionsMenu runs again now
                                // that the catalog exists.
                                invalidateOptionsMenu();
                                if (!libraryCatalog.isShowCatalogMenu()) {
                                    hideActionBar();
                                }
                                // The controls flash once at start when any of tap navigation,
                                // menu or slider is enabled.
                                if (libraryCatalog.isEnableTapNavigation() || libraryCatalog.isShowCatalogMenu() || libraryCatalog.isShowPageSlider()) {
                                    showControlsAnimation();
                                }
                                //Configurar la información del catálogo en la actividad
                                if (interactiveCatalog.isAutoPlayEnabled()) {
                                    catalogViewerAutoPlayManager = new CatalogViewerAutoPlayManager(CatalogViewerActivity.this);
                                }
                                if (Boolean.TRUE.equals(libraryCatalog.getEnableVoiceRecognition())) {
                                    catalogViewerSpeechRecognitionHelper = new CatalogViewerSpeechRecognitionHelper(CatalogViewerActivity.this, libraryCatalog);
                                }
                                //Crear dos renderers, uno por contenedor, para poder alternar entre páginas
                                persistentViews = new ArrayList<View>();
                                // Both renderers share the same callbacks and persistentViews;
                                // each draws into its own container.
                                catalogScreenRenderer1 = new CatalogScreenRenderer(CatalogViewerActivity.this, pageContainerView1, rootLayout, interactiveCatalog, null, new IPageItemActionListener() {

                                    @Override
                                    public void processAllActions(BasePageItem pageItem, View senderView) {
                                        manageAllPageItemActions(pageItem, senderView);
                                    }

                                    @Override
                                    public void processActionsForButton(PageBrowserItemView browserItemView, String buttonName) {
                                        managePageButtonItemClickedWithLogicalName(buttonName, browserItemView);
                                    }

                                    @Override
                                    public void imageButtonClicked(View button) {
                                        // Image buttons carry their page item in the view tag.
                                        managePageButtonItemClicked(button, (BasePageItem) button.getTag());
                                    }
                                }, persistentViews);
                                catalogScreenRenderer2 = new CatalogScreenRenderer(CatalogViewerActivity.this, pageContainerView2, rootLayout, interactiveCatalog, null, new IPageItemActionListener() {

                                    @Override
                                    public void processAllActions(BasePageItem pageItem, View senderView) {
                                        manageAllPageItemActions(pageItem, senderView);
                                    }

                                    @Override
                                    public void processActionsForButton(PageBrowserItemView browserItemView, String buttonName) {
                                        managePageButtonItemClickedWithLogicalName(buttonName, browserItemView);
                                    }

                                    @Override
                                    public void imageButtonClicked(View button) {
                                        managePageButtonItemClicked(button, (BasePageItem) button.getTag());
                                    }
                                }, persistentViews);
                                customizeUIWithLibraryInfo();
                                //Mostrar la página actual (puede haber sido modificada)
                                if (getCurrentCatalogPage() == null) {
                                    // A page that became current while the load ran is kept. Only
                                    // otherwise does the start page open, and it is pushed to
                                    // history.
                                    showCatalogPage(new CatalogPageIndexPath(numCatalogPage), true, true, true);
                                }
                                // Starts the application scheduler for this library.
                                COInteractiveViewerApplication.getInstance().getScheduler().start(library);
                            }
                        });
                        // Cleared right after posting the UI work, so a later reloadLibrary can
                        // start a new load.
                        loadingLibrary = false;
                        // Update checks run on this worker thread when the catalog asks for them.
                        if (interactiveCatalog.isCheckUpdates()) { //Comprobar actualizaciones si el catálogo lo indica
                            checkUpdates();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO));
                    }
                });
            }
        }

        /**
         * Shows the tap zones, menu and slider when the animation starts, then hides them after a
         * 500 ms offset and a 500 ms fade. The same animation instance is started on all three
         * views.
         */
        protected void showControlsAnimation() {
            final Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setInterpolator(new DecelerateInterpolator(0.5f));
            fadeOut.setStartOffset(500);
            fadeOut.setDuration(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (libraryCatalog.isEnableTapNavigation()) {
                        tapLeftImageView.setVisibility(View.VISIBLE);
                        tapRightImageView.setVisibility(View.VISIBLE);
                    }
                    if (libraryCatalog.isShowCatalogMenu()) {
                        showMenu();
                    }
                    if (libraryCatalog.isShowPageSlider()) {
                        showPageSlider();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //no implementation needed
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (libraryCatalog.isEnableTapNavigation()) {
                        tapLeftImageView.setVisibility(View.GONE);
                        tapRightImageView.setVisibility(View.GONE);
                    }
                    if (libraryCatalog.isShowCatalogMenu()) {
                        hideMenu();
                    }
                    if (libraryCatalog.isShowPageSlider()) {
                        hidePageSlider();
                    }
                }
            });
            tapLeftImageView.startAnimation(fadeOut);
            tapRightImageView.startAnimation(fadeOut);
            sliderContainer.startAnimation(fadeOut);
        }
    }

    /**
     * Right-to-left and left-to-right swipes move between root pages unless the change mode is
     * DISABLED. Top-to-bottom swipes go deeper into child pages and bottom-to-top swipes go back
     * up. Each successful move vibrates briefly.
     */
    class PageContainerViewZoomListener implements IZoomableAbsoluteLayoutListener {

        @Override
        public void onRightToLeft() {
            if (!ChangePageMode.DISABLED.equals(getChangePageModeForCatalogPage())) {
                if (goToNextPage()) {
                    vibrateChangePage();
                }
            }
        }

        @Override
        public void onLeftToRight() {
            if (!ChangePageMode.DISABLED.equals(getChangePageModeForCatalogPage())) {
                if (gotoPreviousPage()) {
                    vibrateChangePage();
                }
            }
        }

        @Override
        public void onTopToBottom() {
            if (gotoNextChildPage()) {
                vibrateChangePage();
            }
        }

        @Override
        public void onBottomToTop() {
            if (gotoPreviousChildPage()) {
                vibrateChangePage();
            }
        }

        private void vibrateChangePage() {
            //Vibrar
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // A 25 ms vibration pulse through the system vibrator service.
            v.vibrate(25);
        }

        @Override
        public boolean onTapUp(MotionEvent e) {
            // An active bucket tool gets the tap first and consumes it when its handler accepts
            // it.
            if ((e.getAction() == MotionEvent.ACTION_UP) && (catalogBucketManager != null) && (catalogBucketManager.isBucketActive()) && catalogBucketManager.handleTouch(e)) {
                return true;
            }
            try {
                if ((interactiveCatalog != null) && (interactiveCatalog.getLibraryCatalog() != null)) {
                    int screenWidth = rootLayout.getWidth();
                    if (isEnableTapNavigationForCurrentPage()) {
                        // The tap zones are the outer fifths. On a 1080 px wide layout, x < 216
                        // goes back, x > 864 goes forward, and the middle toggles the controls.
                        if (e.getX() < (0.2 * screenWidth)) {
                            if (getCurrentCatalogPageRoot() == null) {
                                // With no page shown, the stored start page is stepped back with a
                                // floor of 0 and the library reloads.
                                int pageNumber = getIntent().getIntExtra(CatalogViewerActivity.EXTRA_START_PAGE_NUMBER, -1);
                                if (pageNumber != -1) {
                                    int previousPageNumber = Math.max(0, pageNumber - 1);
                                    getIntent().putExtra(CatalogViewerActivity.EXTRA_START_PAGE_NUMBER, previousPageNumber);
                                    reloadCurrentPage();
                                    return true;
                                } else {
                                    reloadCurrentPage();
                                    return true;
                                }
                            } else {
                                int previousPageNumber = getPreviousPageNumber();
                                // A back tap that cannot move falls through and the tap is
                                // reported as not consumed.
                                if (previousPageNumber < interactiveCatalog.getNumberOfPages()) {
                                    if (gotoPreviousPage()) {
                                        vibrateChangePage();
                                        return true;
                                    }
                                }
                            }
                        } else if (e.getX() > (0.8 * screenWidth)) {
                            if (getCurrentCatalogPageRoot() == null) {
                                int pageNumber = getIntent().getIntExtra(CatalogViewerActivity.EXTRA_START_PAGE_NUMBER, -1);
                                if (pageNumber != -1) {
                                    int nextPageNumber = Math.min(libraryCatalog.getNumPages() - 1, pageNumber + 1);
                                    getIntent().putExtra(CatalogViewerActivity.EXTRA_START_PAGE_NUMBER, nextPageNumber);
                                    reloadCurrentPage();
                                    return true;
                                } else {
                                    reloadCurrentPage();
                                    return true;
                                }
                            } else {
                                int nextPageNumber = getNextPageNumber();
                                if (nextPageNumber < interactiveCatalog.getNumberOfPages()) {
                                    if (goToNextPage()) {
                                        vibrateChangePage();
                                        return true;
                                    }
                                }
                            }
                        } else if (libraryCatalog.isShowCatalogMenu() || libraryCatalog.isShowPageSlider()) {
                            toggleMenuAndFooter();
                            return true;
                        }
                    } else if (libraryCatalog.isShowCatalogMenu() || libraryCatalog.isShowPageSlider()) {
                        toggleMenuAndFooter();
                    }
                }
            } catch (Exception exception) {
                // Errors in tap handling are printed and the tap is reported as not handled.
                exception.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Captures the content view as a JPEG at quality 95 into private app storage, named
     * screenshot- plus the current milliseconds. It then shares the file through the app's
     * FileProvider. A failed background capture is retried once on the UI thread before the error
     * message shows.
     */
    class SharePageAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set by extractImage and read by launchShareIntent, which runs only after a successful
         * capture.
         */
        private File file;

        @Override
        protected Boolean doInBackground(Void... params) {
            return extractImage();
        }

        private Boolean extractImage() {
            FileOutputStream fos = null;
            try {
                Bitmap bitmap = COIUIUtils.getBitmapFromView(findViewById(android.R.id.content));
                String fileName = String.format("screenshot-%d.jpg", new Date().getTime());
                // openFileOutput writes into the app's private files directory, and
                // getFileStreamPath returns the same file for the provider URI.
                fos = openFileOutput(fileName, Context.MODE_PRIVATE);
                file = getFileStreamPath(fileName);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog is posted through the handler before the capture starts.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    showProgressDialog(I18nUtils.getTranslatedResource(R.string.TR_CAPTURANDO_PANTALLA));
                }
            });
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (result) {
                        hideProgressDialog();
                        launchShareIntent();
                    } else {
                        boolean resultInForeground = extractImage();
                        if (resultInForeground) {
                            hideProgressDialog();
                            launchShareIntent();
                        } else {
                            hideProgressDialog();
                            showErrorMessage(I18nUtils.getTranslatedResource(R.string.TR_ERROR_INESPERADO_AL_CAPTURAR_LA_PANTALLA));
                        }
                    }
                }

                private void launchShareIntent() {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // The authority is the package name plus ".fileprovider". The read grant lets
                    // the receiving app open the content URI.
                    Uri screenshotUri = FileProvider.getUriForFile(CatalogViewerActivity.this, getPackageName() + ".fileprovider", file);
                    sharingIntent.setType("image/jpeg");
                    sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    startActivity(sharingIntent);
                    // Marks the share chooser as a modal so the pause it causes keeps the page.
                    showingModalDialog = true;
                }
            });
        }
    }

    /**
     * Opening or deleting a catalog by device command finishes this viewer first. A page command
     * for the catalog already open navigates in place; any other catalog gets the default
     * handling.
     */
    class DeviceCommandActivityBroadcastReceiverHelperListener extends DefaultDeviceCommandActivityBroadcastReceiverListener {

        public DeviceCommandActivityBroadcastReceiverHelperListener(Activity context) {
            super(context);
            setFinishCurrentActivityBeforeDeletingCatalog(true);
            setFinishCurrentActivityBeforeOpeningCatalog(true);
        }

        @Override
        public void openCatalog(LibraryCatalog catalog) {
            super.openCatalog(catalog);
        }

        @Override
        public void openCatalogPage(LibraryCatalog catalog, int numPage) {
            if ((libraryCatalog != null) && (libraryCatalog.getCatalogId().equals(catalog.getCatalogId()))) {
                showCatalogPage(new CatalogPageIndexPath(numPage), true, true, true);
            } else {
                super.openCatalogPage(catalog, numPage);
            }
        }
    }
}
