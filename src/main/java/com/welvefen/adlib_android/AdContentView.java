/*
 * Builds and drives one ad banner as a RelativeLayout whose children live in a LinearLayout,
 * contentLayout, that fills it. initAd, called from the constructor, picks a layout by the adType
 * field. Type 0 gets an image or icon, a title and a description that may flip between two lines,
 * over generated gradient backgrounds. Other types get a single image, a cached local file, or a
 * video download thread. Touches and Enter/D-pad keys go through setPressed, which swaps
 * backgrounds and text colours, and then handleTap. handleTap either shows a grey overlay, which
 * pauses the shared refresh flag for a timer, or asks the listener to close the ad. Several fields
 * are static and shared by every instance: instance, appContext, adContainer, progressBar,
 * overlayLayout and refreshEnabled.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.welvefen.download.DownloadChecker;
import com.welvefen.download.DownloadHelper;
import com.welvefen.download.DownloadManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

/**
 * The constructor sets the static instance, and getInstance returns it, so it refers to whichever
 * AdContentView was built most recently.
 */
final class AdContentView extends RelativeLayout implements AdController, View.OnTouchListener {
	/**
	 * Static, so building a new banner replaces the progress bar reference of any earlier one;
	 * initAd nulls it first and recreates it only for type-0 ads that reach the end of setup.
	 */
	static ProgressBar progressBar;

	private static AdContentView instance;

	/**
	 * Set in initAd and used by showOverlay to build the overlay views, so the overlay uses the
	 * context of the most recently initialised banner.
	 */
	private static Context appContext;

	/**
	 * Static container set through setContainer and read through getContainer; it is shared by all
	 * instances.
	 */
	public static ViewGroup adContainer;

	/**
	 * Message codes for the handler; load sends MSG_AD_DATA, and resume sends 11300, the same
	 * value as MSG_CLOSE.
	 */
	public static final int MSG_SHOW = 11100;
	public static final int MSG_HIDE = 11200;
	public static final int MSG_CLOSE = 11300;
	public static final int MSG_AD_DATA = 11400;

	/**
	 * Colours are packed ARGB ints: -1 has every byte 0xFF, and -16777216 is 0xFF000000, so text
	 * defaults to opaque white on an opaque black gradient colour.
	 */
	private static final int DEFAULT_TEXT_COLOR = -1;
	private static final int DEFAULT_BACKGROUND_COLOR = -16777216;
	/**
	 * Static display duration stored by setDisplayTime and read by getDisplayTime; nothing in this
	 * class reads it directly.
	 */
	private static long displayTime;
	/**
	 * Alpha applied to the top stop of the gradient, about half of 255.
	 */
	private static final int GRADIENT_ALPHA = 127;
	/**
	 * Static, overwritten by each constructor with its height argument.
	 */
	private static int adHeight;
	/**
	 * Fraction of the height covered by the gradient band; drawGradientBackground paints the rest
	 * solid.
	 */
	private static final double GRADIENT_HEIGHT_RATIO = 0.4375D;
	private static final int BACKGROUND_BASE_COLOR = -1;
	private static final float TITLE_TEXT_SIZE = 15.0F;
	private static final float DESCRIPTION_TEXT_SIZE = 11.0F;
	/**
	 * Colours used by the pressed background and for pressed text; BORDER_COLOR shares
	 * PRESSED_BASE_COLOR's value, so the focus border matches the pressed fill.
	 */
	private static final int PRESSED_GRADIENT_COLOR = -19456;
	private static final int PRESSED_BASE_COLOR = -1147097;
	private static final int PRESSED_TEXT_COLOR = -16777216;
	private static final int BORDER_COLOR = -1147097;
	/**
	 * Both in raw pixels, not scaled by density.
	 */
	private static final float BORDER_WIDTH = 3.0F;
	private static final float BORDER_CORNER_RADIUS = 3.0F;

	/**
	 * Built once at class load by passing each literal through toCharArray and then decodeChars.
	 * Code below reads entries only by index (asset names, URL markers, file extensions, bundle
	 * keys, log and toast text), so their order must not change.
	 */
	private static final String[] strings = { decodeChars(toCharArray("")),
			decodeChars(toCharArray("")),
			decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")),
			decodeChars(toCharArray("")), decodeChars(toCharArray("")) };

	private static final Typeface TITLE_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
	private static final Typeface TEXT_TYPEFACE = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
	/**
	 * Static, so only one overlay is tracked at a time across all banners; showOverlay sets it and
	 * hideOverlay clears it.
	 */
	private static RelativeLayout overlayLayout = null;
	/**
	 * Shared refresh switch; pauseRefresh and resumeRefresh flip it for every instance at once.
	 */
	protected static boolean refreshEnabled = true;

