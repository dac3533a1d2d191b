/*
 * Collects what is needed to bind a student to an app user: a school, an optional grade and class,
 * the student name, a birthday and the relation, each chosen from a server list shown in an option
 * picker. The pickers form a chain, because grades are fetched for the chosen school and classes
 * for the chosen grade. Their selections are kept in activity fields that the holder reads when it
 * builds the request. Submitting posts a BindingBody, and one server error code hands that same
 * body to BindingCardActivity so a card number can be added. The activity also listens on EventBus
 * for LoginEvent and closes itself when one arrives.
 */
package com.lannorex.app.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.common.base.BaseActivity;
import com.common.base.ToolbarFinder;
import com.common.utils.AppCompat;
import com.common.utils.DialogUtils;
import com.common.utils.EditViewUtils;
import com.common.utils.OptionsViewUtils;
import com.common.utils.TimeUtils;
import com.common.utils.ToastUtils;
import com.common.widget.CustomProgressDialog;
import com.network.base.BaseObserver;
import com.network.body.BindingBody;
import com.network.response.ClassData;
import com.network.response.Grade;
import com.network.response.Login;
import com.network.response.Relation;
import com.network.response.School;
import com.network.user.User;
import com.lannorex.app.ApiService;
import com.lannorex.app.R;
import com.lannorex.app.event.LoginEvent;
import com.lannorex.app.jpush.JpushManger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingStudentActivity extends BaseActivity {

    private BindingStudentHolder holder;
    /**
     * Read from the intent, with a default of 0 when the extra is missing, and copied into every
     * request body.
     */
    private int appUserId;
    /**
     * Optional. When null, a successful binding leads to phone login instead of storing a session.
     */
    private Login login;
    /**
     * Current picker selections. isConfirmInfo requires school and relation, while grade and class
     * may stay null and are then left out of the request.
     */
    private School school;
    private Grade grade;
    private ClassData classData;
    private Relation relation;

    /**
     * Variant without a Login: the activity then reads a null login and follows the phone-login
     * route on success.
     */
    public static Intent newIntent(Context context, int appUserId) {
        return new Intent(context, BindingStudentActivity.class)
                .putExtra("intent_data_key", appUserId);
    }

    public static Intent newIntent(Context context, int appUserId, Login login) {
        return new Intent(context, BindingStudentActivity.class)
                .putExtra("intent_data_key", appUserId)
                .putExtra("intent_data_key_two", login);
    }

    /**
     * Looks up the form views once, then combines them with the activity's picker selections for
     * validation and for building the request body.
     */
    private class BindingStudentHolder extends ToolbarFinder {
        private TextView tvSchool;
        private TextView tvGrade;
        private TextView tvClassName;
        private AppCompatEditText etStudentName;
        private TextView tvBirthday;
        private TextView tvRelation;


        BindingStudentHolder(Activity activity) {
            super(activity);
            initTab(getTextView("绑定学生"));
            tvSchool = (TextView) findViewById(R.id.tv_school);
            tvGrade = (TextView) findViewById(R.id.tv_grade);
            tvClassName = (TextView) findViewById(R.id.tv_class_name);
            etStudentName = (AppCompatEditText) findViewById(R.id.et_student_name);
            tvBirthday = (TextView) findViewById(R.id.tv_birthday);
            tvRelation = (TextView) findViewById(R.id.tv_relation);
        }

        /**
         * Returns the birthday text as displayed. It only seeds the date picker and is never
         * copied into the request body.
         */
        String getBirthday() {
            return tvBirthday.getText().toString();
        }

        String getStudentName() {
            return etStudentName.getEditableText().toString();
        }

        /**
         * Checks run in a fixed order and report only the first problem: school, then name, then
         * relation. Grade, class and birthday are not required.
         */
        boolean isConfirmInfo() {
            if (school == null) {
                ToastUtils.show(BindingStudentActivity.this.getActivity(), "请选择所在学校");
                return false;
            } else if (TextUtils.isEmpty(getStudentName())) {
                ToastUtils.show(BindingStudentActivity.this.getActivity(), "请输入绑定人姓名");
                return false;
            } else if (relation == null) {
                ToastUtils.show(BindingStudentActivity.this.getActivity(), "请选择与绑定人关系");
                return false;
            }
            return true;
        }

        /**
         * Must run only after isConfirmInfo returned true, because school and relation are
         * dereferenced without null checks. Grade and class ids are copied only when chosen;
         * otherwise the body keeps its defaults.
         */
        BindingBody getBindingBody(){
            BindingBody bindingBody = new BindingBody();
            bindingBody.schoolId = school.schoolId;
            if (grade != null) {
                bindingBody.gradeId = grade.gradeId;
            }
            if (classData != null) {
                bindingBody.classId = classData.classId;
            }
            bindingBody.name = getStudentName();
            bindingBody.relation = relation.id;
            bindingBody.appUserId = appUserId;
            return  bindingBody;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_student);
        holder = new BindingStudentHolder(this);
        appUserId = getIntent().getIntExtra("intent_data_key", 0);
        login = getIntent().getParcelableExtra("intent_data_key_two");
        // Registered here so that a LoginEvent posted from this screen or from BindingCardActivity
        // also closes this screen.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent e) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onClickBinding(View v) {
        if (holder.isConfirmInfo()) {
            binding();
        }
    }

    /**
     * The network call runs on the io scheduler and callbacks return on the main thread, so they
     * can update views and start activities. The progress dialog is handed to BaseObserver and is
     * never dismissed here.
     */
    private void binding() {
        CustomProgressDialog dialog = DialogUtils.create(this);
        // Built once per tap. The same object is captured by onError and may be forwarded to
        // BindingCardActivity.
        BindingBody bindingBody = holder.getBindingBody();
        ApiService.getInstance().getApiInterface().postBindingStudent(bindingBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, dialog) {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show(getActivity(), "绑定成功");
                        // Without a Login, only the phone-login screen opens. With one, LoginEvent
                        // is posted first, which also finishes this activity through onLoginEvent.
                        // The session is then stored and push registration is tied to the login's
                        // school id and mobile number before the phone-login screen opens.
                        if (login == null){
                            AppCompat.startActivity(getActivity(), LoginPhoneActivity.newIntent(getActivity()));
                            finish();
                        }else {
                            EventBus.getDefault().post(new LoginEvent());
                            User.getInstance().login(login);
                            JpushManger.bindingJPush(
                                    getActivity(),
                                    String.valueOf(login.schoolId),
                                    login.userMobile);
                            AppCompat.startActivity(getActivity(), LoginPhoneActivity.newIntent(getActivity()));
                            finish();
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // Server code 100333 sends the user on to enter a card number, passing
                        // this request body and login along. This screen stays open behind it and
                        // is closed later by LoginEvent if a login was given. Any other code falls
                        // back to BaseObserver's default handling.
                        if (code == 100333) {
                            AppCompat.startActivity(getActivity(), BindingCardActivity.newIntent(getActivity(),bindingBody, login));
                        } else {
                            super.onError(code);
                        }
                    }
                });
    }

    /**
     * The school list is fetched again on every tap and not cached, so each picker shows the
     * server's current list. No progress dialog is passed to this observer.
     */
    private void loadSchoolData() {
        ApiService.getInstance().getApiInterface().getSchoolList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<School>>() {
                    @Override
                    public void onSuccess(List<School> schools) {
                        showSchoolView(schools);
                    }
                });

    }

    /**
     * The picker's first index maps straight into the list: choosing the third entry sets school
     * to schools.get(2) and shows its schoolName.
     */
    private void showSchoolView(List<School> schools) {
        OptionsPickerView pickerView = OptionsViewUtils
                .getOptionsPickerBuilder(this, "选择学校", new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        school = schools.get(options1);
                        holder.tvSchool.setText(school.schoolName);
                        grade = null; // grades and classes belong to the school before
                        classData = null;
                        holder.tvGrade.setText(null);
                        holder.tvClassName.setText(null);
                    }
                }).build();
        pickerView.setPicker(schools);
        pickerView.show();
    }

    public void onClickShowSchool(View v) {
        loadSchoolData();
    }

    /**
     * Grades are requested by school id, so the grade picker stays blocked until a school is
     * chosen.
     */
    public void onClickShowGrade(View v) {
        if (school == null) {
            ToastUtils.show(getActivity(), "请先选择学校");
            return;
        }
        loadGrade();
    }

    private void loadGrade() {
        ApiService.getInstance().getApiInterface().getGradeList(school.schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Grade>>() {
                    @Override
                    public void onSuccess(List<Grade> grades) {
                        showGradeView(grades);
                    }
                });
    }

    private void showGradeView(List<Grade> grades) {
        // An empty list would leave nothing to pick, so a toast is shown and any earlier grade
        // selection is kept.
        if (grades.isEmpty()) {
            ToastUtils.show(getActivity(), "暂无年级");
            return;
        }
        OptionsPickerView pickerView = OptionsViewUtils
                .getOptionsPickerBuilder(this, "选择年级", new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        grade = grades.get(options1);
                        holder.tvGrade.setText(grade.gradeName);
                        classData = null;
                        holder.tvClassName.setText(null);
                    }
                }).build();
        pickerView.setPicker(grades);
        pickerView.show();
    }

    /**
     * Classes are requested by grade id, so a grade must be chosen first.
     */
    public void onClickShowClass(View v) {
        if (grade == null) {
            ToastUtils.show(getActivity(), "请先选择年级");
            return;
        }
        loadClass();
    }

    private void loadClass() {
        ApiService.getInstance().getApiInterface().getClassList(grade.gradeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<ClassData>>() {
                    @Override
                    public void onSuccess(List<ClassData> classDataList) {
                        showClassView(classDataList);
                    }
                });
    }

    private void showClassView(List<ClassData> classDatas) {
        // Same empty-list guard as for grades; an earlier class selection stays untouched.
        if (classDatas.isEmpty()) {
            ToastUtils.show(getActivity(), "暂无班级");
            return;
        }
        EditViewUtils.setCloseInput(getActivity(), holder.etStudentName);
        OptionsPickerView pickerView = OptionsViewUtils
                .getOptionsPickerBuilder(this, "选择班级", new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        classData = classDatas.get(options1);
                        holder.tvClassName.setText(classData.className);
                    }
                }).build();
        pickerView.setPicker(classDatas);
        pickerView.show();
    }

    /**
     * Opens a date picker that starts at the birthday currently shown. Its range runs from the
     * 1918 start date up to the date returned by TimeUtils.getOldTimeYear(2). The chosen date only
     * updates the label, formatted by TimeUtils.getDate2String.
     */
    public void onClickShowBirthday (View v) {
        //时间选择器
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(TimeUtils.parseString2Date18(holder.getBirthday()));
        //结束时间
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(TimeUtils.getOldTimeYear(2));
        //起始时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1918,0,0);
        OptionsViewUtils.getTimePickerBuilder(this,
                        "选择出生日期",
                        new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                holder.tvBirthday.setText(TimeUtils.getDate2String(date));
                            }
                        })
                        .setDate(calendar)
                        .setRangDate(startDate,endDate)
                        .build()
                        .show();

    }

    /**
     * Relations are reloaded from the server on every tap, like schools.
     */
    public void onClickShowRelation(View v) {
        loadRelation();
    }

    private void loadRelation(){
                ApiService.getInstance().getApiInterface().getRelation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Relation>>() {
                    @Override
                    public void onSuccess(List<Relation> relations){
                        showRelationView(relations);
                    }
                });
    }

    /**
     * The selection index maps into relations. The chosen Relation's id later goes into the
     * request as relation, and its description is shown in the label.
     */
    private void showRelationView(List<Relation> relations) {
        EditViewUtils.setCloseInput(getActivity(), holder.etStudentName);
        OptionsPickerView pickerView = OptionsViewUtils
                .getOptionsPickerBuilder(this, "选择关系", new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        relation = relations.get(options1);
                        holder.tvRelation.setText(relation.description);
                    }
                }).build();
        pickerView.setPicker(relations);
        pickerView.show();
    }

}
