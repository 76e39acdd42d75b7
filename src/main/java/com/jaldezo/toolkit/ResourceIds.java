/*
 * Collects integer resource identifiers as compile-time constants, grouped by kind into nested
 * final classes that have only static final fields and no methods or mutable state. Attr, Layout2,
 * Drawable2, Id, Strings and Anim each map a name to one int, and within each of those classes
 * every value shares the same upper 16 bits, so values from different classes never coincide.
 * Styleable ties the groups together: each of its int arrays lists attribute values in ascending
 * order, mostly the same numbers declared in Attr, and each companion int constant is a position
 * in one of those arrays. Because the int fields are constant variables, the Java compiler copies
 * their values into every class that reads them, so an edited value only takes effect in callers
 * that are recompiled.
 */
package com.jaldezo.toolkit;

/**
 * Works only as a container for the nested classes and declares no fields or methods of its own,
 * so callers reach each constant through a qualified name such as ResourceIds.Attr.alpha.
 */
public final class ResourceIds {
	/**
	 * Every value here starts with 0x7f01, and most of them reappear as elements of the Styleable
	 * arrays, so changing a number here without changing the matching array element leaves the two
	 * out of step.
	 */
	public static final class Attr {
		/**
		 * Declarations are not in value order: this first field, 0x7f0100c3, is near the top of
		 * the range, while the lowest value, 0x7f01006e, belongs to border_width further down, so
		 * finding a free value means scanning the whole class.
		 */
		public static final int accessibilityFocusable = 0x7f0100c3;
		/**
		 * This value and listViewStyle (0x7f010079) fall between the HorizontalProgressBar run
		 * (low bytes 0x74 to 0x77) and the MultiColumnListView run (0x7a to 0x7d), and neither
		 * appears in any Styleable array.
		 */
		public static final int absListViewStyle = 0x7f010078;
		public static final int addStatesFromChildren = 0x7f0100cb;
		public static final int alpha = 0x7f0100b3;
		public static final int alwaysDrawnWithCache = 0x7f0100ca;
		public static final int animateLayoutChanges = 0x7f0100c4;
		public static final int animationCache = 0x7f0100c8;
		/**
		 * border_width, border_color and border_overlay (low bytes 0x6e, 0x6f, 0x70) are the three
		 * elements of Styleable.CircleRecyclingImageView in value order, which is why border_width
		 * gets index 0 there even though it is declared last here.
		 */
		public static final int border_color = 0x7f01006f;
		public static final int border_overlay = 0x7f010070;
		public static final int border_width = 0x7f01006e;
		public static final int cacheColorHint = 0x7f0100d4;
		public static final int choiceMode = 0x7f0100d7;
		public static final int clickable = 0x7f0100a5;
		public static final int clipChildren = 0x7f0100c5;
		public static final int clipToPadding = 0x7f0100c6;
		public static final int contentDescription = 0x7f0100b0;
		public static final int descendantFocusability = 0x7f0100cc;
		public static final int dividerHeight = 0x7f0100d9;
		public static final int drawSelectorOnTop = 0x7f0100cf;
		public static final int drawingCacheQuality = 0x7f0100a9;
		public static final int duplicateParentState = 0x7f0100ab;
		public static final int fadeScrollbars = 0x7f010093;
		public static final int fadingEdge = 0x7f01009d;
		public static final int fadingEdgeLength = 0x7f01009f;
		public static final int fastScrollAlwaysVisible = 0x7f0100d8;
		public static final int fastScrollEnabled = 0x7f0100d5;
		public static final int filterTouchesWhenObscured = 0x7f0100a8;
		public static final int fitsSystemWindows = 0x7f01008f;
		public static final int focus_color = 0x7f010072;
		public static final int focus_count = 0x7f010071;
		public static final int focusable = 0x7f01008c;
		public static final int focusableInTouchMode = 0x7f01008d;
		public static final int footerDividersEnabled = 0x7f0100db;
		public static final int hapticFeedbackEnabled = 0x7f0100af;
		public static final int headerDividersEnabled = 0x7f0100da;
		/**
		 * Value 0x7f010083 is element 3 of Styleable.View, and from here up to
		 * accessibilityFocusable (0x7f0100c3) the View array holds every value in one unbroken
		 * run.
		 */
		public static final int id = 0x7f010083;
		public static final int importantForAccessibility = 0x7f0100c2;
		public static final int isScrollContainer = 0x7f010092;
		public static final int keepScreenOn = 0x7f0100aa;
		public static final int layerType = 0x7f0100be;
		public static final int layoutAnimation = 0x7f0100c7;
		public static final int layoutDirection = 0x7f0100bf;
		/**
		 * listSelector (0xce) starts the AbsListView run, which follows directly after the
		 * ViewGroup run that ends at splitMotionEvents (0xcd).
		 */
		public static final int listSelector = 0x7f0100ce;
		public static final int listViewStyle = 0x7f010079;
		public static final int longClickable = 0x7f0100a6;
		public static final int minHeight = 0x7f0100ac;
		public static final int minWidth = 0x7f0100ad;
		public static final int nextFocusDown = 0x7f0100a3;
		public static final int nextFocusForward = 0x7f0100a4;
		public static final int nextFocusLeft = 0x7f0100a0;
		public static final int nextFocusRight = 0x7f0100a1;
		public static final int nextFocusUp = 0x7f0100a2;
		public static final int non_focus_color = 0x7f010073;
		public static final int non_progress_color = 0x7f010075;
		public static final int onClick = 0x7f0100b1;
		public static final int overScrollFooter = 0x7f0100dd;
		public static final int overScrollHeader = 0x7f0100dc;
		public static final int overScrollMode = 0x7f0100b2;
		public static final int padding = 0x7f010087;
		public static final int paddingBottom = 0x7f01008b;
		public static final int paddingLeft = 0x7f010088;
		public static final int paddingRight = 0x7f01008a;
		public static final int paddingTop = 0x7f010089;
		public static final int persistentDrawingCache = 0x7f0100c9;
		/**
		 * The four pla values cover low bytes 0x7a to 0x7d, and plaLandscapeColumnNumber is 0x7b,
		 * so it takes index 1 in Styleable.MultiColumnListView even though it is declared fourth.
		 */
		public static final int plaColumnNumber = 0x7f01007a;
		public static final int plaColumnPaddingLeft = 0x7f01007c;
		public static final int plaColumnPaddingRight = 0x7f01007d;
		public static final int plaLandscapeColumnNumber = 0x7f01007b;
		/**
		 * pointerCount (0xdf), pointerVerticalMargin (0xe0) and pointerHorizontalMargin (0xe1) are
		 * the highest values in this class and make up Styleable.ViewPagerPointer in that order.
		 */
		public static final int pointerCount = 0x7f0100df;
		public static final int pointerHorizontalMargin = 0x7f0100e1;
		public static final int pointerVerticalMargin = 0x7f0100e0;
		public static final int progress = 0x7f010076;
		public static final int progress_color = 0x7f010074;
		/**
		 * The five ptr values run from 0x7e to 0x82, and ptrArrowMarginRight at 0x80 is the middle
		 * one, so it takes index 2 in Styleable.PullToRefreshView.
		 */
		public static final int ptrArrowMarginRight = 0x7f010080;
		public static final int ptrHeight = 0x7f01007e;
		public static final int ptrLastUpdateTextSize = 0x7f010082;
		public static final int ptrSpinnerMarginRight = 0x7f01007f;
		public static final int ptrTextSize = 0x7f010081;
		public static final int ratio = 0x7f0100de;
		public static final int requiresFadingEdge = 0x7f01009e;
		public static final int rotation = 0x7f0100b8;
		public static final int rotationX = 0x7f0100b9;
		public static final int rotationY = 0x7f0100ba;
		public static final int saveEnabled = 0x7f0100a7;
		public static final int scaleX = 0x7f0100bb;
		public static final int scaleY = 0x7f0100bc;
		public static final int scrollX = 0x7f010085;
		public static final int scrollY = 0x7f010086;
		public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f01009b;
		public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f01009c;
		public static final int scrollbarDefaultDelayBeforeFade = 0x7f010095;
		public static final int scrollbarFadeDuration = 0x7f010094;
		public static final int scrollbarSize = 0x7f010096;
		public static final int scrollbarStyle = 0x7f010091;
		public static final int scrollbarThumbHorizontal = 0x7f010097;
		public static final int scrollbarThumbVertical = 0x7f010098;
		public static final int scrollbarTrackHorizontal = 0x7f010099;
		public static final int scrollbarTrackVertical = 0x7f01009a;
		public static final int scrollbars = 0x7f010090;
		public static final int scrollingCache = 0x7f0100d1;
		public static final int smoothScrollbar = 0x7f0100d6;
		public static final int soundEffectsEnabled = 0x7f0100ae;
		public static final int splitMotionEvents = 0x7f0100cd;
		public static final int stackFromBottom = 0x7f0100d0;
		public static final int start_offset = 0x7f010077;
		public static final int tag = 0x7f010084;
		public static final int textAlignment = 0x7f0100c1;
		public static final int textDirection = 0x7f0100c0;
		public static final int textFilterEnabled = 0x7f0100d2;
		public static final int transcriptMode = 0x7f0100d3;
		public static final int transformPivotX = 0x7f0100b6;
		public static final int transformPivotY = 0x7f0100b7;
		public static final int translationX = 0x7f0100b4;
		public static final int translationY = 0x7f0100b5;
		public static final int verticalScrollbarPosition = 0x7f0100bd;
		public static final int visibility = 0x7f01008e;
	}

