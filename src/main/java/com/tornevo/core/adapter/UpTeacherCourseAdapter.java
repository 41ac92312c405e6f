/*
 * Shows a teacher's courses as cards for UpTeacherDetailsActivity, filling only the name,
 * thumbnail, exam logo and live badge. It hides the teacher row, details link and share row. The
 * caller's list is used directly and redrawn with updateList. A tap on the button or the card
 * opens a paid course through nextActivity with its paid flag. Any other course is handed to the
 * listener before the activity moves to the detail fragment, so no tap here opens a payment
 * dialog.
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
import com.tornevo.core.activity.UpTeacherDetailsActivity;
import com.tornevo.core.listener.TeacherCourseListListener;
import com.tornevo.core.model.TeacherPaidCourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.bumptech.glide.Glide;

import java.util.List;

import timber.log.Timber;

public class UpTeacherCourseAdapter extends RecyclerView.Adapter<UpTeacherCourseAdapter.SingleItemRowHolder> {

    /**
     * The caller's list itself, assigned without copying, so the caller's changes appear once
     * updateList is called.
     */
    private List<TeacherPaidCourseModel> courseModelArrayList;
    public String subCat = "";
    private Context context;
    private static final int ALL_COURSE = 0;
    private static final int NOT_ALL_COURSE = 1;
    private TeacherCourseListListener courseListListener;
    private String category;
    private boolean isMyCourse;
    public static final String TAG = "TeacherCourseAdapter";
    private boolean isAllCourse;
    private LoginManager loginManager;
    /**
     * Receives the navigation calls and the permission request, while images and strings use the
     * context field.
     */
    private UpTeacherDetailsActivity activity;

    public UpTeacherCourseAdapter(Context context, TeacherCourseListListener courseListListener, List<TeacherPaidCourseModel> courseModelArrayList, boolean isMyCourse, boolean isAllCourse, UpTeacherDetailsActivity activity) {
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
        // Both branches build the same holder from element_course, since isAllCourse gives every
        // row the same type.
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

        // The feature lines are not set in this adapter, so they keep the text from the layout.
        Tools.displayImageOriginal(context, holder.thumbnail, singleItem.getCourseThumbnail());
        Tools.displayImageOriginal(context, holder.examLogo, singleItem.getExamLogo());

        // Hidden on every bind rather than in the holder, so every row, including recycled ones,
        // has it gone.
        holder.teacherLayout.setVisibility(View.GONE);
        Glide.with(context).asGif()
                .load(R.drawable.live_gif)
                .into(holder.liveCourse);

        // The button reads "view" when isPaid is 1 or the price is the string "0", and "buy"
        // otherwise; for example, isPaid 0 with price "0" reads "view", yet a tap goes to the
        // detail fragment because only isPaid 1 opens the content.
        if ("1".equals(String.valueOf(singleItem.getIsPaid())) || "0".equals(singleItem.getPrice()))
            holder.courseButton.setText(context.getResources().getString(R.string.view_course));
        else
            holder.courseButton.setText(context.getResources().getString(R.string.buy_course));

        holder.courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third argument is the paid flag as text, which in this branch is always "1".
                if ("1".equals(String.valueOf(singleItem.getIsPaid())))
                    activity.nextActivity(singleItem.getId(), singleItem.getTestSeriesId(), String.valueOf(singleItem.getIsPaid()));
                else {
                    courseListListener.setSelectedPaidCourse(singleItem);
                    activity.moveToCourseDetailFragment();
                }
            }
        });

        // The holder constructor hides the details link, so this listener acts only if that view
        // is made visible again.
        holder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.e(singleItem.toString());
                courseListListener.setSelectedPaidCourse(singleItem);
                activity.moveToCourseDetailFragment();
            }
        });

        // With storage access, the course name is shared with fixed text; without it, the
        // permission is requested with code 9 and the user must tap share again once it is
        // granted.
        holder.shareCourse.setOnClickListener(v -> {
            if (AppUtil.hasStorageAccess(activity)) {
                String title = courseModelArrayList.get(position).getCourseName();
                String msg = context.getResources().getString(R.string.course_get) + " \"" + title + "\" " +
                        context.getResources().getString(R.string.course_get_from, "Sample Tutor Hub") + "\n" + context.getResources().getString(R.string.download_app);
                AppUtil.share(context, msg);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
            }
        });

        // Routes the same way as the course button, and also logs the course before the fragment
        // switch.
        holder.courseCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(String.valueOf(singleItem.getIsPaid())))
                    activity.nextActivity(singleItem.getId(), singleItem.getTestSeriesId(), String.valueOf(singleItem.getIsPaid()));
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
     * Finds its views once per inflated row and hides the details link and share row, so these
     * settings and the thumbnail resize happen once per holder rather than on each bind.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        private CardView courseCardView;
        private ImageView thumbnail, liveCourse;
        private TextView name, viewDetails, feature1, feature2, feature3, feature4, feature5;
        private LinearLayout teacherLayout;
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
            this.teacherLayout = view.findViewById(R.id.teacherLayout);
            this.feature1 = view.findViewById(R.id.feature_1);
            this.feature2 = view.findViewById(R.id.feature_2);
            this.feature3 = view.findViewById(R.id.feature_3);
            this.feature4 = view.findViewById(R.id.feature_4);
            this.feature5 = view.findViewById(R.id.feature_5);
            this.examLogo = view.findViewById(R.id.exam_logo);
            this.courseButton = view.findViewById(R.id.course_button);
            this.shareCourse = view.findViewById(R.id.share_layout);

            viewDetails.setVisibility(View.GONE);

            shareCourse.setVisibility(View.GONE);

            // thumbnail is shown 30% taller than the layout defines
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) thumbnail.getLayoutParams();
            // The thumbnail's parent must use LinearLayout params or the cast throws. A fixed 155
            // px becomes 201 because the cast truncates 201.5. MATCH_PARENT (-1) becomes -1.3 and
            // WRAP_CONTENT (-2) becomes -2.6, and truncation gives back -1 and -2, so both stay.
            layoutParam.height = (int) (layoutParam.height*1.3);
            // Applying the params again lays the view out at the new height; because this runs
            // once per holder, a recycled row is not scaled a second time.
            thumbnail.setLayoutParams(layoutParam);

        }
    }
}
