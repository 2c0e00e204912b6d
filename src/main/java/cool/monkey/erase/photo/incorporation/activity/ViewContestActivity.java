/*
 * Builds a before-and-after picture from the two image paths in the intent. Each picture is
 * decoded downsampled, turned upright when needed, and stretched to 535x400 or 400x535. It is then
 * tilted a few degrees and drawn at fixed offsets onto a template from raw resources, and the
 * result is shown in contestPicView. The orientation comes from an intent extra or, when that is
 * 0, from the start picture's bounds. The save button opens a name dialog (id 503); an existing
 * name leads to an overwrite dialog (505), and both end in saveToFolder, which writes
 * contestBitmap. That bitmap is recycled in onDestroy.
 */
package cool.monkey.erase.photo.incorporation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.advasoft.touchretouch.TouchRetouchLib;

import cool.monkey.erase.photo.incorporation.R;

import java.io.File;
import java.io.FileOutputStream;

public class ViewContestActivity extends Activity implements View.OnClickListener
{
    public static final String EXTRA_START_PICTURE_PATH = "StartPicturePath";
    public static final String EXTRA_FINISH_PICTURE_PATH = "FinishPicturePath";
    public static final String EXTRA_START_PIC_ORIENT = "StartPicOrient";
    /**
     * Size in pixels of each photo slot in the template; landscape slots are 535 wide, portrait
     * slots 535 high.
     */
    public static final int PICTURE_LONG_SIDE = 535;
    public static final int PICTURE_SHORT_SIDE = 400;
    /**
     * Full-size composite kept for saving; the compose methods set it only when the template is
     * wider than windowWidth.
     */
    private Bitmap contestBitmap = null;

    /**
     * Prefix passed to getUniqueFileName to build the name suggested in the save dialog.
     */
    String fileNamePrefix = "contest";
    /** The name entered in the save dialog, with ".jpg". */
    String fileName;

    /**
     * Picks a power-of-two decode factor from the longer side: 1 below 1280, 2 from 1280, 4 from
     * 2560 and 8 from 5120. For example, 3000x2000 gives 4, so it decodes to about 750x500.
     */
    private int computeSampleSize(int w, int h)
    {
        int res = 1;
        int side = Math.max(w, h);
        if (side >= 1280)
        {
            res *= 2;
        }
        if (side >= 2560)
        {
            res *= 2;
        }
        if (side >= 5120)
        {
            res *= 2;
        }
        return res;
    }

    /**
     * Decodes only the bounds and returns 0 when width is at least height, so a square counts as
     * landscape, or 1 for portrait.
     */
    private int checkOrientation(String fPath)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(fPath, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if(w >= h)
        {
            AppLog.log("Touch and Retouch", "CheckOrient width>=height");
            return 0;
        }
        else
            AppLog.log("Touch and Retouch", "CheckOrient portrait");
        return 1;
    }