	/**
	 * Three values sharing the upper half 0x7f03. pull_to_load_footer (0xaf) and
	 * pull_to_refresh_header (0xb0) are adjacent, and no Styleable array refers to this class.
	 */
	public static final class Layout2 {
	    public static final int loading_panel = 0x7f030063;
	    public static final int pull_to_load_footer = 0x7f0300af;
	    public static final int pull_to_refresh_header = 0x7f0300b0;
	}
	
	/**
	 * Each group here is an int array plus int constants named Array_attribute, and each constant
	 * is the zero-based index of that attribute's value in the array. The two must agree with
	 * Attr: array[index] has to equal the Attr field with the same suffix. Because the arrays are
	 * ascending, inserting a value in the middle shifts the index of every later element.
	 */
	public static final class Styleable {
		/**
		 * Eleven consecutive values, 0x7f0100ce through 0x7f0100d8, so each index equals the low
		 * byte minus 0xce.
		 */
		public static final int[] AbsListView = { 0x7f0100ce, 0x7f0100cf,
			0x7f0100d0, 0x7f0100d1, 0x7f0100d2, 0x7f0100d3, 0x7f0100d4,
			0x7f0100d5, 0x7f0100d6, 0x7f0100d7, 0x7f0100d8 };
		/**
		 * Worked example: AbsListView[6] is 0x7f0100d4, the same number as Attr.cacheColorHint,
		 * since 0xd4 - 0xce = 6.
		 */
		public static final int AbsListView_cacheColorHint = 6;
		public static final int AbsListView_choiceMode = 9;
		public static final int AbsListView_drawSelectorOnTop = 1;
		public static final int AbsListView_fastScrollAlwaysVisible = 10;
		public static final int AbsListView_fastScrollEnabled = 7;
		public static final int AbsListView_listSelector = 0;
		public static final int AbsListView_scrollingCache = 3;
		public static final int AbsListView_smoothScrollbar = 8;
		public static final int AbsListView_stackFromBottom = 2;
		public static final int AbsListView_textFilterEnabled = 4;
		public static final int AbsListView_transcriptMode = 5;

