/*
 * Lets the user give a meal a star rating and optional text and submit them, or, when type is 1,
 * shows an earlier review read-only. The intent from newIntent carries the reviewed id, the type
 * flag, the meal name and a list whose index 1 holds the cover picture URL. The rating listener
 * keeps the chosen star count in start, which onClickSubmit checks before loadSubmit posts it. In
 * read-only mode onCreate disables the inputs and getComment fills the views from the server. Both
 * requests run on the io scheduler and deliver results on the main thread.
 */
package com.lannorex.app.ui.home.meal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.GlideUtil;
import com.common.utils.ToastUtils;
import com.network.base.BaseObserver;
import com.network.body.SubmitCommentBody;
import com.network.response.CommentInfo;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CommentActivity extends BaseActivity {
    private static final String TAG = "CommentActivity";
    private CommentHolder holder;
    private int id;
    private int start;
    private int type;

    /**
     * The extra keys here must match the ones onCreate reads; MealDetailsActivity builds dataList
     * with the meal name at index 0 and the cover URL at index 1.
     */
    public static Intent newIntent(Context context, int id, int type, String mealName, ArrayList<String> dataList) {
        return new Intent(context, CommentActivity.class).putExtra("intent_data_key", id).putExtra("intent_data_key_two", type)
                .putExtra("intent_data_key_three", mealName).putStringArrayListExtra("intent_data_key_four", dataList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);
        holder = new CommentHolder(this);
        // A missing extra gives 0 for both id and type, and any type other than 1 opens the
        // editable form.
        id = getIntent().getIntExtra("intent_data_key", 0);
        type = getIntent().getIntExtra("intent_data_key_two", 0);

        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("intent_data_key_four");

        String mealName = getIntent().getStringExtra("intent_data_key_three");
        // Index 1 is the cover URL in the list MealDetailsActivity builds. A null list, which
        // happens when the details request had not finished, hands Glide a null URL.
        String mealImg = stringArrayListExtra == null ? null : stringArrayListExtra.get(1);

        holder.tvName.setText(mealName);
        Glide.with(this).load(mealImg)
                .apply(GlideUtil.getRequestOptions(R.drawable.about_icon))
                .into(holder.imgMeal);

        // Android also calls this listener for programmatic setRating calls, so getComment's
        // setRating updates start and the label as well.
        holder.rbMealStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The cast truncates, so a half-star value of 3.5 becomes 3. A value of 0 hides
                // the label, and onClickSubmit treats 0 as no rating.
                start = (int) v;
                Log.e(TAG, "onRatingChanged: start = " + start);

                if (start > 0) {
                    holder.tvMealStar.setVisibility(View.VISIBLE);
                } else {
                    holder.tvMealStar.setVisibility(View.INVISIBLE);
                }

                // This maps 1 to 5 stars to text labels, and the same table appears in getComment;
                // other values leave the current text unchanged.
                switch (start) {
                    case 1:
                        holder.tvMealStar.setText("极差");
                        break;
                    case 2:
                        holder.tvMealStar.setText("不好");
                        break;
                    case 3:
                        holder.tvMealStar.setText("一般");
                        break;
                    case 4:
                        holder.tvMealStar.setText("很好");
                        break;
                    case 5:
                        holder.tvMealStar.setText("非常满意");
                        break;
                }
            }
        });

        //已点评：只读展示已有点评
        if (type == 1) {
            // Indicator mode blocks touch changes to the rating, and with the text field and
            // button disabled nothing on the screen can submit.
            holder.rbMealStar.setIsIndicator(true);
            holder.etComment.setEnabled(false);
            holder.commitBtn.setEnabled(false);
            holder.commitBtn.setText("已点评");
            getComment(id);
        }
    }

    /**
     * Binds each view once, when the activity constructs it in onCreate after setContentView,
     * because findViewById needs the inflated layout.
     */
    private class CommentHolder extends ToolbarFinder {
        CommentHolder(Activity activity) {
            super(activity);
            initTab(getTextView("点评"));
            rbMealStar = (RatingBar) findViewById(R.id.rb_meal_star);
            rbCanteenStar = (RatingBar) findViewById(R.id.rb_canteen_star);
            tvMealStar = (TextView) findViewById(R.id.tv_meal_star);
            commitBtn = (TextView) findViewById(R.id.commit_btn);
            tvCanteenStar = (TextView) findViewById(R.id.tv_canteen_star);
            etComment = (AppCompatEditText) findViewById(R.id.et_comment);
            tvComment = (TextView) findViewById(R.id.tv_comment);
            tvName = (TextView) findViewById(R.id.tv_name);
            imgMeal = (ImageView) findViewById(R.id.img_meal);
        }

        private RatingBar rbMealStar, rbCanteenStar;
        private TextView tvMealStar, commitBtn, tvCanteenStar, tvName;
        private AppCompatEditText etComment;
        private TextView tvComment;
        private ImageView imgMeal;
    }

    /**
     * The text may be empty, but a rating of at least one star is required; while start is 0 a
     * toast asks for a star and nothing is sent.
     */
    public void onClickSubmit(View view) {
        String comment = holder.etComment.getText().toString();
        if (start == 0) {
            ToastUtils.show(this, "请选择您的星评(最低一颗星哦)");
            return;
        }
        loadSubmit(comment, id, start);
    }

    /**
     * Fetches the stored review for foodId and shows it read-only: it sets the label and stars,
     * swaps the edit field for a plain text view and greys out the button.
     */
    public void getComment(int foodId) {
        ApiService.getInstance().getApiInterface()
                .getComment(User.getInstance().getToken(), foodId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommentInfo>() {
                    @Override
                    public void onSuccess(CommentInfo data) {
                        switch (data.starLevel) {
                            case 1:
                                holder.tvMealStar.setText("极差");
                                break;
                            case 2:
                                holder.tvMealStar.setText("不好");
                                break;
                            case 3:
                                holder.tvMealStar.setText("一般");
                                break;
                            case 4:
                                holder.tvMealStar.setText("很好");
                                break;
                            case 5:
                                holder.tvMealStar.setText("非常满意");
                                break;
                        }

                        // This triggers the rating listener, which also sets start and makes the
                        // label visible when starLevel is greater than 0.
                        holder.rbMealStar.setRating(data.starLevel);
                        holder.etComment.setVisibility(View.GONE);
                        holder.tvComment.setVisibility(View.VISIBLE);
                        holder.commitBtn.setTextColor(getResources().getColor(R.color.color_B7B4B4));
                        holder.commitBtn.setBackgroundColor(getResources().getColor(R.color.color_E8E8E8));
                        // An empty review text is shown as the placeholder "无" so that the text
                        // view is never blank.
                        if (data.content.isEmpty()) {
                            holder.tvComment.setText("无");
                        } else {
                            holder.tvComment.setText(data.content);
                        }
                    }
                });
    }

    /**
     * resId is the id extra from the intent. Only on success does the screen show a toast and
     * finish, returning to the details screen.
     */
    public void loadSubmit(String comment, int resId, int starLevel) {
        ApiService.getInstance().getApiInterface()
                .getSubmitComment(User.getInstance().getToken(), new SubmitCommentBody(comment, resId, starLevel))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show(CommentActivity.this, "点评成功");
                        finish();
                    }
                });
    }
}