	private int padding;
	/**
	 * True while handleTap is running the close path; setPressed ignores press requests while it
	 * is set.
	 */
	private boolean closing;
	private ImageView logoView;
	private String extraText;
	private AdVideoView videoView;
	private LinearLayout contentLayout;
	private Context downloadContext;
	private float density;
	private RelativeLayout innerLayout;
	/**
	 * The three generated backgrounds are rebuilt by onSizeChanged; savedBackground holds whatever
	 * was showing when a press began, so releasing can restore it.
	 */
	private Drawable normalBackground;
	private Drawable focusedBackground;
	private Drawable pressedBackground;
	private Drawable savedBackground;
	protected AdData adData;
	private TextView titleView;
	private TextView line1View;
	private TextView line2View;
	/**
	 * Stored with full alpha by setBackgroundColor, then used when onSizeChanged builds the normal
	 * and focused backgrounds.
	 */
	private int bgColor = DEFAULT_BACKGROUND_COLOR;
	private int textColor = DEFAULT_TEXT_COLOR;
	private ImageLoader imageLoader = null;
	private ImageView imageView = null;
	/**
	 * Layout type given to the constructor; 0 selects the title/description layout. This is
	 * separate from adData.adType, which handleTap and showOverlay check.
	 */
	private int adType = 0;
	private Timer timer = null;
	/**
	 * Created when the object is constructed; load and resume post messages to it instead of doing
	 * the work in the caller.
	 */
	public Handler handler = new AdViewHandler(this);
	private AdListener2 adListener;
	private AdCacheDatabase downloadDatabase;
	/**
	 * When true, no gradient is drawn and focus changes do not swap backgrounds; it also shortens
	 * the description split from 23 to 20 characters.
	 */
	private boolean noBackground;
	private String defaultImageAsset;
	private String logoAsset;
	private String imageUrl;

	/**
	 * The parameters are, in order: ad data, context, no-background flag, ad height, scale factor,
	 * image URL, layout type and listener. The asset names must be stored before initAd, because
	 * loadAssetImage, loadAdImage and the logo setup open them.
	 */
	public AdContentView(AdData paramAdData, Context paramContext,
			boolean paramBoolean, int paramInt, double paramDouble,
			String paramString, int paramInt2, AdListener2 paramAdListener) {
		super(paramContext);
		instance = this;
		this.adListener = paramAdListener;
		this.adType = paramInt2;
		adHeight = paramInt;
		// Fetches the download database under the preferences name from DownloadChecker.
		if (this.downloadDatabase == null)
			this.downloadDatabase = AdCacheDatabase.getInstance(paramContext,
					DownloadChecker.getPrefsName());
		this.noBackground = paramBoolean;
		this.defaultImageAsset = strings[26];
		this.logoAsset = strings[27];
		this.imageUrl = paramString;
		initAd(paramAdData, paramContext, paramInt, paramDouble);
	}

	/**
	 * Convenience form without a border, used for the normal and pressed backgrounds.
	 */
	private Drawable createBackground(Rect rect, int color1, int color2) {
		return this
				.createBackground(rect, color1, color2, false);
	}

