package com.lannorex.app.book;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lannorex.app.ApiService;
import com.network.body.FoodBody;
import com.network.body.LoginBody;
import com.network.body.OrderBody;
import com.network.response.Food;
import com.network.user.User;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the booked/refund tests: the seeded session, and finding views on the screens. */
final class Book {

    private Book() {
    }

    /** Logs in the seeded account through the app's own API and session, as the phone-login screen does. */
    static void login() {
        User.getInstance().login(ApiService.getInstance().getApiInterface()
                .login(new LoginBody("123456", "13800138000", "")).blockingFirst().result);
    }

    /** Books (and pays for) every lunch of the day `days` from today, so the booked list has more than a page. */
    static void bookLunches(int days) {
        FoodBody body = new FoodBody();
        body.planDate = LocalDate.now().plusDays(days).toString();
        body.mealType = "2";
        OrderBody order = new OrderBody();
        order.orderDetails = new ArrayList<>();
        for (Food food : ApiService.getInstance().getApiInterface().getDateFoodList(User.getInstance().getToken(), body)
                .blockingFirst().result) {
            order.orderDetails.add(new OrderBody.OrderFood(1, food.foodId));
        }
        ApiService.getInstance().getApiInterface().postSubmitOrder(User.getInstance().getToken(), order).blockingFirst();
    }

    /** The first shown TextView under root whose text is `text`, or null. */
    static TextView text(View root, String text) {
        for (View v : all(root)) {
            if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** The first view of the type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        for (View v : all(root)) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The data adapter of an EasyRecyclerView (or RecyclerView) under root. */
    static RecyclerArrayAdapter<?> adapter(View root) {
        return (RecyclerArrayAdapter<?>) find(root, RecyclerView.class).getAdapter();
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) out.get(i);
                for (int k = 0; k < group.getChildCount(); k++) {
                    out.add(group.getChildAt(k));
                }
            }
        }
        return out;
    }
}