		/**
		 * Holds the border values in value order (width, color, overlay), so the index constants
		 * below follow that order rather than the order in which they are declared.
		 */
		public static final int[] CircleRecyclingImageView = { 0x7f01006e,
			0x7f01006f, 0x7f010070 };
		public static final int CircleRecyclingImageView_border_color = 1;
		public static final int CircleRecyclingImageView_border_overlay = 2;
		public static final int CircleRecyclingImageView_border_width = 0;

		/**
		 * focus_count is 0x7f010071, the smallest of the three, which puts it at index 0 ahead of
		 * focus_color at index 1.
		 */
		public static final int[] CustomFocusStateBar = { 0x7f010071,
			0x7f010072, 0x7f010073 };
		public static final int CustomFocusStateBar_focus_color = 1;
		public static final int CustomFocusStateBar_focus_count = 0;
		public static final int CustomFocusStateBar_non_focus_color = 2;

		/**
		 * Four consecutive values starting at 0x7f010074, so start_offset, the largest, ends up at
		 * the last index, 3.
		 */
		public static final int[] HorizontalProgressBar = { 0x7f010074,
			0x7f010075, 0x7f010076, 0x7f010077 };
		public static final int HorizontalProgressBar_non_progress_color = 1;
		public static final int HorizontalProgressBar_progress = 2;
		public static final int HorizontalProgressBar_progress_color = 0;
		public static final int HorizontalProgressBar_start_offset = 3;

