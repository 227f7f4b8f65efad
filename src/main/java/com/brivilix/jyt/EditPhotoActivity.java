/*
 * Lets the user draw on a photo whose path arrives in the intent extras. The activity then returns
 * one of three result codes. The photo is decoded, turned to portrait if it is landscape, and
 * shown in an EditImageView sized to the screen width. The clear, colour, delete and save buttons
 * act on that view. Save asks for a comment, writes the edited bitmap as a new PNG under
 * HttpUtil.saveDir, removes the old file and returns code 17 with the comment, new path and
 * position. Delete returns 19 with the position, and a missing path returns 18 with an error
 * extra.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.project.EditImageView;
import com.teltenor.einstallation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EditPhotoActivity extends Activity {


	public static final int TAKE_PHOTO = 1;
	private EditImageView editImageView;
	private Button btnClear, btnSave,btnSet,btnDelete;
	private Bitmap photo;
	/**
	 * Path of the image being edited. After a successful save it is replaced by the new PNG's
	 * path, which is what goes back to the caller.
	 */
	private String filePath="";
	private String strComment = "";
	/**
	 * Index the caller passed in. It is echoed back in every result so the caller knows which
	 * entry changed.
	 */
	private int position=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity_new);
		Bundle bundle=getIntent().getExtras();
		filePath=bundle.getString("filepath");
		// Without a path there is nothing to decode, so the activity finishes at once with code
		// 18.
		if(filePath==null || filePath.equals("")){
			Intent intent=new Intent();
			Bundle error = new Bundle();
			error.putString("error", "File name is null or nothing!");
			intent.putExtras(error);
			this.setResult(18, intent);
			Log.w("EditPhotoActivity", "file path is null.");
			this.finish();
			return;
		}
		position = bundle.getInt("position");
		strComment = bundle.getString("comment");
		// A missing comment becomes empty, so the save dialog and the result never carry null.
		if(strComment==null)strComment="";
		Log.e("EditPhotoActivity intent data",filePath+" "+position+" "+strComment);
		editImageView = (EditImageView) findViewById(R.id.iv_image);
		btnClear = (Button) findViewById(R.id.bt_clear);
		btnSave = (Button) findViewById(R.id.bt_save);
		btnSet=(Button)findViewById(R.id.bt_set);
		btnDelete = (Button) findViewById(R.id.bt_delete);
		// RGB_565 uses two bytes per pixel instead of four. inSampleSize 1 keeps full resolution,
		// and inMutable asks for a bitmap that can be drawn on.
		BitmapFactory.Options option = new BitmapFactory.Options();  
	    option.inSampleSize = 1;  
	    option.inPreferredConfig = Bitmap.Config.RGB_565;  
	    option.inPurgeable = true;  
	    option.inMutable = true;  
	    Matrix matrix=new Matrix();
	    
	    Bitmap photoTmp=BitmapFactory.decodeFile(filePath, option);
	    int width = photoTmp.getWidth();
        int height = photoTmp.getHeight();
        // Landscape photos are rotated to portrait
        if (width>height) {
        	// Rotating 90 degrees about the centre swaps the sides, so a 4000x3000 photo becomes
        	// 3000x4000. Only the rotated copy is kept, so the decoded one is recycled.
        	matrix.setRotate(90, width / 2, height / 2); 
        	photo = Bitmap.createBitmap(photoTmp, 0, 0, width, height, matrix,true);
        	photoTmp.recycle();
        }
        else
        	photo = photoTmp;
        
        
		ViewGroup.LayoutParams params = editImageView.getLayoutParams();
		
		Log.e("EditPhotoActivity photo.width",""+width);
		Log.e("EditPhotoActivityphoto.height",""+height);
		Log.e("EditPhotoActivity params.width",""+params.width);
		Log.e("EditPhotoActivity params.height",""+params.height);
		// The view takes the screen width, and its height keeps the photo's ratio. On a 1080-pixel
		// screen, a 3000x4000 photo gives 1080*4000/3000 = 1440 pixels.
		params.width = this.getWindowManager().getDefaultDisplay().getWidth();
		params.height = params.width * photo.getHeight() / photo.getWidth();
		editImageView.setLayoutParams(params);
		editImageView.setBitmap(photo);
		btnClear.setOnClickListener(new ButtonClearClickListener());
		btnSave.setOnClickListener(new ButtonSaveClickListener());
		btnSet.setOnClickListener(new ButtonSetClickListener());
		btnDelete.setOnClickListener(new ButtonDeleteClickListener());
	}

	
	
	private class ButtonClearClickListener implements View.OnClickListener{

		public void onClick(View v) {
			editImageView.clear();
		}
		
	}
	
	private class ButtonSetClickListener implements View.OnClickListener{

		public void onClick(View v) {
			final String[] items = new String[] { "红色", "蓝色", "绿色"};
			AlertDialog.Builder builder = new AlertDialog.Builder(EditPhotoActivity.this).setTitle("选择颜色");
			// The choice is stored in the static EditImageView.index, which the dialog also reads
			// to pre-select the current colour. The selection is therefore shared by every editor
			// instance.
			builder.setSingleChoiceItems(items, EditImageView.index, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
					Log.w("EditPhotoActivity", "choose the "+items[item]);
					EditImageView.index = item;
					dialog.cancel();
				}
			}).show();
			
		}
		
	}
	
	private class ButtonDeleteClickListener implements View.OnClickListener{

		public void onClick(View v) {
			// Delete only reports code 19 with the position; no file is removed here.
			final Intent intent=new Intent();
			intent.putExtra("position", position);
			EditPhotoActivity.this.setResult(19, intent);
			Log.w("EditPhotoActivity", "return UploaPhotoActivity.");
			EditPhotoActivity.this.finish();
		}
		
	}
	
	private class ButtonSaveClickListener implements View.OnClickListener{

		public void onClick(View v) {
			Log.e("Comment",strComment);
			final EditText et=new EditText(EditPhotoActivity.this);
			et.setText(strComment);
			// Only the confirm button saves. Cancel just logs the comment and leaves the editor
			// open.
			AlertDialog dlg=new AlertDialog.Builder(EditPhotoActivity.this).setTitle("输入备注:").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 不填写也行
					strComment = et.getText().toString();
					
					// Each save gets a new name from the current time in milliseconds, so repeated
					// saves don't overwrite one another.
					String filename=HttpUtil.saveDir + "/POP" + System.currentTimeMillis() + ".png";				
		    		File f = new File(filename);   		
		    		try {
		    			f.createNewFile();
		    			FileOutputStream fos = new FileOutputStream(f);
		    			Bitmap bm = editImageView.getBitmap();
		    			bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
		    			fos.flush();
		       			fos.close();
		       			// The edited bitmap is recycled after writing because the activity
		       			// finishes right after.
		       			bm.recycle();
		    			Toast.makeText(EditPhotoActivity.this, "图片保存到"+filename, Toast.LENGTH_LONG).show();
		    			Log.w("EditPhotoActivity", "图片保存到"+filename);
		    			// The original file is deleted and filePath switched only once the PNG is
		    			// written. A failed save therefore still returns the old path.
		    			File file=new File(filePath);
		    			if(file.exists()) file.delete();
		    			filePath=filename;
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    			Log.w("EditPhotoActivity", "ButtonSaveClickListener catch a exception.");
		    			Toast.makeText(EditPhotoActivity.this, "保存图片失败", Toast.LENGTH_LONG).show();
		    		}finally{		    		  
		    		  // The finally block returns code 17 whether the write worked or not. The
		    		  // comment is always sent, but the new file path is sent only on success.
		    		  Intent intent=new Intent();
		    		  intent.putExtra("comment", strComment);
		    		  intent.putExtra("filepath", filePath);
		    		  intent.putExtra("position", position);
		    		  EditPhotoActivity.this.setResult(17, intent);
		    		  Log.w("EditPhotoActivity", "return UploaPhotoActivity.");
		    		  EditPhotoActivity.this.finish();
		    		}
			}
			}).setNegativeButton("取消",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Log.e("EditPhotoActivity comment",strComment);
				}}).create();
			dlg.show();
		}
		
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuccess=false;		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Close the editor when the user presses the BACK button
			finish();
			isSuccess = true;
		} else {
			isSuccess = super.onKeyDown(keyCode, event);
		}
		return isSuccess;
	}	
}
