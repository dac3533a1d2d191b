/*
 * Lets the user pick photos from the device media store, newest first, in a three-column grid, and
 * returns them as ImageBean results. The two newIntent overloads choose the mode. In multiple
 * choice, taps toggle paths in chosen up to max, and the toolbar done view returns the whole list.
 * In single choice, a tap returns the path at once, or first sends it to uCrop and returns the
 * cropped file's path from onActivityResult. The holder builds the toolbar and grid, and the
 * adapter reads images and chosen from the activity, so every selection change must be followed by
 * notifyItemChanged and updateConfirm to keep the check boxes and counter correct.
 */
package com.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.R;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.chooseimgs.ImageBean;
import com.common.utils.GlideUtil;
import com.common.utils.ImageIntentUtils;
import com.common.utils.ToastUtils;
import com.yalantis.ucrop.UCrop;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选择图片：多选时最多 max 张，点完成返回 ArrayList<ImageBean>；
 * 单选时点图片直接返回一个 ImageBean，需要裁剪时先经 uCrop 裁剪
 */
public class ChooseImagesActivity extends BaseActivity {

    /**
     * One result key serves both modes. Single choice stores one ImageBean under it, multiple
     * choice stores an ArrayList of them.
     */
    private static final String RESULT_KEY = "result_intent_data";
    /**
     * Number of grid columns. The cell height is also derived from it, so cells come out square.
     */
    private static final int SPAN_COUNT = 3;

    private ChooseImagesHolder holder;
    /**
     * Media-store file paths in grid order, newest first.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Current selection in the order it was picked. In multiple mode it is seeded from the
     * caller's list.
     */
    private ArrayList<ImageBean> chosen = new ArrayList<>();
    /**
     * Selection limit: 9 or 1 from the boolean overload, or the caller's value from the list
     * overload.
     */
    private int max;
    private boolean isMultiple;
    private boolean isCrop;

    /**
     * 多选，chosen 为已选的图片
     */
    public static Intent newIntent(Activity activity, ArrayList<ImageBean> chosen, int max) {
        // Crop is always off in this mode. The passed list becomes the starting selection, so
        // earlier picks appear ticked.
        return new Intent(activity, ChooseImagesActivity.class)
                .putParcelableArrayListExtra("intent_data_key", chosen)
                .putExtra("intent_data_key_two", max)
                .putExtra("intent_data_key_three", true)
                .putExtra("intent_data_key_four", false);
    }

