/*
 * Holds the state behind an abstract Android FragmentActivity and leaves all display, tracking,
 * sound and settings behaviour to subclasses through its abstract methods. The fields cover server
 * host tables, page and color settings, button-press mappings, sensor and location references,
 * event sound tables and many numeric defaults, most of them set in the constructor. The few
 * concrete methods count and look up pages over the nine page slots, format times and strings, and
 * choose a value from up to three sources by the useSecondarySource and useTertiarySource flags.
 * Fields are package-private, so code in the same package reads and writes them directly.
 */
package com.cyratia.stracks;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cyratia.share.chart.BarChartView;
import com.cyratia.share.chart.LineChartView;
import com.cyratia.widgets.MyScrollView;
import com.cyratia.widgets.MyViewPager;

import course.CourseData;
import course.CoursePoint;
import history.HistoryEntry;
import page.PageAdapter;
import route.RoutePlanner;
import sensor.SensorLink;
import sensor.SensorMonitor;
import sensor.SensorScanner;
import tracks.TrackWriter;
import widget.Gauge;
import widget.Palette;
import widget.StatusPanel;

import java.io.BufferedWriter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Being abstract, it cannot run on its own: a concrete subclass must implement every abstract hook
 * at the end. Most fields have no initializer and are not set in the constructor, so they hold
 * null, zero or false until code in the same package assigns them.
 */
