/*
 * Persists a location record: a null record is ignored, one with no id yet is inserted, and one
 * that already has an id is updated.
 */
package com.obroro.fakergps.location;

import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.dao.LocationInfoDao;

public class LocationService {

    /**
     * 持久化任务
     */
    public static void save(LocationInfo locationInfo){
        if (locationInfo != null){
            if (locationInfo.getId() == null){
                LocationInfoDao.save(locationInfo);
            }else {
                LocationInfoDao.update(locationInfo);
            }
        }
    }
}
