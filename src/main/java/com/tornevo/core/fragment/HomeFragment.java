/*
 * Builds the app's home screen. It shows a greeting with the signed-in user's name, an image
 * slider fed from cached JSON in app preferences, a two-column grid of ten feature tiles and a
 * vertical list of featured courses. onCreate obtains the view models and starts the category and
 * slider fetches. onCreateView builds the tile list, wires the grid and the featured list, shows
 * any cached slider and publishes a greeting-refresh callback through a static field. Course
 * results come back through setCourses, which keeps only featured courses, and each tile click
 * runs tileClickListener, which starts an activity chosen by the tile's id.
 */
package com.tornevo.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornevo.core.R;
import com.tornevo.core.activity.AudioActivity;
import com.tornevo.core.activity.BlogActivity;
import com.tornevo.core.activity.CategorizedCourseActivity;
import com.tornevo.core.activity.CounsellingActivity;
import com.tornevo.core.activity.CourseActivity;
import com.tornevo.core.activity.CurrentAffairsActivity;
import com.tornevo.core.activity.CurrentAffairsByteActivity;
import com.tornevo.core.activity.DailyQuizActivity;
import com.tornevo.core.activity.DoubtActivity;
import com.tornevo.core.activity.ExampurStyleCourseActivity;
import com.tornevo.core.activity.ExternalBookActivity;
import com.tornevo.core.activity.FeedActivity;
import com.tornevo.core.activity.FreeClassActivity;
import com.tornevo.core.activity.GoogleDriveCourseActivity;
import com.tornevo.core.activity.HomeStoreActivity;
import com.tornevo.core.activity.JobAlertActivity;
import com.tornevo.core.activity.MainActivity;
import com.tornevo.core.activity.MockTestPDFActivity;
import com.tornevo.core.activity.NavigationLiveClassActivity;
import com.tornevo.core.activity.NoteActivity;
import com.tornevo.core.activity.OfflineCenterActivity;
import com.tornevo.core.activity.PDFNotesDynamicActivity;
import com.tornevo.core.activity.PreviousYearsPaperActivity;
import com.tornevo.core.activity.QRScannerActivity;
import com.tornevo.core.activity.QuickLinksActivity;
import com.tornevo.core.activity.QuizTestSeriesActivity;
import com.tornevo.core.activity.StudyMaterialActivity;
import com.tornevo.core.activity.SyllabusActivity;
import com.tornevo.core.activity.TableActivity;
import com.tornevo.core.activity.TeachersActivity;
import com.tornevo.core.activity.TestSeriesActivity;
import com.tornevo.core.activity.TimeTableVideoActivity;
import com.tornevo.core.activity.YoutubeClassActivity2;
import com.tornevo.core.activity.ZoomRecordActivity;
import com.tornevo.core.adapter.HomeGridAdapter;
import com.tornevo.core.adapter.SliderAdapterExample;
import com.tornevo.core.adapter.VCHomeCourseAdapter;
import com.tornevo.core.listener.CourseListListener;
import com.tornevo.core.listener.DynamicLinkListener;
import com.tornevo.core.listener.HomeListener;
import com.tornevo.core.listener.SliderListener;
import com.tornevo.core.model.CourseCategoryItem;
import com.tornevo.core.model.CourseModel;
import com.tornevo.core.model.GridModel;
import com.tornevo.core.model.SliderModel;
import com.tornevo.core.model.YoutubeApiResponseItem;
import com.tornevo.core.utils.AppUtil;
import com.tornevo.core.utils.FragmentHelper;
import com.tornevo.core.utils.LoginManager;
import com.tornevo.core.utils.SpacingItemDecoration;
import com.tornevo.core.utils.Tools;
import com.tornevo.core.viewmodel.CourseViewModel;
import com.tornevo.core.viewmodel.DashboardViewModel;
import com.tornevo.core.viewmodel.DynamicLinksViewModel;
import com.tornevo.core.viewmodel.SettingViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Serves as the listener for its own view models and adapters: HomeListener, SliderListener,
 * CourseListListener and DynamicLinkListener callbacks land in the methods below, which is why
 * onCreate and initComponent pass the fragment itself where a listener is expected.
 */
