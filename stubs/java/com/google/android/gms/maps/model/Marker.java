// Stand-in for Google Maps' Marker, written for this project. The marker keeps its own looks; what touches the
// map (remove, the info window) is done by the stand-in GoogleMap that made it.
package com.google.android.gms.maps.model;

public abstract class Marker {

	private final String id;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;

	protected Marker(String id, MarkerOptions options) {
		this.id = id;
		position = options.getPosition();
		title = options.getTitle();
		snippet = options.getSnippet();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/** The icon set, or null for the default marker. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	/** Nothing is drawn, so a marker's visibility changes nothing. */
	public void setVisible(boolean visible) {
	}

	public abstract void remove();

	public abstract void showInfoWindow();

	public abstract void hideInfoWindow();
}
