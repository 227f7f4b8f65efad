/*
 * Tests the unfinished-order path and the photo upload screen UploadPhoto2. A task is opened from
 * the order, and its problem-picture button opens the grid. Pictures are added from the camera or
 * from storage, saved with a comment in EditPhotoActivity, deleted, and uploaded in one batch,
 * whose rows then show on the picture screen. Other tests point the app at a local port that takes
 * and drops every connection. They check that failed uploads are reported by number and kept, and
 * that failing screen requests repeat only while the screen is in front. photoAt and drawn are
 * shared with PhotoActivityTest.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.android.project.EditImageView;
import com.teltenor.einstallation.R;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UnfinishedOrderTest extends AppTest {

	/**
	 * The image copied in for every camera or gallery result. It is 120 by 80, and the layout
	 * check below relies on that.
	 */
	static final File SHOT = new File("stubs/server/data/pic/effect1.png");

	/** The camera app's or gallery's part: an image file where the app asked for one. */
	static void photoAt(File file) throws Exception {
		// The parent folder may not exist yet. The copy replaces any earlier file at that path.
		file.getParentFile().mkdirs();
		Files.copy(SHOT.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/** Draws the editor at the size its window laid it out, so that it holds the picture it saves. */
	static void drawn(EditImageView editor) {
		// Needs a laid-out editor: a zero width or height makes createBitmap throw.
		editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Adds a picture through the add cell: source 0 = camera, 1 = storage; returns the editor. */
	private static EditPhotoActivity add(UploadPhoto2 page, int source) throws Exception {
		GridView grid = (GridView) page.findViewById(R.id.gridView);
		// Position 0 is the add cell. The dialog item then chooses the source.
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		Intent asked = shadowOf(page).getNextStartedActivity();
		Intent data = null;
		if (source == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
			// For the camera, the file goes where EXTRA_OUTPUT points and no data intent is
			// returned. For the gallery, the file is placed under DCIM and its URI is returned as
			// the data.
			photoAt(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		} else {
			assertEquals(Intent.ACTION_PICK, asked.getAction());
			File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/shop.png");
			photoAt(picked);
			data = new Intent().setData(Uri.fromFile(picked));
		}
		// The result is delivered against the exact intent that was started, so the shadow can
		// match it to the request.
		shadowOf(page).receiveResult(asked, Activity.RESULT_OK, data);
		return editor(page);
	}

	private static EditPhotoActivity editor(UploadPhoto2 page) {
		// Builds the editor from the page's last started intent, so it must be called right after
		// the step that opened it.
		return Robolectric.buildActivity(EditPhotoActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
	}

	private static void saveWith(UploadPhoto2 page, EditPhotoActivity editor, String comment) {
		// The editor is drawn first so that there is a picture to save. The comment dialog's view
		// is the EditText itself.
		drawn((EditImageView) editor.findViewById(R.id.iv_image));
		editor.findViewById(R.id.bt_save).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(comment);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so that saving finishes before the editor's result is passed back.
		idle();
		returnTo(page, editor);
	}

	private static void returnTo(UploadPhoto2 page, EditPhotoActivity editor) {
		// The editor must already have finished. Its result code and intent are handed to the page
		// here, because no real activity stack returns them.
		assertTrue(editor.isFinishing());
		shadowOf(page).receiveResult(new Intent(page, EditPhotoActivity.class), shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	@Before
	public void mediaScanner() {
		// The camera request's file output goes through a provider under this authority.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * Set only by refusing. It is closed after each test, which also ends the accept thread.
	 */
	private ServerSocket refuser;

	/** Points the app at a port where every request fails: each connection is taken, counted and closed. */
	private AtomicInteger refusing() throws IOException {
		// Port 0 picks a free port; the backlog of 50 holds connections waiting to be accepted.
		refuser = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		AtomicInteger taken = new AtomicInteger();
		Thread accept = new Thread(() -> {
			while (true) {
				// Each accepted connection is counted and closed at once, so requests fail without
				// a reply. Closing the server socket makes accept throw, and the thread then
				// returns.
				try (Socket connection = refuser.accept()) {
					taken.incrementAndGet();
				} catch (IOException closed) {
					return;
				}
			}
		});
		// As a daemon, the thread does not keep the JVM alive.
		accept.setDaemon(true);
		accept.start();
		// Every request the app builds from baseUrl after this goes to the refusing port.
		HttpUtil.baseUrl = "http://127.0.0.1:" + refuser.getLocalPort() + "/";
		return taken;
	}

	@After
	public void closeRefuser() throws IOException {
		if (refuser != null) {
			refuser.close();
		}
	}

	/** Runs the main looper for that much of its clock, giving the request threads real time too. */
	private static void runFor(Duration time) throws InterruptedException {
		// Steps of 100 ms of looper clock, each with a 10 ms real pause. Ten seconds is 100 steps,
		// about one real second, which lets the request threads run.
		for (long ms = 0; ms < time.toMillis(); ms += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	@Test
	public void problemPhotosAreAddedAnnotatedDeletedUploadedAndThenShown() throws Exception {
		loggedIn();
		OrderUnfinishedDetail order = start(OrderUnfinishedDetail.class, "orderNo", "D1004");
		ListView tasks = (ListView) order.findViewById(R.id.applymaster_list);
		waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() == 1);
		assertEquals("施工中", ((Map<?, ?>) tasks.getAdapter().getItem(0)).get("taskStatus"));
		tasks.performItemClick(null, 0, 0);
		OrderTaskUnfinishedDetail task = follow(order, OrderTaskUnfinishedDetail.class);
		ListView rows = (ListView) task.findViewById(R.id.menu_list);
		waitFor(() -> row(rows, 6).equals("安装要求：     门头标识安装，按效果图施工"));
		task.findViewById(R.id.taskdetail).performClick();
		assertEquals("安装要求：     门头标识安装，按效果图施工", row(rows, 6));
		task.findViewById(R.id.problempicture).performClick();
		UploadPhoto2 page = follow(task, UploadPhoto2.class);
		GridView grid = (GridView) page.findViewById(R.id.gridView);

		EditPhotoActivity shot = add(page, 0);
		View editor = shot.findViewById(R.id.iv_image);
		// the 120x80 shot, turned upright, is laid out whole
		assertEquals(editor.getWidth() * 120 / 80, editor.getHeight());
		saveWith(page, shot, "门头破损");
		saveWith(page, add(page, 1), "侧面");
		// Two pictures plus the add cell make three cells. Position 2 is the second picture.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		EditPhotoActivity second = editor(page);
		second.findViewById(R.id.bt_delete).performClick();
		returnTo(page, second);
		assertEquals(2, grid.getAdapter().getCount());

		page.findViewById(R.id.button_bacthUpload).performClick();
		waitFor(() -> "图片上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Index 4 follows the rows the table held before and is the first row this upload stored:
		// the task id, the problem type and the first picture's comment.
		Map<String, String> stored = server.tables.get("pictures").get(4);
		assertEquals("5 problem 门头破损", stored.get("p_id") + " " + stored.get("type") + " " + stored.get("description"));

		task.findViewById(R.id.lookpicture).performClick();
		OrderPicture pictures = follow(task, OrderPicture.class);
		waitFor(() -> pictures.findViewById(R.id.problempic1).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.effectpic2).getVisibility());
	}

	@Test
	public void photosTheServerRefusesAreReportedAndStayToUpload() throws Exception {
		// p_id 99 names no task, so the server refuses the picture while the connection itself
		// works.
		UploadPhoto2 page = start(UploadPhoto2.class, "userid", "1", "orderNo", "D1004", "p_id", "99", "type", "finished");
		saveWith(page, add(page, 0), "");
		page.findViewById(R.id.button_bacthUpload).performClick();
		waitFor(() -> "第[1]张图片上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));
		// Item 1 is the picture after the add cell, and it stays marked as not uploaded.
		assertEquals(false, ((GridItem) ((GridView) page.findViewById(R.id.gridView)).getAdapter().getItem(1)).isUploaded());
	}

	@Test
	public void photosThatCannotBeSentAreReported() throws Exception {
		refusing();
		UploadPhoto2 page = start(UploadPhoto2.class, "userid", "1", "orderNo", "D1004", "p_id", "5", "type", "problem");
		saveWith(page, add(page, 0), "门头破损");
		page.findViewById(R.id.button_bacthUpload).performClick();
		waitFor(() -> "第[1]张图片上传失败,请重新上传".equals(ShadowToast.getTextOfLatestToast()));

		// Runs the batch thread directly on this thread. The first item has no path and is not
		// reported. The second, a real file, fails on the refusing port, so the handler gets a
		// list holding only 1.
		List<GridItem> items = List.of(new GridItem(null, null, ""), new GridItem(SHOT.getPath(), null, "侧面", GridItem.FROM_SD));
		Object[] failed = new Object[1];
		new UploadBatchThread(HttpUtil.baseUrl + "orderPictureUpload.asp?p_id=5&type=problem", items,
				new Handler(Looper.getMainLooper()) {
					public void handleMessage(Message msg) {
						failed[0] = msg.obj;
					}
				}).run();
		// Idling delivers the message posted to the main-looper handler before it is read.
		idle();
		assertEquals(List.of(1), failed[0]);
	}

	/** The screen's failing request is repeated while it is shown, not once it is left, and again on its return. */
	private static void repeatedOnlyWhileShown(ActivityController<?> screen, AtomicInteger requests) throws Exception {
		// More than two new requests since the start show that the request is repeated, not merely
		// sent once.
		int first = requests.get();
		waitFor(() -> requests.get() > first + 2);
		screen.pause().stop();
		Thread.sleep(500); // a request under way ends
		idle();
		int stopped = requests.get();
		// Ten seconds of looper time with no new request shows that the repeats stay stopped while
		// the screen is stopped.
		runFor(Duration.ofSeconds(10));
		assertEquals(stopped, requests.get());
		// Restarting and resuming the screen must bring a new request.
		screen.restart().resume();
		waitFor(() -> requests.get() > stopped);
		// Destroys the screen and runs one more second, so none of its requests are counted for
		// the next screen.
		screen.pause().stop().destroy();
		runFor(Duration.ofSeconds(1));
	}

	@Test
	public void failingRequestsAreRepeatedOnlyWhileTheScreenIsShown() throws Exception {
		loggedIn();
		AtomicInteger requests = refusing();
		// The four screens share one counter, and each call takes its baseline from the current
		// count.
		repeatedOnlyWhileShown(open(OrderUnfinishedDetail.class, "orderNo", "D1004"), requests);
		repeatedOnlyWhileShown(open(OrderTaskUnfinishedDetail.class, "userid", "1", "orderNo", "D1004", "p_id", "5"), requests);
		repeatedOnlyWhileShown(open(OrderPicture.class, "userid", "1", "orderNo", "D1004", "p_id", "5"), requests);
		repeatedOnlyWhileShown(open(OrderTaskfinishedDetail.class, "userid", "1", "orderNo", "D1005", "p_id", "6"), requests);
	}
}
