/*
 * Tests the shop photo screen. It starts with the valid, batch and result extras and asks the
 * camera for a shot into a file. Once the shot is returned and drawn, a drag on the editor asks
 * for a length, save writes the image to storage, and upload sends it under the shop number and
 * batch. Setup mounts external storage and registers MediaScanner before any screen starts,
 * because the camera step depends on both.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.project.EditImageView;
import com.android.project.PhotoActivity;
import com.teltenor.einstallation.R;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PhotoActivityTest extends AppTest {

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** Opens the screen and answers its camera request with a shot. */
	private static PhotoActivity shot(boolean valid, String batch, String shopNo) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class)
				.putExtra("valid", valid).putExtra("batch", batch).putExtra("result", shopNo);
		PhotoActivity page = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		Intent camera = shadowOf(page).getNextStartedActivity();
		// The shot is written to the EXTRA_OUTPUT path of the request before the OK result is
		// delivered. The editor is then drawn once so that it holds a bitmap to save.
		UnfinishedOrderTest.photoAt(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
		UnfinishedOrderTest.drawn((EditImageView) page.findViewById(R.id.iv_image));
		return page;
	}

	private static void upload(PhotoActivity page, String toast) {
		page.findViewById(R.id.bt_camera).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Sends a single-pointer event at height 40 with a varying x, so down, move and up trace a
	 * horizontal line.
	 */
	private static void touch(EditImageView editor, int action, float x) {
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 40, 0));
	}

	@Test
	public void shopPhotoIsMeasuredSavedAndUploadedToItsBatch() throws Exception {
		PhotoActivity page = shot(true, "B7", "S001");
		EditImageView editor = (EditImageView) page.findViewById(R.id.iv_image);
		// A drag from 10 to 110 draws a measuring line, and lifting the pointer opens the length
		// dialog.
		touch(editor, MotionEvent.ACTION_DOWN, 10);
		touch(editor, MotionEvent.ACTION_MOVE, 60);
		touch(editor, MotionEvent.ACTION_UP, 110);
		AlertDialog length = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("输入长度:", shadowOf(length).getTitle().toString());
		((EditText) length.findViewById(R.id.editLength)).setText("500");
		length.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		page.findViewById(R.id.bt_save).performClick();
		String saved = ShadowToast.getTextOfLatestToast();
		// After the five-character prefix, the toast text is the saved path. That file must exist
		// and must not be empty.
		assertTrue(saved, saved.startsWith("图片保存到") && new File(saved.substring(5)).length() > 0);
		upload(page, "上传成功!");
		Map<String, String> stored = server.tables.get("shopPictures").get(0);
		// The first stored row carries the shop number from the result extra and the batch from
		// the batch extra.
		assertEquals("S001 B7", stored.get("ShopNo") + " " + stored.get("batch"));
	}

	@Test
	public void noValidShopOrAnUnknownShopIsNotUploaded() throws Exception {
		// With valid false nothing is sent. An unknown shop is sent and refused. Neither case
		// leaves a stored row.
		upload(shot(false, "", "S001"), "没有有效的店铺编号,不能上传图片!");
		upload(shot(true, "", "S999"), "上传失败,请稍后再试!");
		assertTrue(server.tables.get("shopPictures").isEmpty());
	}
}
