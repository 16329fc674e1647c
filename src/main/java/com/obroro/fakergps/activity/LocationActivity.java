/*
 * Lets the user pick a point on either an AMap or a Google map, chosen by LocalUtil.getMapType()
 * where 1 means AMap, give it a name and store it through LocationService.save. One LocationInfo,
 * locationInfo, is the shared state. Map taps, marker drags, my-location updates, reverse-geocode
 * results and picked search suggestions all write its coordinates and remark, and initCamera
 * redraws the map from it. Typing in the toolbar search view calls searchAddress, whose
 * asynchronous results fill searchList for the adapter. Saving validates the entry; on AMap it
 * then takes a map screenshot whose listener writes the image, saves and finishes, while on Google
 * it saves and finishes at once.
 */
package com.obroro.fakergps.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.obroro.fakergps.R;
import com.obroro.fakergps.adapter.LocationSearchAdapter;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.common.parent.BaseActivity;
import com.obroro.fakergps.common.parent.LocationMockApplication;
import com.obroro.fakergps.location.LocationService;
import com.obroro.fakergps.util.LocalUtil;
import com.obroro.fakergps.util.LocationUtil;
import com.obroro.fakergps.util.LogUtil;
import com.obroro.fakergps.util.MockException;
import com.obroro.fakergps.util.StringUtils;
import com.obroro.fakergps.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class LocationActivity extends BaseActivity implements View.OnClickListener, OnMapReadyCallback {

	private static final String TAG="LocationActivity";
	SearchView searchView;
	MenuItem menuItem;
	/**
	 * Key under which locationInfo travels both in the intent extras built by openActivity and in
	 * the saved-state bundle, so onCreate can read either source with the same key.
	 */
	private static final String LOCATION_BUNDLEKEY="locationInfo";
	/**
	 * AMap view; initMap sets it to null once the Google map takes over, which is why the
	 * lifecycle methods check it before forwarding calls.
	 */
	private com.amap.api.maps.MapView mapView;
	private GoogleMap gMap;
	private UiSettings mUiSettings;

	private AMap aMap;
	private TextInputEditText locationNameEdit;
	private Button saveBtn,cancleBtn;
	private TextView editStreet,editCity,editArea,edsitProvince;
	private TextInputEditText editProvince;
	/**
	 * Entry being edited; its street field is reused to hold the map type as the string "1" or
	 * "2", written on save and on a map switch.
	 */
	private LocationInfo locationInfo;
	private RecyclerView recycleView;
	private GeocodeSearch geocoderSearch;
	private List<GeocodeAddress> poiList;
	private CardView adCardView;
	private LocationSearchAdapter locationSearchAdapter;
	/**
	 * Google map view; initMap sets it to null when AMap takes over, so every use is guarded by a
	 * null check.
	 */
	private MapView googleMapView;
	private PlacesClient placesClient;

	/**
	 * Only the end of a drag matters: the marker's final position becomes the entry's coordinates,
	 * and a reverse geocode then refreshes the remark, city and province.
	 */
	private AMap.OnMarkerDragListener dragListener=new AMap.OnMarkerDragListener() {
        @Override
        public void onMarkerDragStart(Marker marker) {
        }

        @Override
        public void onMarkerDrag(Marker marker) {
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
			locationInfo.setLatitude(marker.getPosition().latitude+"");
			locationInfo.setLongitude(marker.getPosition().longitude+"");
			LatLonPoint latLonPoint=new LatLonPoint(marker.getPosition().latitude,marker.getPosition().longitude);
			getAddress(latLonPoint);

        }
    };
	/**
	 * Logs each non-null location it receives and changes no state.
	 */
	LocationCallback mLocationCallback = new LocationCallback() {
		@Override
		public void onLocationResult(LocationResult locationResult) {
			if (locationResult == null) {
				return;
			}
			for (Location location : locationResult.getLocations()) {
				if (location != null) {
					LogUtil.info(TAG,"获取当前定位信息+"+location.getLongitude()+location.getLatitude());
				}
			}
		}
	};
	/**
	 * Runs after aMap.getMapScreenShot from the save button and completes the save: it removes the
	 * entry's previous image, writes the new bitmap as PNG, records its name, then saves the entry
	 * and closes the activity.
	 */
	AMap.OnMapScreenShotListener mMapScreenShotListener = new AMap.OnMapScreenShotListener() {
		@Override
		public void onMapScreenShot(Bitmap bitmap) {

		}

		@Override
		public void onMapScreenShot(Bitmap bitmap, int status) {
			// Second-resolution timestamp, so a file name is "/locationMock_" followed by 14
			// digits and ".png".
			SimpleDateFormat simpDateFor = new SimpleDateFormat("yyyyMMddHHmmss");
			StringBuffer buffer = new StringBuffer();
			if (bitmap != null) {
				try {
					FileOutputStream fos = null;
					// imagePath holds only a name starting with a slash, so the old file is found
					// by prefixing the same base directory used when it was written: app-specific
					// Pictures on Android 10 (Q) and later, the external storage root before that.
					if (StringUtils.isStringNotEmpyt(locationInfo.getImagePath())) {
						LogUtil.info(TAG,"存在历史图片");
						File historyFile;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
							historyFile = new File(LocationMockApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + locationInfo.getImagePath());
							LogUtil.info(TAG,"历史图片路径："+historyFile.getPath());

						}else {
							String filePath=Environment.getExternalStorageDirectory() + locationInfo.getImagePath();
							LogUtil.info(TAG,"历史图片路径："+filePath);
							historyFile = new File(filePath);
						}
						if (historyFile.exists()) {
							historyFile.delete();
							LogUtil.info(TAG,"历史图片已清除");
						}
					}
					String curTime = simpDateFor.format(new Date());
					String fileName = "/locationMock_" + curTime + ".png";
					// The base directory is chosen by the same SDK check as the deletion above, so
					// the stored relative name can be resolved again on the next save.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
						fos = new FileOutputStream(LocationMockApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + fileName);
					}else {
						fos = new FileOutputStream(Environment.getExternalStorageDirectory() + fileName);
					}
					// The quality value 100 has no effect for PNG, which is lossless.
					boolean isCompress = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					try {
						fos.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Only a successful compress records the new file name in the entry before it
					// is saved.
					if (isCompress) {
						buffer.append("截屏成功 ");
						locationInfo.setImagePath(fileName);
						LogUtil.info(TAG,"地图截图保存成功");
						LocationService.save(locationInfo);
						finish();
					} else {
						buffer.append("截屏失败 ");
						// Thrown so that control reaches the catch below, which logs it and still
						// saves and finishes.
						throw new MockException(TAG,4);
					}
				}catch (Exception e){
					LogUtil.errorEx(TAG,"截图异常",e);
					// As below, the location is still saved, without a new image.
					LocationService.save(locationInfo);
					finish();
				}catch (Throwable e){
					LocationService.save(locationInfo);
					finish();
				}
			}
		}
	};
	/**
	 * Receives the results of both AMap searches: reverse lookups started by getAddress and
	 * forward lookups started by searchAddress. The code treats status 1000 as success.
	 */
	GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener=new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
			// Any failure replaces the remark with a fixed message and shows it in the address
			// field; a success without a formatted address leaves the entry unchanged.
			if (i!=1000){
				locationInfo.setRemark(LocationMockApplication.getStringText(R.string.location_activity_8));
				editProvince.setText(locationInfo.getRemark());
			}else if (i==1000&&regeocodeResult!=null&&regeocodeResult.getRegeocodeAddress()!=null&&regeocodeResult.getRegeocodeAddress().getFormatAddress()!=null){
				locationInfo.setRemark(regeocodeResult.getRegeocodeAddress().getFormatAddress());
				// The city is kept because searchAddress passes it as the scope of later forward
				// searches.
				locationInfo.setCity(regeocodeResult.getRegeocodeAddress().getCity());
				locationInfo.setProvince(regeocodeResult.getRegeocodeAddress().getProvince());
				editProvince.setText(locationInfo.getRemark());
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
			// Cleared first, so a failed search also leaves the suggestion list empty.
			searchList.clear();
			LogUtil.info(TAG,"收到搜索结果：code："+code);
			if (code == 1000) {
				poiList=geocodeResult.getGeocodeAddressList();
				if (poiList!=null&&poiList.size()>0){
					// The loop stops after index 7, so at most 8 suggestions are kept; for 12
					// results only indices 0 to 7 are added.
					for (int i = 0; i < poiList.size(); i++) {
						searchList.add(poiList.get(i));
						if (i==7){
							break;
						}
					}
				}
			}else {
				ToastUtil.show(LocationMockApplication.getStringText(R.string.location_activity_9));
			}
			LogUtil.info(TAG,"收到搜索结果：searchList："+searchList.size());
			// The list is shown only when it has entries; the adapter is notified in both branches
			// because it was built over searchList itself.
			if (searchList!=null&&searchList.size()>0){
				recycleView.setVisibility(View.VISIBLE);
				locationSearchAdapter.notifyDataSetChanged();
			}else{
				recycleView.setVisibility(View.GONE);
				locationSearchAdapter.notifyDataSetChanged();
			}
		}
	};


	/**
	 * Binds the form and buttons, chooses which LocationInfo to edit, sets up the toolbar and the
	 * suggestion list, then builds the map. initMap has to come last because its title,
	 * my-location and camera code read locationInfo and actionBar, which are set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_localtion);
		editProvince=(TextInputEditText)findViewById(R.id.location_province);
		locationNameEdit = (TextInputEditText) findViewById(R.id.location_name);
		saveBtn = (Button) findViewById(R.id.location_save);
		cancleBtn = (Button) findViewById(R.id.location_cancel);
		saveBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		Bundle extra = getIntent().getExtras();
		// An object restored from saved state, which holds the edits so far, takes priority over
		// the one passed in the intent. With neither, editing starts from an empty LocationInfo
		// with no coordinates.
		if (savedInstanceState!=null&&savedInstanceState.containsKey(LOCATION_BUNDLEKEY)){
			locationInfo=(LocationInfo)savedInstanceState.get(LOCATION_BUNDLEKEY);
		}else if (extra != null && extra.containsKey(LOCATION_BUNDLEKEY)) {
			locationInfo = (LocationInfo) extra.get(LOCATION_BUNDLEKEY);
		} else {
			locationInfo = new LocationInfo();
		}
		// Hands the entry's stored map type to LocalUtil before initMap reads the map type.
		LocalUtil.setCacheType(locationInfo.getStreet());
		Toolbar toolbar = (Toolbar) findViewById(R.id.localtionToolbar);

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(LocationMockApplication.getStringText(R.string.location_activity_1));
		}
        // A grid with one column, so suggestions appear as a single vertical list.
        recycleView=(RecyclerView)findViewById(R.id.location_recycle);
        GridLayoutManager mg=new GridLayoutManager(this,1);
        recycleView.setLayoutManager(mg);
        locationSearchAdapter=new LocationSearchAdapter(searchList);
        locationSearchAdapter.setOnClickSearchItemListener(new LocationSearchAdapter.ClickSearchItemListener() {
            @Override
            public void onClickSearchItemListener(int p) {
				// Items are cast by the current map type, which matches what searchList holds
				// because a map switch clears the list.
				int mapType = LocalUtil.getMapType();
				if (mapType == 1) {
					LatLonPoint latLonPoint = ((GeocodeAddress) searchList.get(p)).getLatLonPoint();
					locationInfo.setLongitude("" + latLonPoint.getLongitude());
					locationInfo.setLatitude("" + latLonPoint.getLatitude());
					locationInfo.setRemark(((GeocodeAddress) searchList.get(p)).getFormatAddress());
					initCamera(mapType);
				}else {
					locationInfo.setRemark(((AutocompletePrediction) searchList.get(p)).getFullText(null).toString());
					getPlaceById(((AutocompletePrediction) searchList.get(p)).getPlaceId());
				}
                recycleView.setVisibility(View.GONE);
				locationSearchAdapter.notifyDataSetChanged();
                // Resets and collapses the search box after a pick; searchView and menuItem exist
                // only after the options menu has been created.
                if (searchView!=null){
					searchView.setQuery("",false);
					//查询完之后，清空搜索视图的焦点、恢复“隐藏状态”
					searchView.clearFocus();
					searchView.onActionViewCollapsed();
					if (menuItem!=null){
						MenuItemCompat.collapseActionView(menuItem);
					}
				}
            }
        });
        recycleView.setAdapter(locationSearchAdapter);
        //加载地图
        initMap(savedInstanceState);
	}
	/**
	 * Shows one map and tears the other down. Both views are looked up again on every call, so a
	 * view nulled by an earlier switch can be used again. onCreate calls it with the saved state,
	 * and the map switch calls it with null.
	 */
	private void initMap(Bundle savedInstanceState){
		int mapType = LocalUtil.getMapType();
		mapView = (com.amap.api.maps.MapView) findViewById(R.id.baidu_map);
		googleMapView=(MapView)findViewById(R.id.google_map);
		if (mapType == 1) {
			mapView.onCreate(savedInstanceState);
			if (googleMapView!=null) {
				googleMapView.setVisibility(View.GONE);
				if (gMap!=null){
					// When switching from Google, its view is destroyed and the AMap view is
					// resumed here, because the activity's onResume has already run and would not
					// reach a view created now.
					googleMapView.onDestroy();
					mapView.onResume();
					gMap=null;
				}
				googleMapView=null;
            }
			mapView.setVisibility(View.VISIBLE);
			if (aMap == null) {
				// The map object and logo position are set up once per AMap instance; after a
				// switch away aMap is null, so they are fetched again.
				aMap = mapView.getMap();
				mUiSettings = aMap.getUiSettings();
				//logo显示在左下角
				mUiSettings.setLogoPosition(0);
			}
			// With no coordinates yet, the user's own position is shown and followed, refreshed
			// every 2000 ms, and each update reaches the listener below.
			if (StringUtils.isStringEmpty(locationInfo.getLongitude())) {
				actionBar.setTitle(LocationMockApplication.getStringText(R.string.location_activity_2));
				MyLocationStyle myLocationStyle = new MyLocationStyle();
				myLocationStyle.interval(2000);
				myLocationStyle.myLocationType(1);
				myLocationStyle.showMyLocation(true);
				aMap.setMyLocationStyle(myLocationStyle);
				aMap.setMyLocationEnabled(true);
			}
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
			// Zoom 17 is set first, so the view is close even before initCamera has coordinates to
			// move to.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
			aMap.setOnMapClickListener(mapClickListener);
			aMap.setOnMarkerDragListener(dragListener);
			aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
				@Override
				public void onMyLocationChange(Location location) {
					// Every update overwrites the coordinates and recentres; while the remark is
					// empty, initCamera also starts a reverse geocode through addMark.
					locationInfo.setLongitude(location.getLongitude() + "");
					locationInfo.setLatitude(location.getLatitude() + "");
					initCamera(mapType);
				}
			});
			initCamera(mapType);
		}else {
			// Places must be initialised before createClient; placesClient serves searchAddress
			// and getPlaceById on the Google map.
			Places.initialize(getApplicationContext(), "YOUR_GOOGLE_PLACES_API_KEY");
			placesClient = Places.createClient(this);
			googleMapView.onCreate(savedInstanceState);
			if (mapView!=null) {
				mapView.setVisibility(View.GONE);
				if (aMap!=null){
					mapView.onDestroy();
					// Same reason as in the AMap branch: this Google view is created after the
					// activity has resumed.
					googleMapView.onResume();
					aMap=null;
				}
				mapView=null;
			}
			googleMapView.setVisibility(View.VISIBLE);
			// The rest of the Google setup runs in onMapReady once the map is available.
			googleMapView.getMapAsync(this);
		}

	}

	/**
	 * Keeps the map, limits zooming out to level 2, and makes a tap move the marker and
	 * coordinates without any address lookup. For an entry without a longitude, when both location
	 * permissions are granted, it shows the user's position and seeds the coordinates from
	 * LocationUtil.getGpsInfo if that returns a location. It then draws the entry through
	 * initCamera.
	 */
	@Override
	public void onMapReady(final GoogleMap googleMap) {
		gMap=googleMap;
		gMap.setMinZoomPreference(2);
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                addGoogleMark(latLng,true);
            }
        });
		if (StringUtils.isStringEmpty(locationInfo.getLongitude())) {
			actionBar.setTitle(LocationMockApplication.getStringText(R.string.location_activity_2));
			if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				gMap.setMyLocationEnabled(true);
				Location location= LocationUtil.getGpsInfo(this);
				if (location!=null){
					locationInfo.setLongitude(location.getLongitude()+"");
					locationInfo.setLatitude(location.getLatitude()+"");
				}
				LogUtil.info(TAG,"==Google==定位方式1系统定位，longi "+locationInfo.getLongitude() +" : lati "+locationInfo.getLatitude());
				// Use fields to define the data types to return.
				List<Place.Field> placeFields = new ArrayList<>();
				placeFields.add(Place.Field.LAT_LNG);
				placeFields.add(Place.Field.NAME);
				FindCurrentPlaceRequest.newInstance(placeFields);
				ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
			}
		}

		com.google.android.gms.maps.UiSettings uiSettings = gMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(true);
		uiSettings.setCompassEnabled(true);
		uiSettings.setMyLocationButtonEnabled(false);
		// Any value other than 1 selects the Google branch of initCamera.
		initCamera(2);
	}

	/**
	 * Redraws the map from locationInfo and copies its name and remark into the form. It does
	 * nothing until both coordinates are set, and both strings must parse as doubles. On AMap the
	 * camera goes to zoom 17, and addMark asks for a reverse geocode only when the remark is
	 * empty, so a known address is kept; on Google the zoom is 16.
	 */
	private void initCamera(int mapType) {
		if (locationInfo!=null&&locationInfo.getLatitude()!=null&&locationInfo.getLongitude()!=null) {
		    if (mapType==1){
                LatLng MOCK_LAT_LNG = new LatLng(Double.parseDouble(locationInfo.getLatitude()), Double.parseDouble(locationInfo.getLongitude()));
                CameraPosition mCameraPosition = new CameraPosition.Builder().target(MOCK_LAT_LNG).zoom(17).bearing(0).build();
                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                locationNameEdit.setText(locationInfo.getName());
                if (locationInfo.getRemark()!=null){
                    editProvince.setText(locationInfo.getRemark());
                }
				addMark(MOCK_LAT_LNG,StringUtils.isStringEmpty(locationInfo.getRemark()));
			}else {
		        //google
                com.google.android.gms.maps.model.LatLng MOCK_LAT_LNG = new com.google.android.gms.maps.model.LatLng(Double.parseDouble(locationInfo.getLatitude()), Double.parseDouble(locationInfo.getLongitude()));
				// addGoogleMark below clears the map and adds a marker again at the same point.
				gMap.addMarker(new MarkerOptions().position(MOCK_LAT_LNG).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).draggable(true));
				gMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(MOCK_LAT_LNG, 16));
				locationNameEdit.setText(locationInfo.getName());
				if (locationInfo.getRemark()!=null){
					editProvince.setText(locationInfo.getRemark());
				}
				addGoogleMark(MOCK_LAT_LNG,StringUtils.isStringEmpty(locationInfo.getRemark()));
			}
		}
	}


	/**
	 * Starts the editor for an existing entry, or for a new one when locationInfo is null, because
	 * no extra is added then. FLAG_ACTIVITY_NEW_TASK allows the call from a context that is not an
	 * activity.
	 */
	public static void openActivity(Context context, LocationInfo locationInfo) {
		Intent intent = new Intent(context, LocationActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (locationInfo != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable(LOCATION_BUNDLEKEY, locationInfo);
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	ActionBar actionBar;

	/**
	 * Home closes without saving. The switch item opens a confirmation dialog that names the
	 * current map and the other one; confirming stores the other type in the street field ("2"
	 * when on AMap, "1" otherwise), passes it to LocalUtil, and calls initMap(null) to rebuild.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.action_swip_map:
				String introduces = LocationMockApplication.getStringText(R.string.location_activity_16);
				if (LocalUtil.getMapType() == 1) {
					introduces += LocationMockApplication.getStringText(R.string.location_activity_18) + "\n" + LocationMockApplication.getStringText(R.string.location_activity_17) + LocationMockApplication.getStringText(R.string.location_activity_19);
				} else {
					introduces += LocationMockApplication.getStringText(R.string.location_activity_19) + "\n" + LocationMockApplication.getStringText(R.string.location_activity_17) + LocationMockApplication.getStringText(R.string.location_activity_18);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(LocationMockApplication.getStringText(R.string.location_activity_15)).setMessage(introduces).setPositiveButton(LocationMockApplication.getStringText(R.string.location_activity_20), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								int mapType = LocalUtil.getMapType();
								if (mapType == 1) {
									locationInfo.setStreet("2");
								} else {
									locationInfo.setStreet("1");
								}
								LocalUtil.setCacheType(locationInfo.getStreet());
								// Suggestions of the old map are of the other type, so they are
								// dropped before the new map is shown.
								searchList.clear();
								recycleView.setVisibility(View.GONE);
								locationSearchAdapter.notifyDataSetChanged();
								initMap(null);
							}
						})
						.setNegativeButton(LocationMockApplication.getStringText(R.string.location_activity_21), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						}).show();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Map views need the activity lifecycle forwarded to them; the null checks matter because
	 * initMap nulls the field of the map not in use.
	 */
	@Override
	public void onResume() {
		if (mapView!=null){
			mapView.onResume();
		}
		if (googleMapView!=null){
			googleMapView.onResume();
		}
		super.onResume();
	}

	/**
	 * Pauses whichever map view is still in use, for the same reason as onResume.
	 */
	@Override
	public void onPause() {
		if (mapView!=null){
			mapView.onPause();
		}
		if (googleMapView!=null){
			googleMapView.onPause();
		}
		super.onPause();
	}

	/**
	 * Destroys only the map view still held, since initMap already destroyed the other one when
	 * switching.
	 */
	@Override
	public void onDestroy() {
		if (mapView!=null){
			mapView.onDestroy();
		}
		if (googleMapView!=null){
			googleMapView.onDestroy();
		}
		super.onDestroy();
	}
	/**
	 * A tap moves the marker there and looks up its address.
	 */
	private AMap.OnMapClickListener mapClickListener=new AMap.OnMapClickListener() {
		@Override
		public void onMapClick(LatLng latLng) {
			addMark(latLng,true);
		}
	};
	/**
	 * Clears all AMap overlays so that only one draggable marker remains, stores its position as
	 * the entry's coordinates and, when isGetAddr is true, starts a reverse geocode whose result
	 * fills remark, city and province.
	 */
	private void addMark(LatLng latLng,boolean isGetAddr){
		aMap.clear();
		com.amap.api.maps.model.MarkerOptions markerOptions = new com.amap.api.maps.model.MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.draggable(true);
		markerOptions.icon(com.amap.api.maps.model.BitmapDescriptorFactory.defaultMarker(com.amap.api.maps.model.BitmapDescriptorFactory.HUE_RED));
		aMap.addMarker(markerOptions);
		locationInfo.setLongitude(latLng.longitude+"");
		locationInfo.setLatitude(latLng.latitude+"");
		if (isGetAddr){
			LatLonPoint latLonPoint=new LatLonPoint(latLng.latitude,latLng.longitude);
			getAddress(latLonPoint);
		}
	}
	/**
	 * Google counterpart of addMark: it leaves one draggable marker and updates the coordinates,
	 * with no address lookup.
	 */
	private void addGoogleMark(com.google.android.gms.maps.model.LatLng latLng,boolean isGetAddr){
		gMap.clear();
		gMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).draggable(true));
		locationInfo.setLongitude(latLng.longitude+"");
		locationInfo.setLatitude(latLng.latitude+"");
	}
	/**
	 * A save runs only when btnOnClickPermissionNormal allows it. It then checks in order: status
	 * 1 is refused, and a missing longitude, an empty name, a name over 10 characters, or a
	 * longitude of exactly "0.0" each stop the save. For example, "Office Tower B" has 14
	 * characters and puts an error on the name field.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.location_save:
				if (btnOnClickPermissionNormal()){
					if (locationNameEdit.getText() != null) {
						locationInfo.setName(locationNameEdit.getText().toString());
					}

					if (locationInfo.getStatus() != null && locationInfo.getStatus() == 1) {
						Snackbar.make(view, LocationMockApplication.getStringText(R.string.location_activity_3), Snackbar.LENGTH_SHORT).show();
					} else if (StringUtils.isStringEmpty(locationInfo.getLongitude())) {
						Snackbar.make(view, LocationMockApplication.getStringText(R.string.location_activity_4), Snackbar.LENGTH_SHORT).show();
					} else if (StringUtils.isStringEmpty(locationInfo.getName())) {
						Snackbar.make(view, LocationMockApplication.getStringText(R.string.location_activity_5), Snackbar.LENGTH_SHORT).show();
					} else if (StringUtils.isStringNotEmpyt(locationInfo.getName()) && locationInfo.getName().length() > 10) {
						locationNameEdit.setError(LocationMockApplication.getStringText(R.string.location_activity_6));
					} else if (locationInfo.getLongitude().equals("0.0")) {
						Snackbar.make(view, LocationMockApplication.getStringText(R.string.location_activity_7), Snackbar.LENGTH_SHORT).show();
					} else {
						// The address field is copied back because the user may edit it, and
						// street records the current map type.
						if (editProvince.getText()!=null){
							locationInfo.setRemark(editProvince.getText().toString());
						}
						locationInfo.setStreet(LocalUtil.getMapType()+"");
						com.amap.api.maps.model.LatLng MOCK_LAT_LNG = new com.amap.api.maps.model.LatLng(Double.parseDouble(locationInfo.getLatitude()), Double.parseDouble(locationInfo.getLongitude()));
						// On AMap the camera is placed on the point before the screenshot so that
						// the image shows it; the screenshot listener saves and finishes, so this
						// branch does not.
						if (1==LocalUtil.getMapType()){
							CameraPosition mCameraPosition = new CameraPosition.Builder().target(MOCK_LAT_LNG).zoom(17).bearing(0).build();
							aMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
							aMap.getMapScreenShot(mMapScreenShotListener);
						}else {
							LocationService.save(locationInfo);
							finish();
						}
					}
				}
				break;
			case R.id.location_cancel:
				finish();
				break;
			default:
				break;
		}
	}
	//根据坐标，得到地址信息
	public void getAddress(final LatLonPoint latLonPoint) {
		// Starts an asynchronous reverse geocode, and the result arrives in onRegeocodeSearched.
		// geocoderSearch is created only in the AMap branch of initMap, and this method is called
		// only from AMap paths.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 50, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	public void getGoogleAddress(final com.google.android.gms.maps.model.LatLng latLng) {
	}
	/**
	 * Called for every non-empty change of the search text. On AMap it starts a forward geocode
	 * scoped to the entry's city, answered in onGeocodeSearched; on Google it asks Places for
	 * address predictions in LocalUtil's country, with a new session token on each call.
	 */
	public void searchAddress(String address){
		if (1==LocalUtil.getMapType()){
			GeocodeQuery query = new GeocodeQuery(address, locationInfo.getCity());
			LogUtil.info(TAG,"查询参数："+address+locationInfo.getCity());
			geocoderSearch.getFromLocationNameAsyn(query);

		}else {
			// Create a new token for the autocomplete session.
			AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();
			// Use the builder to create a FindAutocompletePredictionsRequest.
			FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
					.setCountries(LocalUtil.getLocaleCountry())
					.setTypeFilter(TypeFilter.ADDRESS)
					.setSessionToken(token)
					.setQuery(address)
					.build();

			placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
				@Override
				public void onSuccess(FindAutocompletePredictionsResponse response) {
					// Results replace searchList and are capped at 8 by the break at index 7, as
					// in the AMap handler.
					LogUtil.info(TAG,"==Google==收到搜索结果：code：");
					searchList.clear();
					for (int i=0;i<response.getAutocompletePredictions().size();i++){
						AutocompletePrediction prediction = response.getAutocompletePredictions().get(i);
						LogUtil.info(TAG,prediction.getPlaceId());
						LogUtil.info(TAG,prediction.getPrimaryText(null).toString());
						searchList.add(prediction);
						if (i==7){
							break;
						}
					}
					LogUtil.info(TAG,"==Google==收到搜索结果：searchList："+searchList.size());
					if (searchList!=null&&searchList.size()>0){
						recycleView.setVisibility(View.VISIBLE);
						locationSearchAdapter.notifyDataSetChanged();
					}else{
						recycleView.setVisibility(View.GONE);
						locationSearchAdapter.notifyDataSetChanged();
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception exception) {
					// On failure the list is emptied, so suggestions from an earlier query are not
					// offered for this one.
					searchList.clear();
					locationSearchAdapter.notifyDataSetChanged();
					ToastUtil.show(LocationMockApplication.getStringText(R.string.location_activity_9));
					if (exception instanceof ApiException) {
						ApiException apiException = (ApiException) exception;
						LogUtil.error(TAG,"==Google==没搜索到任何结果: " + apiException.getStatusCode());
					}
				}
			});
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keeping locationInfo here lets onCreate restore the edits ahead of the intent extra.
		// Only the AMap view state is saved.
		savedInstanceState.putSerializable(LOCATION_BUNDLEKEY,locationInfo);
		if (mapView!=null){
			mapView.onSaveInstanceState(savedInstanceState);
		}
	}
	/**
	 * Suggestions shared with the adapter: GeocodeAddress items on AMap and AutocompletePrediction
	 * items on Google. It is filled asynchronously, and the click and submit handlers cast its
	 * items by the current map type.
	 */
	private List<Object> searchList=new ArrayList<>();

	/**
	 * Inflates the toolbar menu and wires the search view: each non-empty text change runs
	 * searchAddress, and a submit takes the first suggestion. The submit button is hidden, so a
	 * submit comes from the keyboard action.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.location_toolbar, menu);
		menuItem=menu.findItem(R.id.action_search);
		searchView=(SearchView)MenuItemCompat.getActionView(menuItem);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				// A submit uses the first suggestion; if there is none yet, only a message is
				// shown.
				if (searchList.size() > 0) {
					int mapType = LocalUtil.getMapType();
					if (mapType == 1) {
						LatLonPoint latLonPoint = ((GeocodeAddress) searchList.get(0)).getLatLonPoint();
						locationInfo.setLongitude("" + latLonPoint.getLongitude());
						locationInfo.setLatitude("" + latLonPoint.getLatitude());
						locationInfo.setRemark(((GeocodeAddress) searchList.get(0)).getFormatAddress());
					} else {
						// This call is asynchronous, so initCamera below still uses the old
						// coordinates, and the fetch callback recentres again once the place
						// arrives.
						getPlaceById(((AutocompletePrediction) searchList.get(0)).getPlaceId());
					}
					initCamera(mapType);
					searchList.clear();
					recycleView.setVisibility(View.GONE);
					locationSearchAdapter.notifyDataSetChanged();

				}else {
					ToastUtil.show(LocationMockApplication.getStringText(R.string.location_activity_10));
				}
				searchView.setQuery("",false);
				//查询完之后，清空搜索视图的焦点、恢复“隐藏状态”
				searchView.clearFocus();
				searchView.onActionViewCollapsed();
				MenuItemCompat.collapseActionView(menuItem);

				return true;
			}

			@Override
			public boolean onQueryTextChange(String s) {
				if (!StringUtils.isStringNotEmpyt(s)){
					return true;
				}
				searchAddress(s);
				return true;
			}
		});
		searchView.setSubmitButtonEnabled(false);
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Fetches only LAT_LNG and NAME for a prediction's place id. On success it replaces the
	 * coordinates, sets the remark to the place name, and redraws the current map.
	 */
	public void getPlaceById(String placeId) {
		// Specify the fields to return.
		final List<Place.Field> placeFields = Arrays.asList(Place.Field.LAT_LNG,Place.Field.NAME);
		// Construct a request object, passing the place ID and fields array.
		FetchPlaceRequest request = FetchPlaceRequest.newInstance(placeId, placeFields);
		placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
			@Override
			public void onSuccess(FetchPlaceResponse response) {
				Place place = response.getPlace();
				LogUtil.info(TAG,"==Google==根据PlaceID找到位置："+place.getName());
				com.google.android.gms.maps.model.LatLng latLng = place.getLatLng();
				locationInfo.setLongitude(latLng.longitude+"");
				locationInfo.setLatitude(latLng.latitude+"");
				locationInfo.setRemark(place.getName());
				initCamera(LocalUtil.getMapType());
			}
		}).addOnFailureListener(GetPlaceByIdFailureListener.INSTANCE);
	}

	/**
	 * Logs the message and status code of an ApiException; other exception types are not logged.
	 */
	static void onGetPlaceByIdFailure(Exception exception) {
		if (exception instanceof ApiException) {
			ApiException apiException = (ApiException) exception;
			int statusCode = apiException.getStatusCode();
			LogUtil.error(TAG,"==Google==根据PlaceID未找到位置，错误原因："+exception.getMessage()+"，错误码："+statusCode);
		}
	}
}
