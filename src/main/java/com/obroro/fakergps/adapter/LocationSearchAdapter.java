/*
 * Lists search results in a RecyclerView, one card per result, showing an address string. The
 * results come from two geocoding sources: AMap GeocodeAddress objects or Google Places
 * AutocompletePrediction objects. A tap on a card sends the adapter position to the registered
 * ClickSearchItemListener, which looks the entry up in the same list.
 */
package com.obroro.fakergps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.obroro.fakergps.R;

import java.util.List;

public class LocationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final static String TAG = "LocationSearchAdapter";

    /**
     * 定义上下文
     */
    private Context mcontext;

    /**
     * 定义数据
     */
    private List<Object> searchList;

    /**
     * 点击监听器
     */
    private ClickSearchItemListener mClickSearchItemListener;

    public void setOnClickSearchItemListener(ClickSearchItemListener clickSearchItemListener) {
        this.mClickSearchItemListener = clickSearchItemListener;
    }

    /**
     * Adapter 中的构造器
     *
     * @param searchList 数据参数
     */
    public LocationSearchAdapter(List<Object> searchList) {
        this.searchList = searchList;
    }

    /**
     * ViewHolder
     *
     */
    static class MViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView addressTextView;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView) itemView;
            addressTextView = itemView.findViewById(R.id.search_item_text_view);
        }
    }

    /**
     * 创建ViewHolder
     *
     * @param parent   父布局
     * @param viewType 视图类型
     * @return 视图Holder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mcontext == null) {
            mcontext = parent.getContext();
        }
        // The click handler is attached once per holder. It reads the position when the tap
        // happens and does nothing if no listener is registered.
        final LocationSearchAdapter.MViewHolder holder = new LocationSearchAdapter.MViewHolder(
                LayoutInflater.from(mcontext).inflate(R.layout.search_item, parent, false)
        );
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (mClickSearchItemListener != null) {
                    mClickSearchItemListener.onClickSearchItemListener(adapterPosition);
                }
            }
        });
        return holder;
    }

    /**
     * 绑定Holder
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocationSearchAdapter.MViewHolder viewHolder = (LocationSearchAdapter.MViewHolder) holder;
        // An object that is neither result type shows an empty address instead of failing.
        String address = "";
        if (searchList.get(position) instanceof GeocodeAddress) {
            address = ((GeocodeAddress)searchList.get(position)).getFormatAddress();
        }else if (searchList.get(position) instanceof AutocompletePrediction) {
            // getFullText(null) returns the prediction's full text with no style applied, and
            // toString gives the plain characters.
            address = ((AutocompletePrediction)searchList.get(position)).getFullText(null).toString();

        }
        viewHolder.addressTextView.setText(address);
    }

    /**
     * 内容数量
     *
     * @return 内容数量
     */
    @Override
    public int getItemCount() {
        // Row count is the list size, so the caller must notify the adapter after changing the
        // shared list.
        return searchList.size();
    }

    /**
     * 点击Item,事件
     */
    public interface ClickSearchItemListener{
        /**
         * Receives the adapter position of the tapped card, which the caller uses to look up the
         * result in its own list.
         */
        void onClickSearchItemListener(int position);
    }
}
