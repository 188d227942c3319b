/*
 * Draws a compass dial that turns with the device heading, or a fixed dial with a lock icon and
 * direction arrows when no usable compass exists or the user has locked it. Accelerometer and
 * magnetic-field readings arrive in the sensor listener, which turns them into dial angles through
 * calculateOrientation and setDegree, then hands the heading to the handler. The handler maps the
 * heading to a pair of direction strings via setFaceDegree and redraws. Touches on the dial switch
 * between the compass and locked states or pick a fixed direction. Results go out through the
 * OnCallBackRefreshStatus callback, which must be set for the compass-support flag to change.
 */
package com.renvenix.goloz.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvenix.goloz.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class OrientationView extends ImageView{

	private static final int          CONVERT_SUCCESS = 0;

    /**
     * Static, so every instance shares these fields, and each init overwrites them with the
     * default display size in pixels.
     */
    public static int                 Screen_Width = 0;
    public static int                 Screen_Height = 0;
	/**
	 * Direction labels loaded from a resource array; the code reads indices 0 to 3 and treats
	 * index i and index (i+2)%4 as opposite directions.
	 */
	public String[]                   TYPE_ORIENTATION;

	private static Boolean            isTest = false;
	/**
	 * These flags are static, so a lock attribute read from one view's XML, or a lock toggled in
	 * one view, applies to every OrientationView in the process.
	 */
	public static boolean             isenablelockfuc = true;
	public static boolean             isUseOldSensor = false;
	public static boolean             isShowAuto = false;
	public static boolean             isHaveOrienSensor = false;
	public static boolean             isSupportCompass = false;
	public static boolean             isLockedOrientationSensor = false;

	private Bitmap 	                  mbitmapbg, lock, unlock, arrow, arrow_left, arrow_bottom, arrow_right;
    /**
     * Resource of the dial background, replaced by styleable attribute 1 when the view is inflated
     * with attributes.
     */
    private int                       mcompassbg = R.drawable.img_orientation_realtime_track;;
    
    /**
     * orientationIndex is the chosen fixed direction, 0 top, 1 right, 2 bottom, 3 left. lockW and
     * lockH are half the lock icon size, and bWidth and bHeight are the view size measured on the
     * first draw.
     */
    private int                       orientationIndex = 0, lockW, lockH, bWidth, bHeight;
    /**
     * degreeX is the dial rotation and degreeY the forward tilt applied in onDraw; degreeZ is only
     * ever set to zero.
     */
    private float                     degreeX, degreeY, degreeZ;
    private String                    currentbackTo = "";
    private String                    currentFaceTo = "";

    private Paint 	                  paint;
    private Matrix 	                  matrix;
    private Camera 	                  camera;

    private SensorManager             sensorManager;
    private Sensor 					  aSensor, mSensor;
    private float[]                   accelerometerValues = new float[3];
    private float[]                   magneticFieldValues = new float[3];
    /**
     * Starts at 10 so the first reliable sensor event computes an orientation at once instead of
     * waiting for eight events.
     */
    private int                       sensorListenerNum = 10;
    private int                       screenRotationAngle = 0;

    private int                       currentX, currentY;
	private int                       centerX, centerY, mStep;
	int                               lastMouseX, lastMouseY;
    private OnCallBackRefreshStatus   OnRefreshStatusCallBack;
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the view; the listener posts each computed orientation here.
     */
    private Handler                   mHandler = new Handler()
    {
        public void handleMessage(Message msg)
    	 {
    		 switch(msg.what) 
             {
                case CONVERT_SUCCESS: 
                   float[] outValues = (float[])msg.obj;
                   // Brings the azimuth into 0..360, and values under 55 get 360 added so headings
                   // just east of north land in the 325..395 band. Example: -10 gives 350, and 20
                   // gives 20, then 380; both count as the first direction.
                   float azimuth = (outValues[0] + 360.0F) % 360.0F;
                   setFaceDegree(azimuth < 55.0F ? azimuth + 360.0F : azimuth);
                   postInvalidate();
                   break;
                default:
             }
    	 }
    };

/***********************************************************构造函数********************************************************/
	public OrientationView(Context context) {
        super(context);
        init(context, null);
    }

    public OrientationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrientationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

/***********************************************************方法定义********************************************************/
    public Bitmap readMatrixBitMap(float mixwidth, float mixhight,int resId)
    {
	     // Decodes a raw resource and scales it to exactly the given width and height, ignoring
	     // aspect ratio, using a filtered matrix transform. It returns null if decoding or scaling
	     // throws.
	     Matrix mMatrix = new Matrix();
	     mMatrix.reset();
	     BitmapFactory.Options opt = new BitmapFactory.Options();  
	     // RGB_565 keeps no alpha channel, so transparent pixels in these images are drawn opaque.
	     opt.inPreferredConfig = Bitmap.Config.RGB_565;
	     opt.inPurgeable = true;
	     opt.inInputShareable = true;
	     try 
	     {   
	    	InputStream bitmapinstream = getResources().openRawResource(resId);
	    	Bitmap mbitmap = (Bitmap)BitmapFactory.decodeStream(bitmapinstream, null, opt);
		    // Example: a 400x400 image scaled to a 200x300 view uses factors 0.5 and 0.75.
		    mMatrix.postScale(mixwidth/mbitmap.getWidth(), mixhight/mbitmap.getHeight());
		    Bitmap bitmap = Bitmap.createBitmap(mbitmap, 0, 0, mbitmap.getWidth(), mbitmap.getHeight(), mMatrix, true);
		    bitmapinstream.close();
		    return bitmap;
		 } 
		 catch (IOException localIOException) 
		 {
		   localIOException.printStackTrace();
		 }
		 catch (IllegalArgumentException e) 
		 {
		   e.printStackTrace();
		 }
	     return null;
    }
    
    /**
     * Loads the dial background at the view size. When the lock function is on, it also loads the
     * lock and unlock icons at one eighth of that size and four arrow overlays at full size. The
     * arrows are drawn at the view origin, so they cover the whole dial.
     */
    private Bitmap createNewBitmap(int resId, float width, float height)
    {
		Bitmap localBitmap = readMatrixBitMap(width, height, resId);
		if(isenablelockfuc)
		{
			lock   = readMatrixBitMap(width/8, height/8, R.drawable.sensor_lock);
			// Half sizes serve both as the draw offset that centres the icon and as the half
			// extents of the central touch box in onTouchEvent.
			lockW = lock.getWidth() >> 1;
			lockH = lock.getHeight() >> 1;
			unlock = readMatrixBitMap(width/8, height/8, R.drawable.sensor_unlock);
			arrow = readMatrixBitMap(width, height, R.drawable.tb_arrow_top);
			arrow_left = readMatrixBitMap(width, height, R.drawable.tb_arrow_left);
			arrow_right = readMatrixBitMap(width, height, R.drawable.tb_arrow_right);
			arrow_bottom = readMatrixBitMap(width, height, R.drawable.tb_arrow_bottom);
		}
		return localBitmap;
    }

    /**
     * Affects drawing only after the next bitmap load, because createNewBitmap reads the flag when
     * the view first draws.
     */
    public void enableLockFunction()
    {
       isenablelockfuc = true;
    }

    public void disableLockFunction()
    {
       isenablelockfuc = false;
    }

    private int getX(View view)
    {
      return view.getLeft();
    }

    private int getY(View view)
    {
       return view.getTop();
    }

    /**
     * Styleable index 0 is the lock flag, which falls back to the current static value, and index
     * 1 is the background resource. It then loads the labels and screen size and registers the
     * sensors, so readings can arrive before the first draw.
     */
    @SuppressWarnings("deprecation")
    private void init(Context context, AttributeSet attrs) 
    {
    	TypedArray mattr = null;
    	if(attrs != null)
    	{
	    	mattr = context.obtainStyledAttributes(attrs,R.styleable.OrientationView);
	    	isenablelockfuc = mattr.getBoolean(0, isenablelockfuc);
	    	mcompassbg = mattr.getResourceId(1, R.drawable.img_orientation_realtime_track);
    	}
    	// The labels must be loaded before any setFaceDegree call, since the handler and touch
    	// paths index into this array.
    	TYPE_ORIENTATION = getResources().getStringArray(R.array.traffic_orientation);
		Display display = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay();
        Screen_Width = display.getWidth();
        Screen_Height = display.getHeight();
        if(isTest)
        	Log.v("OrientationView", "OrientationView init00:"+Screen_Width+":"+Screen_Height);
        // Registration starts in the constructor; onDetachedFromWindow does not unregister, so
        // callers use unRegistSensor to stop the readings.
        registSensor();
		if(mattr != null)
			mattr.recycle();
    }

    public void setOnCallBackRefreshStatus(OnCallBackRefreshStatus oncallback)
    {
       this.OnRefreshStatusCallBack = oncallback;
    }

    /**
     * Accepts -3..3 and shows the absolute value as a fixed direction, so the face index stays
     * within 0..3. Any other value resets the direction to 0 and leaves the labels unchanged.
     */
    private void setNoSensorDegree(int index)
    {
    	orientationIndex = index;
    	if(orientationIndex >= -3 && orientationIndex <= 3)
    	{
    		isShowAuto = true;
    		setFaceDegree(Math.abs(index));
    	}
    	else
    	{
    	   orientationIndex = 0;
    	}
    }

    @Override
    protected void onDetachedFromWindow() 
    {
	   super.onDetachedFromWindow();
	   // Recycling the background and setting it to null makes the next onDraw rebuild every
	   // bitmap, the matrix, the camera and the paint if the view is attached again.
	   if (mbitmapbg != null && !mbitmapbg.isRecycled()) 
	   {
	      mbitmapbg.recycle();
	      mbitmapbg = null;
	   }
	   if(isenablelockfuc)
	   {
		   if (lock != null && !lock.isRecycled()) 
		   {
			  lock.recycle();
			  lock = null;
		   }
		   if (unlock != null && !unlock.isRecycled()) 
		   {
			  unlock.recycle();
			  unlock = null;
		   }
		   if (arrow != null && !arrow.isRecycled()) 
		   {
			  arrow.recycle();
			  arrow = null;
		   }
		   if (arrow_bottom != null && !arrow_bottom.isRecycled()) 
		   {
			  arrow_bottom.recycle();
			  arrow_bottom = null;
		   }
		   if (arrow_left != null && !arrow_left.isRecycled()) 
		   {
			  arrow_left.recycle();
			  arrow_left = null;
		   }
		   if (arrow_right != null && !arrow_right.isRecycled()) 
		   {
			  arrow_right.recycle();
			  arrow_right = null;
		   }
	   }
	   // These objects are re-created by the lazy setup in onDraw, so dropping them here is undone
	   // on the next draw.
	   if(matrix != null)
		  matrix = null;
	   if(paint != null)
		  paint = null;
	   if(camera != null)
		  camera = null;
	   System.gc();
       if(isTest)
    	  Log.e("onDetachedFromWindow", "onDetachedFromWindow");
    }

	/**
	 * Registers the shared listener for one sensor type at game rate. It returns the sensor, or
	 * null when the device has none of that type or registration throws.
	 */
	public Sensor registerSensorListener(int type)
	{
        if(sensorManager == null)
		   sensorManager = (SensorManager)getContext().getSystemService("sensor");
        try
        {
        	Sensor mSensor = sensorManager.getDefaultSensor(type);
        	if(mSensor != null)
        	{
        	   sensorManager.registerListener(mSensorEventListener, mSensor, SensorManager.SENSOR_DELAY_GAME);
        	   return mSensor;
        	}
        	else
        	   return null;
        }
        catch(Exception e)
        {
        	return null;
        }
	}

    /**
     * Both the accelerometer and the magnetometer are required. If either is missing, the dial is
     * reset to zero angles and forced into the locked state.
     */
    public void registSensor() 
    {
    	if(sensorManager == null)
		   sensorManager = (SensorManager)getContext().getSystemService("sensor");
		aSensor = registerSensorListener(Sensor.TYPE_ACCELEROMETER);
		mSensor = registerSensorListener(Sensor.TYPE_MAGNETIC_FIELD);
        if(aSensor == null || mSensor == null)
        {
        	setDegree(false, 0.0F, 0.0F, 0.0F);
        	lockedSensorListener();
        	// lockedSensorListener may toggle the lock off when the static compass flag is still
        	// true from another instance, so this call forces the lock on whichever way the toggle
        	// went.
        	lockedSensor();
        }
    }

    /**
     * Clears the manager too, so registSensor or registerSensorListener will fetch it again.
     */
    public void unRegistSensor()
    {
    	if(sensorManager != null)
    	{
	       sensorManager.unregisterListener(mSensorEventListener);
	       aSensor = null;
	       mSensor = null;
		   sensorManager = null;
    	}
    }

    /**
     * Reflects only the latest sensor event seen while a callback was set, not whether the
     * hardware exists.
     */
    public boolean hasSensor()
    {
    	return isSupportCompass;
    }

    private void lockedSensor()
    {
    	isLockedOrientationSensor = true;
    }

	/**
	 * The first draw builds the bitmaps from the laid-out bounds, so the view needs a non-zero
	 * size before it draws. Later draws either rotate and tilt the dial or draw it flat with the
	 * lock and the selected arrow.
	 */
	@Override
	protected void onDraw(Canvas paramCanvas) 
	{
	   // getX and getY here are the private helpers returning the left and top of the view, so
	   // bWidth and bHeight come out as the width and height.
	   if(mbitmapbg == null)
	   {
		  currentX = getX(this);
		  currentY = getY(this);
		  bWidth = getRight() - currentX;
		  bHeight = getBottom() - currentY;
		  mbitmapbg = createNewBitmap(mcompassbg, bWidth, bHeight);
		  centerX = bWidth >> 1;
		  centerY = bHeight >> 1;
		  matrix = new Matrix();
		  camera = new Camera();
		  camera.save();
		  paint = new Paint();
		  paint.reset();
		  matrix.reset();
	   }
	   if(isTest)
		   Log.v("mSensorEventListener", "onDraw0000:"+isHaveOrienSensor+":"+isLockedOrientationSensor);
	   // Compass mode: the camera tilts the dial about its X axis by degreeY, then the matrix
	   // rotates it by degreeX.
	   if(isSupportCompass && !isLockedOrientationSensor)
	   {
		   camera.save();
           if(isTest)
        	  Log.v("mSensorEventListener", "onDrawyyyyy:"+degreeX+":"+degreeY+":"+degreeZ);
           // Capping the tilt at 70 degrees keeps the dial from turning nearly edge-on; a
           // face-down pitchFlag value of 90 is shown as 70.
           if(degreeY > 70.0F)
              degreeY = 70.0F;
		   camera.rotateX(degreeY);
		   camera.getMatrix(matrix);
		   camera.restore();
		   // Both the rotation and the camera tilt are wrapped between preTranslate(-centre) and
		   // postTranslate(centre), so they pivot on the dial centre rather than its top-left
		   // corner.
		   matrix.preRotate(degreeX);
		   matrix.preTranslate(-centerX, -centerY);
		   matrix.postTranslate(centerX, centerY);
	       if(isTest)
	    	  Log.v("mSensorEventListener", "onDraw1111:"+degreeY);
		   paramCanvas.drawBitmap(mbitmapbg, matrix, paint);
		   if(isenablelockfuc)
		   {
	           if(unlock != null && !unlock.isRecycled() && paint != null)
	           {
	              paramCanvas.drawBitmap(unlock, centerX - lockW, 
		         centerY - lockH, paint);
	           }
		   }
	   }
	   else if(!isSupportCompass || isLockedOrientationSensor)
	   {
           // Locked or no-compass mode: both angles are zeroed, so the camera matrix is flat and
           // the dial is drawn unrotated.
           if(degreeY >= -70.0F)
              degreeY = -70.0F;
		   camera.save();
		   camera.rotateX(0.0F);
	       degreeX = 0.0F;
           degreeY = 0.0F;
		   camera.getMatrix(matrix);
		   camera.restore();
		   if(isTest)
		   {
			   float m = mbitmapbg.getWidth() >> 1;
			   float n = mbitmapbg.getHeight() >> 1;
			   Log.v("mSensorEventListener", "onDraw22222:"+m +":"+n);
		   }
	       matrix.postRotate(degreeX);
	       matrix.preTranslate(-centerX, -centerY);
	       matrix.postTranslate(centerX, centerY);
           // degreeX was just set to 0, so this logs whenever orientationIndex % 4 is 0.
           if(degreeX == orientationIndex%4*90)
        	  Log.e("degreeX == ","@ " + degreeX);
	       if(isTest)
	    	  Log.v("mSensorEventListener", "onDraw333333:"+matrix);
		   paramCanvas.drawBitmap(mbitmapbg, matrix, paint);
		   if(isenablelockfuc)
		   {
			   if(lock != null && !lock.isRecycled() && paint != null)
			   {
			      paramCanvas.drawBitmap(lock, centerX - lockW, 
				  centerY - lockH, paint);
			   }
			   // Each arrow is a full-size overlay drawn at the origin, because centerX minus half
			   // the width is 0. Index 0 shows the top arrow, 1 the right, 2 the bottom and 3 the
			   // left; other values draw no arrow.
			   switch(orientationIndex)
			   {
			      case 0:
			    	 if(arrow != null && !arrow.isRecycled() && paint != null)
			    		paramCanvas.drawBitmap(arrow, centerX - (bWidth >> 1), 
				    	centerY - (bHeight >> 1), paint);
				     break;
			      case 1:
		             if(arrow_right != null && !arrow_right.isRecycled() && paint != null)
		            	paramCanvas.drawBitmap(arrow_right, centerX - (bWidth >> 1), 
		                centerY - (bHeight >> 1), paint);
		             break;
			      case 2:
			    	 if(arrow_bottom != null && !arrow_bottom.isRecycled() && paint != null)
			    		paramCanvas.drawBitmap(arrow_bottom, centerX - (bWidth >> 1),
			            centerY - (bHeight >> 1), paint);
			    	 break;
			      case 3:
		             if(arrow_left != null && !arrow_left.isRecycled() && paint != null)
		        	    paramCanvas.drawBitmap(arrow_left, centerX - (bWidth >> 1), 
			            centerY - (bHeight >> 1), paint);
			    	 break;
			      default:
	         }
		  }
	  }
   }

	/**
	 * Takes the spec sizes whatever their mode, so wrap_content fills all the space the parent
	 * offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	     int heightSize = MeasureSpec.getSize(heightMeasureSpec);
         int widthSize = MeasureSpec.getSize(widthMeasureSpec);
         if(isTest)
        	Log.v("mSensorEventListener", "onMeasure0000:"+heightSize+":"+widthSize);
         setMeasuredDimension(widthSize, heightSize);
     }

	 /**
	  * Only ACTION_DOWN changes state, but every event triggers a redraw and is consumed by
	  * returning true.
	  */
	 @Override
	 public boolean onTouchEvent(MotionEvent paramMotionEvent) 
	 {
		   int x = (int) paramMotionEvent.getX();
		   int y = (int) paramMotionEvent.getY();
           switch (paramMotionEvent.getAction()) 
           {
		      case MotionEvent.ACTION_DOWN:
		    	 // The central box is the lock icon's area. A tap there resets the direction to 0,
		    	 // then toggles the lock, or with the lock function off simply shows direction 0.
		    	 // With the lock function off, lockW and lockH stay 0, so this box is empty.
		    	 if(x > centerX - lockW && x < centerX + lockW 
			     && y > centerY - lockH && y < centerY + lockH)
		    	 {
		    		orientationIndex = 0;
				    if(isenablelockfuc)
				    {
					   lockedSensorListener();
				    }
				    else
				    {
					   setFaceDegree(0);
				    }
		    	 }
		    	 else if(x > centerX - lockW && x < centerX + lockW 
			     && y > centerY + lockH && y < bHeight)
		    	 {
		    		// Regions are tested in order: below the centre box within the icon's column
		    		// gives 2, above it gives 0, then anything left of the column gives 3 and
		    		// anything right gives 1. Example: in a 400-wide view with lockW 25, a tap at
		    		// x 100 gives 3.
		    		mStep = -30;
				    setNoSensorDegree(2);
		    	 }
		    	 else if(x > centerX - lockW && x < centerX + lockW 
			     && y < centerY - lockH)
		    	 {
		    		mStep = 30;
				    setNoSensorDegree(0);
		    	 }
		    	 else if(x < centerX - lockW)
		    	 {
		    		 mStep = -30;
				    setNoSensorDegree(3);
		    	 }
		    	 else if(x > centerX + lockW)
		    	 {
			    	mStep = -30;
				    setNoSensorDegree(1);
		    	 }
                 break;
		      default:
              }
		      postInvalidate();
	          return true;
     }

	/**
	 * Returns azimuth, pitch and roll in degrees, rounded to one decimal. If getRotationMatrix
	 * fails, for example in free fall, it returns all zeros.
	 */
	private float[] calculateOrientation() 
	{
	     float[] values = new float[3];
	     float[] mR = new float[9];
	     float[] mOutR = new float[9];
	     int  axisX = SensorManager.AXIS_X , axisY = SensorManager.AXIS_Y; 
	     Display display = ((WindowManager)getContext().getSystemService("window")).getDefaultDisplay();
	     // The rotation is read on every call, so the axis remap follows the current screen
	     // orientation.
	     screenRotationAngle = display.getRotation();
	     if (magneticFieldValues != null && magneticFieldValues != null &&
	     SensorManager.getRotationMatrix(mR, null, accelerometerValues, magneticFieldValues))
	     {
		     // Remaps the device axes so the orientation is measured relative to the rotated
		     // screen; ROTATION_180 keeps AXIS_X and only sets AXIS_MINUS_Y.
		     switch(screenRotationAngle) 
		     { 
                case Surface.ROTATION_0:
                     axisX = SensorManager.AXIS_X;
	                 axisY = SensorManager.AXIS_Y;
                     break;
                case Surface.ROTATION_90:
            	     axisX = SensorManager.AXIS_Y;
                     axisY = SensorManager.AXIS_MINUS_X;
                     break;
                case Surface.ROTATION_180:
            	     axisY = SensorManager.AXIS_MINUS_Y;
                     break;
                case Surface.ROTATION_270:
                     axisX = SensorManager.AXIS_MINUS_Y;
            	     axisY = SensorManager.AXIS_X;
                     break;
		     }
		     SensorManager.remapCoordinateSystem(mR, axisX, axisY, mOutR);
		     SensorManager.getOrientation(mOutR, values);
		     // Formatting with pattern 00.0 and parsing back rounds each angle to one decimal, for
		     // example 12.345 to 12.3. Locale.CHINA uses a dot separator, so Float.valueOf can
		     // parse the result.
		     DecimalFormat nf = (DecimalFormat)NumberFormat.getInstance(Locale.CHINA);
		     nf.applyPattern("00.0");
		     values[0] = Float.valueOf(nf.format(Math.toDegrees(values[0])));
	         values[1] = Float.valueOf(nf.format(Math.toDegrees(values[1])));
	         values[2] = Float.valueOf(nf.format(Math.toDegrees(values[2])));
		     if(isTest)
		     {
			    Log.i("OrientationView", "calculateOrientationvalues555:" + values[0]);
	            Log.i("OrientationView", "calculateOrientationvalues666:" + values[1]);
                Log.i("OrientationView", "calculateOrientationvalues777:" + values[2]);
		     }
	     }
	    return values;
	}
	 
	/**
	 * pitchFlag true, sent when the accelerometer Z reading is negative, rotates by 180 minus the
	 * azimuth and tilts a fixed 90. Otherwise it rotates by 360 minus the azimuth and tilts by
	 * minus the pitch. The landscape and portrait branches are identical, and any other
	 * configuration leaves the angles unchanged.
	 */
	public void setDegree(Boolean pitchFlag, float azimuth, float pitch, float roll)
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
		  if(isTest)
			 Log.v("RealTimeTrackActivity", "setDegree000:"+pitchFlag);
		  if(pitchFlag)
		  {
		     degreeX = 180.0F - azimuth;
		     degreeY = 90.0F;
		  }
		  else
		  {
	         degreeX = 360.0F - azimuth;
	         degreeY = -pitch;
		  }
		  degreeZ = 0.0F;
	    }
	    else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
		   if(isTest)
			  Log.v("RealTimeTrackActivity", "setDegree111:"+pitchFlag);
		   if(pitchFlag)
		   {
	          degreeX = 180.0F - azimuth;
	          degreeY = 90.0F;
		   }
		   else
		   {
	          degreeX = 360.0F - azimuth;
	          degreeY = -pitch;
		   }
		   degreeZ = 0.0F;
	    }
	 }
	 
	 /**
	  * Four 70-degree bands centred on 360, 90, 180 and 270 choose the face label and its
	  * opposite. Headings in the 20-degree gaps, such as 130, keep the previous labels, and the
	  * callback still fires with them.
	  */
	 public void setFaceDegree(float degree) 
	 {
		if(degree > 325.0F && degree < 395.0F)
		{
		   currentbackTo = TYPE_ORIENTATION[2];
		   currentFaceTo = TYPE_ORIENTATION[0];
		}
		if(degree > 55.0F && degree < 125.0F)
		{
		   currentbackTo = TYPE_ORIENTATION[3];
		   currentFaceTo = TYPE_ORIENTATION[1];
		}
		if(degree > 145.0F && degree < 215.0F)
		{
		   currentbackTo = TYPE_ORIENTATION[0];
		   currentFaceTo = TYPE_ORIENTATION[2];
		}
		if(degree > 235.0F && degree < 305.0F)
		{
		   currentbackTo = TYPE_ORIENTATION[1];
		   currentFaceTo = TYPE_ORIENTATION[3];
		}
		// The labels start as empty strings, so they are non-null and the callback fires whenever
		// it is set.
		if(currentbackTo != null && currentFaceTo != null && OnRefreshStatusCallBack != null)
		{
		   OnRefreshStatusCallBack.refreshStatus(currentbackTo, currentFaceTo);
		}
	 }

	/**
	 * Face label is TYPE_ORIENTATION[index], and the back label is the entry two places round,
	 * (index+2)%4. Example: index 1 gives face 1 and back 3.
	 */
	public void setFaceDegree(int index) 
	{
		switch(index)
		{
		   case 0:
			  currentbackTo = TYPE_ORIENTATION[2];
			  break;
		   case 1:
			  currentbackTo = TYPE_ORIENTATION[3];
			  break;
		   case 2:
			  currentbackTo = TYPE_ORIENTATION[0];
			  break;
		   case 3:
			  currentbackTo = TYPE_ORIENTATION[1];
			  break;
		   default:
		}
		// Unlike the back label, this index is not checked against 0..3, so the caller must keep
		// it in that range.
		currentFaceTo = TYPE_ORIENTATION[index];
		if(currentbackTo != null && currentFaceTo != null && OnRefreshStatusCallBack != null)
		{
		   OnRefreshStatusCallBack.refreshStatus(currentbackTo, currentFaceTo);
		}
	}

	/**
	 * Without a working compass this only ever sets the lock. With one, it flips the lock state
	 * and reports direction 0.
	 */
	public void lockedSensorListener()
	{
	    if(!isSupportCompass)
	    {
		   isLockedOrientationSensor = true;
	    }
	    else
	    {
		   if(isLockedOrientationSensor)
		   {
			   isLockedOrientationSensor = false;
		   }
		   else
		   {
			   isLockedOrientationSensor = true;
		   }
		   isShowAuto = true;
		   setFaceDegree(0);
	    }
	}

	/**
	 * Sensor callbacks run on the main thread by default, so these handlers share view fields with
	 * onDraw without locking.
	 */
	SensorEventListener mSensorEventListener = new SensorEventListener()
	{
		@Override
		public void onAccuracyChanged(Sensor paramSensor, int paramInt) 
		{
		}

		@Override
		public void onSensorChanged(SensorEvent paramSensorEvent) 
		{
	       // Unreliable readings are ignored entirely, including for the throttling count.
	       if(paramSensorEvent.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE)
		   {
            if(paramSensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            {
               magneticFieldValues = (float[])paramSensorEvent.values.clone();
            }
            if(paramSensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
               accelerometerValues = (float[])paramSensorEvent.values.clone();
            }
            // An all-zero vector counts as a missing or silent sensor; either vector at zero
            // reports no compass support. The static support flag changes only while a callback is
            // set.
            if((magneticFieldValues[0] == 0 && magneticFieldValues[1] == 0 && magneticFieldValues[2] == 0) 
		    || (accelerometerValues[0] == 0 && accelerometerValues[1] == 0 && accelerometerValues[2] == 0))
            {
			   if(OnRefreshStatusCallBack != null)
			   {
				  isSupportCompass = false;
				  OnRefreshStatusCallBack.isSupport(false);
			   }
		    }
		    else if(OnRefreshStatusCallBack != null)
		    {
		       isSupportCompass = true;
			   OnRefreshStatusCallBack.isSupport(true);
		    }
			// After the first event, orientation is computed on every eighth reliable event: the
			// counter resets to 0, is raised to 1, and fires again when it reaches 8.
			if(sensorListenerNum >= 8)
			{
			   float[] values = calculateOrientation();
	           // A negative Z acceleration means the screen faces downward, which selects the
	           // pitchFlag branch in setDegree.
	           if(accelerometerValues[2] < 0)
	           {
	              setDegree(true, values[0], values[1], values[2]);
	           }
	           else
	           {
	              setDegree(false, values[0], values[1], values[2]);
	           }
               // The values array goes to the handler, which turns its azimuth into the direction
               // labels and triggers the redraw.
               mHandler.sendMessage(mHandler.obtainMessage(CONVERT_SUCCESS, values));
			   sensorListenerNum = 0;
			}
			sensorListenerNum++;
		   }
		}
	};

    /**
     * Logs the name, version and vendor of each sensor with a type label; unlisted types use the
     * default label.
     */
    public void printSupportSensorInfo(List<Sensor> sensorListTest)
    {
	  for(Sensor s: sensorListTest)
	  {
		String tempString = "\n" +"  设备名称："+ s.getName() +"\n" +"  设备版本："+ s.getVersion() +"\n" + "  供应商："+ s.getVendor() + "\n" ;
		switch(s.getType())
		{
			case Sensor.TYPE_ACCELEROMETER:
				 Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 加速度传感器accelerometer" + tempString);
				 break;
	        case Sensor.TYPE_GYROSCOPE:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 陀螺仪传感器gyroscope" + tempString);
	  	       break;
	        case Sensor.TYPE_LIGHT:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 环境光线传感器light" + tempString);
	  	       break;
	        case Sensor.TYPE_MAGNETIC_FIELD:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 电磁场传感器magnetic field" + tempString);
	  	       break;
	        case Sensor.TYPE_ORIENTATION:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 方向传感器orientation" + tempString);
	  	       break;
	        case Sensor.TYPE_PRESSURE:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 压力传感器pressure" + tempString);
	  	       break;
	        case Sensor.TYPE_PROXIMITY:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 距离传感器proximity" + tempString);
	  	       break;
	        case Sensor.TYPE_TEMPERATURE:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 温度传感器temperature" + tempString);
	  	       break;
            default:
		       Log.v("registSensor", "printSupportSensorInfo:"+ s.getType() + " 未知传感器" + tempString);
	  	       break;
		 }
	  }
    }

	/**
	 * refreshStatus receives the back and face labels from TYPE_ORIENTATION. isSupport is called
	 * on each reliable sensor event with whether both vectors are non-zero.
	 */
	public interface OnCallBackRefreshStatus
	{
        public void refreshStatus(String backTo, String facTo);

        public void isSupport(boolean isSup);
    }
	
}