public abstract class sTracksRoot extends FragmentActivity {
    /**
     * The five host and URL tables are static and shared by all instances. Each per-instance host
     * field further down starts on element 0 of one table, so reordering a table changes which
     * entry is used first.
     */
    public static final String[] hostNames = { "app.vendor.example", "mirror-a.vendor.example", "mirror-b.vendor.example" };
    public static final String[] mirrorHostNames = { "app.vendor.example", "mirror-a.vendor.example", "mirror-b.vendor.example" };
    public static final String[] fallbackHostNames = { "mirror-a.vendor.example", "mirror-b.vendor.example" };
    public static final String[] websiteUrls = { "http://www.vendor.example", "http://mirror-a.vendor.example",
            "http://mirror-b.vendor.example" };
    public static final String[] tileServerUrls = { "xs:srtm.vendor.example", "xs:mirror-b.vendor.example", "xs:mirror-a.vendor.example" };
    /**
     * Each color constant is a two-element array whose elements are equal. The constructor puts
     * these arrays themselves, not copies, into colorSchemes, so writing into a colorSchemes row
     * changes the static constant for every instance.
     */
    static final int[] COLORS_BLUE = { -16435888, -16435888 };
    static final int[] COLORS_NAVY = { -16707029, -16707029 };
    static final int[] COLORS_TEAL = { -16498624, -16498624 };
    static final int[] COLORS_DARK_TEAL = { -16701657, -16701657 };
    static final int[] COLORS_PURPLE = { -10481616, -10481616 };
    static final int[] COLORS_DARK_RED = { -12581088, -12581088 };
    static final int[] COLORS_LIGHT_GREY = { -2039584, -2039584 };
    static final int[] COLORS_SLATE = { -12763834, -12763834 };
    static final int[] COLORS_DARK_GREY = { -14013904, -14013904 };
    static final int[] COLORS_BLACK = { Color.BLACK, Color.BLACK };
    /**
     * Static, so one value is shared by every instance of every subclass and lasts as long as the
     * class stays loaded, unlike the instance fields.
     */
    public static boolean globalFlag1 = false;
    public static boolean globalFlag2 = false;
    public static boolean globalFlag3 = false;
    public static boolean globalFlag4 = false;
    /**
     * Set when a page reset offers the fields last saved as well as the built-in ones.
     */
    static boolean defaultsOption = false;
    String label1;
    String label2;
    int intValue1;
    LinearLayout contentLayout;
    File file1;
    int intValue2;
    double doubleValue1;
    String label3;
    String label4;
    /**
     * Returned as is by getAppContext; nothing in the constructor sets it, so it is null until
     * other code assigns it.
     */
    Context context;
    File file2;
    float floatValue1;
    String label5;
    String label6;
    Handler handler;
    boolean flag1;
    BarChartView satelliteChartView;
    File file3;
    String label7;
    String label8;
    BarChartView barChartView2;
    File file4;
    int intValue3;
    double doubleValue2;
    String label9;
    String label10;
    TextView titleView;
    File file5;
    double doubleValue3;
    String labelData;
    String label11;
    LocationManager locationManager;
    TextView textView2;
    File file6;
    int intValue4;
    String label12;
    String label13;
    BroadcastReceiver receiver;
    TextView textView3;
    File file7;
    int intValue5;
    String label14;
    String label15;
    TextView textView4;
    /**
     * Returned unchanged by getHomeDir and not set in the constructor, so callers see null until
     * it is assigned.
     */
    File homeDir;
    int intValue6;
    String label16;
    String label17;
    String label18;
    File file8;
    int intValue7;
    String label19;
    String label20;
    String label21;
    LineChartView elevationChartView;
    File file9;
    int intValue8;
    String label22;
    String label23;
    String labelSpeed;
    TextView textView5;
    File file10;
    boolean flag2;
    long longValue1;
    String label25;
    String label26;
    String labelElevationProfile;
    LineChartView powerChartView;
    File file11;
    Location location;
    boolean flag3;
    long longValue2;
    String label28;
    String label29;
    String label30;
    TextView textView6;
    File file12;
    Location location2;
    long longValue3;
    double doubleValue4;
    String label31;
    String labelMap;
    String label33;
    LineChartView lineChartView3;
    File file13;
    Location location3;
    long longValue4;
    double doubleValue5;
    String label34;
    String label35;
    String label36;
    TextView textView7;
    File file14;
    Location location4;
    long longValue5;
    String label37;
    String label38;
    String label39;
    LineChartView lineChartView4;
    File file15;
    Location location5;
    boolean flag4;
    long longValue6;
    String label40;
    String label41;
    String label42;
    LineChartView lineChartView5;
    File file16;
    Location location6;
    String label43;
    long longValue7;
    String label44;
    String label45;
    String label46;
    TextView textView8;
    File file17;
    Location location7;
    String label47;
    String label48;
    String label49;
    String label50;
    MyScrollView scrollView;
    BufferedWriter writer;
    int intValue9;
    double doubleValue6;
    String label51;
    String label52;
    String label53;
    TrackWriter trackWriter;
    int intValue10;
    double doubleValue7;
    String label54;
    String label55;
    String label56;
    RoutePlanner routePlanner;
    float floatValue2;
    long longValue8;
    double doubleValue8;
    String label57;
    String label58;
    String label59;
    SensorManager sensorManager;
    PageAdapter pageAdapter;
    long longValue9;
    double doubleValue9;
    String label60;
    String labelHeartRate;
    String label62;
    Sensor pressureSensor;
    TextView textView9;
    long longValue10;
    double doubleValue10;
    String label63;
    String label64;
    String label65;
    TextView textView10;
    int intValue11;
    double doubleValue11;
    String label66;
    String labelPower;
    String label68;
    ImageView imageView;
    double doubleValue12;
    String label69;
    String label70;
    String label71;
    Sensor secondarySensor;
    LinearLayout buttonBar;
    MyViewPager pager;
    double doubleValue13;
    String label72;
    String label73;
    String label74;
    PowerManager.WakeLock wakeLock;
    Button leftButton;
    LinearLayout mapLayout;
    String label75;
    String label76;
    String label77;
    BluetoothAdapter bluetoothAdapter;
    Button middleButton;
    StatusPanel statusPanel;
    String label78;
    String label79;
    String label80;
    Button rightButton;
    View view1;
    String label81;
    String label82;
    String label83;
    ImageView imageView2;
    Gauge gauge1;
    String label84;
    String label85;
    String label86;
    String label87;
    ImageView imageView3;
    Gauge gauge2;
    TextView textView11;
    double doubleValue14;
    String label88;
    String label89;
    String label90;
    ProgressBar progressBar1;
    TextView textView12;
    TextView textView13;
    double doubleValue15;
    String label91;
    String label92;
    String label93;
    TextView textView14;
    float floatValue3;
    TextView textView15;
    String label94;
    String label95;
    String label96;
    String label97;
    Button button4;
    String label98;
    String label99;
    String label100;
    String label101;
    Button button5;
    String label102;
    String label103;
    String label104;
    String label105;
    LayoutInflater inflater;
    CourseData courseData;
    String label106;
    String label107;
    String label108;
    String label109;
    String labelSatellites;
    String label111;
    LinearLayout layout4;
    long longValue11;
    String label112;
    String label113;
    String label114;
    View view2;
    long longValue12;
    String label115;
    String label116;
    String label117;
    String label118;
    Button button6;
    View view3;
    long longValue13;
    String label119;
    SensorEventListener sensorListener;
    String label120;
    String label121;
    String label122;
    Button button7;
    LinearLayout layout5;
    long longValue14;
    String label123;
    String label124;
    String label125;
    Button button8;
    String label126;
    String label127;
    ImageButton centerButton;
    ImageView imageView4;
    File file18;
    String label128;
    String label129;
    ImageButton imageButton2;
    ImageView imageView5;
    File file19;
    String label130;
    SensorLink sensorLink;
    String label131;
    String label132;
    ImageButton imageButton3;
    ImageView imageView6;
    String label133;
    String label134;
    String label135;
    ImageButton imageButton4;
    TextView textView16;
    File file20;
    String label136;
    String label137;
    ImageButton imageButton5;
    ProgressBar progressBar2;
    File file21;
    String label138;
    String label139;
    ImageButton imageButton6;
    RelativeLayout relativeLayout;
    File file22;
    String label140;
    String label141;
    ImageButton imageButton7;
    LinearLayout layout6;
    File file23;
    /**
     * getCurrentMode returns this field; nothing here assigns it, so it reads 0 until set.
     */
    int currentMode;
    SensorMonitor sensorMonitor;
    String label142;
    String label143;
    ImageButton imageButton8;
    LinearLayout layout7;
    File file24;
    float floatValue4;
    SensorScanner sensorScanner;
    String label144;
    String label145;
    ImageButton imageButton9;
    LinearLayout layout8;
    File file25;
    int intValue12;
    String label146;
    String label147;
    ImageButton imageButton10;
    LinearLayout layout9;
    File file26;
    float floatValue5;
    double doubleValue16;
    /**
     * hostBackup starts on fallbackHostNames[0], which holds the same text as hostNames[1], so it
     * differs from hostStracks from the start.
     */
    String hostStracks = sTracksRoot.hostNames[0];
    String hostWww = sTracksRoot.websiteUrls[0];
    String hostSrtm = sTracksRoot.tileServerUrls[0];
    String hostMirror = sTracksRoot.mirrorHostNames[0];
    String hostBackup = sTracksRoot.fallbackHostNames[0];
    int timeout = 10000;
    boolean flag5 = false;
    int intValue13 = 0;
    boolean flag6 = false;
    String emptyText = "";
    String placeholderText = "...";
    long longValue15 = 0L;
    long longValue16 = 10000L;
    /**
     * Fixed at 75 slots, all null until filled; code indexing it must keep field numbers in 0 to
     * 74.
     */
    String[] dataFieldNames = new String[75];
    /**
     * Nine rows match the nine page slots in pages, with twelve field slots per page; the ids
     * start at 0 and the PageField entries at null.
     */
    int[][] pageFieldIds = new int[9][12];
    PageField[][] pageFields = new PageField[9][12];
    int[] fieldSelection = { 2, 3, 4, 5, 9, 11, 12, 13, 16 };
    /**
     * Length 17 makes the valid action numbers 0 to 16, the range the comment on
     * defaultPressActions requires.
     */
    String[] buttonActionNames = new String[17];
    /**
     * Eleven names, one per press kind; defaultPressActions holds eleven numbers in the same
     * order, so entry i of both refers to the same press. Example: index 3 pairs "Left (long)"
     * with action 5.
     */
    String[] pressNames = { "Left (short)", "Middle (short)", "Right (short)", "Left (long)", "Middle (long)", "Right (long)",
            "Title (click)", "Title (long)", "Volume +", "Volume -", "Page (double)" };
    /**
     * Each value is an action number used to index buttonActionNames, so it must stay in 0 to 16. 16 is
     * the largest used here.
     */
    int[] defaultPressActions = { 1, 2, 0, 5, 10, 13, 16, 9, 16, 16, 12 };
    /**
     * clone gives a separate int array, so changing a press mapping here leaves
     * defaultPressActions holding the starting mapping.
     */
    int[] pressActions = defaultPressActions.clone();
    String label148 = "";
    String label149 = "";
    String label150 = "";
    /**
     * getLanguage returns language, not displayLanguage. Both start as "English" but are separate
     * fields, so assigning one does not change the other.
     */
    String displayLanguage = "English";
    String language = "English";
    int intValue14;
    public int intValue15;
    int intValue16;
    public int intValue17;
    boolean flag7;
    int intValue18;
    long longValue17;
    long longValue18;
    String label151;
    int bufferSize;
    int bufferCount;
    int intValue19;
    int intValue20;
    int intValue21;
    float[] floatBuffer1;
    float[] floatBuffer2;
    float[] floatBuffer3;
    int[] intBuffer1;
    int[] intBuffer2;
    boolean[] flagBuffer1;
    boolean[] flagBuffer2;
    boolean[] flagBuffer3;
    float[] axisValues1;
    float[] axisValues2;
    String label152;
    String label153;
    int intValue22;
    String label154;
    String label155;
    int intValue23;
    String label156;
    int intValue24;
    long longValue19;
    long longValue20;
    int intValue25;
    boolean flag8;
    View[] pages;
    String[] pageNames;
    boolean[] pageDefaults;
    boolean[] pageEnabled;
    int[] pageColorIndex;
    int[][] colorSchemes;
    int[][] pageColors;
    int[][] savedPageColors;
    String roadProfiles;
    String selectedRoadProfiles;
    String homeProfiles;
    String selectedHomeProfiles;
    String trainingProfiles;
    String selectedTrainingProfiles;
    boolean[] pageVisible;
    int[] pagePositions;
    int intValue26;
    int intValue27;
    int intValue28;
    int intValue29;
    LinearLayout[] pageLayouts;
    int[] pageIds;
    boolean flag9;
    boolean flag10;
    Typeface monoTypeface;
    boolean flag11;
    int intValue30;
    int intValue31;
    boolean flag12;
    int intValue32;
    String appName;
    String label157;
    File file27;
    File file28;
    String label158;
    String label159;
    String label160;
    String label161;
    CoursePoint coursePoint;
    String label162;
    String label163;
    long longValue21;
    String label164;
    long longValue22;
    float bodyHeight;
    float bodyWeight;
    int heartRateMax;
    int heartRateLimit;
    String profileName;
    boolean flag13;
    long longValue23;
    long longValue24;
    int intValue33;
    float floatValue6;
    boolean flag14;
    float floatValue7;
    float floatValue8;
    float floatValue9;
    float floatValue10;
    long longValue25;
    long longValue26;
    float floatValue11;
    float floatValue12;
    float floatValue13;
    float floatValue14;
    float floatValue15;
    float floatValue16;
    int intValue34;
    int intValue35;
    int intValue36;
    double doubleValue17;
    boolean flag15;
    boolean flag16;
    int intValue37;
    int intValue38;
    String label165;
    String label166;
    String label167;
    String label168;
    String label169;
    String label170;
    int intValue39;
    String label171;
    String label172;
    String label173;
    int intValue40;
    String label174;
    String label175;
    int intValue41;
    String label176;
    String label177;
    int intValue42;
    ArrayList<String> stringList1;
    ArrayList<String> stringList2;
    ArrayList<String> stringList3;
    ArrayList<String> stringList4;
    int intValue43;
    int intValue44;
    int intValue45;
    int intValue46;
    int[] defaultThresholds;
    int[] thresholds;
    String[] signalNames;
    String[] defaultEventSounds;
    String[] defaultEventSoundLabels;
    String[] eventSounds;
    String[] eventSoundLabels;
    boolean flag17;
    boolean flag18;
    boolean flag19;
    boolean flag20;
    boolean flag21;
    int intValue47;
    int intValue48;
    boolean flag22;
    boolean flag23;
    boolean flag24;
    boolean flag25;
    boolean flag26;
    String mapName;
    String defaultMapName;
    int defaultLineColor;
    int lineColor;
    int intValue49;
    int intValue50;
    int defaultFillColor;
    int fillColor;
    int intValue51;
    int intValue52;
    int intValue53;
    int intValue54;
    int intValue55;
    int intValue56;
    boolean flag27;
    boolean flag28;
    int intValue57;
    int intValue58;
    int intValue59;
    int intValue60;
    int intValue61;
    double doubleValue18;
    double[] sourceReadings;
    double doubleValue19;
    double[] sourceReadingOffsets;
    float floatValue17;
    float floatValue18;
    float floatValue19;
    int intValue62;
    int intValue63;
    int intValue64;
    int intValue65;
    int intValue66;
    int intValue67;
    float floatValue20;
    float floatValue21;
    float floatValue22;
    float floatValue23;
    float floatValue24;
    float floatValue25;
    float floatValue26;
    float floatValue27;
    float floatValue28;
    float floatValue29;
    int intValue68;
    int intValue69;
    float floatValue30;
    float floatValue31;
    double doubleValue20;
    double doubleValue21;
    double doubleValue22;
    double doubleValue23;
    double doubleValue24;
    double[] sourceValues;
    double[] sourceRates;
    double[] sourceStart;
    double[] sourceLast;
    double doubleValue25;
    float floatValue32;
    float floatValue33;
    String label178;
    double doubleValue26;
    double doubleValue27;
    long longValue27;
    double doubleValue28;
    double doubleValue29;
    double doubleValue30;
    double doubleValue31;
    double doubleValue32;
    double doubleValue33;
    double doubleValue34;
    boolean useSecondarySource;
    boolean useTertiarySource;
    int intValue70;
    int intValue71;
    double doubleValue35;
    double doubleValue36;
    float floatValue34;
    View view4;
    String compassScale;
    HistoryEntry[] historyEntries;
    int historyIndex;
    ImageView imageView7;
    Palette palette;

