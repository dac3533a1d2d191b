/*
 * Shows picked images in a grid followed by one extra cell that acts as an add button. The item
 * count is always the image count plus one: the last position gets the add layout, and every other
 * position gets an image with a delete button. The image list is the caller's own list, so
 * deletions show up there too. The add button reports back through PhotoInterface, which must be
 * set before that button is tapped.
 */
package com.lannorex.app.ui.book.refund;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.chooseimgs.ImageBean;
import com.lannorex.app.R;
import com.lannorex.app.interfaces.PhotoInterface;

import java.util.ArrayList;

public class PostPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_ONE = 1;
    private static final int ITEM_TYPE_TWO = 2;
    private final LayoutInflater inflater;
    private Activity context;

    private ArrayList<ImageBean> mList;
    private static final String TAG = "PostPhotoAdapter";
    private PhotoInterface photoInterface;

    public void setPhotoInterface(PhotoInterface photoInterface) {
        this.photoInterface = photoInterface;
    }

    public PostPhotoAdapter(Activity context, ArrayList<ImageBean> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Adds horizontal padding to the RecyclerView itself each time a holder is created;
        // repeated calls set the same values.
        viewGroup.setPadding(10, 0, 10, 0);
        switch (i) {
            case ITEM_TYPE_ONE:
                return new MyHolder(inflater.inflate(R.layout.grid_proof_item, viewGroup, false));
            case ITEM_TYPE_TWO:
                return new MyTWOHolder(inflater.inflate(R.layout.post_photo_item, viewGroup, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MyHolder) {
            bindItemMyHolder((MyHolder) viewHolder, i);
        } else if (viewHolder instanceof MyTWOHolder) {
            bindItemTWOMyHolder((MyTWOHolder) viewHolder, i);
        }
    }

    private void bindItemTWOMyHolder(MyTWOHolder viewHolder, int i) {
        Log.e("Adapter", "" + listSize());
        // At 9 or more images the add cell is hidden, so addImg is not called from it at that
        // count.
        if (listSize() >= 9) {
            viewHolder.imageview2.setVisibility(View.GONE);
        } else {
            viewHolder.imageview2.setVisibility(View.VISIBLE);
        }

        viewHolder.imageview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // With 1 to 9 images this sends the room left, 9 minus the count, so 3 images
                    // send 6. With 0 images, or more than 9, it sends 10, which the activity
                    // treats as a fresh pick.
                    if (listSize() >= 1 && listSize() <= 9) {
                        photoInterface.addImg(9 -listSize());
                    } else {
                        photoInterface.addImg(10);
                    }

            }
        });
    }

    private void bindItemMyHolder(MyHolder viewHolder, final int i) {
        Glide.with(context).load(mList.get(i).getImgpath()).into(viewHolder.imageview);
        viewHolder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes from the shared list at the bound position and refreshes everything, so
                // the add cell moves up and becomes visible again once the count drops below 9.
                mList.remove(i);
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // 最后一项是添加图片按钮
        if ((position + 1) == getItemCount()) {
            return ITEM_TYPE_TWO;
        } else {
            return ITEM_TYPE_ONE;
        }
    }

    @Override
    public int getItemCount() {
        Log.e("getItemCount", "" + (mList.size() + 1));
        return mList.size() + 1;
    }

    /**
     * Appends to the same shared list and redraws, so the add cell stays in the last position.
     */
    public void addMoreItem(ArrayList<ImageBean> newDatas) {
        mList.addAll(newDatas);
        notifyDataSetChanged();
    }

    public int listSize() {
        return mList.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView imageview, delImg;

        public MyHolder(View itemView) {
            super(itemView);

            imageview = itemView.findViewById(R.id.proof_imgs);
            delImg = itemView.findViewById(R.id.del_img);

        }
    }


    class MyTWOHolder extends RecyclerView.ViewHolder {
        private final ImageView imageview2;

        public MyTWOHolder(View itemView) {
            super(itemView);
            imageview2 = itemView.findViewById(R.id.add_img);
        }
    }


}
