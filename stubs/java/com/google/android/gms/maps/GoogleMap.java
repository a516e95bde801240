// Stand-in for Google Maps' GoogleMap, written for this project. Nothing is drawn: the map keeps the markers,
// lines, camera, map type and info window the app sets, and its getters tell a run or test what the screen
// would show.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private int nextMarkerId;
	private int mapType = MAP_TYPE_NORMAL;
	private LatLng cameraTarget;
	private float cameraZoom;
	private InfoWindowAdapter infoWindowAdapter;
	private Marker infoWindowMarker;
	private View infoWindowView;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new MapMarker("m" + nextMarkerId++, options);
		markers.add(marker);
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	/** Removes every marker and line, and the info window. */
	public void clear() {
		markers.clear();
		polylines.clear();
		closeInfoWindow();
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	/** Ends where moveCamera would, at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public int getMapType() {
		return mapType;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	/** Nothing is drawn, so there is no location dot to show. */
	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Nothing is drawn, so nobody taps an info window or the location button. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
	}

	/** The markers on the map now, in the order they were added. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
	}

	/** The lines on the map now, in the order they were added. */
	public List<PolylineOptions> getPolylines() {
		return Collections.unmodifiableList(new ArrayList<PolylineOptions>(polylines));
	}

	/** Where the camera was last moved, or null if it never was. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	/**
	 * The view the adapter built for the open info window; null when none is open or the adapter
	 * gave none (the map then shows the marker's title and snippet).
	 */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	private void closeInfoWindow() {
		infoWindowMarker = null;
		infoWindowView = null;
	}

	/** A marker that acts on this map. One info window is open at a time, as on the real map. */
	private class MapMarker extends Marker {

		MapMarker(String id, MarkerOptions options) {
			super(id, options);
		}

		@Override
		public void remove() {
			hideInfoWindow();
			markers.remove(this);
		}

		@Override
		public void showInfoWindow() {
			if (!markers.contains(this)) {
				return;
			}
			View view = null;
			if (infoWindowAdapter != null) {
				view = infoWindowAdapter.getInfoWindow(this);
				if (view == null) {
					view = infoWindowAdapter.getInfoContents(this);
				}
			}
			infoWindowMarker = this;
			infoWindowView = view;
		}

		@Override
		public void hideInfoWindow() {
			if (infoWindowMarker == this) {
				closeInfoWindow();
			}
		}
	}
}
