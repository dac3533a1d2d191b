/*
 * Lets the user move to another grade and class and save the change. onCreate shows the current
 * grade and class names from the intent and keeps the ids. The grade row fetches grades for the
 * stored school id and opens a picker, and picking a grade clears classId to 0. The class row
 * fetches classes for the current gradeId, so it reflects the latest grade pick. Save sends
 * gradeId and classId with the token and closes the screen only when the response code equals
 * BaseObserver.SUCCESS_CODE.
 */
package com.lannorex.app.ui.wo.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.OptionsViewUtils;
import com.common.utils.ToastUtils;
import com.network.base.BaseObserver;
import com.network.base.BaseResponse;
import com.network.response.ClassData;
import com.network.response.Grade;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UpDataClassActivity extends BaseActivity {

    private UpDataClassHolder holder;
    private SharedPreferences userInFo;

    private static final String TAG = "UpDataClassActivity";
    /**
     * These ids start from the intent and preferences, are updated by the pickers, and are read by
     * loadData when saving.
     */
    private int classId;
    private int gradeId;
    private int schoolId;

    /**
     * The extras are stored under four distinct keys, which onCreate reads back by the same
     * strings.
     */
    public static Intent newIntent(Context context, String gradeName,String className,int gradeID,int classID) {
        Intent intent  = new Intent(context,UpDataClassActivity.class);
        intent.putExtra("intent_data_key",gradeName)
                .putExtra("intent_data_key_two",className)
                .putExtra("intent_data_key_three",gradeID)
                .putExtra("intent_data_key_four",classID);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_data_class);
        holder = new UpDataClassHolder(this);

        userInFo = getSharedPreferences("userInFo", Context.MODE_PRIVATE);
        // The gradeId read here is replaced by the intent value a few lines below, so only
        // schoolId comes from the preferences. Both ids default to 0 when the stored value is
        // missing.
        gradeId = userInFo.getInt("gradeId",0);
        schoolId = userInFo.getInt("schoolId",0);
        String gradeName = getIntent().getStringExtra("intent_data_key");
        String className = getIntent().getStringExtra("intent_data_key_two");
        gradeId = getIntent().getIntExtra("intent_data_key_three",0);
        classId = getIntent().getIntExtra("intent_data_key_four",0);

        holder.tvGradeName.setText(gradeName);
        holder.tvClassName.setText(className);
    }

    private class UpDataClassHolder extends ToolbarFinder {

        private TextView tvClassName;
        private TextView tvGradeName;


        UpDataClassHolder(Activity activity) {
            super(activity);
            initTab(getTextView("修改班级"));
            tvClassName = (TextView) findViewById(R.id.tv_class_name);
            tvGradeName = (TextView) findViewById(R.id.tv_grade_name);

        }

    }

    public void onClickUpDataGrade(View view) {
        // The grade list is requested for the school stored in preferences.
        loadGrades(schoolId);
    }
    public void onClickUpDataClass(View view) {
        loadClasss(gradeId);
    }

    /**
     * Despite the parameter's name, onClickUpDataGrade passes the schoolId here.
     */
    public void loadGrades(int gradeId) {
        ApiService.getInstance().getApiInterface()
                .getGradeList(gradeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Grade>>() {
                    @Override
                    public void onSuccess(List<Grade> grades) {
                        showGradeView(grades);
                    }
                });
    }

    /**
     * The parameter receives the current gradeId from onClickUpDataClass, and the server returns
     * that grade's classes.
     */
    public void loadClasss(int classId) {
        ApiService.getInstance().getApiInterface()
                .getClassList(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ClassData>>() {
                    @Override
                    public void onSuccess(List<ClassData> grades) {
                        showClassView(grades);
                    }
                });
    }
    private void showGradeView(final List<Grade> grades) {
        OptionsPickerView gradeView = OptionsViewUtils.getOptionsPickerBuilder(this, "", new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                // option1 is the index of the selected row, which is used to pick the Grade from
                // the same list given to setPicker.
                Grade grade = grades.get(option1);
                holder.tvGradeName.setText(grade.gradeName);
                // The class shown belonged to the old grade, so the text is reset and classId
                // becomes 0. Saving before a class is picked sends classId 0.
                holder.tvClassName.setText("请选择班级");
                gradeId = grade.gradeId;
                classId = 0;
            }
        }).build();
        gradeView.setPicker(grades);
        gradeView.show();
    }

    private void showClassView(final List<ClassData> classData) {
        OptionsPickerView classView = OptionsViewUtils.getOptionsPickerBuilder(this, "", new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                ClassData grade = classData.get(option1);
                holder.tvClassName.setText(grade.className);
                // This variable holds a ClassData despite its name. Only classId changes, and
                // gradeId stays as last picked.
                classId = grade.classId;
            }
        }).build();
        classView.setPicker(classData);
        classView.show();
    }
    public void onClickUpDataSave(View view) {
        loadData();
    }

    /**
     * Uses a plain Observer instead of BaseObserver so the response code can be checked directly.
     * A non-success code shows the server message and keeps the screen open, a network or parsing
     * error shows the generic load error, and only a success closes the activity.
     */
    public void loadData() {

        ApiService.getInstance().getApiInterface()
                .getUpDataClass(User.getInstance().getToken(),gradeId,classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<Object> baseResponse) {
                        Log.e(TAG, "onNext: " + baseResponse.errorId);
                        if (baseResponse.code != BaseObserver.SUCCESS_CODE) {
                            ToastUtils.show(getApplicationContext(), baseResponse.message);
                            return;
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getApplicationContext(), R.string.loadDataError);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
