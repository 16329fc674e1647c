/*
 * Stores named configuration rows through LitePal, keyed by the name constants declared here. save
 * stamps updateTime, except on the must-update-time row, where the caller's value is kept.
 * getConfigByConfigName scans getAll in order and returns the first row whose name matches, or
 * null. delete removes every row with a given name. Errors are logged and swallowed rather than
 * thrown.
 */
package com.obroro.fakergps.dao;

import com.obroro.fakergps.common.bean.Config;
import com.obroro.fakergps.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 配置表相关操作
 */
public class ConfigDao {
    private static final String TAG = "ConfigDao";
    /**
     * 配置信息：记录是否不再提醒
     */
    public static final String CONFIG_NAME_NOT_REMIND = "remind_update";
    /**
     * 配置信息：必须更新，版本过低，强制升级标志
     */
    public static final String CONFIG_NAME_MUST_UPDATE_VERSION = "must_update_version";
    /**
     * 配置信息：必须更新，时间过长，强制升级标志
     */
    public static final String CONFIG_NAME_MUST_UPDATE_TIME = "must_update_time";
    /**
     * 配置信息：最新版本号
     */
    public static final String CONFIG_NAME_LATEST_VERSION = "latest_version";
    /**
     * 配置信息：首次启动标记
     */
    public static final String CONFIG_NAME_FIRST_OPEN = "first_open_flag";

    /**
     *
     * 保存配置参数
     */
    public static boolean save(Config config){
        if(config==null)return false;
        try {
            // A null configName throws here and is caught below, so nothing is saved.
            if(!config.getConfigName().equals(CONFIG_NAME_MUST_UPDATE_TIME)){
                config.setUpdateTime(new Date());
            }
            // No check is made for an existing row with this name, so saving a new Config object
            // under a name already present adds another row. Lookups then return whichever row
            // findAll lists first.
            config.save();
            LogUtil.debug(TAG, "config 保存："+config.toString());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "config 保存异常"+config.toString() , e);
        }
        return false;
    }

    /**
     * 查询所有配置信息
     */
    public static List<Config> getAll(){
        // Returned unchanged if findAll throws, so callers get an empty list rather than null.
        List<Config> list=new ArrayList<>();
        try {
            list = DataSupport.findAll(Config.class);
            LogUtil.debug(TAG, "查询configs："+list.size());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "查询configs异常", e);
        }
        return list;
    }

    /**
     * 根据configName查询配置信息
     */
    public static Config getConfigByConfigName(String configName){
        try {
            List<Config> list=getAll();
            for(Config config:list){
                // Exact, case-sensitive match. A null configName throws, is logged, and the method
                // returns null.
                if(configName.equals(config.getConfigName())){
                    LogUtil.debug(TAG, "查询config："+config.toString());
                    return config;
                }
            }
            LogUtil.debug(TAG, "「" + configName + "」参数不存在");
        }catch (Exception e){
            LogUtil.errorEx(TAG, "查询参数「" + configName + "」异常", e);
        }
        return null;
    }

    /**
     * 根据configName删除配置信息
     */
    public static void delete(String configName){
        try {
            // The placeholder binds configName, so the name is never spliced into the SQL.
            // deleteAll returns the count removed, which is 0 when no row matches.
            LogUtil.debug(TAG, "删除「" + configName + "」配置成功，"+DataSupport.deleteAll(Config.class,"configname = ?",configName));
        }catch (Exception e){
            LogUtil.errorEx(TAG, "删除「" + configName + "」异常", e);
        }
    }

}