public class HomeFragment extends CustomFragment implements HomeListener, SliderListener, CourseListListener, DynamicLinkListener {

    /**
     * The ten tiles shown in the grid, in display order. onCreateView fills it from totalTiles,
     * overwrites positions 0 to 9 and trims the rest, and initComponent stores it in preferences
     * as JSON.
     */
    private ArrayList<GridModel> items;
    /**
     * Set in onAttach and cleared in onDetach, so it is usable only between those calls.
     * onCreateView and initComponent read it for resources, the login manager and the layout
     * managers.
     */
    private Context context;
    public static final String TAG = "HomeFragment";

    /**
     * The same object as this; onCreate passes it to fetchSliderData as the listener argument.
     */
    private HomeFragment homeFragment;
    private CourseViewModel courseViewModel;
    private DashboardViewModel dashboardViewModel;
    private SettingViewModel settingViewModel;
    View root;
    TextView greetingText;
    SliderView sliderView;
    private RecyclerView gridrecycle,featured_recycle;
    private FrameLayout featuredVideoContainer;
    private VCHomeCourseAdapter featuredAdapter;
    private RelativeLayout languageHolder;
    /**
     * The catalogue of every tile the grid can hold. Its only use is as the source that fills
     * items before the first ten positions are replaced.
     */
    private ArrayList<GridModel> totalTiles;
    private List<SliderModel> sliderlist;
    /**
     * Gson needs the full generic type List<SliderModel>, which the TypeToken captures; a plain
     * List.class would decode into untyped maps.
     */
    Type sliderListType;
    LoginManager loginManager;
    private SharedPreferences sharedpreferences;

    public static SettingsInterface settingsInterface;
    /**
     * The exact lambda this fragment stored in the static settingsInterface. onDestroy compares
     * against it by reference, so it clears the static only while the static still holds this
     * fragment's callback.
     */
    private SettingsInterface ownSettingsInterface;


    private Resources resources;
    /**
     * onViewCreated decodes this from the YOUTUBE_API_LIST preference and replaces a missing entry
     * with an empty list, so it is never null.
     */
    private List<YoutubeApiResponseItem> youtubeApis;

