/*
 * Static helpers used across screens for preferences, sharing, notifications, connectivity, the
 * keyboard, course price arithmetic and an expandable text view. The price helpers take strings
 * from the models, parse them through number, which turns anything unreadable into 0, and print
 * the result through plain or Math.round. The expandable text pair registers a one-shot layout
 * listener and registers it again on each tap, toggling between the collapsed and the full text.
 */
package com.tornevo.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tornevo.core.App;
import com.tornevo.core.R;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.CoursePricingPlansModel;
import com.tornevo.core.model.PurchaseNotificationModel;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AppUtil {
    private static final String CHANNEL_ID = "general";

    /**
     * Every helper here that stores data uses this one APP_PREFS file; LoginManager keeps a
     * separate file.
     */
    public static SharedPreferences getAppPreferences(Context context) {
        return context.getSharedPreferences("APP_PREFS", Context.MODE_PRIVATE);
    }

    public static boolean isNullOrEmpty(String value) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static void share(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, "Share via");
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Whether a share may go ahead without asking for storage access: it is held, or the platform
     * is Android 13 or later, where that permission is never granted.
     */
    public static boolean hasStorageAccess(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra package details; the result depends only on whether the
            // lookup throws.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void CreateNotification(Context context, String title, String text) {
        // Channels exist from Android 8 onward; creating one whose id already exists makes no
        // second channel, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notes).setContentTitle(title).setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setAutoCancel(true);
        // The id comes from the clock, reduced modulo Integer.MAX_VALUE to fit an int, so each
        // call normally gets a new id and posts a fresh notification instead of replacing the last
        // one.
        NotificationManagerCompat.from(context).notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
    }

    public static long dateDiff(Date from, Date to) {
        // Whole days, truncated toward zero: 36 hours gives 1, and a to that comes before from
        // gives a negative count.
        return TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, a fresh unattached View stands in, so the call below never reads a
        // token from a null view.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        // Android 6 and later check only that an active network exists; older versions use the
        // NetworkInfo connected flag. Neither check confirms that the network reaches the
        // internet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return cm.getActiveNetwork() != null;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveModelForNotification(Context context, PurchaseNotificationModel model) {
        // Stored as JSON under one key, so each save overwrites the model saved before it.
        getAppPreferences(context).edit().putString("PURCHASE_NOTIFICATION_MODEL", new Gson().toJson(model)).apply();
    }

    public static boolean isStudyMaterialPresent(CourseModel course) {
        // A study material or book whose title is blank counts as absent, the same as a null one.
        return course.getStudyMaterial() != null && !isNullOrEmpty(course.getStudyMaterial().getTitle());
    }

    public static boolean isCourseBookPresent(CourseModel course) {
        return course.getBookModel() != null && !isNullOrEmpty(course.getBookModel().getTitle());
    }

    public static double number(String value) {
        try {
            // A null value throws inside trim and lands in the catch as well, so null, "" and
            // "abc" all give 0, while " 450 " gives 450.
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String plain(double value) {
        // Whole values lose the decimal: 499.0 gives "499", while 499.5 stays "499.5".
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** The chosen plan's price (COURSE_SELECTED_PRICE_PLAN_ID) when the course has that plan, else the course price, plus the book. */
    public static String getPriceWithCourseBook(CourseModel course) {
        // The default -1 applies when no plan was chosen; it matches a plan only if that plan's id
        // is "-1".
        String planId = getAppPreferences(App.get()).getString("COURSE_SELECTED_PRICE_PLAN_ID", "-1");
        double total = number(course.getPrice());
        if (course.getPricingPlans() != null)
            for (CoursePricingPlansModel plan : course.getPricingPlans()) if (planId.equals(plan.getId())) total = number(plan.getPrice());
        // Example: price "500", chosen plan "2" at "800" and book "199.5" give 800 + 199.5 =
        // 999.5, rounded to "1000"; with no matching plan, the same book gives 699.5, which
        // becomes "700".
        if (isCourseBookPresent(course)) total += number(course.getBookModel().getPrice());
        return String.valueOf(Math.round(total));
    }

    public static String getOptimalCoursePrice(CourseModel course) {
        // With no plans, the course price is returned exactly as stored, without passing through
        // plain.
        if (isNullOrEmpty(course.getPricingPlans())) return course.getPrice();
        Double lowest = null;
        for (CoursePricingPlansModel plan : course.getPricingPlans()) {
            // Blank plan prices are skipped; if every price is blank, lowest stays null and the
            // course price is returned.
            if (isNullOrEmpty(plan.getPrice())) continue;
            double p = number(plan.getPrice());
            // Example: plans "1200", "" and "999.0" give a lowest of 999, printed as "999".
            if (lowest == null || p < lowest) lowest = p;
        }
        return lowest == null ? course.getPrice() : plain(lowest);
    }

    public static String getDiscountRange(String mrp, String price) {
        double m = number(mrp), p = number(price);
        // Example: mrp "1000" and price "750" give 250 * 100 / 1000 = 25, so "25% off"; the value
        // is rounded, so 33.4 gives 33. If both parse to 0, the division gives NaN, which rounds
        // to 0.
        return String.format(Locale.ENGLISH, "%d%% off", Math.round((m - p) * 100 / m));
    }

    public static String getPriceSymbol(String price) {
        // Prefixes the rupee sign and a space; the price text itself is not formatted.
        return "\u20B9 " + price;
    }

    public static void makeTextViewResizable(TextView textView, int maxLines, String expandText, boolean viewMore) {
        // Captures the current text once; both states are built from that string.
        resizable(textView, textView.getText().toString(), maxLines, expandText, viewMore);
    }

    private static void resizable(TextView tv, String full, int maxLines, String expandText, boolean collapse) {
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before anything else so the listener runs for a single layout pass; the
                // tap handler registers a new one.
                tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // With no layout yet there is nothing to measure, so the text is left untouched.
                if (tv.getLayout() == null) return;
                String shown;
                if (collapse) {
                    // Text that already fits within maxLines gets no link at all.
                    if (tv.getLayout().getLineCount() <= maxLines) return;
                    int end = tv.getLayout().getLineEnd(Math.max(0, maxLines - 1));
                    // Cuts at the end of the last allowed line, minus room for the link and the
                    // four characters of "... ". Example: maxLines 3, a third line ending at
                    // offset 120 and expandText "Read more" (9 characters) keep full.substring(0,
                    // 107), trimmed, followed by "... Read more". The max and min keep the index
                    // within the string's bounds.
                    shown = full.substring(0, Math.max(0, Math.min(full.length(), end) - expandText.length() - 4)).trim() + "... ";
                } else shown = full + " ";
                // The collapsed state shows the caller's link text; the expanded state always
                // shows Show less.
                String link = collapse ? expandText : "Show less";
                SpannableStringBuilder text = new SpannableStringBuilder(shown).append(link);
                // The clickable span covers only the link part, from the end of shown to the end
                // of the text.
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Restoring the full text first makes the next layout measure every line,
                        // and the recursive call with collapse flipped switches between the two
                        // states on each tap.
                        tv.setText(full);
                        resizable(tv, full, maxLines, expandText, !collapse);
                    }
                }, shown.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(text, TextView.BufferType.SPANNABLE);
                // Without LinkMovementMethod, the ClickableSpan would receive no taps.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }
}