	private Drawable createBackground(Rect rect, int color1,
			int color2, boolean paramBoolean) {
		// The bitmap is exactly the view's size; onSizeChanged never calls this with a zero
		// dimension, because createBitmap rejects non-positive sizes. The gradient guard repeats
		// the one in onSizeChanged, so a background built here without it would come out fully
		// transparent.
		@SuppressWarnings("deprecation")
		Bitmap bitmap = Bitmap.createBitmap(rect.width(),
				rect.height(), Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(bitmap);
		if ((!noBackground) && (adType == 0)) {
			drawGradientBackground(localCanvas, rect, color1, color2);
		}
		// Only the focused background passes true, so the rounded border shows only while the
		// banner has focus.
		if (paramBoolean) {
			drawBorder(localCanvas, rect);
		}
		return new BitmapDrawable(bitmap);
	}

	
	static void setDisplayTime(long paramLong) {
		displayTime = paramLong;
	}

	/**
	 * Used when a type-0 ad has a title but no image URL. It decodes the default asset and sizes
	 * the view as the bitmap scaled by paramDouble: a 100x50 asset at 1.5 gives 150x75. Any
	 * failure is caught, so the banner is just left without an image.
	 */
	private void loadAssetImage(Context paramContext, double paramDouble,
			int paramInt2) {
		try {
			Bitmap localBitmap = null;
			if (localBitmap == null) {
				try (InputStream in = getContext().getAssets().open(this.defaultImageAsset)) {
					localBitmap = BitmapFactory.decodeStream(in);
				}
			}
			int j2 = localBitmap.getWidth();
			int j3 = localBitmap.getHeight();
			int j4 = (int) (j2 * paramDouble);
			int j5 = (int) (j3 * paramDouble);
			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(j4,j5);
			this.imageView = new ImageView(paramContext);
			this.imageView.setLayoutParams(localLayoutParams2);
			BitmapDrawable localBitmapDrawable1 = new BitmapDrawable(localBitmap);
			this.imageView.setBackgroundDrawable(localBitmapDrawable1);
			this.contentLayout.addView(this.imageView);
		} catch (Exception localException2) {

		} catch (Error localError2) {

		}
	}

	/**
	 * paramInt is the full-width image height, paramDouble the scale factor and paramInt2 the
	 * title length. The title length decides between a full-width banner image (no title) and a
	 * square icon beside the title.
	 */
	private void loadAdImage(Context paramContext, int paramInt, double paramDouble, int paramInt2, String paramString) {

		try {

			// Recycles the previous image's bitmap and unhooks its drawable before a new ImageView
			// is created, so repeated loads do not keep old bitmaps alive.
			if ((this.imageView != null)
					&& (this.imageView.getBackground() != null)) {
				BitmapDrawable localBitmapDrawable = (BitmapDrawable) this.imageView
						.getBackground();
				Bitmap localBitmap2 = localBitmapDrawable.getBitmap();
				localBitmap2.recycle();
				this.imageView.getBackground().setCallback(null);
				this.imageView.setBackgroundDrawable(null);
			}

			// URLs without either marker are read from the external-storage cache, whose file name
			// is built from the MD5 hex of the URL. URLs with a marker are handed to ImageLoader
			// instead.
			if(!paramString.contains(strings[7]) && !paramString.contains(strings[8])){

				Bitmap bitmap = null;
				if(paramString != null && paramString.length() != 0)
				{
					BitmapFactory.Options localOptions = new BitmapFactory.Options();
					localOptions.inSampleSize = 1;
					String extend=paramString.substring(paramString.lastIndexOf(""));
					bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+ strings[16]+strings[17]+""+ConnectionChecker.md5Hex(paramString)+extend, localOptions);
				}
				else
				{
					bitmap = BitmapFactory.decodeStream(getContext().getAssets().open(this.defaultImageAsset));
				}
				// A cache miss makes decodeFile return null, so the default asset is shown instead
				// of an empty view.
				if(bitmap==null)
				{
					bitmap = BitmapFactory.decodeStream(getContext().getAssets().open(this.defaultImageAsset));
				}

				LinearLayout.LayoutParams localLayoutParams;

				if (paramInt2 <= 0) // no title: the image fills the width
				{
					localLayoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							paramInt);
				} 
				else // icon next to the title
				{
					// Icon side is 40 scaled by density: at 2.0 it is 80x80 pixels, with a 5-pixel
					// left margin and vertical centring beside the text column.
					localLayoutParams = new LinearLayout.LayoutParams((int) (40.0D * paramDouble),(int) (40.0D * paramDouble));
					localLayoutParams.setMargins(5, 0, 0, 0);
					localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
				}

				BitmapDrawable localBitmapDrawable2 = new BitmapDrawable(bitmap);
				this.imageView = new ImageView(paramContext);
				this.imageView.setLayoutParams(localLayoutParams);
				this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				this.imageView.setBackgroundDrawable(localBitmapDrawable2);
				this.contentLayout.addView(this.imageView);
			}else{


				try
				{
					LinearLayout.LayoutParams localLayoutParams;

					if(paramString == null)
					{
						setFocusable(false);
						setVisibility(View.GONE);
					}else{
						if (paramInt2 <= 0)
						{
							localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							localLayoutParams.setMargins(0, 0, 0, 0);
						} 
						else
						{
							localLayoutParams = new LinearLayout.LayoutParams((int) (40.0D * paramDouble),(int) (40.0D * paramDouble));
							localLayoutParams.setMargins(5, 0, 0, 0);
							localLayoutParams.gravity = Gravity.CENTER_VERTICAL;
						}

						this.imageView = new ImageView(paramContext);
						this.imageView.setLayoutParams(localLayoutParams);
						this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						// The loader is kept in imageLoader so resume2 and destroy can reach it
						// later.
						this.imageLoader=new ImageLoader(paramContext, paramString, (float) paramDouble, imageView);

						this.contentLayout.addView(this.imageView);
					}
				}
				catch (Exception localException1)
				{

				}
				catch (Error localError1)
				{

				}

			}
		} catch (Exception localException1) {

		} catch (Error localError1) {

		}
	}

	/**
	 * Setup for non-zero layout types. It checks this.imageUrl but branches on paramString; initAd
	 * passes the same value for both. Every branch that returns early leaves the view hidden and
	 * unfocusable.
	 */
	private void loadAdFromFile(String paramString, Context paramContext,double paramDouble){
		try {
			if ((this.imageUrl == null) || (this.imageUrl.length() == 0)) {
				setFocusable(false);
				setVisibility(View.GONE);
				return;
			}
			this.innerLayout = new RelativeLayout(paramContext);
			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			this.innerLayout.setLayoutParams(localLayoutParams2);


			// Marked URLs get a full-size ImageView filled through ImageLoader.
			if((paramString.contains(strings[7])) || (paramString.contains(strings[8])))
			{
				RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				ImageView localImageView = new ImageView(getContext());
				localImageView.setLayoutParams(localLayoutParams1);
				this.imageLoader=new ImageLoader(paramContext, paramString, (float) paramDouble, localImageView);
				this.innerLayout.addView(localImageView);

			}else if((paramString.toLowerCase().endsWith(strings[18])) || (paramString.toLowerCase().endsWith(strings[11]))){

				if(videoView==null)
				{
					String extend=paramString.substring(paramString.lastIndexOf(""));

					String filename= Environment.getExternalStorageDirectory()+ strings[16]+strings[17]+""+ConnectionChecker.md5Hex(paramString)+extend;
					// Without mounted external storage there is nowhere to put the file, so the
					// banner is hidden and a message logged.
					if(!ConnectionChecker.isExternalStorageMounted()) {
						setFocusable(false);
						setVisibility(GONE);
						AdLogger.logMessage(strings[6]);
						return;
					}

					DownloadThread downThread = new DownloadThread(this, filename);
					downThread.start();
				}

			}else if((paramString.contains(strings[10])) || (paramString.contains(strings[13])) || (paramString.contains(strings[14])) || (paramString.contains(strings[9])) || (paramString.contains(strings[12])) || (paramString.contains(strings[15]))){
				// Image extensions load the cached file straight into a background. An
				// OutOfMemoryError or other Error hides the banner instead of propagating.
				try {
					LinearLayout linearLayout = new LinearLayout(getContext());
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					linearLayout.setLayoutParams(layoutParams);
					ImageView imageView1 = new ImageView(getContext());
					imageView1.setLayoutParams(layoutParams);
					BitmapFactory.Options localOptions = new BitmapFactory.Options();
					localOptions.inSampleSize = 1;
					String extend=paramString.substring(paramString.lastIndexOf(""));
					Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+ strings[16]+strings[17]+""+ConnectionChecker.md5Hex(paramString)+extend, localOptions);

					imageView1.setBackgroundDrawable(new BitmapDrawable(bitmap));
					linearLayout.addView(imageView1);
					this.innerLayout.addView(linearLayout);
				} catch (Error localError) {
					setVisibility(View.GONE);
				}

			}else{
				setFocusable(false);
				setVisibility(View.GONE);
				return;
			}

			// Reached by the loader, video and image branches. In the video branch the inner
			// layout is added empty and exposed through getInnerLayout.
			this.contentLayout.addView(this.innerLayout);

		} catch (Exception localException) {

		} catch (Error localError) {

		}

	}

	/**
	 * The stroke is centred on the bitmap's edge, so about half of the 3-pixel line falls outside
	 * the canvas.
	 */
	private static void drawBorder(Canvas paramCanvas, Rect paramRect) {
		Paint localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setColor(BORDER_COLOR);
		localPaint.setStyle(Paint.Style.STROKE);
		localPaint.setStrokeWidth(BORDER_WIDTH);
		localPaint.setPathEffect(new CornerPathEffect(BORDER_CORNER_RADIUS));
		Path localPath = new Path();
		localPath.addRoundRect(new RectF(paramRect), BORDER_CORNER_RADIUS, BORDER_CORNER_RADIUS,
				Path.Direction.CW);
		paramCanvas.drawPath(localPath, localPaint);
	}

	/**
	 * Fills the whole rect with paramInt1, then covers the top 43.75% with a gradient from
	 * paramInt2 at alpha 127 down to opaque paramInt2, and paints the rest solid paramInt2. For a
	 * 48-pixel-tall rect at top 0, the split row j is (int)(48 * 0.4375) = 21.
	 */
	private static void drawGradientBackground(Canvas paramCanvas,
			Rect paramRect, int paramInt1, int paramInt2) {
		Paint localPaint1 = new Paint();
		localPaint1.setColor(paramInt1);
		localPaint1.setAntiAlias(true);
		paramCanvas.drawRect(paramRect, localPaint1);
		int[] arrayOfInt = new int[2];
		arrayOfInt[0] = Color.argb(GRADIENT_ALPHA, Color.red(paramInt2),
				Color.green(paramInt2), Color.blue(paramInt2));
		arrayOfInt[1] = paramInt2;
		GradientDrawable localGradientDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, arrayOfInt);
		int j = (int) (paramRect.height() * GRADIENT_HEIGHT_RATIO) + paramRect.top;
		localGradientDrawable.setBounds(paramRect.left, paramRect.top,
				paramRect.right, j);
		localGradientDrawable.draw(paramCanvas);
		Rect localRect = new Rect(paramRect.left, j, paramRect.right,
				paramRect.bottom);
		Paint localPaint2 = new Paint();
		localPaint2.setColor(paramInt2);
		paramCanvas.drawRect(localRect, localPaint2);
	}

	/**
	 * Adds a weighted vertical column holding the title and one or two description lines. The
	 * weight of 1 lets the column take the width left beside the icon.
	 */
	private void buildTextViews(AdData paramAdData, Context paramContext) {
		LinearLayout localLinearLayout1 = new LinearLayout(paramContext);
		localLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		localLayoutParams1.weight = 1.0F;
		localLayoutParams1.leftMargin = 3;
		localLayoutParams1.rightMargin = 2;
		localLinearLayout1.setLayoutParams(localLayoutParams1);
		this.titleView = new TextView(paramContext);
		this.titleView.setText(paramAdData.getTitle());
		this.titleView.setTypeface(TITLE_TYPEFACE);
		this.titleView.setTextColor(textColor);
		this.titleView.setTextSize(TITLE_TEXT_SIZE);
		this.titleView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		this.titleView.setSingleLine(true);
		this.titleView.setPadding(0, 0, 0, -2);
		this.line1View = new TextView(paramContext);
		this.line1View.setTypeface(TEXT_TYPEFACE);
		this.line1View.setPadding(0, 0, 0, 0);
		this.line1View.setTextColor(textColor);
		this.line1View.setTextSize(DESCRIPTION_TEXT_SIZE);
		this.line1View.setSingleLine(true);
		this.line2View = new TextView(paramContext);
		this.line2View.setTypeface(TEXT_TYPEFACE);
		this.line2View.setPadding(0, 0, 0, 0);
		this.line2View.setTextColor(textColor);
		this.line2View.setTextSize(DESCRIPTION_TEXT_SIZE);
		this.line2View.setSingleLine(true);
		localLinearLayout1.addView(this.titleView);
		String description = paramAdData.getDescription();
		int adDescLimit = 23;
		
		// ディスクリプションが　長ければそれを２行に分ける
		if (noBackground) 
			adDescLimit = 20;

		// Example with limit 23: a 30-character description shows characters 0–22 first, then the
		// remaining 7, swapping every 4000 ms.
		if (description.length() <= adDescLimit )
		{
			this.line1View.setText(description);
			localLinearLayout1.addView(this.line1View);
		}
		else
		{
			String line1desc = description.substring(0, adDescLimit);
			String line2desc = description.substring(adDescLimit);

			this.line1View.setText(line1desc);
			this.line2View.setText(line2desc);

			// The incoming line slides up from one height below while fading in; the outgoing line
			// slides up out of view while fading out, each over 1000 ms.
			TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
			localTranslateAnimation1.setDuration(1000L);
			AlphaAnimation localAlphaAnimation1 = new AlphaAnimation(0.0F, 1.0F);
			localAlphaAnimation1.setDuration(1000L);
			TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
			localTranslateAnimation2.setDuration(1000L);
			AlphaAnimation localAlphaAnimation2 = new AlphaAnimation(1.0F, 0.0F);
			localAlphaAnimation2.setDuration(1000L);

			AnimationSet localAnimationSet1 = new AnimationSet(true);
			localAnimationSet1.addAnimation(localTranslateAnimation1);
			localAnimationSet1.addAnimation(localAlphaAnimation1);

			AnimationSet localAnimationSet2 = new AnimationSet(true);
			localAnimationSet2.addAnimation(localTranslateAnimation2);
			localAnimationSet2.addAnimation(localAlphaAnimation2);

			ViewFlipper localViewFlipper = new ViewFlipper(paramContext);
			localViewFlipper.setFlipInterval(4000);
			localViewFlipper.addView(this.line1View);
			localViewFlipper.addView(this.line2View);
			localLinearLayout1.addView(localViewFlipper);
			// The animations are set after startFlipping, but the first flip comes 4 seconds
			// later, so every flip uses them.
			localViewFlipper.startFlipping();
			localViewFlipper.setInAnimation(localAnimationSet1);
			localViewFlipper.setOutAnimation(localAnimationSet2);
		}
		this.contentLayout.addView(localLinearLayout1);
	}

	/**
	 * Shared setup called from the constructor. It registers this view as the ad data's listener,
	 * builds contentLayout with the touch listener, prepares the logo, and then takes the type-0
	 * path or hands off to loadAdFromFile.
	 */
	private void initAd(AdData paramAdData, Context paramContext, int paramInt,
			double paramDouble) {
		this.adData = paramAdData;
		appContext = paramContext;
		if (paramAdData != null)
			paramAdData.setListener(this);
		// The scale factor is kept as a float for showOverlay's size calculations.
		this.density = Double.valueOf(paramDouble).floatValue();
		this.contentLayout = new LinearLayout(paramContext);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		this.contentLayout.setLayoutParams(localLayoutParams);
		// Touches arrive on contentLayout rather than on this view, which is why onTouch checks
		// the source view.
		this.contentLayout.setOnTouchListener(this);
		addView(this.contentLayout);
		this.normalBackground = null;
		this.pressedBackground = null;
		this.focusedBackground = null;
		progressBar = null;
		// Resets per-banner state. progressBar is static, so it is cleared here before a possible
		// rebuild.
		this.closing = false;
		this.logoView = new ImageView(paramContext);

		try {
			Bitmap localBitmap = BitmapFactory.decodeStream(paramContext.getResources().getAssets().open(this.logoAsset));
			// The logo is 53x10 scaled by density, pinned to the right edge; a missing asset only
			// prints the trace.
			RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(
					(int) (53.0D * paramDouble), (int) (10.0D * paramDouble));
			localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			this.logoView.setLayoutParams(localLayoutParams1);
			logoView.setBackgroundDrawable(new BitmapDrawable(localBitmap));
		} catch (Exception localException1) {
			localException1.printStackTrace();
		}

		if (paramAdData == null) {
			setVisibility(View.GONE);
		} else{

			setFocusable(true);
			setClickable(true);

			if (adType == 0)
			{
				// The title length is passed on to the image loaders, where zero selects a
				// full-width image instead of an icon.
				int j = paramAdData.getTitle().length();

				if ((this.imageUrl != null) && (!this.imageUrl.trim().equals("")))
					loadAdImage(paramContext, paramInt, paramDouble, j,this.imageUrl);

				else
				{
					if (("".equals(paramAdData.getTitle().trim())))
					{
						// テキストもイメージもなかったら広告を保持しない
						setFocusable(false);
						setVisibility(View.GONE);

						return;
					}

					// Reached only with a non-blank title and no URL, so this ad shows the default
					// asset beside its text.
					loadAssetImage(paramContext, paramDouble, j);
				}

				if (!"".equals(paramAdData.getTitle().trim()))
					buildTextViews(paramAdData, paramContext);

				// A fixed 44x44-pixel spinner, not scaled by density, added hidden.
				RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(44, 44);
				localLayoutParams2.setMargins(this.padding, this.padding, 0,this.padding); // progressBarの位置
				localLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);

				progressBar = new ProgressBar(paramContext);

				progressBar.setIndeterminate(true);
				progressBar.setLayoutParams(localLayoutParams2);
				progressBar.setVisibility(View.INVISIBLE);

				addView(progressBar);

				// The logo is attached only when there is a title.
				if (j > 0) {
					addView(this.logoView);
				}

			} else{


				// Non-zero types with no URL get no content at all.
				if(imageUrl!=null)
				{
					loadAdFromFile(this.imageUrl, paramContext, paramDouble);
				}
			}

		}
	}

	/**
	 * Static accessors give other classes in the package access to private instance state and
	 * actions.
	 */
	static void dismissOverlay(AdContentView view) {
		view.hideOverlay();
	}

	static void setVideoView(AdContentView view, AdVideoView videoView) {
		view.videoView = videoView;
	}

	static void setClosing(AdContentView view, boolean paramBoolean) {
		view.closing = paramBoolean;
	}
	
	static AdContentView getInstance(){
		return instance;
	}

	static RelativeLayout getInnerLayout(AdContentView view) {
		return view.innerLayout;
	}

	static AdVideoView getVideoView(AdContentView view) {
		return view.videoView;
	}
	
 	public static ViewGroup getContainer() {
            return adContainer;
	}

	static boolean isClosing(AdContentView view) {
		return view.closing;
	}

	static AdListener2 getAdListener(AdContentView view) {
		return view.adListener;
	}

	/**
	 * Drops references to all generated backgrounds, used before rebuilding them and on release.
	 */
	private void clearBackgrounds() {
		this.normalBackground = null;
		this.pressedBackground = null;
		this.focusedBackground = null;
		this.savedBackground = null;
	}

	/**
	 * Shows a grey overlay at alpha 200 of 255 above the banner. It holds a button whose image
	 * depends on adData.adType (strings[4] for 3, strings[3] for 1, otherwise none) and a corner
	 * image sized from its bitmap times density. It also schedules RefreshTask after 10000 ms and
	 * pauses the shared refresh flag until hideOverlay.
	 */
	private void showOverlay() {

		Bitmap localBitmap1 = null;
		overlayLayout = new RelativeLayout(appContext);
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		overlayLayout.setLayoutParams(localLayoutParams);
		overlayLayout.setOnTouchListener(new OverlayClickListener(this));
		overlayLayout.setBackgroundColor(Color.GRAY);

		overlayLayout.getBackground().setAlpha(200);
		ImageView button = new ImageView(appContext);
		ImageView view = new ImageView(appContext);

		Bitmap localBitmap = null;
		try {
			
			if (this.adData.adType == 3)
				localBitmap = BitmapFactory.decodeStream(getResources().getAssets().open(strings[4]));
			else
				localBitmap = null;

			if (this.adData.adType == 1)
				localBitmap = BitmapFactory.decodeStream(getResources().getAssets().open(strings[3]));

			localBitmap1 = BitmapFactory.decodeStream(getResources().getAssets().open(strings[5]));
		
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Button is 80x30 scaled by density: at 1.5 it is 120x45 pixels.
		int j = (int) (80.0F * this.density);
		int k = (int) (30.0F * this.density);

		int i0 = (int) (localBitmap1.getWidth() * this.density);
		int i1 = (int) (localBitmap1.getHeight() * this.density);

		RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(j, k);
		localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		localLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);

		localLayoutParams1.setMargins(0, 0, 10, 0);
		button.setImageDrawable(new BitmapDrawable(localBitmap));
		button.setLayoutParams(localLayoutParams1);

		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(i0, i1);
		localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		localLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		localLayoutParams2.setMargins(10, 10, 0, 0);
		view.setImageDrawable(new BitmapDrawable(localBitmap1));
		view.setLayoutParams(localLayoutParams2);
		
		button.setOnClickListener(new AdClickListener(this));
		overlayLayout.addView(view);
		overlayLayout.addView(button);
		addView(overlayLayout);

		this.timer = new Timer();
		this.timer.schedule(new RefreshTask(this), 10000L);
		pauseRefresh();
	}

	/**
	 * Does nothing only when both the timer and the overlay are null. Otherwise it cancels the
	 * pending refresh, detaches the overlay and re-enables refresh.
	 */
	private void hideOverlay() {

		if ((this.timer == null) && (overlayLayout == null))
			return;

		overlayLayout.setVisibility(View.INVISIBLE);
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;

		}

		removeView(overlayLayout);
		overlayLayout = null;
		resumeRefresh();
	}

	/**
	 * Ads whose data type is 3 or 1 open the overlay. Others close on a confirmed press: closing
	 * is set during closeAd and resetDelay, so setPressed(true) calls in that window are ignored.
	 */
	private void handleTap() {

		if (((this.adData != null) && (this.adData.adType == 3)) || (this.adData.adType == 1)) {

			showOverlay();
		} else if ((this.adData != null) && (isPressed())) {
			setPressed(false);
			if (!this.closing) {
				this.closing = true;
				if (adListener != null)
					this.adListener.closeAd();
	
				this.adData.resetDelay();
				this.closing = false;
			}
		}

	}

	static Context getAppContext() {
		return appContext;
	}
	static long getDisplayTime() {
		return displayTime;
	}

	/**
	 * XORs each character in place with a value picked by its index modulo 5, then interns the
	 * resulting string.
	 */
	private static String decodeChars(char[] ca) {
		int i = ca.length;
		for ( int j = 0; i > j; j++) {
			int charCode = 0;
			switch (j % 5) {
			case 0:
				charCode = 105;
				break;

			case 1:
				charCode = 78;
				break;

			case 2:
				charCode = 10;
				break;

			case 3:
				charCode = 112;
				break;
			default:
				charCode = 93;
			}
			ca[j] = (char) (charCode ^ ca[j]);
		}
		return new String(ca).intern();
	}

	/**
	 * For a one-character input, XORs that character with 0x5D; longer inputs are returned
	 * unchanged.
	 */
	private static char[] toCharArray(String paramString) {
		char[] arrayOfChar = paramString.toCharArray();
		if (arrayOfChar.length < 2)
			arrayOfChar[0] = (char) (arrayOfChar[0] ^ 0x5D);
		return arrayOfChar;
	}

	@Override
	public void dismiss() {
		// Posts to the view's message queue, so ShowAdTask runs on the UI thread even when dismiss
		// is called from elsewhere.
		post(new ShowAdTask(this));
	}

	public void setTextColor(int color) {
		// Forces the alpha byte to FF: 0x00336699 becomes 0xFF336699. postInvalidate lets this be
		// called off the UI thread.
		this.textColor = (color | 0xFF000000);
		if (this.titleView != null)
			this.titleView.setTextColor(this.textColor);
		if (this.line1View != null)
			this.line1View.setTextColor(this.textColor);
		if (this.line2View != null)
			this.line2View.setTextColor(this.textColor);
		postInvalidate();
	}

	@Override
	public void load(Context paramContext, 
			String adIconUrl, 
			String adPackage, 
			String adIndigo,
			String adGuId, 
			String adSettlement, 
			String adTitle, 
			String adOrientation) 
	{
		// The context is kept for startDownload, which returns early if load was never called.
		downloadContext = paramContext;
		// Packs the seven ad fields under keys from the strings table and leaves the work to
		// AdViewHandler.
		Message msg = new Message();
		msg.what = MSG_AD_DATA;
		Bundle bundle = new Bundle();
		bundle.putString(strings[24], adIconUrl);
		bundle.putString(strings[20], adPackage);
		bundle.putString(strings[19], adIndigo);
		bundle.putString(strings[23], adGuId);
		bundle.putString(strings[22], adSettlement);
		bundle.putString(strings[25], adTitle);
		bundle.putString(strings[21], adOrientation);
		
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void setContainer(ViewGroup viewGroup) {
		adContainer = viewGroup;	
	}
	/**
	 * 開始DownLoad
	 *  */
	protected void startDownload(String adGuId, String adType,String adIndigo, String adPackage, String adOrientation, String adRichProtocol, String adSettlement)
	{
		// Registers the ad in the cache database and, if tryInsert returns true, removes the
		// adType entry, looks up the adGuId value and starts a download with it. The two branches
		// differ in the database name and in what happens when tryInsert returns false: the first
		// re-runs checkService, the second resumes the download manager.
		Context context = downloadContext;
		if (context == null)
			return;
		if (DownloadChecker.checkService(context))
		{
			AdCacheDatabase database =AdCacheDatabase.getInstance(context, DownloadChecker.getPrefsName());
			boolean last = database.tryInsert(adGuId, adType, adIndigo, adPackage, adOrientation, adRichProtocol,adSettlement);
			if (last)
			{
				database.deleteByKey(adType);
				String value = database.getValueByKey(adGuId);
				
				if (value!=null){
					DownloadHelper helper = DownloadHelper.create(context, null, database, DownloadChecker.getDownloadConfig(context));
					// A null helper makes the user see a short toast instead of a download.
					if (helper != null)
						helper.download(value, false);						
					else
						Toast.makeText(context, strings[2], Toast.LENGTH_SHORT).show();
				}		
			}
			else 
				DownloadChecker.checkService(context);
		
			AdLogger.logMessage(strings[1]);
		}
		else{
			AdCacheDatabase database =AdCacheDatabase.getInstance(context, null);			
			boolean last=database.tryInsert(adGuId, adType, adIndigo, adPackage, adOrientation, adRichProtocol,adSettlement);
			if (last)
			{
				database.deleteByKey(adType);
				String value = database.getValueByKey(adGuId);
				
				if (value!=null){
					DownloadHelper helper = DownloadHelper.create(context, null, database, DownloadChecker.getDownloadConfig(context));
					if (helper != null)
						helper.download(value, false);						
					else
						Toast.makeText(context, strings[2], Toast.LENGTH_SHORT).show();
				}		
			}
			else
				DownloadManager.getInstance(context).resumeDownloads();
			AdLogger.logMessage(strings[0]);
		}
	}

	@Override 
	public void pause() {
		// Posted, like dismiss, so HideAdTask runs on the UI thread.
		post(new HideAdTask(this));
	}

	@Override
	public void resume() {
		Message msg = new Message();
		// 11300 is MSG_CLOSE, so resuming goes through the handler's close-code path.
		msg.what = 11300;
		handler.sendMessage(msg);
	}
	
	public void release() {	

		// Only drops drawable references and unhooks the image's callback; the bitmap itself is
		// not recycled here.
		clearBackgrounds();
		if ((this.imageView == null) || (this.imageView.getBackground() == null))
			return;
		this.imageView.getBackground().setCallback(null);
		this.imageView.setBackgroundDrawable(null);
	}
	
	public void resume2() {

		// Restarts the image loader if one exists; after destroy it is null, so this does nothing.
		if (imageLoader != null)	
			imageLoader.resume(); 
	}
	
	/**
	 * Cancels and forgets the image loader. Any exception from cancel is logged, not thrown.
	 */
	public void destroy() {

		try {
			if (this.imageLoader != null) {
				this.imageLoader.cancel();
				this.imageLoader = null;
			}

		} catch (Exception taskException) {	
			AdLogger.logError(strings[28]);
		}	
	}

	public int getTextColor() {
		return this.textColor;
	}

	protected AdData getAdData() {
		return this.adData;
	}

	/**
	 * Both change the static flag, so pausing one banner pauses refresh for all.
	 */
	protected void pauseRefresh() {
		refreshEnabled = false;
	}

	protected void resumeRefresh() {
		refreshEnabled = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Tears down the loader before telling the video view its host has gone, so an ImageLoader
		// load does not outlive the view.
		destroy();
		if (videoView != null) {
			videoView.onHostDetached();
		}
	}

	@Override
	protected void onFocusChanged(boolean paramBoolean, int paramInt,
			Rect paramRect) {
		super.onFocusChanged(paramBoolean, paramInt, paramRect);
		// Only type-0 banners with backgrounds have generated focus and normal drawables to swap.
		if ((this.noBackground) || (this.adType != 0))
			return;
		if (paramBoolean) {
			setBackgroundDrawable(this.focusedBackground);
			return;
		}
		setBackgroundDrawable(this.normalBackground);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Enter and D-pad centre act like a finger down; the tap fires on key up.
		if ((paramInt == KeyEvent.KEYCODE_ENTER) || (paramInt == KeyEvent.KEYCODE_DPAD_CENTER))
			setPressed(true);
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		if ((paramInt == KeyEvent.KEYCODE_ENTER) || (paramInt == KeyEvent.KEYCODE_DPAD_CENTER)) {
			handleTap();
		}

		// Clears pressed on every key up, including keys that never set it.
		setPressed(false);
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
		// Measures the title against the width minus padding; the result does not change anything.
		if (this.titleView != null) {
			Typeface localTypeface = this.titleView.getTypeface();
			String str = this.adData.getTitle();
			if (str != null) {
				Paint localPaint = new Paint();
				localPaint.setTypeface(localTypeface);
				localPaint.setTextSize(this.titleView.getTextSize());
				if (localPaint.measureText(str) > paramInt1 - 2 * this.padding) {
					// the title keeps its size even when it is wider than the view
				}
			}
		}

		// Zero sizes are skipped because createBitmap cannot make a zero-sized bitmap. Banners
		// without generated backgrounds keep whatever background they have.
		if ((paramInt1 == 0) || (paramInt2 == 0) || (this.noBackground)|| (this.adType != 0)){
			return;
		} else {
			// Rebuilds all three backgrounds at the new size. Normal and focused use bgColor, so a
			// colour set earlier through setBackgroundColor appears here.
			Rect localRect = new Rect(0, 0, paramInt1, paramInt2);
			clearBackgrounds();
			this.normalBackground = createBackground(localRect, BACKGROUND_BASE_COLOR,
					this.bgColor);
			this.pressedBackground = createBackground(localRect, PRESSED_BASE_COLOR,
					PRESSED_GRADIENT_COLOR);
			this.focusedBackground = createBackground(localRect, BACKGROUND_BASE_COLOR,
					this.bgColor, true);
			setBackgroundDrawable(this.normalBackground);
		}
	}

	/**
	 * Emulates click handling for contentLayout. Down presses, a move outside the view unpresses,
	 * and up taps only if still pressed. For a 320x50 view, lifting at y=60 clears the press and
	 * no tap fires.
	 */
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (paramView == this.contentLayout) {
			float f1 = paramMotionEvent.getX();
			float f2 = paramMotionEvent.getY();
			// The touch is in the content's own coordinates, and the content fills this view
			int j = 0;
			int k = 0;
			int m = getWidth();
			int i0 = getHeight();
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				setPressed(true);
				return true;
			}

			if (paramMotionEvent.getAction() == MotionEvent.ACTION_UP) {
				if ((f1 < j) || (f1 > m) || (f2 < k) || (f2 > i0))
					setPressed(false);
				if (isPressed())
					handleTap();
				setPressed(false);
				return true;
			}

			if (paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE) {
				if ((f1 < j) || (f1 > m) || (f2 < k) || (f2 > i0))
					setPressed(false);
				return true;
			}
		}
		// Other actions and other source views are not consumed.
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int paramInt) {
		super.onWindowVisibilityChanged(paramInt);
		// Becoming visible again resumes any paused image loading.
		if (paramInt == View.VISIBLE)
			resume2();
	}

	@Override
	public void setBackgroundColor(int paramInt) {
		// Does not call super; the colour only takes effect the next time onSizeChanged rebuilds
		// the backgrounds.
		this.bgColor = (paramInt | 0xFF000000);
	}

	@Override
	public void setPressed(boolean paramBoolean) {
		// Ignores press requests while closing, but always allows release.
		if ((!paramBoolean) || (!this.closing)) {
			// Works only on a real state change, so savedBackground is captured once per press and
			// not overwritten by repeated calls.
			if (isPressed() != paramBoolean){
				int j = this.textColor;
				Drawable localDrawable = null;
				if (paramBoolean) {
					// The background in place at press time, such as the focused one, is restored
					// on release.
					this.savedBackground = getBackground();
					localDrawable = this.pressedBackground;
					j = PRESSED_TEXT_COLOR;
				} else{
					
					localDrawable = this.savedBackground;
				}
				setBackgroundDrawable(localDrawable);

				if (this.titleView != null)
					this.titleView.setTextColor(j);
				if (this.line1View != null)
					this.line1View.setTextColor(j);
				if (this.line2View != null)
					this.line2View.setTextColor(j);
				
				// The superclass state is updated after the visual swap, so isPressed still
				// reports the old state during the comparison above.
				super.setPressed(paramBoolean);
				invalidate();
			}
		}
	}
}
