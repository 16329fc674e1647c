/*
 * Shows search results in a RecyclerView, one address line per row, with the text taken according
 * to the result's type: an AMap geocoding result or a Google Places autocomplete prediction.
 * Tapping a row hands its current adapter position to one registered listener, leaving the owner
 * to look the item up in its own list.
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

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference and must not be null, since getItemCount calls size on it directly.
     */
    private List<Object> searchList;
    /**
     * Set from the first parent in onCreateViewHolder and reused for every later inflation.
     */
    private Context mcontext;
    private ClickSearchItemListener mClickSearchItemListener;

    public SearchListAdapter(List<Object> searchList) {
        this.searchList = searchList;
    }

    public void setOnClickSearchItemListener(ClickSearchItemListener listener) {
        this.mClickSearchItemListener = listener;
    }

    public interface ClickSearchItemListener {
        void onClickSearchItemListener(int position);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView addressTextView;

        public SearchViewHolder(@NonNull View view) {
            super(view);
            cardView = (CardView) view;
            addressTextView = view.findViewById(R.id.search_item_text_view);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mcontext == null) {
            mcontext = parent.getContext();
        }

        final SearchViewHolder mViewHolder = new SearchViewHolder(LayoutInflater.from(mcontext).inflate(R.layout.si, parent, false));
        mViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so it follows moved rows; it can be RecyclerView.NO_POSITION
                // (-1) while the row is being removed.
                int adapterPosition = mViewHolder.getAdapterPosition();
                if (mClickSearchItemListener != null) {
                    mClickSearchItemListener.onClickSearchItemListener(adapterPosition);
                }
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
        // Elements of any other type leave the row with empty text.
        String addressText = "";
        if (searchList.get(position) instanceof GeocodeAddress) {
            addressText = ((GeocodeAddress) searchList.get(position)).getFormatAddress();
        } else if (searchList.get(position) instanceof AutocompletePrediction) {
            // Passing null to getFullText returns the prediction text with no style spans added
            // for the matched parts.
            addressText = ((AutocompletePrediction) searchList.get(position)).getFullText(null).toString();
        }
        searchViewHolder.addressTextView.setText(addressText);
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }


}
