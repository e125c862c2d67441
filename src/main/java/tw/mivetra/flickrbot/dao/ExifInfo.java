package tw.mivetra.flickrbot.dao;

import java.util.HashMap;
import java.util.Map;

// mostly null need to check
public class ExifInfo {

	public String photo_id = null;
	public String camera = null; // NIKON D5300
	public String exposure = null; // 0/1 seconds
	public String exposuremode = null; // Manual
	public String aperture = null; // f/4.5
	public String meteringmode = null; // Matrix
	public String focallength = null; // 18 mm
	public String iso = null; // 400
	public String wb = null; // Manual
	public String lensmodel = null; // 18.0-135.0 mm f/3.5-5.6
	public String latitude = null;
	public String longtitude = null;
	public Map<String, String> others = null;

	/**
	 * others starts as an empty map, so extra tags can be put without a null check.
	 */
	public ExifInfo() {
		others = new HashMap<String, String>();
	}

}
