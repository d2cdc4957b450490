/*
 * Hosts the station map: after inflation it places the station list, creates a MapPresenter over a
 * new MapModel, asks the map fragment for its GoogleMap, wires the buttons and prepares the detail
 * panel. When onMapReady delivers the map it applies any stored camera position, disables the
 * built-in controls and sets up a ClusterManager whose clicks, camera changes and rendered markers
 * go to the presenter, then calls presenter.onMapReady. The presenter drives the view through the
 * MapContract.View methods; most that need the map return early without it, and only the camera
 * position is kept for later. Showing or hiding the detail panel slides it and three other views
 * together.
 */
package com.sylara.velibici.ui.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.sylara.mvp.contract.MvpContract;
import com.sylara.velibici.R;
import com.sylara.velibici.core.manager.DataLoader;
import com.sylara.velibici.core.model.Station;
import com.sylara.velibici.ui.icon.ButtonBorderDrawable;
import com.sylara.velibici.ui.icon.LogoDrawable;
import com.sylara.velibici.ui.icon.SpinnerDrawable;
import com.sylara.velibici.ui.icon.VelibLogoDrawable;
import com.sylara.velibici.ui.contract.MapContract;
import com.sylara.velibici.ui.mvp.model.MapModel;
import com.sylara.velibici.ui.mvp.presenter.MapPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Map showing the stations as clustered markers, with the station detail panel and the map buttons.
 */
public class MapContainerView extends RelativeLayout implements OnMapReadyCallback, DataLoader.LocationListener, MapContract.View {

    /**
     * Set only in onMapReady, so it is null until the map fragment answers.
     */
    private GoogleMap map;
    /**
     * Found in initStationDetail, the last step of onFinishInflate; showing, hiding and toggling
     * the panel all need it.
     */
    private StationDetailView detailView;
    /**
     * Looked up on the first setTimeRefresh call and kept.
     */
    private TextView timeTextView;

    /**
     * Set by initPresenter during inflation; the buttons and map callbacks read it when they fire.
     */
    private MapContract.Listener presenter;
    /**
     * Created in onMapReady; showClusters does nothing while it is null.
     */
    private ClusterManager<ClusterItem> clusterManager;
    /**
     * The detail panel, zoom buttons, locate button and shadow border, moved together by
     * animateDetailTo.
     */
    private List<View> slidingViews;

    /**
     * Shown as the refresh button's image and started or stopped by setLoadingInProgress.
     */
    private SpinnerDrawable loadingDrawable = new SpinnerDrawable();

    public MapContainerView(Context context) {
        super(context);
    }

    public MapContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MapContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setPresenter(MvpContract.Presenter presenter) {
        this.presenter = (MapContract.Listener)presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs first because it may add the list, move the map beside it and remove the list
        // button before the other steps look up their views.
        initStationList();

        // The presenter is created before the map request and the button listeners, which all call
        // into it.
        initPresenter();

        getMapAsync();

        initRefreshButton();

        initSettingsButton();

        initLocateButton();

        initZoomButtons();

        initStationDetail();
    }

    /**
     * Called when map is ready to be used and interacted.
     *
     * @param map this map
     */
    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        // A position requested before the map existed is applied now, then cleared so it is not
        // applied again.
        if (pendingCameraPosition != null) {
            this.map.moveCamera(CameraUpdateFactory.newCameraPosition(pendingCameraPosition));
            pendingCameraPosition = null;
        }

        boolean locationAllowed = DataLoader.getInstance().hasLocationPermission();
        // Without permission my-location stays off and the view registers with DataLoader as a
        // location listener.
        if (!locationAllowed) {
            registerLocationListener();
        }
        this.map.setMyLocationEnabled(locationAllowed);

