/*
 * Stores ad records through LitePal and returns the ones that are active right now.
 * saveListAndDeleteOld replaces the whole table: delete runs first, then each record is inserted
 * through save. getAllAdInfo reads every row and keeps those whose time window contains the
 * current moment and whose status is 0. Failures are logged and swallowed, so callers get a list
 * or false rather than an exception.
 */
package com.obroro.fakergps.dao;

import com.obroro.fakergps.common.bean.AdInfo;
import com.obroro.fakergps.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 广告信息
 */
public class AdInfoDao {
    private static final String TAG = "AdInfoDao";
    /**
     *
     * 获取当前广告信息
     */
    public static List<AdInfo> getAllAdInfo(){
        // Created before the try, so a failed read returns an empty list instead of null.
        List<AdInfo> adInfoList= new ArrayList<AdInfo>();
        try {
            List<AdInfo> list = DataSupport.findAll(AdInfo.class);
            Date date=new Date();
            for(AdInfo adInfo:list){
                // Both bounds are strict, so an ad starting or ending exactly now is left out. A
                // null date throws here, and the catch then returns only the ads added before that
                // row.
                if(adInfo.getEndDate().after(date)&&adInfo.getStartDate().before(date)&&adInfo.getStatus()==0){
                    adInfoList.add(adInfo);
                }
            }
        }catch (Exception e){
            LogUtil.errorEx(TAG, "读取广告信息异常", e);
        }
        return adInfoList;
    }

    /**
     * 保存广告信息，同时删除以前的广告信息
     */
    public static void saveListAndDeleteOld(List<AdInfo> list){
        // delete swallows its own errors, so saving goes ahead even if the old rows remain. A null
        // list throws on the loop below.
        delete();
        for(AdInfo info:list){
            save(info);
        }
    }
    /**
     *
     * 保存广告信息
     */
    public static boolean save(AdInfo adInfo){
        if(adInfo==null)return false;
        try {
            // The id is set to null before each save, so the id the object arrived with is not
            // passed to save.
            adInfo.setId(null);
            adInfo.save();
            LogUtil.debug(TAG, "adInfo 保存："+adInfo.toString());
            return true;
        }catch (Exception e){
            LogUtil.errorEx(TAG, "adInfo 保存异常"+adInfo.toString() , e);
        }
        // The result is false only when the argument is null or the save throws.
        return false;
    }

    /**
     * 删除所有广告信息
     */
    public static void delete(){
        try {
            // deleteAll returns the number of rows removed, which is logged.
            LogUtil.debug(TAG, "删除所有广告成功，"+DataSupport.deleteAll(AdInfo.class));
        }catch (Exception e){
            LogUtil.errorEx(TAG, "删除所有广告异常", e);
        }
    }
}
