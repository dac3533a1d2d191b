/*
 * Declares the backend's HTTP endpoints as a Retrofit service: Retrofit builds an implementation
 * whose methods send the requests, resolving each path against the base URL set where the Retrofit
 * instance is built. All calls are POST except downloadApk, a GET to an absolute URL given at call
 * time that returns a plain Call instead of an Observable. Every other method yields an RxJava
 * Observable of BaseResponse wrapping the typed payload, with Object where the caller only needs
 * success or failure. Login, registration, SMS-code, password-recovery, dropdown-list and version
 * calls send no token; the rest put the session token in a "token" header.
 */
package com.network;

import com.network.base.BaseResponse;
import com.network.body.BindingBody;
import com.network.body.BookListBody;
import com.network.body.ChangePwdBody;
import com.network.body.FeedBackBody;
import com.network.body.FindPwdBody;
import com.network.body.FoodBody;
import com.network.body.ListBody;
import com.network.body.LoginBody;
import com.network.body.OrderBody;
import com.network.body.OrderListBody;
import com.network.body.RefundDetailsBody;
import com.network.body.RegisterBody;
import com.network.body.ShoppingChangeBody;
import com.network.body.SmsVerityBody;
import com.network.body.SubmitCommentBody;
import com.network.body.TrusteeshipBody;
import com.network.response.ApplyRefundListInfo;
import com.network.response.BannerResponse;
import com.network.response.BillingList;
import com.network.response.ClassData;
import com.network.response.CommentInfo;
import com.network.response.DateReserve;
import com.network.response.FeedBack;
import com.network.response.FeedbackInfo;
import com.network.response.FirstList;
import com.network.response.Food;
import com.network.response.FoodDetails;
import com.network.response.Grade;
import com.network.response.ListInfo;
import com.network.response.Login;
import com.network.response.MealType;
import com.network.response.Message;
import com.network.response.OrderDetails;
import com.network.response.OrderHistory;
import com.network.response.OrderResult;
import com.network.response.RefundList;
import com.network.response.Register;
import com.network.response.Relation;
import com.network.response.School;
import com.network.response.SecondList;
import com.network.response.ShoppingData;
import com.network.response.SmsCode;
import com.network.response.StartDate;
import com.network.response.StatusInfo;
import com.network.response.SubmitCommentInfo;
import com.network.response.Trusteeship;
import com.network.response.UpdateInfo;
import com.network.response.UserInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * app登录
     *
     * @param body
     * @return
     */
    @POST("rs/login ")
    Observable<BaseResponse<Login>> login(@Body LoginBody body);

    /**
     * 获取学校列表
     *
     * @return
     */
    @POST("rs/dropDown/schoolList ")
    Observable<BaseResponse<List<School>>> getSchoolList();

    /**
     * 根据学校id获取年级列表
     *
     * @return
     */
    @POST("rs/dropDown/gradeList/{schoolId}")
    Observable<BaseResponse<List<Grade>>> getGradeList(@Path("schoolId") int schoolId);

    /**
     * 根据年级id获取班级列表
     *
     * @param gradeId
     * @return
     */
    @POST("rs/dropDown/classList/{gradeId}")
    Observable<BaseResponse<List<ClassData>>> getClassList(@Path("gradeId") int gradeId);

    /**
     * 学生和家长关系接口（^^）
     *
     * @return
     */
    @POST("rs/dropDown/relation")
    Observable<BaseResponse<List<Relation>>> getRelation();

    /**
     * 注册接口
     *
     * @return
     */
    @POST("rs/register/submit ")
    Observable<BaseResponse<Register>> register(@Body RegisterBody body);

    /**
     * 手机登录获取验证码
     *
     * @param mobile
     * @return
     */
    @POST("rs/register/captcha/get/{mobile}")
    Observable<BaseResponse<SmsCode>> getSmsCode(@Path("mobile") String mobile);

    /**
     * 注册页验证码校验
     *
     * @param body
     * @return
     */
    @POST("rs/register/captcha/verity")
    Observable<BaseResponse<Object>> postSmsVerity(@Body SmsVerityBody body);

    /**
     * 绑定学生
     *
     * @return
     */
    @POST("rs/register/binding")
    Observable<BaseResponse<Object>> postBindingStudent(@Body BindingBody body);

    /**
     * 首页banner
     *
     * @return
     */
    @POST("rs/appHome/banner")
    Observable<BaseResponse<BannerResponse>> getBannerList(@Header("token") String token);

    /**
     * 首页学生产状态
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/home/status")
    Observable<BaseResponse<StatusInfo>> getStatusInfo(@Header("token") String token);

    /**
     * 添加购物车，退餐
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/shopping/regulation")
    Observable<BaseResponse<Object>> postShoppingFood(@Header("token") String token, @Body ShoppingChangeBody body);

    /**
     * 获取菜单列表
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/food/list")
    Observable<BaseResponse<List<Food>>> getDateFoodList(@Header("token") String token, @Body FoodBody body);

    /**
     * 获取弹框内容
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/food/view/{mealId}")
    Observable<BaseResponse<FoodDetails>> getFoodDetails(@Header("token") String token, @Path("mealId") int mealId);

    /**
     * 第一个评价中心接口
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/meal/comment/status/{id}")
    Observable<BaseResponse<SubmitCommentInfo>> getCommentStatus(@Header("token") String token, @Path("id") int id);

    /**
     * 提交评价
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/meal/comment")
    Observable<BaseResponse<Object>> getSubmitComment(@Header("token") String token, @Body SubmitCommentBody body);

    /**
     * 评价查看
     *
     * @return
     */
    @POST("rs/appHome/meal/comment/detail/{id}")
    Observable<BaseResponse<CommentInfo>> getComment(@Header("token") String token, @Path("id") int id);

    /**
     * 提交反馈
     *
     * @return
     */
    @POST("rs/my/feedback/submit")
    Observable<BaseResponse<FeedbackInfo<FeedBack>>> getFeedBack(@Header("token") String token, @Body FeedBackBody body);

    /**
     * 获取用户信息
     */
    @POST("rs/my/info")
    Observable<BaseResponse<UserInfo>> getUserInfo(@Header("token") String token);

    /**
     * 修改密码接口
     *
     * @param body
     * @return
     */
    @POST("rs/password/modify")
    Observable<BaseResponse<Object>> postChangePwd(@Header("token") String token, @Body ChangePwdBody body);

    /**
     * 获取消息列表
     *
     * @return
     */
    @POST("rs/my/message/app")
    Observable<BaseResponse<ListInfo<Message>>> getMessageList(@Header("token") String token, @Body ListBody body);

    /**
     * 获取通知列表
     *
     * @param token
     * @return
     */
    @POST("rs/my/message/notice")
    Observable<BaseResponse<ListInfo<Message>>> getNoticeList(@Header("token") String token, @Body ListBody body);

    /**
     * 消息已读
     *
     * @param token
     * @param id
     * @return
     */
    @POST("rs/my/message/app/read/{id}")
    Observable<BaseResponse<Object>> postReadMessage(@Header("token") String token, @Path("id") int id);

    /**
     * 全部消息已读
     *
     * @param token
     * @return
     */
    @POST("rs/my/message/read/all")
    Observable<BaseResponse<Object>> postReadMessageAll(@Header("token") String token);

    /**
     * 消息已读
     *
     * @param token
     * @param id
     * @return
     */
    @POST("rs/my/message/notice/read/{id}")
    Observable<BaseResponse<Object>> postReadNoticeMessage(@Header("token") String token, @Path("id") int id);

    /**
     * 找回密码手机获取验证码
     *
     * @param mobile
     * @return
     */
    @POST("rs/register/captcha/find/{mobile}")
    Observable<BaseResponse<SmsCode>> getFindSmsCode(@Path("mobile") String mobile);

    /**
     * 找回密码接口
     *
     * @param body
     * @return
     */
    @POST("rs/register/password/find")
    Observable<BaseResponse<Object>> getFindPassword(@Body FindPwdBody body);

    /**
     * 账单流水list接口
     *
     * @param body
     * @return
     */
    @POST("rs/my/bill/list")
    Observable<BaseResponse<ListInfo<BillingList>>> getBillingList(@Header("token") String token, @Body ListBody body);

    /**
     * 日历红点接口
     *
     * @return
     */
    @POST("rs/appOrder/reserve/date/list/")
    Observable<BaseResponse<List<String>>> getCalendarRedDot(@Header("token") String token);

    /**
     * 已有日期查询
     *
     * @return
     */
    @POST("rs/appHome/date/reserve/list")
    Observable<BaseResponse<DateReserve>> getDateReserveList(@Header("token") String token);

    /**
     * 订单查询列表
     *
     * @return
     */
    @POST("rs/appOrder/reserve/list")
    Observable<BaseResponse<ListInfo<ShoppingData>>> getBookList(@Header("token") String token, @Body BookListBody body);

    /**
     * 购物车接口
     *
     * @return
     */
    @POST("rs/appHome/shopping/list")
    Observable<BaseResponse<List<ShoppingData>>> getShoppingList(@Header("token") String token, @Body ListBody body);

    /**
     * 清空购物车
     *
     * @return
     */
    @POST("rs/appHome/shopping/clear")
    Observable<BaseResponse<Object>> clearShopping(@Header("token") String token, @Body List<Integer> ids);

    /**
     * 申请退款列表
     *
     * @return
     */
    @POST("rs/appOrder/apply/refund/list")
    Observable<BaseResponse<ListInfo<ShoppingData>>> getApplyRefundList(@Header("token") String token);

    /**
     * 退款详情
     *
     * @return
     */
    @POST("rs/appOrder/refund/apply")
    Observable<BaseResponse<ApplyRefundListInfo<FirstList<SecondList>>>> getApplyRefund(@Header("token") String token, @Body ArrayList<Integer> ids);

    /**
     * 提交订单
     *
     * @return
     */
    @POST("rs/appOrder/submit")
    Observable<BaseResponse<OrderResult>> postSubmitOrder(@Header("token") String token, @Body OrderBody body);

    /**
     * 获取商品列表
     *
     * @return
     */
    @POST("rs/appOrder/inventory")
    Observable<BaseResponse<ListInfo<ShoppingData>>> getOrderCommodityDetails(@Header("token") String token, @Body OrderListBody body);

    /**
     * 获取退款记录
     *
     * @return
     */
    @POST("rs/my/returnMeal/list")
    Observable<BaseResponse<ListInfo<RefundList>>> getRefundRecord(@Header("token") String token, @Body ListBody body);

    /**
     * 退款评论
     *
     * @param token
     * @return
     */
    @POST("rs/my/returnMeal/detail/{refundId}")
    Observable<BaseResponse<RefundList>> getRefundComment(@Header("token") String token, @Path("refundId") int refundId);

    /**
     * 退款评论提交
     *
     * @param token
     * @param fileList
     * @return
     */
    @Multipart
    @POST("rs/appOrder/refund/submit")
    Observable<BaseResponse<Object>> getRefundSubmit(@Header("token") String token, @Query("ids") List<Integer> ids,
                                                     @QueryMap HashMap<String, String> hashMap, @Part List<MultipartBody.Part> fileList);

    /**
     * 订单历史记录
     *
     * @return
     */
    @POST("rs/appOrder/record/list")
    Observable<BaseResponse<ListInfo<OrderHistory>>> getOrderHistory(@Header("token") String token, @Body ListBody body);

    /**
     * 订单详情
     *
     * @return
     */
    @POST("rs/appOrder/view/{orderNumber}")
    Observable<BaseResponse<OrderDetails>> getOrderDetails(@Header("token") String token, @Path("orderNumber") String orderNumber);

    /**
     * 退款详情列表
     *
     * @param token
     * @return
     */
    @POST("rs/my/returnMeal/detail/list")
    Observable<BaseResponse<ListInfo<ShoppingData>>> getRefundDetails(@Header("token") String token, @Body RefundDetailsBody body);

    /**
     * 获取选中日期的预定列表
     *
     * @param token
     * @param date
     * @return
     */
    @POST("rs/appOrder/reserve/list/{date}")
    Observable<BaseResponse<List<ShoppingData>>> getReservationList(@Header("token") String token, @Path("date") String date);

    /**
     * 托管页面接口
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/trusteeship/mealType")
    Observable<BaseResponse<StartDate<MealType>>> getMealType(@Header("token") String token);

    /**
     * 托管详情
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/trusteeship/detail")
    Observable<BaseResponse<Trusteeship>> getTrusteeshipDetails(@Header("token") String token);

    /**
     * 关闭托管
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/trusteeship/close")
    Observable<BaseResponse<Object>> closeTrusteeship(@Header("token") String token);

    /**
     * 开启托管
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/trusteeship/open")
    Observable<BaseResponse<Object>> openTrusteeship(@Header("token") String token, @Body TrusteeshipBody body);

    /**
     * 修改托管
     *
     * @param token
     * @return
     */
    @POST("rs/appHome/trusteeship/modify")
    Observable<BaseResponse<Object>> changeTrusteeship(@Header("token") String token, @Body TrusteeshipBody body);

    /**
     * 修改头像
     *
     * @param token
     * @return
     */
    @Multipart
    @POST("rs/my/icon/modify")
    Observable<BaseResponse<Object>> getHeadPortrait(@Header("token") String token, @Part MultipartBody.Part file);

    /**
     * 取消退款
     *
     * @param token
     * @return
     */
    @POST("rs/my/returnMeal/cancel/{id}")
    Observable<BaseResponse<Object>> getCancelRefund(@Header("token") String token, @Path("id") String refundNumber);

    /**
     * 获取升级版本
     *
     * @return
     */
    @POST("rs/login/version/upgrade")
    Observable<BaseResponse<UpdateInfo>> getAppVersion();

    /**
     * 根据班级id修改班级接口
     *
     * @return
     */
    @POST("rs/my/modifyGrade/{grade}/{classId}")
    Observable<BaseResponse<Object>> getUpDataClass(@Header("token") String token, @Path("grade") int grade, @Path("classId") int classId);

    /**
     * 下载apk
     *
     * @param url
     * @return
     */
    @GET
    Call<ResponseBody> downloadApk(@Url String url);
}
