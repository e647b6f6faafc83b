/*
 * Turns each location callback into a nearest place name and its code through GeoLookup. It stores
 * them on the shared LocationManager and calls stopLocation once info exists. It posts a
 * LocationSuccessEvent when the name saved in AppPrefs changes.
 */
package com.weibo.fm.support.location;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.h;
import com.weibo.fm.data.event.LocationSuccessEvent;
import com.weibo.fm.util.AppPrefs;

import de.greenrobot.event.EventBus;

class LocationListener implements h {

    final LocationManager manager;

    LocationListener(LocationManager locationManager){
        this.manager = locationManager;
    }

    @Override
    public void a(BDLocation location) {
    	if(location != null){
    		double longitude = location.c() ;
    		double latitude = location.b();
    		String city = GeoLookup.findNearestCity(manager.context.getResources(),
                    latitude, longitude);
    		String townId = GeoLookup.findCityCode(manager.context.getResources(),
    				city, null);
    		if(city != null){
    			// The name is stored as province and the code as city, while a new object takes
    			// the code as town and the name as province.
    			if(manager.locationInfo != null){
    				manager.locationInfo.setProvince(city);
    				manager.locationInfo.setCity(townId);
    			}else{
    				manager.locationInfo = new LocationInfo(townId, null, null ,city);
    			}
    		}
			if (manager.locationInfo != null) {
				manager.stopLocation();
			}
    		// The event fires only when both lookups succeeded and the name differs from the saved
    		// one, so repeated fixes in one place post nothing.
    		if(!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(townId)&&!city.equals(AppPrefs.getLocation())){
    			AppPrefs.setLocation(city);
                EventBus.getDefault().post(new LocationSuccessEvent());
    		}
    	}
    }
}
