/*
 * Keeps the saved locations through LitePal. save stamps both timestamps and status 0 before
 * inserting. update and delete find the row with an "id = ?" clause, so they need a non-null id,
 * and without one they return false before touching the database. getAll returns every row
 * whatever its status. Errors are logged and swallowed.
 */
package com.obroro.fakergps.dao;

import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 位置信息
 */
public class LocationInfoDao {
    private static final String TAG = "LocationInfoDao";

    /**
     *
     * 保存位置信息
     */
    public static boolean save(LocationInfo locationInfo){
        if(locationInfo==null)return false;
        try {
            // The two separate new Date() calls can differ by a millisecond.
            locationInfo.setCreateTime(new Date());
            locationInfo.setUpdateTime(new Date());
            // Status is reset to 0 on every save, replacing any value the caller set.
            locationInfo.setStatus(0);
            locationInfo.save();
            LogUtil.debug(TAG, "locationInfo 保存："+locationInfo.toString());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "locationInfo 保存异常"+locationInfo.toString() , e);
        }
        return false;
    }

    /**
     * 查询所有位置信息
     */
    public static List<LocationInfo> getAll(){
        // Returned unchanged if findAll throws, so a failed read gives an empty list.
        List<LocationInfo> list=new ArrayList<>();
        try {
            list = DataSupport.findAll(LocationInfo.class);
            LogUtil.debug(TAG, "查询locationInfo："+list.size());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "查询locationInfo异常", e);
        }
        return list;
    }

    /**
     * 删除位置信息
     */
    public static boolean delete(LocationInfo locationInfo){
        if(locationInfo==null||locationInfo.getId()==null)return false;
        try {
            // The id is turned into a string to bind it, so id 5 binds as "5". An id with no row
            // deletes nothing but is still logged.
            DataSupport.deleteAll(LocationInfo.class,"id = ?",locationInfo.getId()+"");
            LogUtil.debug(TAG, "删除locationInfo："+locationInfo.toString());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "删除locationInfo异常", e);
        }
        return false;
    }

    /**
     * 修改位置信息
     */
    public static boolean update(LocationInfo locationInfo){
        if(locationInfo==null||locationInfo.getId()==null)return false;
        try {
            locationInfo.setUpdateTime(new Date());
            // updateTime is refreshed first, then updateAll applies the object's values to the row
            // whose id matches.
            locationInfo.updateAll("id = ?",locationInfo.getId()+"");
            LogUtil.debug(TAG, "修改locationInfo："+locationInfo.toString());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "修改locationInfo异常", e);
        }
        return false;
    }
}