    /**
     * Rotate bitmap.
     * @param bitmap the bitmap, recycled when a rotated copy is made
     * @param orientation 0, 1, 2 or 3 to rotate by 0, 90, 180 or 270 degrees.
     * @return the rotated bitmap, or null for any other orientation
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientation)
    { 
    	Matrix matrix = new Matrix(); 
    	Bitmap rotatedImage = null;
    	switch (orientation) {
	    	case 0:
	    		return bitmap;
	    	case 1:
	    		matrix.postRotate(90); 
	    		AppLog.log("Touch and Retouch", "w = " + bitmap.getWidth() + " h = " + bitmap.getHeight());
	    		// With filtering on, a 90 or 270 degree turn swaps the sides; for example,
	    		// 1000x750 becomes 750x1000.
	    		rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
	    		bitmap.recycle();
	    		return rotatedImage;
	    	case 2:
	    		matrix.postRotate(180); 
	    		AppLog.log("Touch and Retouch", "w = " + bitmap.getWidth() + " h = " + bitmap.getHeight());
	    		rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
	    		bitmap.recycle();
	    		return rotatedImage;
	    	case 3:        	
	    		matrix.postRotate(270); 
	    		AppLog.log("Touch and Retouch", "w = " + bitmap.getWidth() + " h = " + bitmap.getHeight());
	    		rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
	    		bitmap.recycle();
	    		return rotatedImage;
    	}
        AppLog.log("Touch and Retouch", "GetRotatedBitmap no orient found");
    	return null; 
	}
    
    /**
     * Two-pass decode: the first pass reads only the bounds to choose inSampleSize, and the second
     * decodes the pixels at that factor.
     */
    private Bitmap decodeScaledBitmap(String path, int orientation, boolean needRotate)
    {
    	Bitmap scaledBitmap = null, tempBitmap = null; 
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	int w, h, sampleSize;

    	options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(path, options);
    	
        w = options.outWidth;
    	h = options.outHeight;
        sampleSize = computeSampleSize(w, h);
    	options.inSampleSize = sampleSize;
    	options.inJustDecodeBounds = false;
    	scaledBitmap = BitmapFactory.decodeFile(path, options);
    	// Rotation is skipped when the decoded picture is already taller than wide, or when the
    	// caller passes needRotate false, as both compose methods do for the finish picture.
    	if (h > w || !needRotate)
    	{
    		tempBitmap = scaledBitmap;
    	}
    	else
    	{
    		tempBitmap = rotateBitmap(scaledBitmap, orientation);
    	}

		scaledBitmap = null;
		// Orientation 0 or 2 gives 535x400 and 1 or 3 gives 400x535, stretched without keeping the
		// aspect ratio. For example, 4000x3000 with orientation 1 decodes at factor 4 to 1000x750,
		// is turned to 750x1000, and is stretched to 400x535. Any other orientation leaves the
		// result null.
		switch (orientation)
		{
			case 0:
			case 2:
				scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, PICTURE_LONG_SIDE, PICTURE_SHORT_SIDE, false);
				break;
			case 1:
			case 3:
				scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, PICTURE_SHORT_SIDE, PICTURE_LONG_SIDE, false);
				break;
		}

		// The decoded or rotated intermediate is not needed once the scaled copy exists. A picture
		// already at the template size comes back as the same instance and is kept.
		if (tempBitmap != scaledBitmap)
		{
			tempBitmap.recycle();
		}

    	return scaledBitmap;
    }

    private void saveShareTempFile(Bitmap tmp)
    {
    	try
    	{
    		if(new File(AppLog.getShareDir(), "share_t.jpg") != null)
    		{
    			FileOutputStream fos = new FileOutputStream("share_t.jpg");
    			tmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
    		}
		} 
    	catch (Exception e) 
    	{
			Toast.makeText(this, "Can't save file", Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * Portrait layout: both photos are 400x535 and are tilted in opposite directions so they sit
     * side by side on the portrait template.
     */
    private void composePortraitImage(String startPicPath, String finishPicPath, int orientation)
    {
        Bitmap bmp1, bmp2;
        AppLog.log("Touch and Retouch", "Portrait pictures preparing");
    	// Only the start picture may be rotated; the finish picture is taken as decoded.
    	bmp1 = decodeScaledBitmap(startPicPath, orientation, true);
    	bmp2 = decodeScaledBitmap(finishPicPath, orientation, false);
    	AppLog.log("Touch and Retouch", "bmp1 w = " + bmp1.getWidth() + ", bmp1 h = " + bmp1.getHeight());
        AppLog.log("Touch and Retouch", "bmp2 w = " + bmp2.getWidth() + ", bmp2 h = " + bmp2.getHeight());
    	Bitmap bgPic = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.bg_for_port_pics));
        Canvas destCanvas = new Canvas();
        AppLog.log("Touch and Retouch", "template width = " + bgPic.getWidth() + ", height = " + bgPic.getHeight());
        Bitmap dest = Bitmap.createBitmap(bgPic.getWidth(), bgPic.getHeight(), Bitmap.Config.ARGB_8888);
        destCanvas.setBitmap(dest);
        Matrix matr1 = new Matrix();
        Matrix matr2 = new Matrix();
   		matr1.postRotate(-6.9f);
   		matr2.postRotate(5.4f);
   		// The crop covers the whole 400x535 bitmap, so the matrix only tilts it; the output grows
   		// to hold the tilted corners.
   		Bitmap bmpRotate1 = Bitmap.createBitmap(bmp1, 0, 0, PICTURE_SHORT_SIDE, PICTURE_LONG_SIDE, matr1, true);
   		Bitmap bmpRotate2 = Bitmap.createBitmap(bmp2, 0, 0, PICTURE_SHORT_SIDE, PICTURE_LONG_SIDE, matr2, true);
   		Paint pen = new Paint();
   		// The template is drawn first so the photos land on top of it at their fixed offsets.
   		destCanvas.drawBitmap(bgPic, 0, 0, pen);
   		destCanvas.drawBitmap(bmpRotate1, 74, 40, pen);
   		destCanvas.drawBitmap(bmpRotate2, 630, 40, pen);
   		// The intermediates can be recycled now, because drawing has copied their pixels into
   		// dest.
   		bmpRotate2.recycle();
   		bmpRotate1.recycle();
   		bmp2.recycle();
   		bmp1.recycle();
   		int windowWidth;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        windowWidth = metrics.widthPixels;
        // On API 11 and above the width is forced to 480, so the display metrics matter only on
        // older systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowWidth = 480;
        }
   		Bitmap res;
   		// A wider template is shrunk to windowWidth with the height kept in proportion; for
   		// example, a 960x640 template gives 480x320. Otherwise dest is shown at full size.
   		if (bgPic.getWidth() > windowWidth)
	    {
   			AppLog.log("Touch and Retouch", "creating an image with w = " + windowWidth + ", h = " + (int)(bgPic.getHeight() * ((float)windowWidth / bgPic.getWidth())));
	        res = Bitmap.createScaledBitmap(dest, windowWidth, (int)(bgPic.getHeight() * ((float)windowWidth / bgPic.getWidth())), false);
	        // The unscaled composite is kept for saving, while the smaller copy is only shown.
	        contestBitmap = dest;
	    }
   		else
   			res = dest;
   		// The template's pixels are already in dest, so it can be recycled.
   		bgPic.recycle();

        ImageView imgView = findViewById(R.id.contestPicView);
   		imgView.setImageBitmap(res);    	
    }
    
    /**
     * Returns TouchRetouchLib.GetFileId for the path and logs the result.
     */
    private String getFileId(String path)
    {
        String str = TouchRetouchLib.GetFileId(path);
        AppLog.log("Touch and Retouch", "str = " + str);
        return str;
    }

    private void loadIntentPictures()
    {
        String startPicPath = getIntent().getStringExtra(EXTRA_START_PICTURE_PATH);
        String finishPicPath = getIntent().getStringExtra(EXTRA_FINISH_PICTURE_PATH);
        // A missing extra reads as 0.
        int orientation = getIntent().getIntExtra(EXTRA_START_PIC_ORIENT, 0);

        // A zero orientation is replaced by a bounds check, which yields only 0 or 1, so 2 and 3
        // can come only from the intent.
        if (orientation == 0)
        {
            orientation = checkOrientation(startPicPath);
        }

        // Values outside 0 to 3 compose nothing, leaving contestPicView empty.
        switch (orientation)
        {
            case 0:
            case 2:
                composeLandscapeImage(startPicPath, finishPicPath, orientation);
                break;
            case 1:
            case 3:
                composePortraitImage(startPicPath, finishPicPath, orientation);
                break;
        }
    }

    /**
     * Landscape layout: both photos are 535x400, tilted -6.6 and 5.3 degrees, and placed at
     * staggered offsets on the landscape template.
     */
    private void composeLandscapeImage(String startPicPath, String finishPicPath, int orientation)
    {
        Bitmap bmp1, bmp2;
        AppLog.log("Touch and Retouch", "Landscape pictures preparing");
        bmp1 = decodeScaledBitmap(startPicPath, orientation, true);
        AppLog.log("Touch and Retouch", "Opened start picture w = " + bmp1.getWidth() + " h = " + bmp1.getHeight());
        bmp2 = decodeScaledBitmap(finishPicPath, orientation, false);
        AppLog.log("Touch and Retouch", "Opened finish picture w = " + bmp2.getWidth() + " h = " + bmp2.getHeight());

        Bitmap bgPic = BitmapFactory.decodeStream(getResources().openRawResource(R.raw.bg_for_land_pics));
        AppLog.log("Touch and Retouch", "template width = " + bgPic.getWidth() + ", height = " + bgPic.getHeight());
        Bitmap dest = Bitmap.createBitmap(bgPic.getWidth(), bgPic.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas destCanvas = new Canvas(dest);
        Matrix matr1 = new Matrix();
        Matrix matr2 = new Matrix();
        matr1.postRotate(-6.6f);
        matr2.postRotate(5.3f);
        // As in the portrait case, the crop is the whole bitmap, so the matrix only tilts it.
        Bitmap bmpRotate1 = Bitmap.createBitmap(bmp1, 0, 0, PICTURE_LONG_SIDE, PICTURE_SHORT_SIDE, matr1, true);
        Bitmap bmpRotate2 = Bitmap.createBitmap(bmp2, 0, 0, PICTURE_LONG_SIDE, PICTURE_SHORT_SIDE, matr2, true);
        Paint pen = new Paint();
        destCanvas.drawBitmap(bgPic, 0, 0, pen);
        destCanvas.drawBitmap(bmpRotate1, 25, 27, pen);
        destCanvas.drawBitmap(bmpRotate2, 608, 166, pen);
        bmpRotate2.recycle();
        bmpRotate1.recycle();
        bmp2.recycle();
        bmp1.recycle();
        AppLog.log("Touch and Retouch", "display metrics");
        int windowWidth;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        windowWidth = metrics.widthPixels;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            windowWidth = 480;
        }
        Bitmap res;
        // Same scaling as the portrait case; only a template wider than windowWidth is shrunk and
        // also kept in contestBitmap.
        if (bgPic.getWidth() > windowWidth)
        {
            AppLog.log("Touch and Retouch", "creating an image with w = " + windowWidth + ", h = " + (int)(bgPic.getHeight() * ((float)windowWidth / bgPic.getWidth())));
            res = Bitmap.createScaledBitmap(dest, windowWidth, (int)(bgPic.getHeight() * ((float)windowWidth / bgPic.getWidth())), false);
            contestBitmap = dest;
        }
        else
            res = dest;
        bgPic.recycle();

        ImageView imgView = findViewById(R.id.contestPicView);
        imgView.setImageBitmap(res);
    }

    /**
     * Both buttons route to this activity's onClick, which tells them apart by identity.
     */
    private void bindButtons()
    {
    	Button saveToGalleryBtn = findViewById(R.id.btnSaveToGallery);
    	saveToGalleryBtn.setOnClickListener(this);	
        Button sendToContestBtn = findViewById(R.id.btnSendToContest);
        sendToContestBtn.setOnClickListener(this);
    }

    private void showSaveDialog()
	{
    	// Managed dialogs are created once through onCreateDialog and then reused, so the
    	// suggested name is computed only on the first show.
    	showDialog(503);
	}

    private Dialog createSaveDialog()
	{
		// The suggestion goes through AppLog.toDisplayName before it is put in the field.
		String suggestedFileName = TouchRetouchActivity.getUniqueFileName(fileNamePrefix);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.dialog_text_entry, null);

		EditText text = textEntryView.findViewById(R.id.username_edit);
		text.setText(AppLog.toDisplayName(suggestedFileName));
		return new AlertDialog.Builder(this)
			.setTitle(getString(R.string.select_save_dialog_title))
			.setView(textEntryView)
			.setPositiveButton(getString(R.string.text_btn_ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					File sourceFile;
					// fileName is set before the existence check because both saveToFolder and the
					// overwrite dialog's OK read it.
					fileName = text.getText().toString() + ".jpg";
                    sourceFile = new File(AppLog.getSaveDir(), fileName);
					AppLog.log("Touch and Retouch", sourceFile.getAbsolutePath());
					
					// An existing file opens the overwrite dialog (505) instead of saving.
					if(sourceFile.exists())
					{
						showDialog(505);
					}
					else
					{
				    	saveToFolder();
					}
				}
				})
			.setNegativeButton(getString(R.string.text_btn_cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			})
			 .create();
	}

    /**
     * Dialog 504 only reports that the file could not be saved; its OK just closes it.
     */
    private Dialog createErrorDialog()
	{
		return new AlertDialog.Builder(this)
		    .setTitle(getString(R.string.text_error))
		    .setMessage(getString(R.string.text_error_cant_save))
		    .setPositiveButton(getString(R.string.text_btn_ok), new DialogInterface.OnClickListener() 
		    {
		    	public void onClick(DialogInterface dialog, int whichButton) 
		        {
		        }
		    })
		     .create();
	}

    /**
     * Dialog 505: OK saves over the existing file using the fileName from the save dialog, and
     * Cancel does nothing.
     */
    private Dialog createOverwriteDialog()
	{
		return new AlertDialog.Builder(this)
			.setTitle(getString(R.string.text_warning))
			.setMessage(getString(R.string.text_warning_file_exist))
			.setPositiveButton(getString(R.string.text_btn_ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					 saveToFolder();
				}
			})
			.setNegativeButton(getString(R.string.text_btn_cancel), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
			    {
			    }
			})
			.create();	
	}

    /**
     * Writes contestBitmap as a JPEG at quality 90 to fileName under the save directory. Any
     * exception shows a toast.
     */
    protected void saveToFolder() 
	{
		File sourceFile;
        sourceFile = new File(AppLog.getSaveDir(), fileName);
		AppLog.log("Touch and Retouch", "Saving to folder " + sourceFile.getAbsolutePath());
		try {
			FileOutputStream fos = new FileOutputStream(sourceFile);
			// Quality 90 is used for the saved JPEG.
			contestBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos );
			fos.close();
		} catch (Exception e) {
			Toast.makeText(this, "Can't save file", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the save button is matched; clicks on other views, including the send-to-contest
		// button, do nothing.
		if(v == findViewById(R.id.btnSaveToGallery))
		{
			showSaveDialog();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.view_contest);
        // Layout and buttons are set up first because the compose methods look up contestPicView.
        // Decoding and composing then run synchronously on the UI thread.
        bindButtons();

        loadIntentPictures();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 503, 504 and 505 map to the save, error and overwrite dialogs; any other id returns
		// null.
		switch (id) {
		case 503:
			return createSaveDialog();
		case 504:
			return createErrorDialog();
		case 505:
			return createOverwriteDialog();
			
		}
		return null;
	}

	@Override
	protected void onDestroy() {
    	AppLog.log("touchetouch", "OnDestroy Contest");
    	// contestBitmap stays null when no scaling happened, so it is checked before it is
    	// recycled.
    	if (contestBitmap != null && !contestBitmap.isRecycled())
    	{
    		contestBitmap.recycle();
    	}
		super.onDestroy();
	}
}
