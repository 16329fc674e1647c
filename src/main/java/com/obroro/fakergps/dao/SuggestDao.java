/*
 * Stores user suggestions through LitePal. save tags each one with the indexCode from the auth
 * record and a creation time. getAll reads every row, and clear deletes them all. Errors are
 * logged and swallowed.
 */
package com.obroro.fakergps.dao;

import com.obroro.fakergps.common.bean.Suggest;
import com.obroro.fakergps.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 意见建议相关操作
 */
public class SuggestDao {
    private static final String TAG = "SuggestDao";

    /**
     *
     * 保存意见或建议
     */
    public static boolean save(Suggest suggest){
        if(suggest==null)return false;
        try {
            // getAuthInfo may create and sync the default auth record on first use. If it returns
            // null, the call throws, the catch logs it, and the suggestion is not saved.
            suggest.setIndexCode(AuthInfoDao.getAuthInfo().getIndexCode());
            suggest.setCreateTime(new Date());
            suggest.save();
            LogUtil.debug(TAG, "suggest 保存："+suggest.toString());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "suggest 保存异常"+suggest.toString() , e);
        }
        return false;
    }

    /**
     * 查询所有意见或建议
     */
    public static List<Suggest> getAll(){
        // Returned unchanged if findAll throws, so callers never receive null.
        List<Suggest> list=new ArrayList<>();
        try {
            list = DataSupport.findAll(Suggest.class);
            LogUtil.debug(TAG, "查询suggests："+list.size());
        }catch (Exception e){
            LogUtil.errorEx(TAG, "查询suggests异常", e);
        }
        return list;
    }

    /**
     * 清空所有意见或建议
     */
    public static void clear(){
        try {
            // deleteAll returns the number of rows removed, which is logged as the count.
            LogUtil.debug(TAG, "删除所有suggests：条数"+DataSupport.deleteAll(Suggest.class));
        }catch (Exception e){
            LogUtil.errorEx(TAG, "删除suggests异常", e);
        }
    }
}