		/**
		 * Values 0x7f0100d9 to 0x7f0100dd continue straight after the AbsListView run, and each
		 * index is the low byte minus 0xd9; for example, overScrollFooter at 0xdd gives 4.
		 */
		public static final int[] ListView = { 0x7f0100d9, 0x7f0100da,
			0x7f0100db, 0x7f0100dc, 0x7f0100dd };
		public static final int ListView_dividerHeight = 0;
		public static final int ListView_footerDividersEnabled = 2;
		public static final int ListView_headerDividersEnabled = 1;
		public static final int ListView_overScrollFooter = 4;
		public static final int ListView_overScrollHeader = 3;

		/**
		 * plaLandscapeColumnNumber (0x7f01007b) sits between the column number and the two padding
		 * values, so it takes index 1.
		 */
		public static final int[] MultiColumnListView = { 0x7f01007a,
			0x7f01007b, 0x7f01007c, 0x7f01007d };
		public static final int MultiColumnListView_plaColumnNumber = 0;
		public static final int MultiColumnListView_plaColumnPaddingLeft = 2;
		public static final int MultiColumnListView_plaColumnPaddingRight = 3;
		public static final int MultiColumnListView_plaLandscapeColumnNumber = 1;

		/**
		 * ptrHeight is the smallest value, 0x7f01007e, and takes index 0, while
		 * ptrLastUpdateTextSize, 0x7f010082, is the largest and takes index 4.
		 */
		public static final int[] PullToRefreshView = { 0x7f01007e,
			0x7f01007f, 0x7f010080, 0x7f010081, 0x7f010082 };
		public static final int PullToRefreshView_ptrArrowMarginRight = 2;
		public static final int PullToRefreshView_ptrHeight = 0;
		public static final int PullToRefreshView_ptrLastUpdateTextSize = 4;
		public static final int PullToRefreshView_ptrSpinnerMarginRight = 1;
		public static final int PullToRefreshView_ptrTextSize = 3;

		/**
		 * A one-element array, so its only index constant is 0.
		 */
		public static final int[] SquareImageView = { 0x7f0100de };
		public static final int SquareImageView_ratio = 0;

