/*
 * Feeds the home screen's RecyclerView from a shared list of saved mock locations and chooses one
 * of three row kinds: an empty-state guide, a location card, or an ad slot. getItemViewType and
 * getItemCount make the choice from whether the list is empty and whether LocalUtil.isShowAd() is
 * on. onCreateViewHolder wires each card's buttons once per holder. The card's edit, delete, start
 * and stop actions are handed out through three listener interfaces, and each listener gets the
 * row's adapter position. onBindViewHolder then sets the button state and either a stored picture
 * or a live map from the LocationInfo at that position.
 */
package com.obroro.fakergps.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.obroro.fakergps.R;
import com.obroro.fakergps.activity.LocationActivity;
import com.obroro.fakergps.common.bean.LocationInfo;
import com.obroro.fakergps.common.parent.LocationMockApplication;
import com.obroro.fakergps.util.LocalUtil;
import com.obroro.fakergps.util.LogUtil;
import com.obroro.fakergps.util.ToastUtil;

import java.util.List;

/**
 * 首页list适配器
 *
 */
public class LocationRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "LocationRecyclerAdapter";

    /**
     * Taken from the parent of the first holder that is created and reused after that, so it is
     * null until the first row exists.
     */
    private Context mcontext;
    /**
     * Read directly with the adapter position, so on a data row the entry at that position must be
     * a LocationInfo, or the cast fails.
     */
    private List<Object> mlocationInfoList;

    private LocationAdapterButtonDelete locationAdapterButtonDelete;//删除按钮监听器
    private LocationAdapterButtonStart locationAdapterButtonStart;  //开始按钮监听器
    private LocationAdapterButtonStop locationAdapterButtonStop;    //停止按钮监听器

    public void setLocationAdapterDeleteListener(LocationAdapterButtonDelete adapterDelete) {
        this.locationAdapterButtonDelete = adapterDelete;
    }

    public void setLocationAdapterButtonStart(LocationAdapterButtonStart adapterStart) {
        this.locationAdapterButtonStart = adapterStart;
    }

    public void setLocationAdapterButtonStop(LocationAdapterButtonStop adapterStop) {
        this.locationAdapterButtonStop = adapterStop;
    }

    public LocationRecyclerAdapter(List<Object> list) {
        mlocationInfoList = list;
    }

    private static final int VIEW_EMPTY_TYPE = 0;
    private static final int VIEW_DATA_TYPE = 1;
    private static final int VIEW_AD_TYPE = 2;



    /**
     * Builds a holder for the given view type and attaches its click handlers here, once per
     * holder rather than on every bind. Any type other than empty or data falls through to the ad
     * holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mcontext == null) {
            mcontext = parent.getContext();
        }
        // 空状态
        if (viewType == VIEW_EMPTY_TYPE) {
            // The empty-state row holds two guide texts, and each has one clickable span that
            // opens a system settings screen.
            MEmptyHolder mEmptyHolder = new MEmptyHolder(
                    LayoutInflater.from(mcontext).inflate(R.layout.recycle_empty_item, parent, false)
            );
            // 引导1
            SpannableStringBuilder spanTipPreBuilder = new SpannableStringBuilder(LocationMockApplication.getResourceText(R.string.recycle_empty_tip_pre));
            // The span covers the text between the third and fourth double quotes (see
            // getStartIndex and getEndIndex). If the settings activity cannot be started, the user
            // sees a toast and nothing more happens.
            spanTipPreBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    try {
                        mcontext.startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
                    } catch (Exception ex) {
                        ToastUtil.show(LocationMockApplication.getStringText(R.string.adapter_activity_1));
                        LogUtil.errorEx(TAG, "跳转失败,点击上方帮助按钮查看不同机型开启【开发者模式】方法", ex);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
            }, getStartIndex(spanTipPreBuilder.toString()), getEndIndex(spanTipPreBuilder.toString()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan,
            // so the link would not respond.
            mEmptyHolder.recycleTipPextPre.setMovementMethod(LinkMovementMethod.getInstance());
            mEmptyHolder.recycleTipPextPre.setText(spanTipPreBuilder);

            // 引导2
            SpannableStringBuilder spanTipPreBuilder1 = new SpannableStringBuilder(LocationMockApplication.getResourceText(R.string.recycle_empty_tip_pre_1));
            // Same pattern as the first guide, but this one opens the developer options screen.
            spanTipPreBuilder1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    try {
                        mcontext.startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                    } catch (Exception ex) {
                        ToastUtil.show(LocationMockApplication.getStringText(R.string.adapter_activity_2));
                        LogUtil.errorEx(TAG, "无法跳转到开发者选项，未开启开发者模式", ex);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.BLUE);
                    ds.setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
            }, getStartIndex(spanTipPreBuilder1.toString()), getEndIndex(spanTipPreBuilder1.toString()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptyHolder.recycleTipPextPre1.setMovementMethod(LinkMovementMethod.getInstance());
            mEmptyHolder.recycleTipPextPre1.setText(spanTipPreBuilder1);
            return mEmptyHolder;
        }

        // 数据
        if (viewType == VIEW_DATA_TYPE) {
            View inflate = LayoutInflater.from(mcontext).inflate(R.layout.recycle_item, parent, false);
            LocationRecyclerAdapter.MViewHolder viewHolder = new MViewHolder(inflate);
            // 点击卡片
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the holder is bound,
                    // so it still points to the right entry after rows move.
                    LocationActivity.openActivity(mcontext, getLocationByListPosition(viewHolder.getAdapterPosition()));
                }
            });
            //点击编辑
            viewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationInfo locationInfo = getLocationByListPosition(viewHolder.getAdapterPosition());
                    LogUtil.info(TAG, "已点击【编辑】按钮，信息：" + locationInfo.toString());
                    LocationActivity.openActivity(mcontext, locationInfo);
                }
            });
            //    删除
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 在弹出确认框前获取adapterPosition
                    final int adapterPosition = viewHolder.getAdapterPosition();
                    new AlertDialog.Builder(inflate.getContext())
                            .setMessage(LocationMockApplication.getStringText(R.string.adapter_activity_3))
                            .setPositiveButton(LocationMockApplication.getStringText(R.string.adapter_activity_4), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Nothing happens on confirm if no delete listener is set. The
                                    // cancel button only closes the dialog.
                                    if (locationAdapterButtonDelete != null) {
                                        LogUtil.info(TAG, "已点击【删除】按钮，信息：" + getLocationByListPosition(adapterPosition).toString());
                                        locationAdapterButtonDelete.onClick(v, adapterPosition);
                                    }
                                }
                            })
                            .setNegativeButton(LocationMockApplication.getStringText(R.string.adapter_activity_5), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .show();

                }
            });
            //    开启
            viewHolder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    // The start button is hidden and the spinner shown before the listener runs.
                    // The button comes back only on the next bind, when onBindViewHolder rebuilds
                    // the buttons from the item's status, so the listener's owner must refresh the
                    // row afterwards.
                    if (locationAdapterButtonStart != null) {
                        LogUtil.info(TAG, "已点击【启动】按钮，启动信息：" + getLocationByListPosition(adapterPosition).toString());
                        viewHolder.start.setClickable(false);
                        viewHolder.start.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        locationAdapterButtonStart.onClick(v, adapterPosition);
                    }

                }
            });
            //    停止
            viewHolder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    // This mirrors start: the stop button is hidden and the spinner shown, and
                    // both stay that way until the row is bound again.
                    if (locationAdapterButtonStop != null) {
                        LogUtil.info(TAG,"已点击【停止】按钮，信息："+getLocationByListPosition(adapterPosition).toString());
                        viewHolder.stop.setClickable(false);
                        viewHolder.stop.setVisibility(View.GONE);
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        locationAdapterButtonStop.onClick(v,adapterPosition);
                    }
                }
            });
            return viewHolder;
        }

        // 广告
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_ad_item,parent,false));
    }

    /**
     * Ad rows only have their old children cleared. Data rows are filled from the LocationInfo at
     * the same position in the list.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);

       if (itemViewType == VIEW_DATA_TYPE) {
           MViewHolder viewHolder = (MViewHolder) holder;
           LocationInfo location = getLocationByListPosition(position);
           viewHolder.locationName.setText(location.getName());
           viewHolder.longitude.setText(location.getLongitude());
           viewHolder.latitude.setText(location.getLatitude());
           LogUtil.debug(TAG, "加载RecycleView列表，定位名称：" + location.getName() + "，状态：" + location.getStatus());
           // Status 1 means the location is running, so only stop is shown. A null or any other
           // status shows only start. The spinner is hidden in both cases, which ends the loading
           // state left by a start or stop click.
           if (location.getStatus() != null && 1 == location.getStatus()) {
               viewHolder.stop.setVisibility (View.VISIBLE);
               viewHolder.stop.setClickable (true);
               viewHolder.start.setVisibility (View.GONE);
               viewHolder.start.setClickable (false);
               viewHolder.progressBar.setVisibility (View.GONE);
               viewHolder.progressBar.setClickable (false);
           }else{
               viewHolder.stop.setVisibility (View.GONE);
               viewHolder.stop.setClickable (false);
               viewHolder.start.setVisibility (View.VISIBLE);
               viewHolder.start.setClickable (true);
               viewHolder.progressBar.setVisibility (View.GONE);
               viewHolder.progressBar.setClickable (false);
           }


           // Android 10 及以上从应用专属图片目录加载，以下从外部存储根目录加载
           String locationPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? LocationMockApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + location.getImagePath() : Environment.getExternalStorageDirectory() + location.getImagePath();
           // Only a street value of "2" shows a live map. Null or anything else shows the stored
           // picture. Glide does not cache it on disk, so each bind reads the file again, and the
           // placeholder icon shows until the load finishes.
           if (location.getStreet() == null || !location.getStreet().equals("2")) {
               viewHolder.mMapView.setVisibility(View.GONE);
               viewHolder.mapView.setVisibility(View.VISIBLE);
               Glide.with(mcontext)
                       .load(locationPath)
                       .placeholder(R.mipmap.nav_location)
                       .diskCacheStrategy(DiskCacheStrategy.NONE)
                       .centerCrop()
                       .into(viewHolder.mapView);
           }else {
               viewHolder.mMapView.setVisibility(View.VISIBLE);
               viewHolder.mapView.setVisibility(View.GONE);
               // A MapView must get onCreate before getMapAsync. The map is resumed only inside
               // the ready callback, after it has been set up.
               viewHolder.mMapView.onCreate(null);
               viewHolder.mMapView.getMapAsync(new OnMapReadyCallback() {
                   @Override
                   public void onMapReady(GoogleMap googleMap) {
                       // Every gesture and control is turned off, so the map is a still preview
                       // and taps go to the card instead.
                       googleMap.setMinZoomPreference(2.0f);
                       UiSettings mapSettings = googleMap.getUiSettings();
                       mapSettings.setZoomControlsEnabled(false);
                       mapSettings.setZoomGesturesEnabled(false);
                       mapSettings.setCompassEnabled(false);
                       mapSettings.setScrollGesturesEnabled(false);
                       mapSettings.setScrollGesturesEnabledDuringRotateOrZoom(false);
                       mapSettings.setMyLocationButtonEnabled(false);
                       mapSettings.setAllGesturesEnabled(false);
                       // Latitude and longitude are stored as strings. Double.parseDouble throws
                       // NumberFormatException if either one is not numeric.
                       LatLng latLng = new LatLng(Double.parseDouble(location.getLatitude()), Double.parseDouble(location.getLongitude()));
                       // A recycled row still holds the markers of earlier binds, so they are cleared first.
                       googleMap.clear();
                       googleMap.addMarker(new MarkerOptions().position(latLng).
                              icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)).draggable(true));
                       googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
                       viewHolder.mMapView.onResume();
                   }
               });
           }
       }else  if (itemViewType == VIEW_AD_TYPE ) {
           AdViewHolder adViewHolder = (AdViewHolder) holder;
           ViewGroup adRootView = (ViewGroup) adViewHolder.itemView;
           // Clearing the children makes a recycled ad row start empty before new content is
           // added.
           if (adRootView.getChildCount() > 0 ) {
               adRootView.removeAllViews();
           }
       }
    }



    /**
     * 返回数据的数量
     *
     * @return
     */
    @Override
    public int getItemCount() {
        // An empty or null list still gives one row for the empty-state guide, plus a second row
        // for an ad when ads are on. Otherwise the count is just the list size. For example, a
        // list of 5 gives 5 rows, and any ad rows are counted within those 5.
        return mlocationInfoList == null || mlocationInfoList.isEmpty() ? (LocalUtil.isShowAd() ? 2 : 1) : mlocationInfoList.size();
    }

    /**
     * 查内容
     *
     * @param position
     * @return
     */
    private LocationInfo getLocationByListPosition(int position) {
        // Logs the position and the list size, then casts without checking. Position is the
        // adapter position, so it needs to be inside the list.
        LogUtil.info(TAG, "--------------" + position +"-------------" + mlocationInfoList.size());
        return (LocationInfo) mlocationInfoList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is the guide and position 1 (present only when ads are
        // on) is the ad.
        if (mlocationInfoList == null || mlocationInfoList.isEmpty()) {
            return position == 0 ? VIEW_EMPTY_TYPE : VIEW_AD_TYPE;
        }
        // With ads on, odd positions are ad rows and even positions are data. For a list of 5,
        // positions 0, 2 and 4 are cards and 1 and 3 are ads.
        if (LocalUtil.isShowAd()) {
            if (position % 2 == 1) {
                LogUtil.info(TAG, "广告！！！" + position);
                return VIEW_AD_TYPE;
            }
            LogUtil.info(TAG, "数据！！！" + position);
        }
        return VIEW_DATA_TYPE;
    }

    /**
     * 删除按钮监听器
     */
    public interface LocationAdapterButtonDelete {

        /**
         * Receives the adapter position saved when the delete button was tapped, after the user
         * confirms.
         */
        void onClick(View v, int position);
    }

    /**
     * 停止按钮监听器
     */
    public interface LocationAdapterButtonStop {
        void onClick(View v,int position);
    }

    /**
     *
     开始按钮监听器
     */
    public interface LocationAdapterButtonStart  {
        void onClick(View v,int position);
    }

    /**
     * Holds the two guide TextViews that onCreateViewHolder fills with clickable text.
     */
    static class MEmptyHolder extends RecyclerView.ViewHolder {
        TextView recycleTipPextPre;
        TextView recycleTipPextPre1;

        public MEmptyHolder(@NonNull View itemView) {
            super(itemView);
            recycleTipPextPre = itemView.findViewById(R.id.recycle_empty_tip_pre_text);
            recycleTipPextPre1 = itemView.findViewById(R.id.recycle_empty_tip_pre_text_1);
        }
    }

    /**
     * Has no fields. Its root view is the container that onBindViewHolder empties.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 内部类
     */
    static class MViewHolder extends RecyclerView.ViewHolder {

        /**
         * The item root itself is the CardView, so the layout's root must be a CardView or the
         * cast in the constructor fails.
         */
        CardView cardView;//卡片

        /**
         * Shows the stored picture. Only one of this view and mMapView is visible at a time,
         * chosen by the item's street value.
         */
        ImageView mapView;//地图缩略
        TextView locationName;
        TextView longitude;
        TextView latitude;
        Button delete;//删除按钮

        Button edit; //编辑按钮
        Button start;   //未开始按钮
        Button stop;    //开启状态按钮
        /**
         * Shown in place of start or stop while that action's listener runs.
         */
        ProgressBar progressBar;   //加载动画
        MapView mMapView;



        public MViewHolder(View view) {
            super(view);

            cardView = (CardView) view;
            mapView = view.findViewById(R.id.recycle_map_view);
            locationName = view.findViewById(R.id.recycle_location_name);
            longitude = view.findViewById(R.id.recycle_location_longitude);
            latitude = view.findViewById(R.id.recycle_location_latitude);
            delete = view.findViewById(R.id.recycle_delete);
            edit = view.findViewById(R.id.recycle_edit);
            start = view.findViewById(R.id.recycle_start);
            stop = view.findViewById(R.id.recycle_stop);
            progressBar = view.findViewById(R.id.recycle_progress);
            mMapView = view.findViewById(R.id.recycle_google_map);
        }
    }

    /**
     * 获取字符串中第三次双引号开始的索引
     * @param spanText
     */
    public int getStartIndex (String spanText) {
        int count = 0;
        for (int i = 0;i < spanText.length();i++) {
            if ("\"".equals(spanText.charAt(i) + "")) {
                count ++;
                if (count == 3) {
                    return i+1;
                }
            }
        }
        return 0;
    }

    /**
     * 获取字符串中第四个双引号之后的索引
     * @param spanText
     */
    public int getEndIndex (String spanText) {
        int count = 0;
        for (int i = 0;i < spanText.length();i++) {
            if ("\"".equals(spanText.charAt(i) + "")) {
                count ++;
                if (count == 4) {
                    return i + 1;
                }
            }
        }
        return 0;
    }
}
