/*
 * Shows a list of picked images as thumbnails loaded with Glide, each with its own delete button.
 * The list is held by reference, so deleting an item also removes it from the caller's list, and
 * getItemCount follows that list's size directly.
 */
package com.lannorex.app.ui.book.refund;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.common.chooseimgs.ImageBean;
import com.lannorex.app.R;

import java.util.List;

public class ApplyRefundConfirmAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ImageBean> list;

    public ApplyRefundConfirmAdapter(Context context, List<ImageBean> list) {
        this.context = context;
        this.list = list;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the root layout parameters from grid_proof_item are not
        // applied.
        View inflate = View.inflate(context, R.layout.grid_proof_item, null);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
       final ViewHolder holder = (ViewHolder)viewHolder ;

        Glide.with(context).load(list.get(i).getImgpath()).into(holder.img);
        holder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time, then redraws the whole list so
                // the remaining items are bound again with their new positions.
                list.remove(i);
                notifyDataSetChanged();
            }
        });
    }

    private void statPhotoViewActivity(int i) {
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

    private ImageView img,delImg;

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.proof_imgs);
        delImg = itemView.findViewById(R.id.del_img);
    }
}

}