		/**
		 * Sixty-eight elements. Positions 0 to 2 hold values that are not declared in Attr, the
		 * first of them with a different upper half, and no View_ constant points at them. From
		 * position 3 on, the values run from 0x7f010083 to 0x7f0100c3 without gaps, so each index
		 * equals the Attr value's low byte minus 0x80.
		 */
		public static final int[] View = { 0x010100da, 0x7f010038,
			0x7f010039, 0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086,
			0x7f010087, 0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b,
			0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f, 0x7f010090,
			0x7f010091, 0x7f010092, 0x7f010093, 0x7f010094, 0x7f010095,
			0x7f010096, 0x7f010097, 0x7f010098, 0x7f010099, 0x7f01009a,
			0x7f01009b, 0x7f01009c, 0x7f01009d, 0x7f01009e, 0x7f01009f,
			0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3, 0x7f0100a4,
			0x7f0100a5, 0x7f0100a6, 0x7f0100a7, 0x7f0100a8, 0x7f0100a9,
			0x7f0100aa, 0x7f0100ab, 0x7f0100ac, 0x7f0100ad, 0x7f0100ae,
			0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3,
			0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8,
			0x7f0100b9, 0x7f0100ba, 0x7f0100bb, 0x7f0100bc, 0x7f0100bd,
			0x7f0100be, 0x7f0100bf, 0x7f0100c0, 0x7f0100c1, 0x7f0100c2,
			0x7f0100c3 };
		/**
		 * Worked example: accessibilityFocusable is 0x7f0100c3, and 0xc3 - 0x80 = 0x43 = 67, the
		 * last position in the array.
		 */
		public static final int View_accessibilityFocusable = 67;
		public static final int View_alpha = 51;
		public static final int View_clickable = 37;
		public static final int View_contentDescription = 48;
		public static final int View_drawingCacheQuality = 41;
		public static final int View_duplicateParentState = 43;
		public static final int View_fadeScrollbars = 19;
		public static final int View_fadingEdge = 29;
		public static final int View_fadingEdgeLength = 31;
		public static final int View_filterTouchesWhenObscured = 40;
		public static final int View_fitsSystemWindows = 15;
		public static final int View_focusable = 12;
		public static final int View_focusableInTouchMode = 13;
		public static final int View_hapticFeedbackEnabled = 47;
		/**
		 * The lowest named index, 3, matching Attr.id at 0x7f010083 (0x83 - 0x80 = 3).
		 */
		public static final int View_id = 3;
		public static final int View_importantForAccessibility = 66;
		public static final int View_isScrollContainer = 18;
		public static final int View_keepScreenOn = 42;
		public static final int View_layerType = 62;
		public static final int View_layoutDirection = 63;
		public static final int View_longClickable = 38;
		public static final int View_minHeight = 44;
		public static final int View_minWidth = 45;
		public static final int View_nextFocusDown = 35;
		public static final int View_nextFocusForward = 36;
		public static final int View_nextFocusLeft = 32;
		public static final int View_nextFocusRight = 33;
		public static final int View_nextFocusUp = 34;
		public static final int View_onClick = 49;
		public static final int View_overScrollMode = 50;
		public static final int View_padding = 7;
		public static final int View_paddingBottom = 11;
		public static final int View_paddingLeft = 8;
		public static final int View_paddingRight = 10;
		public static final int View_paddingTop = 9;
		public static final int View_requiresFadingEdge = 30;
		public static final int View_rotation = 56;
		public static final int View_rotationX = 57;
		public static final int View_rotationY = 58;
		public static final int View_saveEnabled = 39;
		public static final int View_scaleX = 59;
		public static final int View_scaleY = 60;
		public static final int View_scrollX = 5;
		public static final int View_scrollY = 6;
		public static final int View_scrollbarAlwaysDrawHorizontalTrack = 27;
		public static final int View_scrollbarAlwaysDrawVerticalTrack = 28;
		public static final int View_scrollbarDefaultDelayBeforeFade = 21;
		public static final int View_scrollbarFadeDuration = 20;
		public static final int View_scrollbarSize = 22;
		public static final int View_scrollbarStyle = 17;
		public static final int View_scrollbarThumbHorizontal = 23;
		public static final int View_scrollbarThumbVertical = 24;
		public static final int View_scrollbarTrackHorizontal = 25;
		public static final int View_scrollbarTrackVertical = 26;
		public static final int View_scrollbars = 16;
		public static final int View_soundEffectsEnabled = 46;
		public static final int View_tag = 4;
		public static final int View_textAlignment = 65;
		public static final int View_textDirection = 64;
		public static final int View_transformPivotX = 54;
		public static final int View_transformPivotY = 55;
		public static final int View_translationX = 52;
		public static final int View_translationY = 53;
		public static final int View_verticalScrollbarPosition = 61;
		public static final int View_visibility = 14;

