/*
 * Keeps one local record of usage counts and device identity, and pushes each write to the server
 * through WebService.syncAuthInfo. getAuthInfo returns the first stored row. If the table is
 * empty, it builds, saves and syncs a default record. update fills in a missing indexCode from
 * that record, stamps version, channel, language and device fields, then saves and syncs. Both
 * methods are static synchronized, so creating the first record and updating it cannot interleave
 * across threads.
 */
package com.obroro.fakergps.dao;

import android.os.Build;

import com.obroro.fakergps.common.bean.AuthInfo;
import com.obroro.fakergps.util.LocalUtil;
import com.obroro.fakergps.util.LogUtil;
import com.obroro.fakergps.webclient.WebService;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.litepal.crud.DataSupport;

/**
 * 可用次数表相关操作
 */
public class AuthInfoDao {
    private static final String TAG = "AuthInfoDao";

    /**
     * 获取当前可用次数
     */
    public static synchronized AuthInfo getAuthInfo(){
        // Stays null if findAll throws, so the first catch returns null.
        AuthInfo authInfo=null;
        try {
            List<AuthInfo> authInfoList = DataSupport.findAll(AuthInfo.class);
            if(authInfoList!=null&&authInfoList.size()>0){
                LogUtil.debug(TAG,"获取权限次数成功："+ authInfoList.get(0).toString());
                // Only the first row is used; any further rows are ignored.
                return authInfoList.get(0);//取第一条权限信息
            }
            authInfo=new AuthInfo();
        }catch (Exception e){
            // A read failure returns null without logging and without creating a default record.
            return authInfo;
        }
        try {
            //保存第一次启动时的默认次数
            authInfo.setCurrentTimes(10);
            authInfo.setHistoryTimes(0);
            authInfo.setWatchAdTimes(0);
            authInfo.setClickAdTimes(0);
            // The random device code is made only once, because later calls find the saved row and
            // return it.
            authInfo.setDeviceCode(UUID.randomUUID().toString());
            authInfo.setCreateTime(new Date());
            authInfo.setUpdateTime(new Date());
            authInfo.setNeedUpdateStatus(0);
            authInfo.setVersion("1.1.2");
            authInfo.setMerchant("google");//渠道来源
            authInfo.setLanguageInfo(LocalUtil.getLocaleLanguage());
            // Null parts become empty strings, joined by a full-width semicolon: RELEASE "11",
            // MANUFACTURER null and MODEL "X" give "11；；X".
            authInfo.setDeviceInfo((Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE)+"；"+
                    (Build.MANUFACTURER==null?"":Build.MANUFACTURER)+"；"+
                    (Build.MODEL==null?"":Build.MODEL));
            authInfo.save();
            LogUtil.debug(TAG,"第一次启动时的默认次数"+authInfo.toString());
            // Sync runs only after a successful save; if save throws, the unsaved object is still
            // returned.
            WebService.syncAuthInfo(authInfo);
        }catch (Exception e){
            LogUtil.errorEx(TAG, "读取可用次数异常", e);
        }
        return authInfo;
    }

    /**
     *
     * 更新次数
     */
    public static synchronized boolean update(AuthInfo authInfo){
        // authInfo must not be null. If getAuthInfo returns null after a read failure, the call on
        // old throws out of update, because it sits outside the try.
        if(authInfo.getIndexCode()==null||authInfo.getIndexCode().trim().length()==0){
            //如果indexCode为空，则从表里取，如果表里的也为空，则不处理
            AuthInfo old=getAuthInfo();
            if(old.getIndexCode()!=null&&old.getIndexCode().trim().length()>0)authInfo.setIndexCode(old.getIndexCode());
        }
        try {
            // These fields are overwritten on every update, whatever the caller set.
            authInfo.setUpdateTime(new Date());
            authInfo.setVersion("1.1.2");
            authInfo.setMerchant("google");//渠道来源
            authInfo.setLanguageInfo(LocalUtil.getLocaleLanguage());
            authInfo.setDeviceInfo((Build.VERSION.RELEASE==null?"":Build.VERSION.RELEASE)+"；"+
                    (Build.MANUFACTURER==null?"":Build.MANUFACTURER)+"；"+
                    (Build.MODEL==null?"":Build.MODEL));
            authInfo.save();
            LogUtil.debug(TAG,"可用信息更新成功"+authInfo.toString());
            WebService.syncAuthInfo(authInfo);
        }catch (Exception e){
            LogUtil.errorEx(TAG, "更新权限信息异常", e);
        }
        return false;
    }
}
