/*
 * Adapter for the proof-picture grid: each item is an image URL, loaded into its cell with Glide.
 * Tapping a picture opens the full-screen image viewer with all of the adapter's URLs, starting at
 * the tapped position. Each cell's delete icon is hidden, because this grid only displays
 * pictures.
 */
package com.lannorex.app.ui.wo.refund;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.activity.BigImagesActivity;
import com.common.utils.AppCompat;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lannorex.app.R;

import java.util.ArrayList;
import java.util.List;

public class RefundRecordDetailsAdapter extends RecyclerArrayAdapter<String> {

    private static final String TAG = "RefundRecordDetailsAdap";
    private ArrayList<String> list = new ArrayList<>();

    /**
     * The URL list passed in becomes the adapter's data, so it must be fully built before the
     * adapter is created.
     */
    public RefundRecordDetailsAdapter(Context context, List<String> objects) {
        super(context, objects);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RefundCommentImgItemHolder(parent);
    }

    private class RefundCommentImgItemHolder extends BaseViewHolder<String> {
        private ImageView img, del_img;

        RefundCommentImgItemHolder(ViewGroup parent) {
            super(parent, R.layout.grid_proof_item);
            img = $(R.id.proof_imgs);
            del_img =$(R.id.del_img);
        }

        @Override
        public void setData(String data) {
            super.setData(data);
            getCount();
            list.add(data);
            Glide.with(getContext()).load(data).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than at bind time, so it still
                    // matches the picture's index in getAllData if the list has shifted since
                    // binding.
                    final int position = getAdapterPosition();
                    // A copy of all URLs is passed so the viewer can page through every picture,
                    // not only the one tapped.
                    statPhotoViewActivity(position, new ArrayList<>(getAllData()));
                }
            });
            // The item layout includes a delete icon that this read-only grid always hides.
            del_img.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the image viewer with the full URL list and the index of the picture to show first.
     */
    private void statPhotoViewActivity(int position, ArrayList<String> imgUrls) {
        AppCompat.startActivity(getContext(), BigImagesActivity.newIntent(getContext(),imgUrls, position));
    }
}