		/**
		 * Ten consecutive values, 0x7f0100c4 to 0x7f0100cd, starting right after the last View
		 * value, 0x7f0100c3, so each index is the low byte minus 0xc4.
		 */
		public static final int[] ViewGroup = { 0x7f0100c4, 0x7f0100c5,
			0x7f0100c6, 0x7f0100c7, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca,
			0x7f0100cb, 0x7f0100cc, 0x7f0100cd };
		/**
		 * addStatesFromChildren is 0x7f0100cb, and 0xcb - 0xc4 gives 7.
		 */
		public static final int ViewGroup_addStatesFromChildren = 7;
		public static final int ViewGroup_alwaysDrawnWithCache = 6;
		public static final int ViewGroup_animateLayoutChanges = 0;
		public static final int ViewGroup_animationCache = 4;
		public static final int ViewGroup_clipChildren = 1;
		public static final int ViewGroup_clipToPadding = 2;
		public static final int ViewGroup_descendantFocusability = 8;
		public static final int ViewGroup_layoutAnimation = 3;
		public static final int ViewGroup_persistentDrawingCache = 5;
		public static final int ViewGroup_splitMotionEvents = 9;

		/**
		 * pointerCount (0xdf) comes first, and the vertical margin (0xe0) comes before the
		 * horizontal one (0xe1), so the indices run count 0, vertical 1, horizontal 2.
		 */
		public static final int[] ViewPagerPointer = { 0x7f0100df, 0x7f0100e0,
			0x7f0100e1 };
		public static final int ViewPagerPointer_pointerCount = 0;
		public static final int ViewPagerPointer_pointerHorizontalMargin = 2;
		public static final int ViewPagerPointer_pointerVerticalMargin = 1;
	}

	/**
	 * Five values sharing the upper half 0x7f02. The two page_indicator entries are adjacent
	 * (0x225, 0x226), and so are the two xsearch entries (0x29d, 0x29e).
	 */
	public static final class Drawable2 {
	    public static final int ic_launcher = 0x7f02019e;
	    public static final int page_indicator_normal = 0x7f020225;
	    public static final int page_indicator_selected = 0x7f020226;
	    public static final int xsearch_loading = 0x7f02029d;
	    public static final int xsearch_msg_pull_arrow_down = 0x7f02029e;
	}
	
