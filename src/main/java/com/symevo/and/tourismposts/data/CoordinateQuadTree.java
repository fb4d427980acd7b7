/*
 * Loads tourist spots from the point table of a SQLite file into a quad tree and shows them on a
 * Google map as markers, merging spots that share a grid cell. buildTree must run before
 * clustering, since it fills the static tree and the cluster title, and setMap must come before
 * any method that reads the camera or visible region. During each clustering pass the tree hands
 * back each cell's spots through processDataReturn into sectionData. addedSpotsOnMap keeps placed
 * markers across passes so they are not added again.
 */
package com.symevo.and.tourismposts.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import aobo.algorithm.BoundingBox;
import aobo.algorithm.QuadNode;
import aobo.algorithm.QuadNodeData;
import aobo.algorithm.QuadNodeReturnInterface;
import aobo.db.SqliteFileInfoHelper;

import com.symevo.and.tourismposts.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoordinateQuadTree implements QuadNodeReturnInterface{
	
	private static CoordinateQuadTree _instance = new CoordinateQuadTree();
	private static QuadNode node;
	private ArrayList<Spot> sectionData = null;
	/**
	 * Kept across calls so that markers are not added twice. containsValue uses Spot.equals, which
	 * Spot does not override, so only the same Spot object counts as already added; a cluster,
	 * made anew on each pass, counts as added when one with its symbols is there.
	 */
	public static Map<Marker, Spot> addedSpotsOnMap = new HashMap<Marker, Spot>();
	private GoogleMap map;
	private static String moreThanOne = "";
	
	/**
	 * @return the map
	 */
	public final GoogleMap getMap() {
		return map;
	}

	/**
	 * @param map the map to set
	 */
	public final void setMap(GoogleMap map) {
		this.map = map;
	}

	private CoordinateQuadTree(){}
	
	public static CoordinateQuadTree instance()
	{
		return _instance;
	}
	
	public void buildTree(Context ctx, String dbName){
		// The cluster marker title comes from this string resource and is kept statically for
		// later clustering passes.
		moreThanOne = ctx.getResources().getString(R.string.moreThanOne);
		SQLiteDatabase db = SqliteFileInfoHelper.getInstance(ctx,dbName).getReadableDatabase();
		String sql = "select distinct name, type, lat, lng, desc_symbol from point";
		Cursor allPoints= db.rawQuery(sql, null);
		boolean hasItem = allPoints.moveToFirst();
		ArrayList<QuadNodeData> points = new ArrayList<QuadNodeData>();
		while(hasItem){
			Spot p = new Spot();
			p.setName(allPoints.getString(0));
			p.setType(allPoints.getString(1));
			p.setLat(allPoints.getString(2));
			p.setLng(allPoints.getString(3));
			p.setDescSymbol(allPoints.getString(4));
			// Coordinates are stored as strings on Spot and parsed here; the Spot itself rides in
			// the node data so the range callback can hand it back.
			points.add(QuadNode.nodeDataMake(Double.valueOf(p.getLat()), Double.valueOf(p.getLng()), p));
			hasItem = allPoints.moveToNext();
		}
		allPoints.close();
		
		node = QuadNode.buildNodeTreeWithData(points, QuadNode.boundingBoxMake(20, 122, 46, 149), 4);
	}
	
	//Bounding box of the currently visible map region
	public BoundingBox BoundingBoxFromMap(){
		LatLngBounds curScreen = this.map.getProjection().getVisibleRegion().latLngBounds;
		// BoundingBox takes latitude as x and longitude as y, south-west corner first and
		// north-east second, which the grid code below relies on.
		return new BoundingBox(curScreen.southwest.latitude, curScreen.southwest.longitude,
				curScreen.northeast.latitude, curScreen.northeast.longitude);
	}
	
	public void MapRegionForBoundingBox(BoundingBox box){
	}
	
	private int getCellSizeForZoomLevel(){
		int result = 8;
		// The zoom is truncated, so 14.7 counts as 14 and gives 8 cells per side, 64 in all; zoom
		// 10 to 12 and any level outside 10 to 19 give 10 per side.
		int zoomLevel = (int) this.map.getCameraPosition().zoom;
		switch(zoomLevel){
			case 10:
			case 11:
			case 12:result = 10;
			break;
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:result = 8;
			break;
			default: result = 10;
		}
		return result;
	}
	
	/**
	 * Splits the visible region into a grid of cells; a cell holding one spot gets its own marker,
	 * a cell holding several spots gets one marker at their average position.
	 */
	public void clusteredSpotsWithCurrentMapView(){
		BoundingBox box = BoundingBoxFromMap();
		int cellSize = getCellSizeForZoomLevel();
		double latRange = box.xf - box.x0;
		double lngRange = box.yf - box.y0;
		
		double lengthPerLat = latRange/cellSize;
		double lengthPerLng = lngRange/cellSize;
		for(int i=0;i<cellSize;i++){
			for(int j=0;j<cellSize;j++){
				// Reset before each query because processDataReturn appends into this shared list
				// while gatherDataInRange runs.
				sectionData = new ArrayList<Spot>();
				// Cell (i, j) spans one grid step; with a visible latitude range of 0.8 and 8
				// cells, i = 2 covers x0+0.2 to x0+0.3.
				BoundingBox cellToCheck = new BoundingBox(box.x0+i*lengthPerLat, box.y0+j*lengthPerLng, 
						box.x0+(1+i)*lengthPerLat, box.y0+(1+j)*lengthPerLng);
				node.gatherDataInRange(cellToCheck, this);
				if(sectionData.size()>0){
					if(sectionData.size()==1){
						Spot spotObj = sectionData.get(0);
						if(!addedSpotsOnMap.containsValue(spotObj)){
							Marker m = addMarkerToMap(spotObj);
							addedSpotsOnMap.put(m, spotObj);
						}
					}else{
						StringBuffer buffer = new StringBuffer();
						double lat = 0.0;
						double lng = 0.0;
						for(Spot s: this.sectionData){
							lat+=Double.valueOf(s.getLat());
							lng+=Double.valueOf(s.getLng());
							buffer.append(s.getDescSymbol());
							buffer.append(":");
						}
						// For spots at latitudes 35.0, 35.2 and 35.4 the cluster sits at 35.2; its
						// type is empty, which getTypeColorValue maps to 1000, so addMarkerToMap
						// gives it the drawable icon.
						Spot spot = new Spot(moreThanOne, "", 
											lat/sectionData.size(), lng/sectionData.size(), 
											sectionData.size()+" spots");
						// Symbols are joined with colons, such as a:b:c, with the trailing colon
						// cut; this joined key is what the loop below compares.
						spot.setDescSymbol(buffer.substring(0, buffer.length()-1));
						boolean added = false;
						for(Spot s: addedSpotsOnMap.values()){
							added |= s.getDescSymbol().equals(spot.getDescSymbol());
						}
						if(!added){
							Marker m = addMarkerToMap(spot);
							addedSpotsOnMap.put(m, spot);
						}
					}
				}
			}	
		}
	}
	
	
	@Override
	public void processDataReturn(QuadNodeData data) {
		// The payload is the Spot stored by nodeDataMake in buildTree.
		Spot s = (Spot) data.data;
		this.sectionData.add(s);
	}
	
	private Marker addMarkerToMap(Spot spot){
		Marker result = null;
		// Known types map to hues from 0 to 330 for the default marker; 1000 marks an unknown
		// type, which gets the drawable icon and an empty snippet.
		if(Spot.getTypeColorValue(spot.getType()) < 1000){
			result = this.map.addMarker(new MarkerOptions()
			.position(new LatLng(Double.valueOf(spot.getLat()), Double.valueOf(spot.getLng())))
			.title(spot.getName())
			.snippet(spot.getType())
			.icon(BitmapDescriptorFactory.defaultMarker(Spot.getTypeColorValue(spot.getType())))
			.draggable(false));
		}else{
			result = this.map.addMarker(new MarkerOptions()
			.position(new LatLng(Double.valueOf(spot.getLat()), Double.valueOf(spot.getLng())))
			.title(spot.getName())
			.snippet("")
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.muti))
			.draggable(false));
		}
		return result;
	} 
	
}