    /**
     * Runs before onCreateView, so the preferences and view models exist by the time the view is
     * built. All three view models are scoped to this fragment. The category and slider fetches
     * start here, once per fragment instance, rather than each time the view is recreated.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedpreferences = AppUtil.getAppPreferences(requireActivity());
        this.youtubeApis = new ArrayList<>();
        this.homeFragment = this;
        this.courseViewModel = new ViewModelProvider(this).get(CourseViewModel.class);
        this.dashboardViewModel = new ViewModelProvider(this).get(DashboardViewModel.class);
        this.settingViewModel = new ViewModelProvider(this).get(SettingViewModel.class);
        courseViewModel.fetchCategories();
        dashboardViewModel.fetchSliderData(this.homeFragment, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void onDetach() {
        // Cleared so the detached fragment stops referencing the activity; any code that reads
        // context after this point sees null.
        this.context = null;
        super.onDetach();
    }

    /**
     * Order matters here. resources and loginManager come from context and must exist before the
     * greeting is set. items must be complete before initComponent hands it to the adapter and
     * saves it. sliderView must be found before setSlider uses it.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        root= inflater.inflate(R.layout.fragment_home, container, false);
        resources = context.getResources();
        sliderListType = new TypeToken<List<SliderModel>>(){}.getType();
        loginManager = new LoginManager(context);
        greetingText=root.findViewById(R.id.usernamemain);
        sliderView=root.findViewById(R.id.slider);
        this.featuredVideoContainer = root.findViewById(R.id.featured_video_container);
        this.languageHolder = root.findViewById(R.id.language_holder);

        // The null test comes first, so the later calls never run on a null name. A name such as
        // "aBC" becomes "Abc": the first character is upper-cased and the rest lower-cased. A
        // one-letter name such as "a" gives "A", since substring(1) is empty. The result goes
        // through Html.fromHtml and is framed as hello_, a comma, the name and "!".
        if(loginManager.getName()==null || loginManager.getName().isEmpty() || loginManager.getName().length()<=0)
            greetingText.setText(resources.getString(R.string.hello_blank));
        else
            greetingText.setText(String.format("%s, %s!", resources.getString(R.string.hello_), Html.fromHtml(loginManager.getName().substring(0,1).toUpperCase().concat(loginManager.getName().substring(1).toLowerCase()))));

        // The language toggle and the featured video area start hidden. Nothing in this class
        // shows the toggle again; setCourses shows the featured area when featured courses come.
        this.languageHolder.setVisibility(View.GONE);
        // addAllTiles appends every catalogue tile to items, giving it 42 entries, so the set
        // calls below have positions 0 to 9 to overwrite; set on an empty list would throw
        // IndexOutOfBoundsException.
        items = new ArrayList<>();
        totalTiles = new ArrayList<>();
        addAllTiles();

        this.featuredVideoContainer.setVisibility(View.GONE);
        // Positions 0 to 9 are replaced in display order, not in statement order: Job Alerts lands
        // at 5, Previous Year at 6 and Study Material at 7. The last argument matches a case in
        // tileClickListener; for example, Job Alerts carries 13 and case 13 opens
        // JobAlertActivity.
        items.set(0, new GridModel("Paid Courses", R.drawable.ic_paid_courses, R.drawable.paid_courses, 0, 1));
        items.set(1, new GridModel("Free Classes", R.drawable.ic_free_class, R.drawable.youtube_class, 0, 2));
        items.set(2, new GridModel("Test Series", R.drawable.ic_test_series, R.drawable.test_series, 0, 4));
        items.set(3, new GridModel("Current Affairs", R.drawable.ic_current_affairs, R.drawable.current_affair, 0, 6));
        items.set(4, new GridModel("Daily Quiz", R.drawable.ic_daily_quiz, R.drawable.daily_quiz, 0, 7));
        items.set(7, new GridModel("Study Material", R.drawable.ic_study_material, R.drawable.study_material, 0, 5));
        items.set(6, new GridModel("Previous Year", R.drawable.ic_previous_year, R.drawable.previous_year, 0, 11));
        items.set(5, new GridModel("Job Alerts", R.drawable.ic_job_alerts, R.drawable.job_alert, 0, 13));
        items.set(8, new GridModel("Notes", R.drawable.ic_notes, R.drawable.notes_gradient, 0, 15));

        items.set(9, new GridModel("Discussion", R.drawable.ic_discussion, R.drawable.youtube_class, 0, 14));

        // Drops the catalogue entries after position 9, so the grid shows exactly the ten tiles
        // set above.
        removeRemainingItems();
        initComponent(root);
        setSlider();
        // Publishes this fragment's greeting callback in the static field, so code holding
        // HomeFragment.settingsInterface can refresh the name shown here.
        InitSettingsInterface();

        // Swaps between "en" and "hi"; any other stored language is left unchanged. The activity
        // is then finished and its launching intent started again, so the whole screen is rebuilt
        // with the stored language. The intent is read before finish because it belongs to the
        // activity being finished.
        languageHolder.setOnClickListener(v -> {
            if("en".equals(this.settingViewModel.getLanguage())) this.settingViewModel.setLanguage("hi");
            else if("hi".equals(this.settingViewModel.getLanguage())) this.settingViewModel.setLanguage("en");

            Intent intent = ((Activity) this.context).getIntent();
            this.requireActivity().finish();
            this.getActivity().startActivity(intent);
        });

        return root;
    }

    /**
     * Removes index 10 repeatedly rather than iterating, because each removal shifts the next
     * surplus entry into position 10. With 42 entries the loop runs 32 times and leaves 10; a list
     * of 10 or fewer is left as is.
     */
    private void removeRemainingItems() {
        while (items.size()>10){
            items.remove(10);
        }
    }