	/**
	 * Every value shares the upper half 0x7f0b, and none of them appears in a Styleable array.
	 * Names are declared in character-code order, not value order: normal holds the lowest value,
	 * 0x7f0b0000.
	 */
	public static final class Id {
	    public static final int afterDescendants = 0x7f0b003f;
	    public static final int all = 0x7f0b003d;
	    public static final int always = 0x7f0b000b;
	    public static final int alwaysScroll = 0x7f0b0042;
	    public static final int animation = 0x7f0b003b;
	    public static final int anyRtl = 0x7f0b0032;
	    public static final int auto = 0x7f0b0024;
	    public static final int beforeDescendants = 0x7f0b003e;
	    public static final int blocksDescendants = 0x7f0b0040;
	    public static final int center = 0x7f0b0036;
	    public static final int defaultPosition = 0x7f0b0028;
	    public static final int disabled = 0x7f0b0041;
	    public static final int firstStrong = 0x7f0b0031;
	    public static final int gone = 0x7f0b001d;
	    public static final int gravity = 0x7f0b0033;
	    public static final int hardware = 0x7f0b002c;
	    public static final int high = 0x7f0b0026;
	    public static final int horizontal = 0x7f0b001e;
	    public static final int ifContentScrolls = 0x7f0b0027;
	    public static final int imagework_bitmap_loaded_listener = 0x7f0b001a;
	    public static final int inherit = 0x7f0b002f;
	    public static final int insideInset = 0x7f0b0021;
	    public static final int insideOverlay = 0x7f0b0020;
	    public static final int invisible = 0x7f0b001c;
	    public static final int left = 0x7f0b0029;
	    public static final int locale = 0x7f0b0030;
	    public static final int low = 0x7f0b0025;
	    public static final int ltr = 0x7f0b002d;
	    public static final int multipleChoice = 0x7f0b0044;
	    public static final int multipleChoiceModal = 0x7f0b0045;
	    public static final int never = 0x7f0b0009;
	    public static final int no = 0x7f0b003a;
	    public static final int none = 0x7f0b0010;
	    public static final int normal = 0x7f0b0000;
	    public static final int outsideInset = 0x7f0b0023;
	    public static final int outsideOverlay = 0x7f0b0022;
	    /**
	     * The three pull_to_load_footer ids (0x2db to 0x2dd) and the five pull_to_refresh_header
	     * ids (0x2de to 0x2e2) form one unbroken run of eight values.
	     */
	    public static final int pull_to_load_footer_content = 0x7f0b02db;
	    public static final int pull_to_load_footer_hint_textview = 0x7f0b02dd;
	    public static final int pull_to_load_footer_progressbar = 0x7f0b02dc;
	    public static final int pull_to_refresh_header_arrow = 0x7f0b02e1;
	    public static final int pull_to_refresh_header_content = 0x7f0b02de;
	    public static final int pull_to_refresh_header_hint_textview = 0x7f0b02e0;
	    public static final int pull_to_refresh_header_progressbar = 0x7f0b02e2;
	    public static final int pull_to_refresh_header_text = 0x7f0b02df;
	    public static final int right = 0x7f0b002a;
	    public static final int rtl = 0x7f0b002e;
	    public static final int scrolling = 0x7f0b003c;
	    public static final int singleChoice = 0x7f0b0043;
	    public static final int software = 0x7f0b002b;
	    public static final int textEnd = 0x7f0b0035;
	    public static final int textStart = 0x7f0b0034;
	    public static final int text_loading_text = 0x7f0b01bc;
	    /**
	     * uniqueid_1 to uniqueid_20 take consecutive values from 0x7f0b0046 to 0x7f0b0059 in the
	     * numeric order of their suffix, so uniqueid_n equals 0x7f0b0045 + n; for example,
	     * uniqueid_10 is 0x7f0b004f. Their declaration order is by character code, which puts _10
	     * before _2.
	     */
	    public static final int uniqueid_1 = 0x7f0b0046;
	    public static final int uniqueid_10 = 0x7f0b004f;
	    public static final int uniqueid_11 = 0x7f0b0050;
	    public static final int uniqueid_12 = 0x7f0b0051;
	    public static final int uniqueid_13 = 0x7f0b0052;
	    public static final int uniqueid_14 = 0x7f0b0053;
	    public static final int uniqueid_15 = 0x7f0b0054;
	    public static final int uniqueid_16 = 0x7f0b0055;
	    public static final int uniqueid_17 = 0x7f0b0056;
	    public static final int uniqueid_18 = 0x7f0b0057;
	    public static final int uniqueid_19 = 0x7f0b0058;
	    public static final int uniqueid_2 = 0x7f0b0047;
	    public static final int uniqueid_20 = 0x7f0b0059;
	    public static final int uniqueid_3 = 0x7f0b0048;
	    public static final int uniqueid_4 = 0x7f0b0049;
	    public static final int uniqueid_5 = 0x7f0b004a;
	    public static final int uniqueid_6 = 0x7f0b004b;
	    public static final int uniqueid_7 = 0x7f0b004c;
	    public static final int uniqueid_8 = 0x7f0b004d;
	    public static final int uniqueid_9 = 0x7f0b004e;
	    public static final int vertical = 0x7f0b001f;
	    public static final int viewEnd = 0x7f0b0038;
	    public static final int viewStart = 0x7f0b0037;
	    /**
	     * The three tag_id values come right after uniqueid_20: view_data_tag_id is 0x5a,
	     * view_index_tag_id is 0x5b, and this one is 0x5c.
	     */
	    public static final int view_animation_util_tag_id = 0x7f0b005c;
	    public static final int view_data_tag_id = 0x7f0b005a;
	    public static final int view_index_tag_id = 0x7f0b005b;
	    public static final int visible = 0x7f0b001b;
	    public static final int yes = 0x7f0b0039;
	}
	
