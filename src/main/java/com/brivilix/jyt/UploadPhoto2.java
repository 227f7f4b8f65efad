/*
 * Keeps an in-memory list of photos for one order and sends each new or tapped photo through
 * EditPhotoActivity. Camera and gallery results both go into edit, and its EDIT_PHOTO result then
 * adds, replaces or removes a grid item. The fields cameraFile and from carry state across those
 * round trips, so only one request can be in progress at a time. Batch upload passes the whole
 * list, the URL and the handler to HttpMultipartPost, and the handler expects what = 1 with the
 * list of failed items.
 */
package com.brivilix.jyt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.picselect.HttpMultipartPost;
import com.teltenor.einstallation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 问题图片/完工图片上传。第0格是添加按钮：拍照或从相册选图，新图先进入EditPhotoActivity标注、备注，
 * 保存后加入网格；点已有的图可重新编辑或删除；批量上传未上传过的图片。
 */
public class UploadPhoto2 extends Activity {
	/**
	 * Request codes for onActivityResult. The edit screen answers 17 to save, 18 when the image
	 * failed to open, and 19 to delete.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private static final int EDIT_PHOTO = 3;

	/**
	 * Index 0 is always the placeholder add cell, so real photos start at 1 and a size below 2
	 * means there are no photos.
	 */
	private List<GridItem> items = new ArrayList<GridItem>();
	private ImageAdapter adapter;
	private String url;
	/**
	 * The path the camera is told to write to. It is kept until TAKE_PHOTO returns, because the
	 * result intent isn't used to find the file.
	 */
	private String cameraFile;
	// 正在编辑的图片来源
	private String from;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo2);
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		// The upload URL is built once from the launching extras and reused for every batch.
		url = HttpUtil.baseUrl + "orderPictureUpload.asp?userid=" + intent.getStringExtra("userid")
				+ "&orderNo=" + intent.getStringExtra("orderNo") + "&p_id=" + intent.getStringExtra("p_id")
				+ "&type=" + type;
		((TextView) findViewById(R.id.phototitle)).setText("problem".equals(type) ? "问题图片" : "完工图片");
		// Created up front because both camera output and gallery copies are written into this
		// directory.
		new File(HttpUtil.saveDir).mkdirs();

		items.add(new GridItem("", null, ""));
		adapter = new ImageAdapter(this, items);
		GridView grid = (GridView) findViewById(R.id.gridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					chooseSource();
				} else {
					GridItem item = items.get(position);
					edit(position, item.getFilePath(), item.getComment(), item.getFrom());
				}
			}
		});

		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// msg.obj holds the list of failed items, and its toString puts brackets into
					// the message, e.g. [2, 4].
					List<Integer> failed = (List<Integer>) msg.obj;
					if (failed.isEmpty()) {
						Toast.makeText(UploadPhoto2.this, "图片上传成功!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(UploadPhoto2.this, "第" + failed + "张图片上传失败,请重新上传",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		findViewById(R.id.button_bacthUpload).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (items.size() < 2) {
					Toast.makeText(UploadPhoto2.this, "请先添加图片", Toast.LENGTH_SHORT).show();
				} else {
					new HttpMultipartPost(UploadPhoto2.this, items, url, handler).execute();
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.telarea).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
			}
		});
	}

	private void chooseSource() {
		new AlertDialog.Builder(this).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// A millisecond timestamp gives each shot its own file name.
							cameraFile = HttpUtil.saveDir + "/IMG" + System.currentTimeMillis() + ".jpg";
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraFile)));
							startActivityForResult(intent, TAKE_PHOTO);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, PICK_PHOTO);
						}
					}
				}).show();
	}

	private void edit(int position, String filePath, String comment, String from) {
		this.from = from;
		Intent intent = new Intent(this, EditPhotoActivity.class);
		intent.putExtra("filepath", filePath);
		// Passing position == items.size() marks a new photo. The position read back from the
		// result decides between replacing a photo and appending one.
		intent.putExtra("position", position);
		intent.putExtra("comment", comment);
		startActivityForResult(intent, EDIT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			edit(items.size(), cameraFile, "", GridItem.FROM_CAMERA);
		} else if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			// 复制到照片目录，编辑保存时删除的是副本
			String src = data.getData().getPath();
			// The Uri path is only a fallback. When the media store has a row, its DATA column
			// gives the real file path.
			Cursor cursor = getContentResolver().query(data.getData(),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					src = cursor.getString(0);
				}
				cursor.close();
			}
			String dst = HttpUtil.saveDir + "/" + System.currentTimeMillis() + "_" + new File(src).getName();
			CopyFileThread copy = new CopyFileThread(src, dst);
			copy.start();
			// join blocks the UI thread until the copy finishes, so edit never opens a partly
			// written file.
			try {
				copy.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			edit(items.size(), dst, "", GridItem.FROM_SD);
		} else if (requestCode == EDIT_PHOTO) {
			// Result 17 decodes the edited file and adds or replaces it. The source that edit
			// recorded in from is attached, since the result doesn't carry it.
			if (resultCode == 17) {
				String filePath = data.getStringExtra("filepath");
				int position = data.getIntExtra("position", items.size());
				BitmapFactory.Options option = new BitmapFactory.Options();
				// inSampleSize 4 decodes a quarter of each side, 1/16 of the pixels, before the
				// 160×160 thumbnail is cut: a 4000×3000 photo decodes as 1000×750.
				option.inSampleSize = 4;
				GridItem item = new GridItem(filePath, ThumbnailUtils.extractThumbnail(
						BitmapFactory.decodeFile(filePath, option), 160, 160),
						data.getStringExtra("comment"), from);
				// A position inside the list replaces an existing photo, and the default of
				// items.size() appends.
				if (position < items.size()) {
					adapter.setItemByIndex(position, item);
				} else {
					adapter.addItem(item);
				}
			} else if (resultCode == 19) {
				int position = data.getIntExtra("position", items.size());
				if (position < items.size()) {
					adapter.deleteItem(position);
				}
			} else if (resultCode == 18) {
				Toast.makeText(this, "图片打开失败", Toast.LENGTH_SHORT).show();
			}
			// Runs for every edit result, including a cancel.
			adapter.notifyDataSetChanged();
		}
	}
}
