/*
 * Checks a task's picture screen. Pictures from the server are sorted into fixed slots by type:
 * slots fill in order and the rest stay gone. Tapping a slot opens OrderPictureBigOne with the
 * picture address, and that screen loads the image and its description.
 */
package com.brivilix.jyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.einstallation.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderPictureTest extends AppTest {

	@Test
	public void slotsAreFilledByTypeAndATapShowsThePictureWithItsComment() {
		// a second effect picture, the last of its type, without a description
		Map<String, String> uncommented = new HashMap<>(server.tables.get("pictures").get(2));
		uncommented.put("description", "");
		server.tables.get("pictures").add(uncommented);
		OrderPicture pictures = start(OrderPicture.class, "userid", "1", "orderNo", "D1005", "p_id", "6");
		waitFor(() -> pictures.findViewById(R.id.finishedpic1).getVisibility() == View.VISIBLE);
		// With the added row there are two effect pictures, so the second effect slot shows and
		// the third stays gone.
		assertEquals(View.VISIBLE, pictures.findViewById(R.id.effectpic2).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.effectpic3).getVisibility());
		assertEquals(View.GONE, pictures.findViewById(R.id.problempic1).getVisibility());

		pictures.findViewById(R.id.finishedpic1).performClick();
		Intent open = shadowOf(pictures).getNextStartedActivity();
		// The address passed on is the _sl file name under the server's pic folder.
		assertEquals(HttpUtil.baseUrl + "pic/finished1_sl.png", open.getStringExtra("picaddr"));
		OrderPictureBigOne big = Robolectric.buildActivity(OrderPictureBigOne.class, open).setup().get();
		TextView comment = (TextView) big.findViewById(R.id.bigpictext);
		waitFor(() -> comment.getText().toString().equals("吊旗完工照片"));
		ImageView picture = (ImageView) big.findViewById(R.id.bigpic);
		// An intrinsic width of 120 shows that the image file itself was decoded into the view.
		assertEquals(120, picture.getDrawable().getIntrinsicWidth());
	}
}
