/*
 * Estimates the device position without network access and reports it through onSucc or onFail.
 * Stored access point and cell lists, read as JSON through NoNetworkUtils, are matched by key
 * against a fresh scan, and each match takes the scan's signal strength. The matches become
 * RefPointInfo entries for a Triangle, which computes a Location. When a Location comes back, its
 * coordinates are rounded and reported with a city found by geohash. An empty match list, a null
 * Location or any exception thrown inside doLocation ends in onFail, and backUp names no further
 * location type.
 */
package com.taobao.activelocation.server.location.impl;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pnf.dex2jar;
import com.taobao.activelocation.server.location.AbstractLocation;
import com.taobao.activelocation.server.offline.algorithm.Location;
import com.taobao.activelocation.server.offline.algorithm.NoNetworkUtils;
import com.taobao.activelocation.server.offline.algorithm.RefPointInfo;
import com.taobao.activelocation.server.offline.algorithm.Triangle;
import com.taobao.activelocation.server.offline.domain.CellDO;
import com.taobao.activelocation.server.offline.domain.CityDO;
import com.taobao.activelocation.server.offline.domain.ClientCellDO;
import com.taobao.activelocation.server.offline.domain.ClientWifiDO;
import com.taobao.activelocation.server.offline.domain.WifiDO;
import com.taobao.location.aidl.ITBLocationCallback;
import com.taobao.location.common.LocationTypeEnum;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoNetworkLocation extends AbstractLocation {
	

	/**
	 * Fixes the type to NoNetwork, which doLocation reads back through locationType() when filling
	 * the result.
	 */
	public NoNetworkLocation(Handler handler,TBLocationOption option,ITBLocationCallback callback) {
		super(handler,option,callback,LocationTypeEnum.NoNetwork);
	}

	@Override
	public void doLocation() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		Log.d("NoNetworkLocation","开始无网定位");
		try {
			Triangle triangle = new Triangle();
			List<WifiDO> comaparedWifis = getComaparedWifis();
			List<CellDO> comaparedCells = getComaparedCells();
			ArrayList<RefPointInfo> refPointsListInfo  = null;
			// Both lists are fetched, but the cell matches are used only when no scanned access
			// point matched a stored one, so a single Wi-Fi match is enough to ignore every cell.
			if(comaparedWifis!= null && comaparedWifis.size() > 0){
				refPointsListInfo = createWifiRefPoints(comaparedWifis);
			}else{
				refPointsListInfo= createCellRefPoints(comaparedCells);
			}
			
			// With no reference points the attempt fails here without ever calling the Triangle.
			if(refPointsListInfo != null && refPointsListInfo.size() > 0 ){
				triangle.setRefList(refPointsListInfo);
				Location location = triangle.getLocation();
				if(location != null){
					String geoHashCode = getGeoHashCode(location);
					String cityCodesInfo = NoNetworkUtils.getCityCodesInfo();
					List<CityDO> parseArray = JSON.parseArray(cityCodesInfo, CityDO.class);
					Map<String, String> navigatedCityCode = getNavigatedCityCode(geoHashCode, parseArray);
					//返回客户端定位结果
					TBLocationDTO mTaobaoLocData = new TBLocationDTO();
					mTaobaoLocData.setCityCode(navigatedCityCode.get("cityCode"));
					mTaobaoLocData.setCityName(navigatedCityCode.get("cityName"));
					// Only values whose decimal string is longer than six characters are rounded
					// half-up to six places from the exact double, so the length counts every
					// character, not just decimals. For example, 120.1234567 (11 characters)
					// becomes "120.123457", while 120.12 (6 characters) passes through unchanged
					// as "120.12"; toPlainString keeps the rounded form free of exponent notation.
					if(Double.toString(location.getLongitude()).length() > 6){
						mTaobaoLocData.setLongitude(new BigDecimal(location.getLongitude()).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString());
					}else{
						mTaobaoLocData.setLongitude(Double.toString(location.getLongitude()));
					}
					 if(Double.toString(location.getLatitude()).length() > 6 ){
						 mTaobaoLocData.setLatitude(new BigDecimal(location.getLatitude()).setScale(6, BigDecimal.ROUND_HALF_UP).toPlainString());
					 }else{
						 mTaobaoLocData.setLatitude(Double.toString(location.getLatitude()));
					 }
					mTaobaoLocData.setLocationType(locationType().getType());
					mTaobaoLocData.setAccuracy(500);
					mTaobaoLocData.setErrorCode(0);
					mTaobaoLocData.setAddress("");
					mTaobaoLocData.setNavSuccess(true);
					onSucc(mTaobaoLocData);	
				}else{
					//无网降级
					onFail();
				}
			}else{
				//无网降级
				onFail();
			}
		}catch (Exception exception) {
			// Failures from parsing, scanning or triangulation all land here, are logged with
			// their message, and end in the same onFail as an empty result.
			Log.e("NoNetworkLocation", "无网定位出错： " + exception.getMessage());
			//无网降级
			onFail();
		}
	}
	
	@Override
	public LocationTypeEnum backUp() {
		// Null means no fallback location type follows this one.
		return null;
	}

	/**
	 * 
	 * 返回比较后的wifi
	 * compared with the serverWifis<br>
	 * 
	 * @return List<WifiDO>
	 */
	private  List<WifiDO>getComaparedWifis(){
		dex2jar.b(dex2jar.a() ? 1 : 0);
		// The list stays empty when the stored JSON is empty, parses to an empty list or null, or
		// when the scan finds nothing, so callers only need to test its size.
		List<WifiDO> refList = new ArrayList<WifiDO>();
		String wifisInfo = NoNetworkUtils.getWifisInfo();
		if(!TextUtils.isEmpty(wifisInfo)){
			List<WifiDO> wifis = JSON.parseArray(wifisInfo, WifiDO.class);
			if(wifis != null && wifis.size()>0){
				HashMap<String, WifiDO> wifiMaptemp = new HashMap<String, WifiDO>();
				for(int i = 0 ; i< wifis.size() ; i++){
					WifiDO wifiTemp = wifis.get(i);
					// Stored keys are lower-cased, so a scan key matches only if createWifiKey
					// yields exactly that lower-case form; for duplicate stored keys, the later
					// entry replaces the earlier one.
					wifiMaptemp.put((wifiTemp.getKey()).toLowerCase(), wifiTemp);
				}
				ClientWifiDO[] wifissTemp = NoNetworkUtils.scanWifis();
				if(wifissTemp != null && wifissTemp.length > 0 ){
					for(int i = 0 ; i< wifissTemp.length ; i++){
						ClientWifiDO scanResult = wifissTemp[i];
						String wifiKey = NoNetworkUtils.createWifiKey(scanResult);
						WifiDO wifi =(WifiDO)wifiMaptemp.get(wifiKey);
						if(wifi != null){
							// The stored WifiDO itself takes the scan RSSI, so two scan results
							// with the same key add the same instance twice, both carrying the
							// second reading.
							wifi.setRssi(scanResult.getRssi());
							refList.add(wifi);
						}
					}
				}
			}
		}
		return refList;
	}

	/**
	 * 获取比较后的基站
	 * compared with the serverCells <br>
	 * 
	 * @return List<CellDO>
	 */
	public  List<CellDO> getComaparedCells() {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		List<CellDO> refList = new ArrayList<CellDO>();
		String cellsInfo = NoNetworkUtils.getCellsInfo();
		if(!TextUtils.isEmpty(cellsInfo)){
			List<CellDO> cells = JSON.parseArray(cellsInfo, CellDO.class);
			if(cells != null ){
				HashMap<String, CellDO> cellMaptemp = new HashMap<String, CellDO>();
				for(int i = 0 ; i< cells.size() ; i++){
					CellDO cellTemp = cells.get(i);
					// Cell keys go into the map as parsed, without lower-casing, so they must
					// equal createCellKey output character for character; an empty parsed list
					// simply yields no matches.
					cellMaptemp.put(cellTemp.getKey(), cellTemp);
				}
				ClientCellDO[] CellsTemp = NoNetworkUtils.scanCells();
				if(CellsTemp != null && CellsTemp.length > 0 ){
					for(int i = 0 ; i< CellsTemp.length ; i++){
						ClientCellDO scanResult = CellsTemp[i];
						String wifiKey = createCellKey(scanResult);
						CellDO wifi =(CellDO)cellMaptemp.get(wifiKey);
						if(wifi != null){
							wifi.setRssi(scanResult.getRssi());
							refList.add(wifi);
						}
					}
				}
			}
		}
		return refList;

	}

	/**
	 * 由基站类型、MCC、MNC、CellId、LAC 拼接比较用的 key <br>
	 * 
	 * @param cell
	 *            scanned cell
	 * @return String the cell key for comparison
	 */
	private  String createCellKey(ClientCellDO cell) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		StringBuilder key = new StringBuilder();
		if (cell != null) {
			if (cell.getCellType() != null) {
				// Fields are joined with no separator and null fields are skipped, so a null cell
				// gives an empty key. For example, type 0, MCC 460, MNC 0, cell id 1234 and LAC 56
				// give "GSM4600123456", and any non-zero type gives the "CDMA" prefix.
				key.append(cell.getCellType().shortValue() == 0 ? "GSM" : "CDMA");
			}
			if (cell.getCellMCC() != null) {
				key.append(Short.toString(cell.getCellMCC().shortValue()));
			}
			if (cell.getCellMNC() != null) {
				key.append(Short.toString(cell.getCellMNC().shortValue()));
			}
			if (cell.getCellId() != null) {
				key.append(Integer.toString(cell.getCellId().intValue()));
			}
			if (cell.getLac() != null) {
				key.append(Integer.toString(cell.getLac().intValue()));
			}
		}
		return key.toString();
	}
	
	/**
	 * 
	 * 创建基站参考点<br>
	 * Cell adds the reference point<br>
	 * 
	 * @param comaparedCells
	 *            List<CellDO>
	 * @return ArrayList<RefPointInfo>
	 */
	protected ArrayList<RefPointInfo> createCellRefPoints(List<CellDO> comaparedCells) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		ArrayList<RefPointInfo> refPointList = new ArrayList<RefPointInfo>();
		if ((comaparedCells != null) && (comaparedCells.size() > 0)) {
			for (int i = 0; i < comaparedCells.size(); i++) {
				CellDO cell = (CellDO) comaparedCells.get(i);
				Double longitude =Double.valueOf(cell.getLongitude());
				Double latitude = Double.valueOf(cell.getLatitude());
				// The signal strength goes through toString and then Double.valueOf, so whatever
				// numeric type getRssi returns ends up as a Double; the stored coordinates are
				// parsed the same way.
				Double rssi =Double.valueOf(cell.getRssi().toString());
				RefPointInfo refInfo = new RefPointInfo(longitude, latitude,
						rssi, "GPS");
				refPointList.add(refInfo);
			}
		}
		return refPointList;
	}
	
	/**
	 * 创建WIFI 参考点 <br>
	 * WIFI adds the reference point<br>
	 * 
	 * @param comaparedWifis
	 *            List<WifiDO>
	 * @return ArrayList<RefPointInfo>
	 */
	protected ArrayList<RefPointInfo> createWifiRefPoints(List<WifiDO> comaparedWifis) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		ArrayList<RefPointInfo> refPointList = new ArrayList<RefPointInfo>();
		if ((comaparedWifis != null) && (comaparedWifis.size() > 0)) {
			for (int i = 0; i < comaparedWifis.size(); i++) {
				WifiDO refMap = (WifiDO) comaparedWifis.get(i);
				Double longitude =Double.valueOf(refMap.getLongitude());
				Double latitude = Double.valueOf(refMap.getLatitude());
				Double rssi = Double.valueOf(refMap.getRssi().toString());
				RefPointInfo refInof = new RefPointInfo(latitude, longitude,
						rssi, "GPS");
				refPointList.add(refInof);
			}
		}
		return refPointList;
	}
	
	  /**
	   * 在城市列表中查找 geohash 列表包含 geoHashCode 的第一个城市 <br>
	   * 
	   * @param cityCodes List<CityDO>
	   * @return Map<String,String> cityCode 与 cityName，未找到时为 null
	   */
	  protected Map<String,String> getNavigatedCityCode(String geoHashCode, List<CityDO> cityCodes) {
	    dex2jar.b(dex2jar.a() ? 1 : 0);
	    // Stays null when the list is empty or no city lists the code; otherwise the first city in
	    // list order whose geohash list contains an exact match is returned at once, and later
	    // cities with the same code are ignored.
	    HashMap<String,String> result = null;
	    if ((cityCodes != null) && (cityCodes.size() > 0)) {
	      for (int i = 0; i < cityCodes.size(); i++) {
	    	  CityDO cityCodeDO = cityCodes.get(i);
	    	  List<String> geoHashcodeList = cityCodeDO.getGeohashList();
	        for(String hashCode : geoHashcodeList){
	          if (hashCode.equals(geoHashCode)) {
	        	result = new HashMap<String,String>();
	            result.put("cityCode", cityCodeDO.getCityCode());
	            result.put("cityName", cityCodeDO.getCityName());
	            return result;
	          }
	        }
	      }
	    }
	    return result;
	  }

	protected String getGeoHashCode(Location currentLocation) {
		dex2jar.b(dex2jar.a() ? 1 : 0);
		BigDecimal longitude = new BigDecimal(currentLocation.getLongitude());
		BigDecimal laitude = new BigDecimal(currentLocation.getLatitude());
		longitude.setScale(6, 4).doubleValue();
		laitude.setScale(6, 4).doubleValue();
		String result = null;
		if (!TextUtils.isEmpty(result) && (result.length() > 5)) {
			result = result.substring(0, 5);
		}
		return result;
	}

}