    /**
     * Fills totalTiles with the full catalogue and then copies all of it onto the end of items.
     * items is empty when onCreateView calls this, so both lists end up with the same 42 entries
     * in the same order.
     */
    private void addAllTiles() {

        totalTiles.add(new GridModel("Paid Courses", R.drawable.ic_paid_courses, R.drawable.paid_courses, 0, 1));
        totalTiles.add(new GridModel("Paid Courses", R.drawable.ic_paid_courses, R.drawable.paid_courses, 0, 16));
        totalTiles.add(new GridModel("Featured Classes", R.drawable.ic_featured_classes, R.drawable.youtube_class, 0, 3));
        totalTiles.add(new GridModel("Free Classes", R.drawable.ic_free_class, R.drawable.youtube_class, 0, 2));
        totalTiles.add(new GridModel("Test Series", R.drawable.ic_test_series, R.drawable.test_series, 0, 4));
        totalTiles.add(new GridModel("Daily Quiz", R.drawable.ic_daily_quiz, R.drawable.daily_quiz, 0, 7));
        totalTiles.add(new GridModel("Study Material", R.drawable.ic_study_material, R.drawable.study_material, 0, 5));
        totalTiles.add(new GridModel("Current Affairs", R.drawable.ic_current_affairs, R.drawable.current_affair, 0, 6));
        totalTiles.add(new GridModel("Job Alerts", R.drawable.ic_job_alerts, R.drawable.job_alert, 0, 13));
        totalTiles.add(new GridModel("Previous Year", R.drawable.ic_previous_year, R.drawable.previous_year, 0, 11));
        totalTiles.add(new GridModel("Notes", R.drawable.ic_notes, R.drawable.notes_gradient, 0, 15));
        totalTiles.add(new GridModel("Books", R.drawable.ic_books, R.drawable.test_series, 0, 12));
        totalTiles.add(new GridModel("Discussion", R.drawable.ic_discussion, R.drawable.youtube_class, 0, 14));
        totalTiles.add(new GridModel("Blog", R.drawable.ic_blog, R.drawable.current_affair, 0, 10));
        totalTiles.add(new GridModel("E-Books", R.drawable.ic_e_books, R.drawable.ebooks_bg, 0, 17));
        totalTiles.add(new GridModel("QR Code", R.drawable.ic_qr_code, R.drawable.current_affair, 0, 18));
        totalTiles.add(new GridModel("Books", R.drawable.ic_qr_code, R.drawable.current_affair, 0, 19));
        totalTiles.add(new GridModel("Previous Year", R.drawable.ic_previous_year, R.drawable.previous_year, 0, 20));
        totalTiles.add(new GridModel("My TimeTable", R.drawable.ic_timetable, R.drawable.timetable, 0, 9));
        totalTiles.add(new GridModel("Mock Test PDF", R.drawable.ic_mock_test_pdf, R.drawable.previous_year, 0, 22));
        totalTiles.add(new GridModel("Syllabus", R.drawable.ic_syllabus, R.drawable.syllabus_bg, 0, 21));
        totalTiles.add(new GridModel("Telegram Group", R.drawable.ic_telegram_group, R.drawable.previous_year, 0, 23));
        totalTiles.add(new GridModel("Pen Drive Courses", R.drawable.ic_pen_drive_courses, R.drawable.pen_drive, 0, 24));
        totalTiles.add(new GridModel("Google Drive Courses", R.drawable.ic_google_drive_courses, R.drawable.google_drive, 0, 25));
        totalTiles.add(new GridModel("Teachers", R.drawable.ic_teachers, R.drawable.teachers, 0, 26));
        totalTiles.add(new GridModel("Teachers", R.drawable.ic_teachers, R.drawable.teachers, 0, 27));
        totalTiles.add(new GridModel("Timetable", R.drawable.ic_pdf_timetable, R.drawable.pdf_timetable_bg, 0, 28));
        totalTiles.add(new GridModel("Zoom Classes", R.drawable.ic_zoom_classes, R.drawable.ic_zoom_classes, 0, 30));
        totalTiles.add(new GridModel("Free Weekly Tests", R.drawable.ic_daily_quiz, R.drawable.daily_quiz, 0, 8));
        totalTiles.add(new GridModel("Audio", R.drawable.ic_audio_home, R.drawable.audio_bg, 0, 33));
        totalTiles.add(new GridModel("Telegram", R.drawable.ic_previous_year, R.drawable.ic_previous_year, 0, 34));
        totalTiles.add(new GridModel("PDF Notes", R.drawable.ic_pdf_dynamic, R.drawable.notes_gradient, 0, 35));
        totalTiles.add(new GridModel("", R.drawable.ic_paid_courses, R.drawable.paid_courses, 0, 36));
        totalTiles.add(new GridModel("Books", R.drawable.ic_qr_code, R.drawable.current_affair, 0, 16));
        totalTiles.add(new GridModel("External Books", R.drawable.ic_e_books, R.drawable.study_material, 0, 39));
        totalTiles.add(new GridModel("Quick Links", R.drawable.ic_e_books, R.drawable.study_material, 0, 40));
        totalTiles.add(new GridModel("", R.drawable.ic_paid_courses, R.drawable.paid_courses, 0, 41));
        totalTiles.add(new GridModel("Bytes", R.drawable.ic_current_affairs, R.drawable.bytes_bg, 0, 42));
        totalTiles.add(new GridModel("Feed", R.drawable.ic_feed, R.drawable.previous_year, 0, 43));
        totalTiles.add(new GridModel("Offline Centres", R.drawable.ic_offline_center, R.drawable.zoom_classes, 0, 44));
        totalTiles.add(new GridModel("Counselling", R.drawable.ic_counselling, R.drawable.counselling_bg, 0, 45));
        totalTiles.add(new GridModel("REDIRECT", R.drawable.ic_redirect, R.drawable.redirect_bg, 0, 46));
        items.addAll(totalTiles);
    }

