/*
 * Feeds a RecyclerView from a shared list, choosing per position among three row kinds: a tip row
 * when the list is null or empty, an ad slot, and a location card. The view type from
 * getItemViewType picks the layout in onCreateViewHolder, where each card's click listeners are
 * wired once and read the row's current adapter position at click time. onBindViewHolder then
 * fills the card from the LocationInfo at that position. Start, stop and delete go to listeners
 * the owner registers, and a tapped card shows a spinner until it is rebound.
 */
package com.obroro.fakergps.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.obroro.fakergps.util.ToastUtil;

import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder; onCreateViewHolder builds an ad holder for any code other than 0 or 1.
     */
    private static final int SHOULD_SHOW_EMPTY_VIEW = 0;
    private static final int SHOULD_SHOW_LOCATION_INFO = 1;
    private static final int SHOULD_SHOW_AD = 2;
    /**
     * Status value for a running location: onBindViewHolder shows stop instead of start for it,
     * and a null status counts as not started.
     */
    private static final int LOCATION_STATUS_START = 1;
    /**
     * A LocationInfo whose street field equals this string is drawn with a live Google map instead
     * of a stored image.
     */
    private static final String INTERNATIONAL_MAP = "2";

    /**
     * Taken from the first parent seen in onCreateViewHolder and never replaced, so it is null
     * until a holder has been created; the link spans and the Glide call depend on it.
     */
    private Context mcontext;
    /**
     * Held by reference, so changes the owner makes appear once it notifies the adapter; elements
     * are plain Objects and are cast to LocationInfo only at location-type positions.
     */
    private List<Object> mlocationInfoList;

    /**
     * Optional; when null, confirming the delete dialog does nothing.
     */
    private LocationAdapterButtonDelete locationAdapterButtonDelete;
    public void setLocationAdapterDeleteListener(LocationAdapterButtonDelete l) {
        this.locationAdapterButtonDelete = l;
    }
    public interface LocationAdapterButtonDelete {
        public void onClick(View v, int position);
    }

    /**
     * Optional; when null, tapping start leaves the row unchanged and shows no spinner.
     */
    private LocationAdapterButtonStart locationAdapterButtonStart;
    public void setLocationAdapterButtonStart(LocationAdapterButtonStart l) {
        this.locationAdapterButtonStart = l;
    }
    public interface LocationAdapterButtonStart {
        public void onClick(View v, int position);
    }

    /**
     * Optional; when null, tapping stop leaves the row unchanged and shows no spinner.
     */
    private LocationAdapterButtonStop locationAdapterButtonStop;
    public void setLocationAdapterButtonStop(LocationAdapterButtonStop l) {
        this.locationAdapterButtonStop = l;
    }

    public interface LocationAdapterButtonStop {
        public void onClick(View v, int position);
    }

    /**
     * Row shown at position 0 when there are no locations; its two tip texts get their clickable
     * links in onCreateViewHolder, not on bind.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView recycleTipPextPre;
        TextView recycleTipPextPre1;

        public EmptyViewHolder(View view) {
            super(view);
            recycleTipPextPre = view.findViewById(R.id.recycle_empty_tip_pre_text);
            recycleTipPextPre1 = view.findViewById(R.id.recycle_empty_tip_pre_text_1);
        }
    }


    /**
     * Ad slot holder: it binds no data, and onBindViewHolder only empties its root view.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(View view) {
            super(view);
        }
    }

    /**
     * The inflated root is cast directly, so the layout's root must be a CardView; mapView shows a
     * stored snapshot and mMapView a live map, and bind makes only one of them visible.
     */
    static class LocationViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView mapView;
        TextView locationName;
        TextView longitude;
        TextView latitude;

        Button delete;
        Button edit;

        Button start;
        Button stop;

        ProgressBar progressBar;

        MapView mMapView;


        public LocationViewHolder(View view) {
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
     * The list is used as given; null is allowed, and getItemCount and getItemViewType treat it
     * like an empty list.
     */
    public LocationListAdapter(List<Object> list) {
        mlocationInfoList = list;
    }

    // Makes the quoted part of the text a link to the matching system settings screen
    private SpannableStringBuilder getTextViewUrl(int id) {
        // The id chooses both the text and, in onClick, which settings screen opens; any other id
        // gives a span that does nothing when tapped.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(LocationMockApplication.getResourceText(id));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                switch (id) {
                    case R.string.hfmxfh:
                        // If the settings activity cannot be started, the exception is caught and
                        // a toast is shown instead.
                        try {
                            Intent intent = new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS);
                            mcontext.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.show(LocationMockApplication.getStringText(R.string.bnkixc));
                        }
                        break;
                    case R.string.jdhnx:
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                            mcontext.startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.show(LocationMockApplication.getStringText(R.string.eghjk));
                        }
                        break;
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // setFlags replaces every paint flag with underline alone rather than adding
                // underline to the existing flags.
                ds.setColor(Color.BLUE);
                ds.setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
            }
        };
        // The span runs from just after the third quote to just after the fourth, so it includes
        // the closing quote; in say "a" to "Settings" now the quotes sit at 4, 6, 11 and 20,
        // giving start 12 and end 21. With no quotes at all both indices are 0 and the span is
        // empty.
        spannableStringBuilder.setSpan(clickableSpan, getStartIndex(spannableStringBuilder.toString()),
                getEndIndex(spannableStringBuilder.toString()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    // Index just after the third double quote, or 0 if there is none
    public int getStartIndex(String str) {
        int temp = 0;
        for (int i = 0; i < str.length(); i++) {
            // Every double quote in the text is counted from the start, including quotes that
            // surround other words.
            if ("\"".equals(str.charAt(i) + "")) {
                if (++temp == 3) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    // Index just after the fourth double quote, or 0 if there is none
    public int getEndIndex(String str) {
        int temp = 0;
        for (int i = 0; i < str.length(); i++) {
            if ("\"".equals(str.charAt(i) + "")) {
                if (++temp == 4) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Only the first parent's context is kept, and later holders reuse it.
        if (mcontext == null) {
            mcontext = parent.getContext();
        }

       if (viewType == SHOULD_SHOW_EMPTY_VIEW) {
            EmptyViewHolder holder = new EmptyViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.rei,parent,false));

            SpannableStringBuilder builder = getTextViewUrl(R.string.hfmxfh);
            // LinkMovementMethod is what lets the TextView pass taps to the ClickableSpan; without
            // it the styled text would not respond.
            holder.recycleTipPextPre.setMovementMethod(LinkMovementMethod.getInstance());
            holder.recycleTipPextPre.setText(builder);

            SpannableStringBuilder builder1 = getTextViewUrl(R.string.jdhnx);
            holder.recycleTipPextPre1.setMovementMethod(LinkMovementMethod.getInstance());
            holder.recycleTipPextPre1.setText(builder1);

            return holder;
        } else if (viewType == SHOULD_SHOW_LOCATION_INFO) {
            final View inflate = LayoutInflater.from(mcontext).inflate(R.layout.ri, parent, false);

            final LocationViewHolder mViewHolder = new LocationViewHolder(inflate);
            // Listeners are attached once per holder and outlive rebinds, so each reads
            // getAdapterPosition at click time instead of capturing a bind position that would go
            // stale once rows move.
            mViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LocationInfo locationInfo = getLocationByListPosition(mViewHolder.getAdapterPosition());
                    LocationActivity.openActivity(mcontext, locationInfo);
                }
            });

            // Tapping edit opens the same screen, with the same location, as tapping the card.
            mViewHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationInfo locationInfo = getLocationByListPosition(mViewHolder.getAdapterPosition());
                    LocationActivity.openActivity(mcontext, locationInfo);
                }
            });

            mViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The position is read when the dialog opens and passed to the listener only
                    // when the user confirms.
                    final int adapterPosition = mViewHolder.getAdapterPosition();
                    AlertDialog.Builder builder = new AlertDialog.Builder(inflate.getContext());
                    AlertDialog alertDialog = builder.setMessage(LocationMockApplication.getStringText(R.string.hklop))
                            .setPositiveButton(LocationMockApplication.getStringText(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (locationAdapterButtonDelete != null) {
                                        getLocationByListPosition(adapterPosition);
                                        locationAdapterButtonDelete.onClick(v, adapterPosition);
                                    }
                                }
                            }).setNegativeButton(LocationMockApplication.getStringText(R.string.efhju), new DialogInterface.OnClickListener() {
                                // The negative button adds no action; the dialog still closes when
                                // it is pressed.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            });

            mViewHolder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = mViewHolder.getAdapterPosition();
                    if (locationAdapterButtonStart != null) {
                        getLocationByListPosition(adapterPosition);
                        // Start is hidden and the spinner shown before the listener runs; nothing
                        // here restores them, so the row keeps this look until onBindViewHolder
                        // resets it from the location's status.
                        mViewHolder.start.setClickable(false);
                        mViewHolder.start.setVisibility(View.GONE);
                        mViewHolder.progressBar.setVisibility(View.VISIBLE);
                        locationAdapterButtonStart.onClick(v, adapterPosition);
                    }
                }
            });

            mViewHolder.stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = mViewHolder.getAdapterPosition();
                    if (locationAdapterButtonStop != null) {
                        getLocationByListPosition(adapterPosition);
                        // Same pattern as start: the spinner replaces stop until the row is
                        // rebound.
                        mViewHolder.stop.setClickable(false);
                        mViewHolder.stop.setVisibility(View.GONE);
                        mViewHolder.progressBar.setVisibility(View.VISIBLE);
                        locationAdapterButtonStop.onClick(v, adapterPosition);
                    }
                }
            });
            return mViewHolder;
        }

       else {
            // Reached for SHOULD_SHOW_AD and any other unknown view type; this branch inflates
            // from the parent's context rather than the stored one.
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rai, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind resets every view's visibility and content from the data, since holders are
        // reused across positions.
        int viewType = getItemViewType(position);
        if (viewType == SHOULD_SHOW_LOCATION_INFO) {
            LocationViewHolder mViewHolder = (LocationViewHolder) holder;

            LocationInfo locationInfo = getLocationByListPosition(position);

            mViewHolder.locationName.setText(locationInfo.getName());
            mViewHolder.longitude.setText(locationInfo.getLongitude());
            mViewHolder.latitude.setText(locationInfo.getLatitude());
            // Status 1 shows stop; null or any other value shows start. Both branches hide the
            // spinner left by an earlier start or stop tap.
            if (locationInfo.getStatus() != null && LOCATION_STATUS_START == locationInfo.getStatus().intValue()) {
                mViewHolder.stop.setVisibility(View.VISIBLE);
                mViewHolder.stop.setClickable(true);
                mViewHolder.start.setVisibility(View.GONE);
                mViewHolder.start.setClickable(false);
                mViewHolder.progressBar.setVisibility(View.GONE);
                mViewHolder.progressBar.setClickable(false);
            } else {
                mViewHolder.stop.setVisibility(View.GONE);
                mViewHolder.stop.setClickable(false);
                mViewHolder.start.setVisibility(View.VISIBLE);
                mViewHolder.start.setClickable(true);
                mViewHolder.progressBar.setVisibility(View.GONE);
                mViewHolder.progressBar.setClickable(false);
            }

            String imgPath;
            // From Android 10 the image is read from the app's own Pictures directory, before that
            // from the root of shared external storage; getImagePath is appended directly, with no
            // separator added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imgPath = LocationMockApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + locationInfo.getImagePath();
            } else {
                imgPath = Environment.getExternalStorageDirectory() + locationInfo.getImagePath();
            }

            // A street of "2" selects the live map; null or any other value shows the stored image
            // through Glide.
            if (locationInfo.getStreet() != null && locationInfo.getStreet().equals(INTERNATIONAL_MAP)) {
                mViewHolder.mMapView.setVisibility(View.VISIBLE);
                mViewHolder.mapView.setVisibility(View.GONE);
                // A MapView inside a list row has to be driven by hand: onCreate is called here
                // and onResume once the map is ready.
                mViewHolder.mMapView.onCreate(null);
                mViewHolder.mMapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // Every gesture and control is turned off, so the row shows a fixed view
                        // of the location.
                        googleMap.setMinZoomPreference(2f);
                        UiSettings uiSettings = googleMap.getUiSettings();
                        uiSettings.setZoomControlsEnabled(false);
                        uiSettings.setZoomGesturesEnabled(false);
                        uiSettings.setCompassEnabled(false);
                        uiSettings.setScrollGesturesEnabled(false);
                        uiSettings.setScrollGesturesEnabledDuringRotateOrZoom(false);
                        uiSettings.setMyLocationButtonEnabled(false);
                        uiSettings.setAllGesturesEnabled(false);

                        // Coordinates are stored as strings; Double.parseDouble throws
                        // NumberFormatException on any value that is not a number.
                        LatLng latLng = new LatLng(Double.parseDouble(locationInfo.getLatitude()), Double.parseDouble(locationInfo.getLongitude()));
                        // a recycled row still holds the markers of earlier binds, so clear them first
                        googleMap.clear();
                        googleMap.addMarker(new MarkerOptions().position(latLng)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                                .draggable(true));
                        // Zoom level 16 centres the marker at street level; the minimum zoom of 2
                        // set above limits how far out the map can go.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
                        mViewHolder.mMapView.onResume();
                    }
                });
            } else {
                mViewHolder.mMapView.setVisibility(View.GONE);
                mViewHolder.mapView.setVisibility(View.VISIBLE);
                // With the disk cache off, an image saved again under the same path is read fresh
                // from the file instead of an old cached copy; the placeholder shows while it
                // loads.
                Glide.with(mcontext)
                        .load(imgPath)
                        .placeholder(R.mipmap.nav_location)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(mViewHolder.mapView);
            }
        } else if (viewType == SHOULD_SHOW_AD) {
            // The ad row's root is treated as a ViewGroup, and any children left from an earlier
            // bind are removed; nothing is added here.
            ViewGroup adHolder = (ViewGroup) ((AdViewHolder) holder).itemView;
            if (adHolder.getChildCount() > 0) {
                adHolder.removeAllViews();
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no locations there is always the tip row, plus one ad row when LocalUtil.isShowAd()
        // is true, so 1 or 2. Otherwise the count is exactly the list size, and the odd-position
        // ad rows from getItemViewType are counted within it.
        if (mlocationInfoList == null || mlocationInfoList.isEmpty()) {
            // empty tip, plus an ad slot when ads are shown
            int size = 1;
            if (LocalUtil.isShowAd()) {
                size += 1;
            }
            return size;
        }
        return mlocationInfoList.size();
    }

    /**
     * The adapter position is used directly as the list index, and the cast is unchecked, so a
     * non-LocationInfo element there throws ClassCastException.
     */
    private LocationInfo getLocationByListPosition(int position) {
        return (LocationInfo) mlocationInfoList.get(position);
    }


    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount: for an empty list, position 0 is the tip and position 1 the ad
        // row. With ads on and four items, positions 0 and 2 are locations and 1 and 3 are ads.
        if (mlocationInfoList == null || mlocationInfoList.isEmpty()) {
            if (position == 0) {
                return SHOULD_SHOW_EMPTY_VIEW;
            } else {
                return SHOULD_SHOW_AD;
            }
        } else {
            // with ads enabled, every odd position is an ad slot
            if (LocalUtil.isShowAd() && position % 2 == 1) {
                return SHOULD_SHOW_AD;
            } else {
                return SHOULD_SHOW_LOCATION_INFO;
            }
        }
    }
}
