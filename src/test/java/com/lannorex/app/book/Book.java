/*
 * Helpers for the booking and refund tests. They place orders and refund requests directly through
 * the app's API with blocking calls and the logged-in user's token, so a session must exist before
 * they are called. They also fill the device image store through a ContentProvider registered for
 * the MediaStore authority, and search view trees by text, type and list item. all() is the
 * breadth-first walk that text() and find() use, so when several views match, the shallowest match
 * is returned.
 */
package com.lannorex.app.book;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lannorex.app.ApiService;
import com.network.body.FoodBody;
import com.network.body.OrderBody;
import com.network.response.Food;
import com.network.response.Shopping;
import com.network.response.ShoppingData;
import com.network.user.User;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Shared steps of the booked/refund tests: the seeded session, and finding views on the screens. */
final class Book {

    private Book() {
    }

    /** Books (and pays for) every lunch of the day `days` from today, so the booked list has more than a page. */
    static void bookLunches(int days) {
        FoodBody body = new FoodBody();
        // The plan date is the ISO form, year-month-day, that LocalDate.toString gives.
        body.planDate = LocalDate.now().plusDays(days).toString();
        body.mealType = "2";
        OrderBody order = new OrderBody();
        order.orderDetails = new ArrayList<>();
        // Every food listed for that date and meal type is added to one order.
        for (Food food : ApiService.getInstance().getApiInterface().getDateFoodList(User.getInstance().getToken(), body)
                .blockingFirst().result) {
            order.orderDetails.add(new OrderBody.OrderFood(1, food.foodId));
        }
        // blockingFirst waits for the server answer, so the order exists when this returns.
        ApiService.getInstance().getApiInterface().postSubmitOrder(User.getInstance().getToken(), order).blockingFirst();
    }

    /** Applies for a refund of the booked meal through the app's API, with `photos` proof pictures. */
    static void refund(String meal, String reason, int photos) {
        // If no booked meal has this name, id stays 0. If several do, the last one found is used.
        int id = 0;
        for (ShoppingData day : ApiService.getInstance().getApiInterface().getApplyRefundList(User.getInstance().getToken())
                .blockingFirst().result.list) {
            for (Shopping shopping : day.orderDetails) {
                if (shopping.mealName.equals(meal)) {
                    id = shopping.id;
                }
            }
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Photos are numbered from 1, and a count of 0 sends no file parts.
        for (int i = 1; i <= photos; i++) {
            parts.add(MultipartBody.Part.createFormData("file", "proof" + i + ".jpg",
                    RequestBody.create(MediaType.parse("image/jpeg"), "picture " + i)));
        }
        HashMap<String, String> fields = new HashMap<>();
        fields.put("reason", reason);
        ApiService.getInstance().getApiInterface().getRefundSubmit(User.getInstance().getToken(),
                Collections.singletonList(id), fields, parts).blockingFirst();
    }

    /** Puts picture files in the image store through the ContentResolver, as the gallery would hold them. */
    static List<String> putImages(int count) throws IOException {
        // Each call registers a new empty ImageStore, replacing the previous one, so only this
        // call's pictures are listed.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ImageStore());
        Context context = RuntimeEnvironment.getApplication();
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Files go in the cache directory under fixed names, so a later call overwrites files
            // of the same number.
            File file = new File(context.getCacheDir(), "proof" + i + ".jpg");
            Files.write(file.toPath(), ("picture " + i).getBytes(StandardCharsets.UTF_8));
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The device's image store, for the host: holds the inserted pictures' paths. */
    static class ImageStore extends ContentProvider {
        /**
         * Paths are kept in insertion order. The query ignores the projection, selection and sort
         * order and always returns all of them.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The returned URI ends with the 1-based position of the inserted row.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The list item (a RecyclerView's child) that holds the view. */
    static View item(View view) {
        // The view must sit inside a RecyclerView item. The loop climbs parents until the parent
        // is the RecyclerView and returns that child.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first shown TextView under root whose text is `text`, or null. */
    static TextView text(View root, String text) {
        for (View v : all(root)) {
            // isShown skips views that are hidden, directly or through an ancestor. contentEquals
            // compares the text characters, so styled text still matches.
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
        // Uses the first RecyclerView found breadth-first. The cast fails if its adapter is not a
        // RecyclerArrayAdapter.
        return (RecyclerArrayAdapter<?>) find(root, RecyclerView.class).getAdapter();
    }

    static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // The list grows while it is read, so an index loop is used and each new child is visited
        // in turn, which gives breadth-first order starting at root.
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