    /**
     * isMultiple 为 false 时单选，isCrop 为 true 时裁剪后返回
     */
    public static Intent newIntent(Activity activity, boolean isMultiple, boolean isCrop) {
        // This overload passes no starting list, so the selection begins empty. Multiple choice is
        // capped at 9 here and single choice at 1.
        return new Intent(activity, ChooseImagesActivity.class)
                .putExtra("intent_data_key_two", isMultiple ? 9 : 1)
                .putExtra("intent_data_key_three", isMultiple)
                .putExtra("intent_data_key_four", isCrop);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_choose_images);
        // If the extras are missing, the defaults give single choice with no crop and a limit of
        // 1.
        max = getIntent().getIntExtra("intent_data_key_two", 1);
        isMultiple = getIntent().getBooleanExtra("intent_data_key_three", false);
        isCrop = getIntent().getBooleanExtra("intent_data_key_four", false);
        // This is null when the boolean overload launched the activity, which is why it is checked
        // before copying.
        ArrayList<ImageBean> data = getIntent().getParcelableArrayListExtra("intent_data_key");
        if (data != null) {
            chosen.addAll(data);
        }
        // The holder must exist before loadImages, because loadImages notifies holder.adapter.
        holder = new ChooseImagesHolder(this);
        loadImages();
    }

    private void loadImages() {
        // Only the DATA column, which holds the file path, is read, sorted by DATE_ADDED
        // descending. The whole list is loaded synchronously in onCreate.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // If the query returns a null cursor, images stays empty and the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            }
            cursor.close();
        }
        holder.adapter.notifyDataSetChanged();
    }

    /**
     * Linear search that compares paths with equals. It returns -1 when the path is not selected.
     */
    private int indexOfChosen(String path) {
        for (int i = 0; i < chosen.size(); i++) {
            if (path.equals(chosen.get(i).getImgpath())) {
                return i;
            }
        }
        return -1;
    }

    private void onClickImage(String path, int position) {
        // Single choice never reads or changes chosen or max.
        if (!isMultiple) {
            if (isCrop) {
                // The picker stays open. The cropped result arrives later in onActivityResult.
                ImageIntentUtils.crop(this, path);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, new ImageBean(path)));
                finish();
            }
            return;
        }
        // A tap toggles the path. A selected path can always be removed, but a new one is refused
        // once the limit is reached: with max 9 and 9 chosen, a tenth tap only shows a toast.
        int index = indexOfChosen(path);
        if (index >= 0) {
            chosen.remove(index);
        } else if (chosen.size() >= max) {
            ToastUtils.show(this, "最多只能选择" + max + "张图片");
            return;
        } else {
            chosen.add(new ImageBean(path));
        }
        // Only the tapped cell is rebound so its check box matches chosen, then the counter text
        // is refreshed.
        holder.adapter.notifyItemChanged(position);
        holder.updateConfirm();
    }

    private void confirm() {
        // The list can be empty if the user deselected everything before tapping done.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_KEY, chosen));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled crops and other request codes are ignored, which leaves the picker open for
        // another choice.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP && data != null) {
            Uri output = UCrop.getOutput(data);
            if (output != null) {
                // The output URI's path is wrapped like an uncropped pick, so callers read the
                // same key in both cases.
                setResult(RESULT_OK, new Intent().putExtra(RESULT_KEY, new ImageBean(output.getPath())));
                finish();
            }
        }
    }

    /**
     * Sets up the toolbar title and the grid. In multiple mode it also adds a right-aligned done
     * counter that triggers confirm.
     */
    private class ChooseImagesHolder extends ToolbarFinder {
        private RecyclerView recyclerView;
        private ImagesAdapter adapter;
        private TextView tvConfirm;

        ChooseImagesHolder(Activity activity) {
            super(activity);
            initTab(getTextView("选择图片"));
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));
            adapter = new ImagesAdapter();
            recyclerView.setAdapter(adapter);
            if (isMultiple) {
                // tvConfirm is created only in multiple mode. updateConfirm is reached only from
                // here and from the multiple-choice branch of onClickImage.
                tvConfirm = getTextView("", 0, R.color.color_ff5d5c);
                initTabRight(tvConfirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm();
                    }
                });
                updateConfirm();
            }
        }

        void updateConfirm() {
            // With 2 picked and a limit of 9, the text reads 完成(2/9).
            tvConfirm.setText(String.format("完成(%s/%s)", chosen.size(), max));
        }
    }

    private class ImagesAdapter extends RecyclerView.Adapter<ImageHolder> {

        @NonNull
        @Override
        public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_choose_image, parent, false);
            // The height is set to screen width divided by the column count, which makes cells
            // roughly square. For example, 1080 px / 3 gives 360 px.
            view.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ImageHolder holder, int position) {
            final String path = images.get(position);
            Glide.with(ChooseImagesActivity.this).load(path).apply(GlideUtil.getRequestOptions()).into(holder.ivImage);
            // Check boxes appear only in multiple mode.
            holder.cbChoose.setVisibility(isMultiple ? View.VISIBLE : View.GONE);
            // The checked state is recomputed from chosen on every bind, so a recycled view never
            // keeps a stale tick.
            holder.cbChoose.setChecked(indexOfChosen(path) >= 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path captured at bind time identifies the image. The position is read
                    // when the click happens, because the bound position may have gone stale; it
                    // is used only to rebind the cell.
                    onClickImage(path, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * Holds the two child views of a grid cell, found once per inflated cell.
     */
    private static class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView ivImage;
        private CheckBox cbChoose;

        ImageHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            cbChoose = itemView.findViewById(R.id.cb_choose);
        }
    }
}
