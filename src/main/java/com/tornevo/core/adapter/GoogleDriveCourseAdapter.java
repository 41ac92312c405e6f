/*
 * Shows Google Drive course cards with a title, teacher, images and an animated live badge, and
 * sends taps to either a GoogleDriveCourseActivity or a TeacherDetailsActivity, depending on which
 * constructor built the adapter. The activity constructor narrows the list to subCat through
 * filterCourseList. The teacher constructor sets isTeacher, which each click handler tests to
 * choose its host or to skip an action. The button label treats a course as bought when isPaid is
 * "1" or its price is "0", but the click handlers test isPaid alone. Bought courses open through
 * nextActivity; others go to a payment dialog or, after the item is stored on the
 * GoogleDriveCourseListListener, to a detail fragment.
 */
package com.tornevo.core.adapter;

import android.Manifest;
import android.app.Activity;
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
import com.tornevo.core.activity.GoogleDriveCourseActivity;
import com.tornevo.core.activity.TeacherDetailsActivity;
import com.tornevo.core.listener.GoogleDriveCourseListListener;
import com.tornevo.core.model.GoogleDriveCourseModel;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.Tools;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GoogleDriveCourseAdapter extends RecyclerView.Adapter<GoogleDriveCourseAdapter.SingleItemRowHolder> {

    public static final String TAG = "CourseAdapter";
    /**
     * View type values returned by getItemViewType.
     */
    private static final int ALL_COURSE = 0;
    private static final int NOT_ALL_COURSE = 1;

    private List<GoogleDriveCourseModel> courseModelArrayList;
    private GoogleDriveCourseActivity activity;
    private TeacherDetailsActivity teacherDetailsActivity;
    private Context context;
    private boolean isMyCourse;
    private String category;
    private boolean isAllCourse;
    /**
     * True only when built by the teacher constructor; it decides which host activity receives
     * navigation and payment calls.
     */
    private boolean isTeacher;
    /**
     * Sub-category used by filterCourseList, where empty means no filtering. Changing it later has
     * no effect until filterCourseList runs again.
     */
    public String subCat = "";
    private LoginManager loginManager;
    /**
     * Receives the selected course before detail navigation.
     */
    private GoogleDriveCourseListListener courseListListener;

    public GoogleDriveCourseAdapter(GoogleDriveCourseActivity activity, GoogleDriveCourseListListener courseListListener, List<GoogleDriveCourseModel> courseModelArrayList, boolean isMyCourse, String category, boolean isAllCourse, String subCat) {
        this.courseModelArrayList = courseModelArrayList;
        this.activity = activity;
        this.courseListListener = courseListListener;
        this.isMyCourse = isMyCourse;
        this.category = category;
        // Set to false whatever isAllCourse is passed, so getItemViewType reports NOT_ALL_COURSE
        // for adapters built this way.
        this.isAllCourse = false;
        this.subCat = subCat;
        context = activity;
        // Runs last because it reads subCat, which is assigned just above; with a non-empty subCat
        // the list field is replaced by a filtered copy.
        filterCourseList();
    }

    /**
     * Leaves activity null and subCat empty, so no filtering happens and navigation goes through
     * teacherDetailsActivity.
     */
    public GoogleDriveCourseAdapter(TeacherDetailsActivity activity, GoogleDriveCourseListListener courseListListener, List<GoogleDriveCourseModel> courseModelArrayList, boolean isMyCourse, boolean isAllCourse) {
        this.courseModelArrayList = courseModelArrayList;
        this.teacherDetailsActivity = activity;
        this.context = activity;
        this.courseListListener = courseListListener;
        this.isMyCourse = isMyCourse;
        this.isAllCourse = isAllCourse;
        this.isTeacher = true;
    }

    @NonNull
    @Override
    public SingleItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout, so the type only separates holders in the
        // recycled pool.
        if (viewType == ALL_COURSE) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_google_drive_course, parent, false);
            return new SingleItemRowHolder(v);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_google_drive_course, parent, false);
        return new SingleItemRowHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on isAllCourse, so every row of one adapter has the same type.
        return isAllCourse ? ALL_COURSE : NOT_ALL_COURSE;
    }


    @Override
    public void onBindViewHolder(@NonNull SingleItemRowHolder holder, final int position) {
        final GoogleDriveCourseModel singleItem = courseModelArrayList.get(position);

        holder.name.setText(singleItem.getTitle());
        holder.teacher.setText(String.format("by %s", singleItem.getTeacherName()));
        holder.teacherName.setText(singleItem.getTeacherName());

        Tools.displayImageOriginal(context, holder.teacherImage, singleItem.getTeacherImage());
        Tools.displayImageOriginal(context, holder.thumbnail, singleItem.getThumbnail());
        Tools.displayImageOriginal(context, holder.examLogo, singleItem.getExamLogo());
        Glide.with(context).asGif().load(R.drawable.live_gif).into(holder.liveCourse);

        // isPaid goes through String.valueOf so the comparison works whether its getter returns a
        // number or text. Example: isPaid 0 with price "0" shows purchased and hides view details,
        // while isPaid 0 with price "499" shows buy_course and view details.
        if (!"1".equals(String.valueOf(singleItem.getIsPaid())) && !"0".equals(singleItem.getPrice())) {
            holder.courseButton.setText(context.getResources().getString(R.string.buy_course));
            holder.viewDetails.setVisibility(View.VISIBLE);
        } else {
            holder.courseButton.setText(context.getResources().getText(R.string.purchased));
            holder.viewDetails.setVisibility(View.GONE);
        }

        holder.courseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tests isPaid alone, not price, so isPaid 0 with price "0" reaches the payment
                // branch. In teacher mode a course with isPaid "1" does nothing here.
                if ("1".equals(String.valueOf(singleItem.getIsPaid()))) {
                    if (!isTeacher) {
                        activity.nextActivity(singleItem.getId(), "0");
                    }
                } else {
                    if (!isTeacher) {
                        // The course id is parsed with Integer.parseInt, so a non-numeric id
                        // throws at this tap.
                        activity.showBottomPaymentDialog(Integer.parseInt(singleItem.getId()), 6, singleItem.getTitle(), singleItem, activity);
                    } else {
                        teacherDetailsActivity.showBottomPaymentDialog(Integer.parseInt(singleItem.getId()), 6, singleItem.getTitle(), singleItem, activity);
                    }
                }
            }
        });

        holder.viewDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.e(singleItem.toString());
                // The item is stored on the listener before the move to the detail fragment is
                // requested.
                courseListListener.setSelectedGoogleDriveCourse(singleItem);
                if (!isTeacher) activity.moveToCourseDetailFragment();
                else teacherDetailsActivity.moveToGDCourseDetailFragment();
            }
        });
        holder.shareCourse.setOnClickListener(v -> {
            // shareCourse is hidden when the holder is created and never shown, so a tap cannot
            // reach this. It uses the position captured at bind time, and context is the host
            // activity in both constructors, so the cast in the permission request holds.
            if (AppUtil.hasStorageAccess(context)) {
                String title = courseModelArrayList.get(position).getTitle();
                String shareText = context.getResources().getString(R.string.course_get) + " \"" + title + "\" " + context.getResources().getString(R.string.course_get_from, "Example Coaching Institute") + "\n" + context.getResources().getString(R.string.download_app);
                AppUtil.share(context, shareText);
            } else
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9);
        });
        holder.courseCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Courses with isPaid "1" open directly through whichever host is active; others
                // store the selection and move to the detail fragment, as viewDetails does.
                if ("1".equals(String.valueOf(singleItem.getIsPaid()))) {
                    if (!isTeacher) {
                        activity.nextActivity(singleItem.getId(), "0");
                    } else {
                        teacherDetailsActivity.nextActivity(singleItem.getId(), "0");
                    }
                } else {
                    Timber.e(singleItem.toString());
                    courseListListener.setSelectedGoogleDriveCourse(singleItem);
                    if (!isTeacher) activity.moveToCourseDetailFragment();
                    else teacherDetailsActivity.moveToGDCourseDetailFragment();
                }
            }
        });

    }

    /**
     * Only notifies the view. It does not rerun filterCourseList, so a filtered adapter keeps its
     * filtered list.
     */
    public void updateList() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts the possibly filtered list, not necessarily the list the caller passed in.
        return courseModelArrayList.size();
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView teacher;
        private TextView teacherName;
        private TextView viewDetails;
        private TextView feature1;
        private TextView feature2;
        private TextView feature3;
        private TextView feature4;
        private TextView feature5;
        private ImageView thumbnail;
        private ImageView examLogo;
        private ImageView liveCourse;
        private CardView courseCardView;
        private CardView teacherCard;

        private TextView courseButton;
        private CircleImageView teacherImage;
        private LinearLayout shareCourse;

        public SingleItemRowHolder(View view) {
            super(view);

            courseCardView = view.findViewById(R.id.course_cardview);
            teacherCard = view.findViewById(R.id.teacher_card);
            thumbnail = view.findViewById(R.id.thumbnail);
            liveCourse = view.findViewById(R.id.live_course);
            name = view.findViewById(R.id.name);
            teacher = view.findViewById(R.id.teacher);
            teacherName = view.findViewById(R.id.teacher_name);
            teacherImage = view.findViewById(R.id.teacher_image);
            viewDetails = view.findViewById(R.id.view_details);
            feature1 = view.findViewById(R.id.feature_1);
            feature2 = view.findViewById(R.id.feature_2);
            feature3 = view.findViewById(R.id.feature_3);
            feature4 = view.findViewById(R.id.feature_4);
            feature5 = view.findViewById(R.id.feature_5);
            examLogo = view.findViewById(R.id.exam_logo);
            courseButton = view.findViewById(R.id.course_button);

            shareCourse = view.findViewById(R.id.share_layout);
            // The share row starts hidden, and nothing in binding makes it visible again.
            shareCourse.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps items whose sub exam category equals subCat ignoring case; for example, subCat "ssc"
     * keeps an item whose category is "SSC". An empty subCat returns at once and leaves the list
     * untouched.
     */
    public void filterCourseList() {
        if (subCat.equalsIgnoreCase(""))
            return;
        ArrayList<GoogleDriveCourseModel> filteredList = new ArrayList<>();

        for (GoogleDriveCourseModel item : courseModelArrayList) {
            if (item.getSubExamCategory().equalsIgnoreCase(subCat)) {
                if (!subCat.isEmpty() && item.getSubExamCategory().equalsIgnoreCase(subCat))
                    filteredList.add(item);
                else if (subCat.isEmpty())
                    filteredList.add(item);

            }
        }
        // Replaces the reference with a new list, so later changes to the caller's list are no
        // longer seen, even after updateList.
        this.courseModelArrayList = filteredList;
    }
}
