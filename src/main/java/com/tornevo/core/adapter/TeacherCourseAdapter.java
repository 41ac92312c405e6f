/*
 * Shows a teacher's courses as cards with name, five feature lines, thumbnail, exam logo and an
 * animated live badge. The list belongs to the caller and is shown as it stands; after the caller
 * changes it, updateList redraws it. Taps go to the host TeacherDetailsActivity: a paid course
 * opens through nextActivity, and an unpaid one opens the payment dialog from the button or the
 * detail fragment from the card or details link. Before that fragment switch, the course is handed
 * to the listener.
 */
package com.tornevo.core.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.listener.TeacherCourseListListener;
import com.tornevo.core.model.TeacherPaidCourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.bumptech.glide.Glide;

import java.util.List;

import timber.log.Timber;

public class TeacherCourseAdapter extends RecyclerView.Adapter<TeacherCourseAdapter.SingleItemRowHolder> {

    /**
     * The caller's list itself, assigned without copying, so the caller's changes appear once
     * updateList is called.
     */
    private List<TeacherPaidCourseModel> courseModelArrayList;
    public String subCat = "";
    private Context context;
    /**
     * isAllCourse is fixed at construction, so every row gets the same one of these two types.
     */
    private static final int ALL_COURSE = 0;
    private static final int NOT_ALL_COURSE = 1;
    private TeacherCourseListListener courseListListener;
    private String category;
    private boolean isMyCourse;
    public static final String TAG = "TeacherCourseAdapter";
    private boolean isAllCourse;
    private LoginManager loginManager;
    /**
     * Receives the navigation and payment-dialog calls, and serves as the context for image
     * loading and string resources.
     */
    private TeacherDetailsActivity activity;

    public TeacherCourseAdapter(Context context, TeacherCourseListListener courseListListener, List<TeacherPaidCourseModel> courseModelArrayList, boolean isMyCourse, boolean isAllCourse, TeacherDetailsActivity activity) {
        this.courseModelArrayList = courseModelArrayList;
        this.context = context;
        this.courseListListener = courseListListener;
        this.isMyCourse = isMyCourse;
        category = "";
        this.isAllCourse = isAllCourse;
        loginManager = new LoginManager(context);
        this.activity = activity;
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both branches build the same holder from element_course.
        if (viewType == ALL_COURSE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_course, parent, false);
            return new SingleItemRowHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_course, parent, false);
            return new SingleItemRowHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isAllCourse)
            return ALL_COURSE;
        else
            return NOT_ALL_COURSE;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final SingleItemRowHolder holder, final int position) {
        final TeacherPaidCourseModel singleItem = courseModelArrayList.get(position);
        holder.name.setText(singleItem.getCourseName());
        holder.feature1.setText(singleItem.getCourseFeature1());
        holder.feature2.setText(singleItem.getCourseFeature2());
        holder.feature3.setText(singleItem.getCourseFeature3());
        holder.feature4.setText(singleItem.getCourseFeature4());
        holder.feature5.setText(singleItem.getCourseFeature5());

        // Images load through Tools with the activity as context, and the live badge is loaded as
        // a GIF from a drawable on every bind.
        Tools.displayImageOriginal(activity, holder.thumbnail, singleItem.getCourseThumbnail());
        Tools.displayImageOriginal(activity, holder.examLogo, singleItem.getExamLogo());
        Glide.with(activity).asGif()
                .load(R.drawable.live_gif)
                .into(holder.liveCourse);

        // The button reads "buy" only when isPaid is not 1 and the price is not the string "0";
        // for example, isPaid 0 with price "499" shows "buy" and the details link, while isPaid 0
        // with price "0" shows "view" and hides details.
        if (1 != singleItem.getIsPaid() && !"0".equals(singleItem.getPrice())) {
            holder.courseButton.setText(activity.getResources().getString(R.string.buy_course));
            holder.viewDetails.setVisibility(View.VISIBLE);
        } else {
            holder.courseButton.setText(activity.getResources().getString(R.string.view_course));
            holder.viewDetails.setVisibility(View.GONE);
        }

        holder.courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPaid is compared as text, so only exactly 1 counts as paid; otherwise the
                // payment dialog gets the id parsed with Integer.parseInt, which throws
                // NumberFormatException for a non-numeric id, and a fixed second argument of 1.
                if ("1".equals(String.valueOf(singleItem.getIsPaid())))
                    activity.nextActivity(singleItem.getId(), singleItem.getTestSeriesId());
                else {
                    activity.showBottomPaymentDialog(Integer.parseInt(singleItem.getId()), 1, singleItem.getCourseName(), singleItem, activity);
                }
            }
        });

        holder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.e(singleItem.toString());
                // moveToCourseDetailFragment receives no course, so the selection is given to the
                // listener first.
                courseListListener.setSelectedPaidCourse(singleItem);
                activity.moveToCourseDetailFragment();
            }
        });

        holder.shareCourse.setOnClickListener(v -> {
            // With storage access, the course name is shared with fixed text; without it, the
            // permission is requested with code 9 and nothing is shared until the user taps again.
            if (AppUtil.hasStorageAccess(activity)) {
                String title = courseModelArrayList.get(position).getCourseName();
                String msg = context.getResources().getString(R.string.course_get) + " \"" + title + "\" " +
                        context.getResources().getString(R.string.course_get_from, "Sample Tutor Hub") + "\n" + context.getResources().getString(R.string.download_app);
                AppUtil.share(context, msg);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            }
        });

        holder.courseCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card taps open paid courses the same way as the button, but unpaid courses go to
                // the detail fragment instead of the payment dialog.
                if ("1".equals(String.valueOf(singleItem.getIsPaid())))
                    activity.nextActivity(singleItem.getId(), singleItem.getTestSeriesId());
                else {
                    Timber.e(singleItem.toString());
                    courseListListener.setSelectedPaidCourse(singleItem);
                    activity.moveToCourseDetailFragment();
                }
            }
        });

    }

    /**
     * Redraws every row; it is needed after the caller changes the shared list.
     */
    public void updateList() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return courseModelArrayList.size();
    }

    /**
     * Looks up its views once per inflated row; the share row is hidden here, so the share
     * listener set while binding has effect only if that row is shown again.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        private CardView courseCardView;
        private ImageView thumbnail, liveCourse;
        private TextView name, viewDetails, feature1, feature2, feature3, feature4, feature5;
        private ImageView examLogo;
        private TextView courseButton;
        private LinearLayout shareCourse;

        public SingleItemRowHolder(View view) {
            super(view);

            this.courseCardView = view.findViewById(R.id.course_cardview);
            this.thumbnail = view.findViewById(R.id.thumbnail);
            this.liveCourse = view.findViewById(R.id.live_course);
            this.name = view.findViewById(R.id.name);
            this.viewDetails = view.findViewById(R.id.view_details);
            this.feature1 = view.findViewById(R.id.feature_1);
            this.feature2 = view.findViewById(R.id.feature_2);
            this.feature3 = view.findViewById(R.id.feature_3);
            this.feature4 = view.findViewById(R.id.feature_4);
            this.feature5 = view.findViewById(R.id.feature_5);
            this.examLogo = view.findViewById(R.id.exam_logo);
            this.courseButton = view.findViewById(R.id.course_button);
            this.shareCourse = view.findViewById(R.id.share_layout);

            shareCourse.setVisibility(View.GONE);
        }
    }
}
