/*
 * Shows the refund confirmation screen for an order: it reads the price, refund counts, ids, a
 * hint and the chosen items from the launching Intent, lists the items, and lets the user type a
 * reason, attach photos and submit. The chooseData list is handed by reference to the
 * PostPhotoAdapter built after each picker result, so deleting a photo in the grid changes what
 * upFile uploads. Picking photos goes through a storage permission request, then
 * ChooseImagesActivity, then onActivityResult. Submitting goes through input checks and a confirm
 * dialog, then upFile sends a multipart request and opens MainActivity on success.
 */
package com.lannorex.app.ui.book.refund;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.activity.ChooseImagesActivity;
import com.common.activity.WebViewActivity;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.chooseimgs.ImageBean;
import com.common.dexterpermission.DexterPermissionsUtil;
import com.common.utils.AppCompat;
import com.common.utils.ToastUtils;
import com.common.widget.CustomDialog;
import com.jude.easyrecyclerview.decoration.DividerDecoration;
import com.network.base.BaseObserver;
import com.network.base.BaseUrlConfig;
import com.network.response.ShoppingChoose;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.interfaces.PhotoInterface;
import com.lannorex.app.ui.MainActivity;
import com.lannorex.app.ui.shopping.order.OrderAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApplyRefundConfirmActivity extends BaseActivity implements PhotoInterface {

    /**
     * Request code checked in onActivityResult; all three picker launches here use it, so any
     * picker result lands in the same branch.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final String TAG = "ApplyRefundConfirmActiv";
    /**
     * Assigned inside ApplyConfirmHolder's constructor rather than in onCreate, so it stays null
     * until the holder has been built.
     */
    private EditText editResaon;
    private String price;
    private String noRestrictionCount, restrictionCount;
    /**
     * Ids forwarded unchanged to the refund submit request, alongside the reason and price.
     */
    private ArrayList<Integer> ids;
    private String hint;
    private OrderAdapter adapter;
    private ApplyConfirmHolder holder;
    /**
     * Photos the user has picked. The list is passed to the picker, refilled from its result, and
     * given by reference to PostPhotoAdapter, whose delete button removes entries from this same
     * list.
     */
    private ArrayList<ImageBean> chooseData = new ArrayList<>();
    private String reason;
    private ArrayList<ImageBean> imageBeans;
    private MultipartBody.Part filePart;

    /**
     * Packs each argument under its own extra key; onCreate reads back the same six keys, so a key
     * renamed in one place must be renamed in the other.
     */
    public static Intent newIntent(Context context,
                                   String price,
                                   String noRestrictionCount,
                                   String restrictionCount,
                                   ArrayList<Integer> ids,
                                   String hint, ArrayList<ShoppingChoose> shoppingChooses) {
        return new Intent(context, ApplyRefundConfirmActivity.class)
                .putExtra("intent_data_key", price)
                .putExtra("intent_data_key_two", noRestrictionCount)
                .putExtra("intent_data_key_three", restrictionCount)
                .putIntegerArrayListExtra("intent_data_key_four", ids)
                .putExtra("intent_data_key_five", hint)
                .putParcelableArrayListExtra("intent_data_key_six", shoppingChooses);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund_confirm);
        // Must run before the text watcher is added below, because the holder's constructor is
        // what assigns editResaon.
        holder = new ApplyConfirmHolder(this);

        adapter = new OrderAdapter(this);
        price = getIntent().getStringExtra("intent_data_key");
        noRestrictionCount = getIntent().getStringExtra("intent_data_key_two");
        restrictionCount = getIntent().getStringExtra("intent_data_key_three");
        ids = getIntent().getIntegerArrayListExtra("intent_data_key_four");
        hint = getIntent().getStringExtra("intent_data_key_five");
        holder.recyclerView.setAdapter(adapter);

        // Read back as a Parcelable list, matching how newIntent packed it; the items fill the
        // vertical list the holder set up.
        ArrayList<ShoppingChoose> data = getIntent().getParcelableArrayListExtra("intent_data_key_six");
        adapter.addAll(data);

        holder.tvRefundNum.setText(noRestrictionCount);
        holder.tvSpecialRefundNum.setText(restrictionCount);
        // No number formatting is applied: the escaped currency sign is simply joined to the raw
        // price string, so "25.00" is shown as the sign directly followed by 25.00.
        holder.tvRefundPrice.setText(String.format("%s%s", "\uffe5", price));
        holder.tvHint.setText(hint);
        editResaon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 300, e.g. 12 characters shows 12/300.
                // The watcher never trims the text; it only shows the warning, on every edit, once
                // the length is 300 or more.
                holder.tvNum.setText(String.valueOf(s.length()) + "/300");
                if (s.length() >= 300) {
                    Toast.makeText(getApplicationContext(), "最多只能输入300字符", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: an empty reason, then fewer than 10
     * characters (a 6-character reason gets the minimum-length toast), then an unchecked agreement
     * box. Only after all three pass does the confirm dialog appear, and nothing is sent unless
     * its confirm button is pressed.
     */
    public void onClick2ConfirmSubmit(View view) {
        // Kept in a field so that the dialog callback below can pass it on to upFile.
        reason = editResaon.getText().toString();
        if (reason.isEmpty()) {
            ToastUtils.show(getApplicationContext(), "请填写退订理由");
            return;
        }
        if (reason.length() < 10) {
            Toast.makeText(getApplicationContext(), "请至少输入10个字符", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!holder.checkboxAgreement.isChecked()) {
            ToastUtils.show(getApplicationContext(), "请阅读并同意《退订协议》");
            return;
        }
        new CustomDialog.Builder(this)
                .setTitle("确定提交退订吗")
                .setMessage("若退订的用餐时间超出限定条件，需经过人工审核依据规则退款，审核时间24小时内。")
                .setConfirmListener(new CustomDialog.OnClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View v) {
                        //提交退订接口
                        upFile(chooseData, price, reason, ids);
                    }
                }).create().show();
    }

    /**
     * Builds the multipart request: the reason and price go in as text fields, each image path
     * becomes one file part, and the ids and the user token are sent with them. The call runs on
     * the io scheduler and its result is handled on the main thread.
     */
    public void upFile(List<ImageBean> data, String price, String reason, List<Integer> ids) {
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            pathList.add(data.get(i).getImgpath());
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("reason", reason);             //退订理由
        hashMap.put("totalPrice", price);           //退订费用

        List<MultipartBody.Part> files = new ArrayList<>();
        Log.e(TAG, "upFile: pathList.size()：" + pathList.size());
        if (pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                File file = new File(pathList.get(i));
                RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
                filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                files.add(filePart);
            }
        } else if (pathList.size() == 0) {
            // 没有图片时也提交一个空的表单部分
            filePart = MultipartBody.Part.createFormData("", "");
            // With zero photos the list still receives exactly one part, so the files list handed
            // to the request always holds at least one part.
            files.add(filePart);
        }
        Log.e(TAG, "upFile: pathList.size():" + pathList.size());
        Log.e(TAG, "upFile: files.size()：" + files.size());
        // Logs the content type of each part; this is debug output only and does not change the
        // request.
        for (int i = 0; i < files.size(); i++) {
            Log.e(TAG, "upFile: files.get(i).toString():" + files.get(i).body().contentType());
        }

        // The token is read at submit time, not when the screen opens.
        ApiService.getInstance().getApiInterface().getRefundSubmit(User.getInstance().getToken(), ids, hashMap, files)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the screen opens MainActivity and then finishes itself, so
                        // the submitted form is not left open.
                        ToastUtils.show(ApplyRefundConfirmActivity.this, "退订申请提交成功");
                        AppCompat.startActivity(ApplyRefundConfirmActivity.this, MainActivity.newIntent(getApplicationContext()));
                        finish();
                    }


                    @Override
                    public void onError(Throwable e) {
                        // The base observer's handling runs first. The screen stays open
                        // afterwards with the same input, so the user can press submit again.
                        super.onError(e);
                        Log.e(TAG, "onError: " + e);
                        ToastUtils.show(getApplicationContext(), R.string.loadDataError);
                    }
                });

    }


    /**
     * Clears chooseData before opening the picker, so choosing from this button replaces any
     * earlier selection instead of adding to it. The picker starts only after the storage
     * permission is granted; if it is denied, nothing happens.
     */
    public void onClick2ChooseImage(View view) {
        chooseData.clear();

        DexterPermissionsUtil.requestPermissions(this, "sd卡读写权限", new DexterPermissionsUtil.CallBack() {
            @Override
            public void showPermissionGranted(String permissionName) {

                // 9 is the same count at which PostPhotoAdapter hides its add button.
                startActivityForResult(ChooseImagesActivity.newIntent(getActivity(), chooseData, 9), REQUEST_IMAGE);
            }

            @Override
            public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {

            }
        }, DexterPermissionsUtil.RECORD_WRITE_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other request codes, or a picker that was cancelled, leave the current
        // photos untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            // A null list is ignored as well, so the earlier selection is kept.
            imageBeans = data.getParcelableArrayListExtra("result_intent_data");
            if (imageBeans != null) {
                chooseData.clear();
                chooseData.addAll(imageBeans);
                Log.e(TAG, "onActivityResult: " + chooseData.size());
                for (int i = 0; i < chooseData.size(); i++) {
                    Log.e(TAG, "onActivityResult: " + chooseData.get(i).getImgpath());
                }
                // Hides the initial add image and builds a fresh grid and adapter on every result.
                // The adapter receives chooseData itself, so its add and delete buttons act on the
                // same list that upFile reads.
                holder.ivImage.setVisibility(View.GONE);
                holder.confirmGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false));
                PostPhotoAdapter postPhotoAdapter = new PostPhotoAdapter(this, chooseData);
                // Must be set before the grid's add button is tapped, because the adapter calls
                // addImg through this reference.
                postPhotoAdapter.setPhotoInterface(this);
                holder.confirmGrid.setAdapter(postPhotoAdapter);

            }
        }
    }

    public void onClickRefundAgreement(View view) {
        AppCompat.startActivity(this,
                WebViewActivity.newIntent(getApplicationContext(), new WebViewActivity.WebData("退款协议", BaseUrlConfig.HTML_REFUND)));
    }

    /**
     * Called by PostPhotoAdapter's add button. A num of 10, sent when the grid has no photos,
     * clears chooseData and starts a new pick. A num from 1 to 9 keeps the current photos and
     * passes them to the picker, and any other value, such as 0, does nothing. For example, with 4
     * photos the adapter sends 5, which takes the second branch.
     */
    @Override
    public void addImg(int num) {
        Log.e(TAG, "addImg: " + num);
        if (num == 10) {
            chooseData.clear();
            DexterPermissionsUtil.requestPermissions(this, "sd卡读写权限", new DexterPermissionsUtil.CallBack() {
                @Override
                public void showPermissionGranted(String permissionName) {

                    startActivityForResult(ChooseImagesActivity.newIntent(getActivity(), chooseData, 9), REQUEST_IMAGE);
                }

                @Override
                public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {

                }
            }, DexterPermissionsUtil.RECORD_WRITE_PERMISSION);
        } else if (num >= 1 && num <= 9) {
            DexterPermissionsUtil.requestPermissions(this, "sd卡读写权限", new DexterPermissionsUtil.CallBack() {
                @Override
                public void showPermissionGranted(String permissionName) {

                    startActivityForResult(ChooseImagesActivity.newIntent(getActivity(), chooseData, 9), REQUEST_IMAGE);
                }

                @Override
                public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {

                }
            }, DexterPermissionsUtil.RECORD_WRITE_PERMISSION);
        }
    }

    /**
     * Looks up and configures the screen's views once; its constructor also sets the activity's
     * editResaon field. The toolbar title and the left cancel button are built with ToolbarFinder
     * helpers.
     */
    private class ApplyConfirmHolder extends ToolbarFinder {


        private RecyclerView recyclerView;

        private ImageView ivImage;

        private TextView tvRefundPrice;
        private TextView tvRefundNum;
        private TextView tvSpecialRefundNum;
        private RecyclerView confirmGrid;
        private TextView tvHint;
        private TextView tvNum;
        private AppCompatCheckBox checkboxAgreement;

        ApplyConfirmHolder(Activity activity) {
            super(activity);
            initTab(getTextView("申请退订"));
            recyclerView = findViewById(R.id.recyclerView);
            // Vertical list of the items passed in through the Intent, with a light divider
            // between rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.addItemDecoration(new DividerDecoration(ContextCompat.getColor(activity, R.color.color_f5f5f5), 2));

            ivImage = findViewById(R.id.iv_image);
            editResaon = findViewById(R.id.edit_reason);

            tvRefundPrice = findViewById(R.id.tv_refund_price);
            tvRefundNum = findViewById(R.id.tv_refund_num);
            tvSpecialRefundNum = findViewById(R.id.tv_special_refund_num);
            confirmGrid = findViewById(R.id.confirm_grid);

            tvHint = findViewById(R.id.tv_hint);
            tvNum = findViewById(R.id.tv_num);
            checkboxAgreement = findViewById(R.id.checkbox_agreement);
        }

        @Override
        protected void initLeftView() {
            // The left toolbar action closes the screen without submitting anything.
            initTabLeft(getTextView("取消", 0, R.color.color_ff5d5c), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

}
