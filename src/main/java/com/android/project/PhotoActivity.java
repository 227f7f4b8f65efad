/*
 * Opens the camera as soon as it starts, writing the shot to temp.png in HttpUtil.saveDir. It then
 * loads the result into an EditImageView for measuring. Upload writes the edited image back over
 * temp.png and hands its path to an UploadTask aimed at a URL built from the launching intent.
 * Save writes a separate timestamped PNG, and Set picks the drawing colour. The file field links
 * the steps: it is set only when external storage was mounted at start, and Upload does nothing
 * while it is null.
 */
package com.android.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.teltenor.einstallation.R;
import com.brivilix.jyt.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoActivity extends Activity {
	public static final int TAKE_PHOTO = 1;
	private EditImageView editImageView;
	private Button btnUpload;
	private Button btnClear;
	private Button btnSave;
	private Button btnSet;
	private File file;
	private Bitmap photo;
	public String requestURL;
	private String picPath = null;
	/**
	 * Taken from the intent's "valid" extra; while false, Upload refuses to send anything.
	 */
	private Boolean bValid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);

		Bundle bundle = getIntent().getExtras();
		bValid = bundle.getBoolean("valid");
		// An empty "batch" extra gives a URL carrying only ShopNo; otherwise type=submit and the
		// batch number are added in front of ShopNo.
		if (bundle.getString("batch").equals(""))
			requestURL = HttpUtil.baseUrl + "UPDataJJ.asp" + "?ShopNo=" + bundle.getString("result");
		else
			requestURL = HttpUtil.baseUrl + "UPDataJJ.asp" + "?type=submit&batch=" + bundle.getString("batch") + "&ShopNo="
					+ bundle.getString("result");

		editImageView = (EditImageView) findViewById(R.id.iv_image);
		btnUpload = (Button) findViewById(R.id.bt_camera);
		btnClear = (Button) findViewById(R.id.bt_clear);
		btnSave = (Button) findViewById(R.id.bt_save);
		btnSet = (Button) findViewById(R.id.bt_set);

		// 首先保证该文件夹已经存在
		File savePath = new File(HttpUtil.saveDir);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}

		btnUpload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!bValid) {
					Toast.makeText(PhotoActivity.this, "没有有效的店铺编号,不能上传图片!", Toast.LENGTH_LONG).show();
					return;
				}
				// file is non-null only if the camera was launched in onCreate, so Upload does
				// nothing when storage was missing at start.
				if (file != null) {
					// The captured photo in temp.png is replaced by the edited bitmap, which
					// carries the confirmed lines and labels.
					file = new File(HttpUtil.saveDir, "temp.png"); // temp.png是所编辑后的图片
					file.delete();
					if (!file.exists()) {
						try {
							// 创建文件并写入编辑后的图片
							file.createNewFile();
							FileOutputStream out = new FileOutputStream(
									file);
							Bitmap bm = editImageView.getBitmap();
							bm.compress(Bitmap.CompressFormat.PNG, 90, out);
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
							Toast.makeText(PhotoActivity.this, "!", Toast.LENGTH_LONG).show();
							return;
						}
					}
					// The path is the save directory plus "/temp.png", the same file just written.
					picPath = HttpUtil.saveDir + "/" + file.getName();
					UploadTask uploadFileTask = new UploadTask(PhotoActivity.this, requestURL);
					uploadFileTask.execute(picPath);
				}
			}
		});

		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editImageView.clear();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The millisecond timestamp gives each save its own POP<millis>.png name instead
				// of overwriting an earlier one.
				long time = System.currentTimeMillis();
				String filePath = HttpUtil.saveDir + "/POP" + time + ".png"; // 保存到的路径
				File f = new File(HttpUtil.saveDir, "POP" + time + ".png");
				try {
					f.createNewFile();
					FileOutputStream fos = new FileOutputStream(f);
					Bitmap bm = editImageView.getBitmap();
					bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
					Toast.makeText(PhotoActivity.this, "图片保存到" + filePath, Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(PhotoActivity.this, "!", Toast.LENGTH_LONG).show();
				}
			}
		});

		btnSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] items = { "红色", "蓝色", "绿色" };
				AlertDialog.Builder builder = new AlertDialog.Builder(PhotoActivity.this).setTitle("选择颜色");
				// Preselects the colour in use; the item positions line up with
				// EditImageView.colors, so the chosen position is stored directly as the shared
				// index.
				builder.setSingleChoiceItems(items, EditImageView.index, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Toast.makeText(getApplicationContext(), items[item], Toast.LENGTH_SHORT).show();
						EditImageView.index = item;
						dialog.cancel();
					}
				}).show();
			}
		});
		// 当界面开始时调用拍照获取图片，通过onActivityResult方法返回
		destroyImage();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// 创建文件
			file = new File(HttpUtil.saveDir, "temp.png");
			// Deleting the old temp.png first means the camera writes a fresh file and the
			// existence check in onActivityResult refers to this shot.
			file.delete();
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(PhotoActivity.this, "!", Toast.LENGTH_LONG).show();
					return;
				}
			}
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// 此处的作用是当拍摄完成点击保存时，就保存了图片到该文件夹
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// The result comes back to onActivityResult with request code TAKE_PHOTO.
			startActivityForResult(intent, TAKE_PHOTO);
		} else {
			Toast.makeText(PhotoActivity.this, "sdcard缺失", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PHOTO:
			if (resultCode == RESULT_OK && null != file) {
				if (file == null || !file.exists())
					break;
				BitmapFactory.Options option = new BitmapFactory.Options();
				// Decodes at half the width and height, a quarter of the pixels; a 4000x3000 shot
				// loads as 2000x1500.
				option.inSampleSize = 2;
				Matrix matrix = new Matrix();
				photo = BitmapFactory.decodeFile(file.getPath(), option);
				int width = photo.getWidth();
				int height = photo.getHeight();
				// Landscape images are turned 90 degrees into portrait, so 2000x1500 becomes
				// 1500x2000 before it reaches the view.
				if (width > height) {
					matrix.setRotate(90, width / 2, height / 2);
					photo = Bitmap.createBitmap(photo, 0, 0, width, height, matrix,
							true);
				}
				editImageView.setBitmap(photo);
				btnUpload.setEnabled(true);
			} else if (resultCode == RESULT_CANCELED) {
				// Backing out of the camera closes this screen, since there is no image to edit.
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The view holds the same bitmap object, so it is recycled here before the activity is
		// torn down.
		destroyImage();
		super.onDestroy();
	}

	private void destroyImage() {
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}
}