    /**
     * Runs after the field initializers above, so fields with initializers already hold their
     * values here, and fields it does not touch stay null, zero or false. Besides plain defaults
     * it builds the fixed-size tables: nine-entry page arrays, 64-entry sample buffers, and the
     * sound and threshold tables, each with a separate working copy.
     */
    public sTracksRoot() {
        intValue14 = 2;
        intValue15 = 2;
        intValue16 = 2;
        intValue17 = 2;
        flag7 = true;
        intValue18 = 0;
        longValue17 = 0L;
        longValue18 = 0L;
        label151 = "";
        // bufferSize matches the length of the eight buffers created below, but those arrays are
        // sized by the literal 64, not by bufferSize, so changing one without the other lets the
        // two disagree. bufferCount starts at 0.
        bufferSize = 64;
        bufferCount = 0;
        intValue19 = 16;
        intValue20 = 0;
        intValue21 = 50;
        floatBuffer1 = new float[64];
        floatBuffer2 = new float[64];
        floatBuffer3 = new float[64];
        intBuffer1 = new int[64];
        intBuffer2 = new int[64];
        flagBuffer1 = new boolean[64];
        flagBuffer2 = new boolean[64];
        flagBuffer3 = new boolean[64];
        axisValues1 = new float[3];
        axisValues2 = new float[3];
        label152 = "";
        label153 = "";
        intValue22 = 0;
        label154 = "";
        label155 = "";
        intValue23 = 0;
        label156 = "";
        intValue24 = 10;
        longValue19 = 0L;
        longValue20 = 0L;
        intValue25 = 0;
        flag8 = false;
        // Nine page slots. pageNames, pageDefaults, pageEnabled, pageColorIndex, pageColors,
        // pageVisible, pagePositions, pageLayouts and pageIds below also hold nine entries each,
        // and countVisiblePages and getPageIndex depend on pages and pageVisible having the same
        // length.
        pages = new View[9];
        // Titles are read from these fields once, here. Assigning labelData or the label fields
        // later does not change this array; setLanguage writes the array itself.
        pageNames = new String[]{ labelData + " 1",
                labelData + " 2",
                labelData + " 3", labelMap, labelSatellites, labelElevationProfile, labelHeartRate, labelPower,
                labelSpeed };
        // Pages 0, 1, 3, 4 and 5 are marked true here and pages 2, 6, 7 and 8 false, while every
        // page starts enabled.
        pageDefaults = new boolean[]{ true, true, false, true, true, true, false, false, false };
        pageEnabled = new boolean[]{ true, true, true, true, true, true, true, true, true };
        // The values lie from 0 to 9, inside the index range of the ten-slot colorSchemes built
        // next; page 2 gets 9 and page 3 gets 0.
        pageColorIndex = new int[]{ 8, 8, 9, 0, 2, 2, 2, 2, 2 };
        // The slot order fixes which color array each index 0 to 9 of colorSchemes returns, so
        // reordering these assignments changes what every index selects.
        int[][] schemes = new int[10][];
        schemes[0] = COLORS_BLUE;
        schemes[1] = COLORS_NAVY;
        schemes[2] = COLORS_TEAL;
        schemes[3] = COLORS_DARK_TEAL;
        schemes[4] = COLORS_PURPLE;
        schemes[5] = COLORS_DARK_RED;
        schemes[6] = COLORS_LIGHT_GREY;
        schemes[7] = COLORS_SLATE;
        schemes[8] = COLORS_DARK_GREY;
        schemes[9] = COLORS_BLACK;
        colorSchemes = schemes;
        // Each page gets its own clone, so editing a page's colors leaves the static constants and
        // colorSchemes untouched. Pages 0 and 1 start blue and teal, pages 4 and 5 dark grey, and
        // the rest slate.
        pageColors = new int[][]{ COLORS_BLUE.clone(), COLORS_TEAL.clone(), COLORS_SLATE.clone(),
                COLORS_SLATE.clone(), COLORS_DARK_GREY.clone(), COLORS_DARK_GREY.clone(), COLORS_SLATE.clone(),
                COLORS_SLATE.clone(), COLORS_SLATE.clone() };
        // clone on a two-dimensional array copies only the outer array, so savedPageColors is a
        // new array whose rows are the same row arrays as in pageColors. Writing pageColors[i][j]
        // therefore also changes savedPageColors[i][j]; only replacing a whole row, as in
        // pageColors[i] = ..., makes the two differ.
        savedPageColors = pageColors.clone();
        // Each profile list is one string with entries separated by '@', and each ends with the
        // text "null" as its last entry; the selected lists start empty.
        roadProfiles = "Road@MTB@Spinning@null";
        selectedRoadProfiles = "";
        homeProfiles = "Home@null";
        selectedHomeProfiles = "";
        trainingProfiles = "Marathon@Training@null";
        selectedTrainingProfiles = "";
        // All false by default, so countVisiblePages returns 0 until at least one entry is set to
        // true. getPageIndex must not be called before then, because its modulo by zero throws
        // ArithmeticException.
        pageVisible = new boolean[9];
        pagePositions = new int[9];
        intValue26 = 1;
        intValue27 = 0;
        intValue28 = 0;
        intValue29 = 1;
        pageLayouts = new LinearLayout[9];
        pageIds = new int[9];
        flag9 = false;
        flag10 = false;
        monoTypeface = Typeface.MONOSPACE;
        flag11 = false;
        intValue30 = -1;
        intValue31 = 1;
        flag12 = false;
        intValue32 = 0;
        appName = "sTracks";
        label157 = "";
        file27 = null;
        file28 = null;
        label158 = "";
        label159 = "";
        label160 = "";
        label161 = "";
        coursePoint = null;
        label162 = "";
        label163 = "";
        longValue21 = 0L;
        label164 = "";
        longValue22 = 0L;
        bodyHeight = 180.0F;
        bodyWeight = 70.0F;
        heartRateMax = 180;
        heartRateLimit = 160;
        profileName = "";
        flag13 = false;
        longValue23 = 0L;
        longValue24 = 0L;
        intValue33 = 0;
        floatValue6 = 25.0F;
        flag14 = false;
        floatValue7 = 1.0F;
        floatValue8 = 1.0F;
        floatValue9 = 50.0F;
        floatValue10 = 50.0F;
        longValue25 = 10000L;
        longValue26 = 10000L;
        floatValue11 = 5.0F;
        floatValue12 = 5.0F;
        floatValue13 = 1.0F;
        floatValue14 = 1.0F;
        floatValue15 = 3.0F;
        floatValue16 = 3.0F;
        intValue34 = 1000;
        intValue35 = 1000;
        intValue36 = 0;
        // -9999.0 is the value getReading treats as an absent reading, and it recurs below as the
        // start value of several fields.
        doubleValue17 = -9999.0;
        flag15 = true;
        flag16 = false;
        intValue37 = 1;
        intValue38 = 0;
        // These three start as null, unlike the neighbouring labels that start as empty strings,
        // so code reading them must allow for null.
        label165 = null;
        label166 = null;
        label167 = null;
        label168 = "";
        label169 = "";
        label170 = "";
        intValue39 = -1;
        label171 = "";
        label172 = "";
        label173 = "";
        intValue40 = -1;
        label174 = "";
        label175 = "";
        intValue41 = -1;
        label176 = "";
        label177 = "";
        intValue42 = -1;
        // The four lists are created empty here, so code can add to them without a null check.
        stringList1 = new ArrayList<>();
        stringList2 = new ArrayList<>();
        stringList3 = new ArrayList<>();
        stringList4 = new ArrayList<>();
        intValue43 = 100;
        intValue44 = 100;
        intValue45 = 10;
        intValue46 = 10;
        // thresholds starts as a clone, so changing a threshold leaves defaultThresholds at 1000,
        // 1500 and 2000.
        defaultThresholds = new int[]{ 1000, 1500, 2000 };
        thresholds = defaultThresholds.clone();
        // signalNames, defaultEventSounds and defaultEventSoundLabels are parallel: entry i of each
        // refers to the same event, and all three hold 16 entries.
        signalNames = new String[]{ "Heartrate Sensor", "Power Sensor", "Movement detected", "GPS-Signal found",
                "GPS-Signal lost", "Timer Start", "Timer Stop", "New Lap", "Heartrate Limit", "Distance Notification",
                "Ascent Notification", "Ascent Limit 1", "Ascent Limit 2", "Ascent Limit 3", "Course Found",
                "Course Lost" };
        defaultEventSounds = new String[]{ "ecg", "theetone", "beep", "silent", "silent", "silent", "silent", "silent",
                "ecg", "silent", "tts", "cowbell", "hawkcall", "jodel", "tts", "tts" };
        defaultEventSoundLabels = new String[]{ "ECG", "Theetone", "Beep", "Lautlos", "Lautlos", "Lautlos", "Lautlos", "Lautlos", "ECG",
                "Lautlos", "Sprachausgabe", "Kuhglocken", "Adlerschrei", "Jodeln", "Sprachausgabe", "Sprachausgabe" };
        // Working copies, so changing a sound choice leaves defaultEventSounds and
        // defaultEventSoundLabels intact.
        eventSounds = defaultEventSounds.clone();
        eventSoundLabels = defaultEventSoundLabels.clone();
        flag17 = true;
        flag18 = false;
        flag19 = false;
        flag20 = true;
        flag21 = false;
        intValue47 = 0;
        intValue48 = 17;
        flag22 = false;
        flag23 = false;
        flag24 = false;
        flag25 = false;
        flag26 = false;
        mapName = "OSM Road";
        defaultMapName = "OSM Road";
        // The chained assignment sets both fields to the same value, opaque red with alpha 255.
        // The fill color below is blue with alpha 85 of 255, so it is partly transparent.
        lineColor = defaultLineColor = Color.argb(255, 255, 0, 0);
        intValue49 = 7;
        intValue50 = 7;
        fillColor = defaultFillColor = Color.argb(85, 0, 0, 255);
        intValue51 = 8;
        intValue52 = 8;
        intValue53 = 9;
        intValue54 = 9;
        intValue55 = 0;
        intValue56 = 0;
        flag27 = false;
        flag28 = false;
        intValue57 = 0;
        intValue58 = 32;
        intValue59 = 60;
        intValue60 = 10;
        intValue61 = 0;
        doubleValue18 = -9999.0;
        // Four reading slots, each starting at -9999.0, so until a source stores a value
        // getReading falls through to sourceReadings[0] and returns -9999.0. Every offset starts
        // at 0.0.
        sourceReadings = new double[]{ -9999.0, -9999.0, -9999.0, -9999.0 };
        doubleValue19 = -9999.0;
        sourceReadingOffsets = new double[]{ 0.0, 0.0, 0.0, 0.0 };
        floatValue17 = -100.0F;
        floatValue18 = -100.0F;
        floatValue19 = -100.0F;
        intValue62 = 0;
        intValue63 = 0;
        intValue64 = 0;
        intValue65 = 120;
        intValue66 = 0;
        intValue67 = 0;
        floatValue20 = 0.0F;
        floatValue21 = 0.0F;
        floatValue22 = 0.0F;
        floatValue23 = 0.0F;
        floatValue24 = 0.0F;
        floatValue25 = 0.0F;
        floatValue26 = 0.0F;
        floatValue27 = 0.0F;
        floatValue28 = 0.0F;
        floatValue29 = 0.0F;
        intValue68 = 0;
        intValue69 = 0;
        floatValue30 = 0.0F;
        floatValue31 = 0.0F;
        doubleValue20 = 0.0;
        doubleValue21 = 0.0;
        doubleValue22 = 0.0;
        doubleValue23 = 0.0;
        doubleValue24 = 0.0;
        // Per-source tables indexed 0 to 2, as the getters below use them. Values and rates start
        // at 0.0, which getSourceValue treats as absent for sources 1 and 2; start and last values
        // start at -9999.0.
        sourceValues = new double[]{ 0.0, 0.0, 0.0 };
        sourceRates = new double[]{ 0.0, 0.0, 0.0 };
        sourceStart = new double[]{ -9999.0, -9999.0, -9999.0 };
        sourceLast = new double[]{ -9999.0, -9999.0, -9999.0 };
        doubleValue25 = 0.0;
        floatValue32 = 0.0F;
        floatValue33 = 0.0F;
        label178 = null;
        doubleValue26 = 0.0;
        doubleValue27 = 0.0;
        longValue27 = 0L;
        doubleValue28 = -9999.0;
        doubleValue29 = -9999.0;
        doubleValue30 = -9999.0;
        doubleValue31 = -9999.0;
        doubleValue32 = -9999.0;
        doubleValue33 = -9999.0;
        doubleValue34 = -9999.0;
        // With both flags true, the getters below look at source 2 first, then source 1, then
        // source 0.
        useSecondarySource = true;
        useTertiarySource = true;
        intValue70 = 0;
        intValue71 = 0;
        doubleValue35 = 0.0;
        doubleValue36 = 0.0;
        floatValue34 = 0.0F;
        view4 = null;
        // Compass scale strip
        compassScale = "-----|-----N-----|-----NO----|-----O-----|-----SO----|-----S-----|-----SW----|-----W-----|-----NW----|-----N-----|-----xxxxx";
        // Fixed capacity of 256 entries, all null at start; historyIndex starts at 0.
        historyEntries = new HistoryEntry[256];
        historyIndex = 0;
        imageView7 = null;
        palette = null;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Counts the true entries of pageVisible but takes the loop bound from pages.length, so
     * pageVisible must be at least as long as pages; both hold 9 entries after construction, so
     * the result lies in 0 to 9.
     */
    public int countVisiblePages() {
        int count = 0;
        for (int i = 0; i < pages.length; i++) {
            if (pageVisible[i]) {
                count++;
            }
        }
        return count;
    }

    public int getCurrentMode() {
        return currentMode;
    }

    public String getProfileName() {
        return profileName;
    }

    public File getHomeDir() {
        return homeDir;
    }

    // Maps a position among the visible pages to the index of that page
    public int getPageIndex(int position) {
        // The % makes a position past the last visible page wrap back to the first, then the loop
        // uses up one count per visible page. Example: with pages 0, 3 and 4 visible and position
        // 4, 4 % 3 = 1; visible index 0 uses up the 1, indices 1 and 2 are hidden, and index 3 is
        // visible with 0 left, so 3 is returned. With no visible page this throws
        // ArithmeticException.
        int remaining = position % countVisiblePages();
        int index = 0;
        while (true) {
            if (index >= pages.length) {
                break;
            }
            if (pageVisible[index]) {
                if (remaining == 0) {
                    break;
                }
                remaining--;
            }
            index++;
        }
        // The loop only runs off the end when no visible page matches. For a negative position the
        // remainder is negative too and decrementing never reaches 0, so index 0 is returned then.
        return index < pages.length ? index : 0;
    }

    protected String formatTime(long seconds) {
        // Zero and negative times give an empty string instead of a date.
        if (seconds <= 0L) {
            return "";
        }
        // The argument is in seconds and is multiplied by 1000 because SimpleDateFormat.format
        // treats a Number as milliseconds since the epoch. A new formatter is built on every call
        // with the device's default locale and time zone, so no formatter state is shared between
        // callers.
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(seconds * 1000L);
    }

    // Prefers the third source, then the second, then the first
    public double getSourceValue() {
        // A source is chosen only if its flag is on and its value is above 0.0, so a zero or
        // negative value falls through to the next one. Source 0 is returned regardless, even when
        // it is 0.0. Example: values {5, 0, 3} with both flags on give 3, and {5, 0, 0} give 5.
        if (useTertiarySource) {
            if (sourceValues[2] > 0.0) {
                return sourceValues[2];
            }
        }
        if (useSecondarySource) {
            if (sourceValues[1] > 0.0) {
                return sourceValues[1];
            }
        }
        return sourceValues[0];
    }

    public double getSourceRate() {
        // Unlike getSourceValue, this selects by the flags alone and does not check the rate. With
        // useTertiarySource on it returns sourceRates[2] even when that is 0.0 and getSourceValue
        // fell back to another source.
        if (useTertiarySource) {
            return sourceRates[2];
        }
        if (useSecondarySource) {
            return sourceRates[1];
        }
        return sourceRates[0];
    }

    public double getReading() {
        // -9999.0 marks a source without a reading and is compared exactly, so any other value,
        // including 0.0 or a negative number, counts as a reading. Example: readings {12.5,
        // -9999.0, -9999.0} with both flags on skip sources 2 and 1 and return 12.5.
        if (useTertiarySource) {
            if (sourceReadings[2] != -9999.0) {
                return sourceReadings[2];
            }
        }
        if (useSecondarySource) {
            if (sourceReadings[1] != -9999.0) {
                return sourceReadings[1];
            }
        }
        return this.sourceReadings[0];
    }

    public double getReadingOffset() {
        // Like getSourceRate, this chooses by the flags alone, so the offset index follows the
        // enabled flags even when getReading fell back past that source.
        if (useTertiarySource) {
            return sourceReadingOffsets[2];
        }
        if (useSecondarySource) {
            return sourceReadingOffsets[1];
        }
        return sourceReadingOffsets[0];
    }

    protected String format(String format, Object... args) {
        String result;
        try {
            // Locale.US keeps '.' as the decimal separator whatever the device locale is, so the
            // output is the same on every device.
            result = String.format(Locale.US, format, args);
        } catch (Exception e) {
            writeLog(e.toString());
            result = "";
        }
        return result;
    }

    public Context getAppContext() {
        return context;
    }

    /**
     * The abstract methods from here on are the subclass's part: display updates, tracking,
     * timers, messages, sounds, settings and logging. Of the methods above, only format calls one
     * of these hooks, writeLog.
     */
    abstract void updateDisplay();

    abstract void updateStatus();

    abstract void showMessage(String message);

    abstract void setRunning(boolean running);

    abstract void refreshPages();

    abstract void refreshFields();

    abstract void showPage(int page);

    abstract void initPages();

    abstract void setPageFields(int page, int[] fields, int count);

    abstract void updatePage(int page);

    abstract void setScreenOn(boolean on);

    abstract void startTracking();

    abstract void stopTracking();

    /**
     * showToast and speak are public, unlike the other hooks, so classes outside this package can
     * call them; the rest are package-private.
     */
    public abstract void showToast(String message);

    abstract void updateTitle();

    abstract void setViewBackground(View view, int color);

    abstract void applyOrientation(int orientation);

    abstract void setViewTextSize(View view, float size);

    abstract void setViewTextColor(View view, int color);

    abstract void setViewPadding(View view, int left, int top, int right, int bottom);

    abstract void setViewVisibility(View view, int visibility);

    abstract void setViewHeight(View view, int height);

    abstract void configureWindow(Window window, int value);

    abstract void showInfo(String message);

    abstract void showWarning(String message);

    abstract void showError(String message);

    public abstract void speak(String text);

    abstract void playSound(String sound);

    abstract void vibrate(long duration);

    abstract void saveSettings();

    abstract void writeLog(String message);

    abstract void loadSettings();

    abstract void logEntry(String tag, String message);

    abstract void updateSensors();

    abstract void showNotification(String title, String message, long time);

    abstract void updateLocation();

    abstract void handleAction(int action);

    abstract void updateMap();

    abstract void resetTrack();

    abstract void updateChart();

    abstract void startTimer();

    abstract void stopTimer();

    abstract void newLap();

    abstract Drawable loadDrawable(int id);
}