	/**
	 * The twenty-four values share the upper half 0x7f08 and fill 0x7f080010 to 0x7f080027 with no
	 * gap. The pushmsg_center entries hold the lowest six, and app_name and loading_default_text
	 * hold the top two.
	 */
	public static final class Strings {
	    public static final int app_name = 0x7f080026;
	    public static final int loading_default_text = 0x7f080027;
	    public static final int picture_image_loading = 0x7f080018;
	    public static final int picture_load_image_failed = 0x7f080017;
	    public static final int picture_next_album = 0x7f080024;
	    public static final int picture_previous_album = 0x7f080025;
	    public static final int picture_save_fail = 0x7f080023;
	    public static final int picture_save_succeed = 0x7f080022;
	    public static final int pull_to_refresh_footer_hint_ready = 0x7f08001e;
	    public static final int pull_to_refresh_header_hint_loading = 0x7f08001c;
	    public static final int pull_to_refresh_header_hint_normal = 0x7f080019;
	    public static final int pull_to_refresh_header_hint_normal2 = 0x7f08001a;
	    public static final int pull_to_refresh_header_hint_ready = 0x7f08001b;
	    public static final int pull_to_refresh_header_last_time = 0x7f08001d;
	    public static final int pull_to_refresh_network_error = 0x7f080021;
	    public static final int pull_to_refresh_no_more_data = 0x7f080020;
	    public static final int pull_to_refresh_refreshing_label = 0x7f08001f;
	    public static final int pushmsg_center_load_more_ongoing_text = 0x7f080015;
	    public static final int pushmsg_center_no_more_msg = 0x7f080010;
	    public static final int pushmsg_center_pull_down_text = 0x7f080012;
	    public static final int pushmsg_center_pull_down_update_time = 0x7f080014;
	    public static final int pushmsg_center_pull_release_text = 0x7f080013;
	    public static final int pushmsg_center_pull_up_text = 0x7f080011;
	    /**
	     * This field (0x7f080016) and Drawable2.xsearch_loading (0x7f02029d) have the same name
	     * but different values, so the nested class a caller names decides which one it gets.
	     */
	    public static final int xsearch_loading = 0x7f080016;
	}
	
	/**
	 * Fourteen values sharing the upper half 0x7f04, running without gaps from 0x7f04000d to
	 * 0x7f04001a in the same order as the names are declared.
	 */
	public static final class Anim {
	    public static final int pull_arrow_down = 0x7f04000d;
	    public static final int pull_arrow_up = 0x7f04000e;
	    public static final int slide_in_right = 0x7f04000f;
	    public static final int slide_out_left = 0x7f040010;
	    public static final int update_loading_progressbar_anim = 0x7f040011;
	    public static final int view_fade_in = 0x7f040012;
	    public static final int view_fade_in_with_scale = 0x7f040013;
	    public static final int view_fade_out = 0x7f040014;
	    public static final int view_fade_out_with_scale = 0x7f040015;
	    public static final int view_rotate = 0x7f040016;
	    public static final int view_translate_down_to_hide = 0x7f040017;
	    public static final int view_translate_horizontal_to_hide = 0x7f040018;
	    public static final int view_translate_horizontal_to_show = 0x7f040019;
	    public static final int view_translate_up_to_show = 0x7f04001a;
	}
}