    /**
     * Must run after items is final. The tiles are serialized to the HOME_TILES preference and
     * handed to the adapter here, so later edits to items would not be saved.
     */
    private void initComponent(View v) {

        gridrecycle=v.findViewById(R.id.recyclegrid);
        // Two columns, so the ten tiles fill five rows; the decoration uses the same span count of
        // 2 with zero spacing.
        gridrecycle.setLayoutManager(new GridLayoutManager(getContext(), 2));
        gridrecycle.addItemDecoration(new SpacingItemDecoration(2, Tools.dpToPx(context, 0), true));
        gridrecycle.setHasFixedSize(true);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        sharedpreferences.edit().putString("HOME_TILES", new Gson().toJson(items)).apply();
        HomeGridAdapter gridAdapter = new HomeGridAdapter(getContext(), items);
        gridrecycle.setAdapter(gridAdapter);

        // Every tile click goes through tileClickListener, which chooses the destination by
        // tile id.
        gridAdapter.setOnItemClickListener(tileClickListener);

        this.featured_recycle = v.findViewById(R.id.featuredvideorecyle);
        featured_recycle.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // Turned off so the featured list does not scroll on its own inside the layout.
        featured_recycle.setNestedScrollingEnabled(false);
        // On a card click the chosen course is stored in courseViewModel first. Then the content
        // container is replaced with CourseDetailFragment under the tag "CourseDetailFragment".
        // The adapter also receives this fragment, so its other callbacks come back to the
        // listener methods of this class.
        featuredAdapter = new VCHomeCourseAdapter(model -> {
            setSelectedCourse(model);
            FragmentHelper.replaceFragment(context, R.id.content, new CourseDetailFragment(), "CourseDetailFragment");
        }, this);
        featured_recycle.setAdapter(featuredAdapter);
        // Passes this as the CourseListListener, so the results arrive through its methods,
        // including setCourses. featuredAdapter must already exist, because setCourses writes into
        // it.
        courseViewModel.fetchAllCourses(this);
    }

