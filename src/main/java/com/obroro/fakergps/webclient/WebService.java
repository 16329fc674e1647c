/*
 * Talks to the location mock server from background threads: fetching a key, syncing an auth
 * record, uploading feedback, checking for a newer version and loading ads. Each public method
 * starts its own thread, which builds a fresh OkHttpClient and makes one blocking call. Replies
 * are read with Jackson and, depending on their content, written to local storage through the DAOs
 * or to a static field. The base URL comes from serverUrl on every request. None of these methods
 * returns a result to the caller, and no call order between them is enforced.
 */
package com.obroro.fakergps.webclient;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obroro.fakergps.common.bean.AdInfo;
import com.obroro.fakergps.common.bean.AuthInfo;
import com.obroro.fakergps.common.bean.Config;
import com.obroro.fakergps.common.bean.Suggest;
import com.obroro.fakergps.common.bean.Version;
import com.obroro.fakergps.dao.AdInfoDao;
import com.obroro.fakergps.dao.ConfigDao;
import com.obroro.fakergps.dao.SuggestDao;
import com.obroro.fakergps.util.LogUtil;
import com.obroro.fakergps.util.StringUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebService {
    private static final String TAG = "WebService";
    /**
     * Holds the raw body of the key endpoint once getPublicKey's thread finishes; until then, or
     * after a failed call, it keeps its previous value.
     */
    private static String PUBLIC_KEY = "";

    /**
     * 服务器地址，可用系统属性 fakergps.server.url 另指（如本机的替代服务器）
     */
    private static String serverUrl() {
        // The property is read each time a request is built, so setting it later affects only
        // requests built after that.
        return System.getProperty("fakergps.server.url", "http://server.example:8080");
    }

    public static void getPublicKey() {
        // The class lock covers only creating and starting the thread; the request runs afterward
        // without it, so two calls can have requests in flight at once.
        synchronized (WebService.class) {
            synchronized (WebService.class) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "正在获取秘钥信息。。。");
                            // execute blocks only this worker thread, never the caller of
                            // getPublicKey.
                            Call call = new OkHttpClient().newCall(new Request.Builder().url(serverUrl() + "/LocationMockServer/v1/getKey").build());
                            try {
                                Response response = call.execute();
                                String resultStr = response.body().string();
                                LogUtil.info(TAG, "获取秘钥接口调用成功，url:" + serverUrl() + "/LocationMockServer/v1/getKey" + "；获取结果信息为：" + resultStr);
                                // The body text is stored as it arrives, with no parsing.
                                WebService.PUBLIC_KEY = resultStr;
                            } catch (IOException e) {
                                LogUtil.error(TAG, "获取秘钥异常");
                            }
                        }
                    }).start();
                } catch (Exception e){
                    LogUtil.errorEx(TAG, "获取秘钥线程启动失败", e);
                }
            }
        }
    }

    public static void syncAuthInfo(final AuthInfo authInfo) {
        synchronized (WebService.class) {
            synchronized (WebService.class) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "正在同步权限信息。。。");
                            OkHttpClient client = new OkHttpClient();
                            ObjectMapper objectMapper = new ObjectMapper();
                            // If serialization fails, this empty string stays and is still posted
                            // as the JSON body.
                            String json = "";
                            try {
                                json = objectMapper.writeValueAsString(authInfo);
                            } catch (JsonProcessingException e) {
                                LogUtil.errorEx(TAG, "对象转换Json失败", e);
                            }

                            Request request = new Request.Builder()
                                    .url(serverUrl() + "/LocationMockServer/v1/sync")
                                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                                    .build();
                            try {
                                Response response = client.newCall(request).execute();
                                String resultStr = response.body().string();
                                // A malformed reply makes Jackson throw JsonProcessingException,
                                // which extends IOException and is therefore caught below.
                                AuthInfo authInfoResult = objectMapper.readValue(resultStr, AuthInfo.class);
                                if (authInfoResult.getIndexCode() == null || authInfoResult.getIndexCode().length() == 0) {
                                    if (authInfoResult.getIndexCode() != null && authInfoResult.getIndexCode().length() > 0) {
                                        authInfoResult.setIndexCode(authInfoResult.getIndexCode());
                                        authInfoResult.save();
                                        LogUtil.info(TAG, "首次推送服务器成功，获取结果信息为：" + resultStr);
                                    }
                                } else {
                                    // With an index code present, a need-update status of 1 marks
                                    // a reverse sync, and the server's record is saved with status
                                    // 2; any other status, including null, saves it with status 0.
                                    if (authInfoResult.getNeedUpdateStatus() != null && authInfoResult.getNeedUpdateStatus() == 1) {
                                        authInfoResult.setNeedUpdateStatus(2);
                                        authInfoResult.setCurrentTimes(authInfoResult.getCurrentTimes());
                                        authInfoResult.save();
                                        LogUtil.info(TAG, "反向同步成功，回写客户端数据，获取结果信息为：" + resultStr);
                                    } else {
                                        authInfoResult.setNeedUpdateStatus(0);
                                        authInfoResult.save();
                                        LogUtil.info(TAG, "同步接口调用成功，获取结果信息为：" + resultStr);
                                    }
                                }
                            } catch (IOException e) {
                                LogUtil.error(TAG, "同步权限信息失败");
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    LogUtil.errorEx(TAG, "同步权限信息线程启动失败", e);
                }

            }
        }
    }

    public static void suggest() {
        synchronized (WebService.class) {
            synchronized (WebService.class) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "正在推送反馈信息。。。");
                            // All stored suggestions go out in one request; an empty list ends the
                            // thread with no network call.
                            List<Suggest> suggestList = SuggestDao.getAll();
                            if (suggestList.size() == 0) {
                                LogUtil.info(TAG, "建议信息为空，停止上传");
                                return;
                            }
                            OkHttpClient client = new OkHttpClient();
                            ObjectMapper objectMapper = new ObjectMapper();
                            String json = "";
                            try {
                                json = objectMapper.writeValueAsString(suggestList);
                            } catch (JsonProcessingException e) {
                                LogUtil.errorEx(TAG, "对象转换Json失败", e);
                            }
                            Request request = new Request.Builder()
                                    .url(serverUrl() + "/LocationMockServer/v1/suggest")
                                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
                                    .build();
                            try {
                                Response response = client.newCall(request).execute();
                                String resultStr = response.body().string();
                                LogUtil.info(TAG, "建议上传接口调用成功，获取结果信息为：" + resultStr);
                                // Stored suggestions are cleared only on a true reply, so after
                                // false or a failed call they stay and are sent again on the next
                                // upload.
                                Boolean result = objectMapper.readValue(resultStr, Boolean.class);
                                if (result) {
                                    SuggestDao.clear();
                                }
                            } catch (IOException e) {
                                LogUtil.error(TAG, "建议提交失败");
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    LogUtil.errorEx(TAG, "建议线程启动失败", e);
                }
            }
        }
    }

    /**
     * 逐段比较版本号：较长的数字段更大，等长时按字符比较，如 1.1.10 大于 1.1.2
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            // Example: for 1.1.2 against 1.1.10, the first two segments match, then 2 against 10
            // differ in length by one, giving -1, so 1.1.2 is older.
            int d = x[i].length() != y[i].length() ? x[i].length() - y[i].length() : x[i].compareTo(y[i]);
            if (d != 0) {
                return d;
            }
        }
        // When every shared segment matches, the version with more segments is larger, so 1.1
        // compared with 1.1.0 gives -1.
        return x.length - y.length;
    }

    public static void getVersion() {
        synchronized (WebService.class) {
            synchronized (WebService.class) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "正在检查版本更新。。。");
                            OkHttpClient client = new OkHttpClient();
                            Request request = new Request.Builder()
                                    .url(serverUrl() + "/LocationMockServer/v1/checkUpdate?merchant=google")
                                    .build();
                            try {
                                ObjectMapper objectMapper = new ObjectMapper();
                                Response response = client.newCall(request).execute();
                                String resultStr = response.body().string();
                                LogUtil.info(TAG, "版本检查成功，url:" + serverUrl() + "/LocationMockServer/v1/checkUpdate?merchant=google" + "；获取结果信息为：" + resultStr);
                                // An empty body skips all config changes and leaves the stored
                                // version keys as they were.
                                if (StringUtils.isStringNotEmpyt(resultStr)) {
                                    Version version = objectMapper.readValue(resultStr, Version.class);
                                    if (version != null) {
                                        // The server version is compared with the built-in 1.1.2;
                                        // only a strictly newer one records update keys.
                                        if (compareVersion("1.1.2", version.getVersion()) < 0) {
                                            ConfigDao.delete("latest_version");
                                            Config config = new Config();
                                            config.setConfigName("latest_version");
                                            config.setConfigValue(version.getVersion());
                                            ConfigDao.save(config);
                                            // A non-empty mandatory version means the user must
                                            // update by a deadline, which is stored under
                                            // must_update_time.
                                            if (StringUtils.isStringNotEmpyt(version.getMustUpdateVersion())) {
                                                ConfigDao.delete("must_update_version");
                                                Config mustUpdateVersion = new Config();
                                                mustUpdateVersion.setConfigName("must_update_version");
                                                mustUpdateVersion.setConfigValue(version.getMustUpdateVersion());
                                                ConfigDao.save(mustUpdateVersion);
                                                // An existing deadline that has a time is kept, and
                                                // the thread returns, so repeated checks never push
                                                // the deadline later.
                                                Config deadLine = ConfigDao.getConfigByConfigName("must_update_time");
                                                if (deadLine != null && deadLine.getUpdateTime() != null) {
                                                    return;
                                                }
                                                Config config1 = new Config();
                                                config1.setConfigName("must_update_time");
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTime(new Date());
                                                // The deadline is four days after the check, so a
                                                // check at noon on day 1 gives noon on day 5.
                                                calendar.add(Calendar.DATE, 4);
                                                Date deadTime = calendar.getTime();
                                                LogUtil.info(TAG,"更新截止时间:"+deadTime);
                                                config1.setUpdateTime(deadTime);
                                                ConfigDao.save(config1);
                                            } else {
                                                // The server names no mandatory version, so both the
                                                // required version and its deadline are cleared, and
                                                // a later mandatory update starts a fresh four days.
                                                ConfigDao.delete("must_update_version");
                                                ConfigDao.delete("must_update_time");
                                            }
                                        } else {
                                            // The installed version is current or newer than the
                                            // server's, so every update-related key is removed,
                                            // including remind_update.
                                            ConfigDao.delete("must_update_version");
                                            ConfigDao.delete("must_update_time");
                                            ConfigDao.delete("remind_update");
                                            ConfigDao.delete("latest_version");
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                LogUtil.errorEx(TAG, "服务器检查更新异常", e);
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    LogUtil.errorEx(TAG, "获取版本信息线程启动失败", e);
                }
            }
        }
    }

    public static void getAdInfo() {
        synchronized (WebService.class) {
            synchronized (WebService.class) {
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.info(TAG, "正在获取广告信息。。。");
                            OkHttpClient client = new OkHttpClient();
                            ObjectMapper objectMapper = new ObjectMapper();
                            Request request = new Request.Builder()
                                    .url(serverUrl() + "/LocationMockServer/v1/getAdInfos")
                                    .build();
                            try {
                                Response response = client.newCall(request).execute();
                                String resultStr = response.body().string();
                                // The TypeReference keeps the List<AdInfo> element type at
                                // runtime, which a plain class literal cannot express, so each
                                // element is read as an AdInfo.
                                List<AdInfo> adInfoList = objectMapper.readValue(resultStr, new TypeReference<List<AdInfo>>() {
                                });
                                // A null or empty list leaves the stored ads unchanged; otherwise
                                // the DAO saves the new list and deletes the old ones.
                                if (adInfoList != null && adInfoList.size() > 0) {
                                    AdInfoDao.saveListAndDeleteOld(adInfoList);
                                    LogUtil.info(TAG, "广告接口调用成功，获取结果信息为：" + resultStr);
                                }
                            } catch (IOException e) {
                                LogUtil.error(TAG, "广告信息获取失败");
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    // Only failures that happen while starting the thread are logged here; request
                    // errors are logged inside run.
                    LogUtil.errorEx(TAG, "广告信息线程启动失败", e);
                }
            }
        }
    }
}