        UiSettings uiSettings = this.map.getUiSettings();
        // The built-in toolbar, compass and buttons are turned off; this view supplies its own
        // zoom and locate buttons.
        uiSettings.setMapToolbarEnabled(false);
        uiSettings.setCompassEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);

        clusterManager = new ClusterManager<>(getContext(), map);
        clusterManager.setAnimation(true);
        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<ClusterItem>() {
            @Override
            public boolean onClusterClick(Cluster<ClusterItem> cluster) {
                presenter.onClusterClick(cluster);
                // Returning true marks the click as handled, so the map skips its default marker
                // click behaviour.
                return true;
            }
        });
        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<ClusterItem>() {
            @Override
            public boolean onClusterItemClick(ClusterItem item) {
                presenter.onItemClick(item);
                return true;
            }
        });
        clusterManager.setAlgorithm(new NonHierarchicalDistanceBasedAlgorithm<ClusterItem>(getResources()));

        // The presenter hears camera moves through the cluster manager, which receives them from
        // the map below.
        clusterManager.setOnCameraChangeListener(presenter);

        clusterManager.setRenderer(new DefaultClusterRenderer<ClusterItem>(getContext(), map, clusterManager) {
            @Override
            protected void onClusterItemRendered(ClusterItem item, Marker marker) {
                super.onClusterItemRendered(item, marker);
                // The presenter sees every marker right after the default renderer has placed it.
                presenter.onClusterItemRendered(item, marker);
            }
        });
        // The map sends camera changes and marker clicks to the cluster manager, which reclusters
        // and dispatches them to the listeners set above.
        this.map.setOnCameraChangeListener(clusterManager);
        this.map.setOnMarkerClickListener(clusterManager);

        // Called last, when clustering and all listeners are in place, so the presenter can show
        // items right away.
        presenter.onMapReady();
    }

    private void registerLocationListener() {
        DataLoader.getInstance().addLocationListener(this);
    }

    @Override
    public void showClusters(List<ClusterItem> items, int minClusterSize) {
        if (clusterManager == null) {
            // Items sent before the map is ready are dropped, not stored.
            return;
        }
        // The whole item set is replaced, and cluster() below re-renders with the new minimum
        // cluster size.
        clusterManager.clearItems();
        clusterManager.addItems(items);
        ((DefaultClusterRenderer)clusterManager.getRenderer()).setMinClusterSize(minClusterSize);
        clusterManager.cluster();
    }

    /**
     * Holds only the latest position asked for before the map existed; onMapReady applies and
     * clears it.
     */
    private CameraPosition pendingCameraPosition;

    @Override
    public void setMapPosition(CameraPosition position) {
        if (map == null) {
            pendingCameraPosition = position;
        } else {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    @Override
    public void animateTo(LatLng latLng, int zoomLevel) {
        if (map == null) {
            // Unlike setMapPosition, the request is dropped when the map is not ready.
            return;
        }
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel);
        map.animateCamera(cameraUpdate);
    }

    @Override
    public void zoomToCluster(Cluster<ClusterItem> cluster) {
        if (map == null || cluster == null) {
            return;
        }
        Collection<ClusterItem> items = cluster.getItems();
        // An empty cluster would give LatLngBounds.Builder no point to include and build() would
        // throw, so it returns first.
        if (items == null || items.isEmpty()) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (ClusterItem item : items) {
            boundsBuilder.include(item.getPosition());
        }

        // Half a marker's size is kept as padding so markers at the edge stay whole; a 48 px icon
        // gives 24 px.
        int markerPadding = Math.round(getResources().getDimension(R.dimen.small_map_icon_size) / 2);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), markerPadding);
        map.animateCamera(cameraUpdate);
    }

    @Override
    public void setTimeRefresh(String time) {
        if (timeTextView == null) {
            timeTextView = (TextView)findViewById(R.id.map_time_update_textview);
        }
        timeTextView.setText(time);
    }

    /**
     * @see com.sylara.velibici.ui.contract.MapContract.View#setLoadingInProgress(boolean)
     */
    @Override
    public void setLoadingInProgress(boolean displayLoading) {
        if (displayLoading) {
            // The spinner is the refresh button's image, so it turns inside that button.
            loadingDrawable.start();
        } else {
            loadingDrawable.stop();
        }
    }

    @Override
    public void hideStationDetail() {
        // Translating by the full height moves the panel down by its own height; 0 is the shown
        // position.
        animateDetailTo(detailView.getHeight());
    }

    /**
     * Shows the detail view for a station.
     * @see com.sylara.velibici.ui.contract.MapContract.View#showStation(Station)
     */
    @Override
    public void showStation(Station station) {
        detailView.setStation(station);
        animateDetailTo(0);
    }

    /**
     * @see com.sylara.velibici.ui.contract.MapContract.View#toggleStationDetail()
     */
    @Override
    public void toggleStationDetail() {
        int detailHeight = detailView.getHeight();
        // Compares with half the height: a 400 px panel at 150 px hides, and at 300 px it slides
        // back to 0, which also covers positions mid-animation.
        if (detailView.getTranslationY() < detailHeight / 2) {
            animateDetailTo(detailHeight);
        } else {
            animateDetailTo(0);
        }
    }

    /**
     * @see com.sylara.velibici.ui.contract.MapContract.View#getMapLocation()
     */
    @Override
    public Location getMapLocation() {
        if (map == null) {
            return null;
        } else {
            // getMyLocation can also return null when no location is available.
            return map.getMyLocation();
        }
    }

    /**
     * Nothing happens when the panel is already at the target translationY.
     */
    private void animateDetailTo(int translationY) {
        if (detailView.getTranslationY() == translationY) {
            return;
        }
        // Starts from the panel's current translation, so a new call picks up mid-way, and lasts
        // 200 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(detailView.getTranslationY(), translationY);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // The same value goes to every sliding view, so the buttons move by exactly as
                // much as the panel.
                int viewCount = slidingViews.size();
                for (int i = 0; i < viewCount; i++) {
                    slidingViews.get(i).setTranslationY(value);
                }
            }
        });
        animator.start();
    }

    private void initPresenter() {
        // Each inflation makes its own model and presenter.
        MapModel model = new MapModel();
        setPresenter(new MapPresenter(model, this));
    }

    private void getMapAsync() {
        // The context must be an AppCompatActivity whose fragment manager holds the R.id.map
        // fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) ((AppCompatActivity) getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The answer arrives later through onMapReady.
        mapFragment.getMapAsync(this);
    }

    private void initStationDetail() {
        detailView = (StationDetailView)findViewById(R.id.detail_slot_view);

        slidingViews = new ArrayList<>();
        slidingViews.add(detailView);
        slidingViews.add(findViewById(R.id.zoom_layout));
        slidingViews.add(findViewById(R.id.locate_me_imageview));
        slidingViews.add(findViewById(R.id.shadow_border));

        // Hide the station details
        detailView.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout: before that getHeight is 0, the target equals
                // the current translation 0, and nothing would move.
                hideStationDetail();
            }
        });
    }

    private void zoomBy(int zoomToAdd) {
        if (map == null) {
            return;
        }
        // Zoom is relative to the current camera zoom, so plus and minus step one level, animated.
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + zoomToAdd);
        map.animateCamera(cameraUpdate);
    }

    private void initZoomButtons() {
        View zoomLayout = findViewById(R.id.zoom_layout);
        zoomLayout.setBackgroundDrawable(new ButtonBorderDrawable(getContext()));
        View zoomPlus = findViewById(R.id.zoom_plus_view);
        zoomPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(1);
            }
        });
        View zoomMinus = findViewById(R.id.zoom_minus_view);
        zoomMinus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(-1);
            }
        });
    }

    private void initLocateButton() {
        View view = findViewById(R.id.locate_me_imageview);
        view.setBackgroundDrawable(ButtonBorderDrawable.createStateDrawable(getContext(), true));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLocateMeClick();
            }
        });
    }

    private void initRefreshButton() {
        ImageView imageView = (ImageView) findViewById(R.id.map_refresh_button);
        imageView.setBackgroundDrawable(ButtonBorderDrawable.createStateDrawable(getContext(), true));
        imageView.setImageDrawable(loadingDrawable);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRefreshClick();
            }
        });
    }

    private void initSettingsButton() {
        ImageView imageView = (ImageView) findViewById(R.id.setting_button);
        imageView.setBackgroundDrawable(ButtonBorderDrawable.createStateDrawable(getContext(), true));
        imageView.setImageDrawable(new VelibLogoDrawable());
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSettingsButtonClick();
            }
        });
    }

    /**
     * When the {@link R.bool#list_as_menu} setting is off, the station list is shown beside the map
     * and the list button is removed.
     */
    private void initStationList() {
        boolean listDisplayed = getResources().getBoolean(R.bool.list_as_menu);
        if (!listDisplayed) {
            // Inflated with this as parent for its layout params but not attached; addView below
            // inserts it.
            View listView = LayoutInflater.from(getContext()).inflate(R.layout.include_stations_list, this, false);
            // The id lets the map's RIGHT_OF rule point at the list.
            listView.setId(R.id.list_station_view);
            // 300 dp in pixels, e.g. 600 px at density 2.
            int listWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300,
                    getResources().getDisplayMetrics()));
            LayoutParams layoutParams = new LayoutParams(listWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            // -1 is the value RelativeLayout uses for a true rule, pinning the list to the top,
            // bottom and left edges.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);

            View map = findViewById(R.id.map);
            LayoutParams mapLayoutParams = (LayoutParams)map.getLayoutParams();
            mapLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.list_station_view);
            map.setLayoutParams(mapLayoutParams);

            // Index 0 puts the list before the existing children, which draw over it where they
            // overlap.
            addView(listView, 0, layoutParams);
            requestLayout();
        }
        setupButtonList(listDisplayed);
    }

    private void setupButtonList(boolean listDisplayed) {
        ImageView imageView = (ImageView) findViewById(R.id.list_button);
        if (!listDisplayed) {
            // The list is already beside the map, so its button is removed.
            removeView(imageView);
        } else {
            imageView.setBackgroundDrawable(ButtonBorderDrawable.createStateDrawable(getContext(), true));
            imageView.setImageDrawable(new LogoDrawable());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onListButtonClick();
                }
            });
        }
    }

    @Override
    public void enableMyLocation() {
        // Uses map without a check, so it must only be called after onMapReady.
        map.setMyLocationEnabled(true);
    }

    @Override
    public void onLocationUpdate(Location location) {
    }
}
