/*
 * Checks the VIP product page opened with from_action 0. The equity list must be filled, each
 * price card must show the store's price and plan name, buying the middle card must leave the user
 * unpaid, and the close button must finish the page. A second test checks the promotional clip:
 * its URI must hold the same bytes as the vip_product raw resource, and the completion listener
 * must restart the player and set it looping.
 */
package com.sysalor.okcut.settings;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.sysalor.okcut.AppTestBase;
import com.sysalor.okcut.R;
import com.sysalor.okcut.activity.ProductActivity;
import com.sysalor.okcut.application.App;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page as HomeActivity.openProductPage opens it: equities, the store's prices, a purchase the store leaves unpaid. */
public class VipPageTest extends AppTestBase {

    @Test
    public void showsStorePricesAndStaysUnpaidAfterBuying() {
        Intent intent = new Intent(app, ProductActivity.class);
        intent.putExtra("from_action", 0);
        ProductActivity page = launch(ProductActivity.class, intent);
        idle(100);
        assertTrue(((RecyclerView) page.findViewById(R.id.rv_vip_equity)).getAdapter().getItemCount() > 0);
        // The cards run left 1 year at $14.99, centre 1 month at $2.99 and right 6 months at
        // $9.99, so each price and name id is matched by its side.
        assertEquals("$14.99", ((TextView) page.findViewById(R.id.tv_left_product_price)).getText().toString());
        assertEquals("$9.99", ((TextView) page.findViewById(R.id.tv_right_product_price)).getText().toString());
        assertEquals("$2.99", ((TextView) page.findViewById(R.id.tv_center_product_price)).getText().toString());
        // each card titled with the plan it buys
        assertEquals("1 year", ((TextView) page.findViewById(R.id.tv_left_product_name)).getText().toString());
        assertEquals("1 month", ((TextView) page.findViewById(R.id.tv_center_product_name)).getText().toString());
        assertEquals("6 months", ((TextView) page.findViewById(R.id.tv_right_product_name)).getText().toString());

        // The store answers the purchase without payment, so the page keeps the card and the
        // unpaid header.
        page.findViewById(R.id.cl_center_product).performClick();
        idle(100);
        assertFalse(App.getInstance().isPaid());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_center_product).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_normal_head).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cl_vip_head).getVisibility());

        page.findViewById(R.id.iv_close).performClick();
        idle(0); // butterknife lets later clicks through once the looper has run
        assertTrue(page.isFinishing());
    }

    @Test
    public void playsThePromotionalClipAndLoopsItAfterItsFirstEnd() throws Exception {
        Intent intent = new Intent(app, ProductActivity.class);
        intent.putExtra("from_action", 0);
        ProductActivity page = launch(ProductActivity.class, intent);
        VideoView video = page.findViewById(R.id.video_view);
        ShadowVideoView player = shadowOf(video);
        assertEquals(View.VISIBLE, video.getVisibility());
        // START means the video view was told to play right after launch.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        Uri clip = Uri.parse(player.getVideoURIString());
        assertArrayEquals(bytes(app.getResources().openRawResource(R.raw.vip_product)),
                bytes(app.getContentResolver().openInputStream(clip)));

        // the clip's player at its first end
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(app, clip);
        mp.prepare();
        // The player is forced into the completed state, and the listener is called directly, as
        // the video view would call it at the clip's first end.
        shadowOf(mp).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        player.getOnCompletionListener().onCompletion(mp);
        assertTrue(mp.isPlaying());
        assertTrue(mp.isLooping());
    }

    /**
     * Reads the whole stream into a byte array in 8 KB chunks and closes it. It is used to compare
     * the raw resource with what the clip URI resolves to.
     */
    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