    /** Shows the featured courses ("1" in isFeatured) as cards; with none the area stays hidden. */
    @Override
    public void setCourses(List<CourseModel> courses) {
        // For example, courses flagged "1", "0" and null yield one featured card and a visible
        // container; "1".equals avoids a NullPointerException on the null flag. The adapter is
        // cleared before adding, so each delivery replaces the cards rather than appending to
        // them.
        List<CourseModel> featured = new ArrayList<>();
        for (CourseModel course : courses) if ("1".equals(course.getIsFeatured())) featured.add(course);
        featuredAdapter.clearList();
        featuredAdapter.addList(featured);
        featuredVideoContainer.setVisibility(featured.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setCourseSubs(List<CourseModel> courses) {
    }

    @Override
    public void setLayoutForNoConnection() {
        // With no connection the featured area is hidden, whatever it showed before; a later
        // setCourses call that has featured courses shows it again.
        featuredVideoContainer.setVisibility(View.GONE);
    }

    @Override
    public void setSelectedCourse(CourseModel course) {
        // Only forwards to courseViewModel; the featured card click calls this before replacing
        // the fragment.
        courseViewModel.setSelectedCourse(course);
    }

    @Override
    public void generateDynamicLink(String id, String name, String linkType, Bitmap bitmap) {
        // ViewModelProvider creates the DynamicLinksViewModel on the first call and returns that
        // same instance for this fragment on later calls.
        new ViewModelProvider(this).get(DynamicLinksViewModel.class).generateDynamicLink(id, name, linkType, bitmap);
    }

    @Override
    public void shareWithoutLink(String title) {
        // Builds the message as the course_get text, a space, the title in double quotes, a line
        // break and then the download_app text.
        AppUtil.share(context, resources.getString(R.string.course_get) + " \"" + title + "\"\n" + resources.getString(R.string.download_app));
    }

    @Override
    public void setSlider() {
        // With no SLIDER_LIST entry, getString returns null, Gson decodes null input to null and
        // the slider is left untouched. onCreateView calls this, so a list cached earlier shows at
        // once.
        sliderlist = new Gson().fromJson(sharedpreferences.getString("SLIDER_LIST", null), sliderListType);
        if(sliderlist!=null){
            SliderAdapterExample sliderAdapterExample=new SliderAdapterExample(getActivity(), sliderlist); // set sliderview animation here
            sliderView.setSliderAdapter(sliderAdapterExample);
            sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
            sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            // The slider cycles forward to the last image and then back, moving every 10 seconds
            // once startAutoCycle runs.
            sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
            sliderView.setIndicatorSelectedColor(Color.WHITE);
            sliderView.setIndicatorUnselectedColor(Color.GRAY);
            sliderView.setScrollTimeInSec(10); //set scroll delay in seconds :
            sliderView.startAutoCycle();
        }
    }

    /**
     * The host activity must be a MainActivity; any other host makes the cast throw
     * ClassCastException.
     */
    @Override
    public void hideDialog() {
        ((MainActivity) getActivity()).dismissPleaseWaitDialog();
    }

    /**
     * Unlike onCreateView, this greeting has no comma, puts a space before the exclamation mark
     * and skips Html.fromHtml. A name "aBC" gives hello_, a space, then "Abc !".
     */
    void InitSettingsInterface(){
        // The field is static, so it holds the lambda from the most recent onCreateView() until
        // that fragment is destroyed. That lambda writes to that view's greetingText and reads that
        // fragment's loginManager.
        settingsInterface = ownSettingsInterface = ()->{

            if(loginManager.getName()==null || loginManager.getName().isEmpty() || loginManager.getName().length()<=0)  greetingText.setText(resources.getString(R.string.hello_blank));
            else greetingText.setText(String.format("%s %s%s !", resources.getString(R.string.hello_), loginManager.getName().substring(0, 1).toUpperCase(), loginManager.getName().substring(1).toLowerCase()));

        };
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Type api_type = new TypeToken<List<YoutubeApiResponseItem>>(){}.getType();
        youtubeApis = new Gson().fromJson(sharedpreferences.getString("YOUTUBE_API_LIST", null), api_type);
        if(youtubeApis==null) youtubeApis=new ArrayList<>();

        Timber.e("API List");
        for(int i=0;i<youtubeApis.size();++i) Timber.e(youtubeApis.get(i).getAPIKEY());
    }

    /**
     * Chooses the destination by tileId alone, except for id 29, which also reads position; the
     * view and tile arguments are not read. Each case starts its activity and returns, and an id
     * with no case does nothing. Ids 5 and 12 share a destination, as do ids 9 and 31.
     */
    private final HomeGridAdapter.OnItemClickListener tileClickListener= (view, tile, position, tileId) -> {
        Intent intent;
        switch (tileId){

            case 30:
                intent = new Intent(getContext(), ZoomRecordActivity.class);
                startActivity(intent);
                return;

            // Ids 1, 41 and 36 all open ExampurStyleCourseActivity and differ only in two flags.
            // Id 1 sends liveBatch false and liveBatch2 false, 41 sends false and true, and 36
            // sends true and false.
            case 1:
                intent = new Intent(getContext(), ExampurStyleCourseActivity.class);
                intent.putExtra("liveBatch", false);
                intent.putExtra("liveBatch2", false);
                startActivity(intent);
                return;

            case 41:
                intent = new Intent(getContext(), ExampurStyleCourseActivity.class);
                intent.putExtra("liveBatch", false);
                intent.putExtra("liveBatch2", true);
                startActivity(intent);
                return;

            case 2:
                intent= new Intent(getContext(), FreeClassActivity.class);
                startActivity(intent);
                return;

            case 34:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                startActivity(intent);
                return;


            case 3:
                intent= new Intent(getContext(), NavigationLiveClassActivity.class);
                startActivity(intent);
                return;

            case 35:
                intent= new Intent(getContext(), PDFNotesDynamicActivity.class);
                startActivity(intent);
                return;

            case 4:
                intent = new Intent(getContext(), TestSeriesActivity.class);
                startActivity(intent);
                return;

            case 40:
                intent = new Intent(getContext(), QuickLinksActivity.class);
                startActivity(intent);
                return;

            case 10:
                intent = new Intent(getContext(), BlogActivity.class);
                startActivity(intent);
                return;

            case 5:
            case 12:
                intent = new Intent(getContext(), StudyMaterialActivity.class);
                startActivity(intent);
                return;

            case 6:
                intent = new Intent(getContext(), CurrentAffairsActivity.class);
                startActivity(intent);
                return;

            // Ids 37, 17 and 19 reuse StudyMaterialActivity with different extras: 37 sets isBook
            // and categorizedBook, 19 sets isBook and onlyBook, and 17 sets isEBook only.
            case 37:
                intent = new Intent(getContext(), StudyMaterialActivity.class);
                intent.putExtra("isBook", true);
                intent.putExtra("categorizedBook", true);
                intent.putExtra("onlyBook", false);
                startActivity(intent);
                return;

            case 39:
                intent = new Intent(getContext(), ExternalBookActivity.class);
                startActivity(intent);
                return;

            case 7:
                intent = new Intent(getContext(), DailyQuizActivity.class);
                startActivity(intent);
                return;

            case 15:
                intent = new Intent(getContext(), NoteActivity.class);
                startActivity(intent);
                return;

            case 11:
                intent = new Intent(getContext(), PreviousYearsPaperActivity.class);
                startActivity(intent);
                return;

            case 33:
                intent = new Intent(getContext(), AudioActivity.class);
                startActivity(intent);
                return;

            case 13:
                intent = new Intent(getContext(), JobAlertActivity.class);
                startActivity(intent);
                return;

            case 42:
                intent = new Intent(getContext(), CurrentAffairsByteActivity.class);
                startActivity(intent);
                return;

            case 14:
                intent = new Intent(getContext(), DoubtActivity.class);
                startActivity(intent);
                return;

            case 43:
                intent = new Intent(getContext(), FeedActivity.class);
                startActivity(intent);
                return;

            case 16:
                intent = new Intent(getContext(), CategorizedCourseActivity.class);
                startActivity(intent);
                return;

            case 45:
                intent = new Intent(getContext(), CounsellingActivity.class);
                startActivity(intent);
                return;

            case 17:
                intent = new Intent(getContext(), StudyMaterialActivity.class);
                intent.putExtra("isEBook", true);
                startActivity(intent);
                return;

            case 18:
                intent = new Intent(getContext(), QRScannerActivity.class);
                startActivity(intent);
                return;

            case 44:
                intent = new Intent(getContext(), OfflineCenterActivity.class);
                startActivity(intent);
                return;

            case 19:
                intent = new Intent(getContext(), StudyMaterialActivity.class);
                intent.putExtra("isBook", true);
                intent.putExtra("categorizedBook", false);
                intent.putExtra("onlyBook", true);
                startActivity(intent);
                return;

            case 20:
                intent = new Intent(getContext(), YoutubeClassActivity2.class);
                startActivity(intent);
                return;

            case 21:
                intent = new Intent(getContext(), SyllabusActivity.class);
                startActivity(intent);
                return;

            case 22:
                intent = new Intent(getContext(), MockTestPDFActivity.class);
                startActivity(intent);
                return;

            // The Telegram package named in resources must be installed; otherwise only a short
            // toast appears and nothing is started.
            case 23:
                if(AppUtil.isPackageInstalled(resources.getString(R.string.telegram_package), this.getActivity().getPackageManager())){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                    intent.setPackage(resources.getString(R.string.telegram_package));
                    startActivity(intent);
                }
                else Toast.makeText(getContext(), resources.getString(R.string.telegram_not_installed), Toast.LENGTH_SHORT).show();
                return;

            case 24:
                intent = new Intent(getContext(), HomeStoreActivity.class);
                startActivity(intent);
                return;

            case 46:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                intent.putExtra("url", "");
                startActivity(intent);
                return;


            case 25:
                intent = new Intent(getContext(), GoogleDriveCourseActivity.class);
                startActivity(intent);
                return;

            case 26:
                intent = new Intent(getContext(), TeachersActivity.class);
                startActivity(intent);
                return;

            // Reuses TestSeriesActivity like id 4 but adds the CTET extra set to true.
            case 27:
                intent = new Intent(getContext(), TestSeriesActivity.class);
                intent.putExtra("CTET", true);
                startActivity(intent);
                return;

            case 28:
                intent = new Intent(getContext(), TableActivity.class);
                startActivity(intent);
                return;

            case 31:
            case 9:
                intent = new Intent(getContext(), TimeTableVideoActivity.class);
                startActivity(intent);
                return;

            case 8:
                intent = new Intent(getContext(), QuizTestSeriesActivity.class);
                startActivity(intent);
                return;

            case 36:
                intent = new Intent(getContext(), ExampurStyleCourseActivity.class);
                intent.putExtra("liveBatch", true);
                intent.putExtra("liveBatch2", false);
                startActivity(intent);
                return;

            // Id 29 also reads the clicked position. Positions 0 to 4 send class 6 to 10, the
            // position plus 6; for example, position 3 sends 9. Any other position starts nothing.
            case 29:
                switch (position){
                    case 0:
                        intent = new Intent(getContext(), CourseActivity.class);
                        intent.putExtra("class", 6);
                        startActivity(intent);
                        return;

                    case 1:
                        intent = new Intent(getContext(), CourseActivity.class);
                        intent.putExtra("class", 7);
                        startActivity(intent);
                        return;

                    case 2:
                        intent = new Intent(getContext(), CourseActivity.class);
                        intent.putExtra("class", 8);
                        startActivity(intent);
                        return;

                    case 3:
                        intent = new Intent(getContext(), CourseActivity.class);
                        intent.putExtra("class", 9);
                        startActivity(intent);
                        return;

                    case 4:
                        intent = new Intent(getContext(), CourseActivity.class);
                        intent.putExtra("class", 10);
                        startActivity(intent);
                        return;
                }
                return;

            // Opens CourseActivity with is_paid_free_course set to true and no class extra, unlike
            // id 29.
            case 32:
                intent = new Intent(getContext(), CourseActivity.class);
                intent.putExtra("is_paid_free_course", true);
                startActivity(intent);
                return;

        }

    };

    /**
     * Category results are ignored on the home screen.
     */
    @Override
    public void setCategories(List<CourseCategoryItem> categories) {

    }

    /**
     * Runs after onCreateView and each time the fragment returns to the foreground, so the name is
     * reread from loginManager. This greeting uses the same "%s %s%s !" format as the settings
     * callback and replaces the comma form set in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(loginManager.getName()==null || loginManager.getName().isEmpty() || loginManager.getName().length()<=0)  greetingText.setText(resources.getString(R.string.hello_blank));
        else greetingText.setText(String.format("%s %s%s !", resources.getString(R.string.hello_), loginManager.getName().substring(0, 1).toUpperCase(), loginManager.getName().substring(1).toLowerCase()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets go of this fragment's views, unless a newer fragment has set its own greeting.
        if (settingsInterface == ownSettingsInterface) settingsInterface = null;
    }

    /**
     * A single-method callback published through the static settingsInterface; the lambda behind
     * it rereads the login name and rewrites the greeting of the fragment that created it.
     */
    interface SettingsInterface{
        void onNameChanged();
    }
}
